/*
 * Robolectric tests of the wallet screen EarnActivity, run against the local HTTP backend that is
 * reset before each test with the seed user logged in. open builds the activity and waits for its
 * billing methods, balance and history, then lays the history list out so its rows can be read.
 * assertRow checks a row's amount text, its icon resource and the toast its tap shows. Tests
 * withdraw through earn.dialog and change the backend's users, methods and history lists to steer
 * its answers. After each test, settle waits for calls still in flight.
 */
package com.ixrevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private Backend backend;
    private Map<String, Object> user;
    private EarnActivity earn;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        user = TestBackend.loginSeedUser();
    }

    @After
    public void settle() throws Exception {
        TestBackend.settle();
    }

    /**
     * The wait needs all three loads: both fields set and a non-empty history. tapRow is used to
     * lay the list out, and it also taps row 0, which shows that row's toast.
     */
    private void open() throws InterruptedException {
        earn = Robolectric.buildActivity(EarnActivity.class).setup().get();
        rows = earn.findViewById(R.id.recyclerView);
        TestBackend.until(() -> earn.billingMethods != null && earn.my_balance != null && rows.getAdapter().getItemCount() > 0);
        TestBackend.tapRow(rows, 0);
    }

    /**
     * Only rows laid out by tapRow have view holders to read.
     */
    private View row(int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertRow(int position, String amount, int icon, String tapToast) {
        assertEquals(amount, ((TextView) row(position).findViewById(R.id.amount)).getText().toString());
        // Compares the resource id that the icon drawable was created from, as recorded by its
        // shadow.
        assertEquals(icon, shadowOf(((ImageView) row(position).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        row(position).performClick();
        assertEquals(tapToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walletShowsBalanceInviteLinkAndHistory() throws Exception {
        open();
        assertEquals("150 ج.م", ((TextView) earn.findViewById(R.id.balance)).getText().toString());
        earn.findViewById(R.id.link).performClick();
        ClipboardManager clipboard = (ClipboardManager) earn.getSystemService(EarnActivity.CLIPBOARD_SERVICE);
        // The copied invite link carries the user id 1, and a success toast follows the copy.
        assertEquals("https://service.example/?invite=1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("تم نسخ رابط الدعوة بنجاح", ShadowToast.getTextOfLatestToast());

        assertEquals(3, rows.getAdapter().getItemCount());
        // These are the three seed rows in the order the adapter holds them. Each has amount and
        // status text, a plus or minus icon, and a toast with its detail.
        assertRow(0, "40 ج.م - تعذر سحبها", R.drawable.plus, "رقم المحفظة غير صحيح");
        assertRow(1, "30 ج.م - تم تحويلها", R.drawable.minus, "تم التحويل إلى 01001234567");
        assertRow(2, "50 ج.م - ارباح", R.drawable.plus, "تمت دعوة الجهاز Galaxy A12");

        // A new balance on the backend row shows only after a refresh.
        user.put("balance", 90);
        SwipeRefreshLayout swipe = earn.findViewById(R.id.swipeContainer);
        TestBackend.pull(swipe);
        TestBackend.until(() -> "تــم التـــحديــث".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("90 ج.م", ((TextView) earn.findViewById(R.id.balance)).getText().toString());
    }

    @Test
    public void withdrawWaitsForDataAndRefusesAnEmptyBalance() throws Exception {
        // The activity is only created, so nothing has loaded and the withdraw dialog is refused
        // with a wait toast.
        EarnActivity loading = Robolectric.buildActivity(EarnActivity.class).create().get();
        loading.dialog(null);
        assertEquals("برجاء الانتظار قليلا", ShadowToast.getTextOfLatestToast());

        // With a zero balance the dialog is refused even after loading.
        user.put("balance", 0);
        open();
        earn.dialog(null);
        assertEquals("تأكد اولا من وجود رصيد بحسابك", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawToAMethodRecordsARowInReview() throws Exception {
        open();
        earn.dialog(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner methods = dialog.findViewById(R.id.spin);
        EditText input = dialog.findViewById(R.id.input);
        View send = dialog.findViewById(R.id.send);
        // The spinner lists the two seed billing methods.
        assertEquals(2, methods.getAdapter().getCount());

        // Method 1 shows its minimum under the spinner, disables send and takes text input.
        methods.setSelection(1);
        TestBackend.until(() -> dialog.findViewById(R.id.min).getVisibility() == View.VISIBLE);
        assertEquals("الحد الأدنى للتحويل هو 200 جنيهات", ((TextView) dialog.findViewById(R.id.min)).getText().toString());
        assertFalse(send.isEnabled());
        assertEquals(InputType.TYPE_CLASS_TEXT, input.getInputType());

        // Method 0 enables send and takes a phone number; an empty input is refused with a toast.
        methods.setSelection(0);
        TestBackend.until(send::isEnabled);
        assertEquals(InputType.TYPE_CLASS_PHONE, input.getInputType());
        send.performClick();
        assertEquals("برجاء إدخال البيانات المطلوبة", ShadowToast.getTextOfLatestToast());

        input.setText("01001234567");
        send.performClick();
        // The whole 150 is withdrawn, leaving 0, and an alert confirms it.
        TestBackend.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ((TextView) earn.findViewById(R.id.balance)).getText().toString().equals("0 ج.م"));
        // The new row joins the three seed rows, and the list is laid out again so row 0 has a
        // view holder.
        TestBackend.until(() -> rows.getAdapter().getItemCount() == 4);
        TestBackend.tapRow(rows, 0);
        // The new withdrawal is the first row: pending, with the minus icon and the timing toast.
        assertRow(0, "150 ج.م - معلقه", R.drawable.minus, "قد تستغرق العملية من 3 - 5 ايام");
    }

    @Test
    public void aRefusedWithdrawalShowsTheErrorToast() throws Exception {
        open();
        earn.dialog(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("01001234567");
        // With no methods on the backend, the request is refused.
        backend.methods.clear();
        dialog.findViewById(R.id.send).performClick();
        TestBackend.until(() -> "عذرا حدث خطأ ما".equals(ShadowToast.getTextOfLatestToast()));
        // No in-review row is stored, and the balance stays at 150.
        assertTrue(backend.history.stream().noneMatch(row -> "in_review".equals(row.get("statue"))));
        assertEquals(150, user.get("balance"));
    }

    @Test
    public void theLoadingDialogClosesAfterAReturnAndAfterAServerError() throws Exception {
        // The activity is stopped and started again, and the loading dialog must still close.
        ActivityController<EarnActivity> controller = Robolectric.buildActivity(EarnActivity.class).create().start();
        controller.stop().start().resume();
        TestBackend.until(() -> !TestBackend.loading());

        // With no user rows the refresh fails, and both the spinner and the progress dialog must
        // close.
        backend.users.clear();
        SwipeRefreshLayout swipe = controller.get().findViewById(R.id.swipeContainer);
        TestBackend.pull(swipe);
        TestBackend.until(() -> !swipe.isRefreshing() && !TestBackend.loading());
    }
}
