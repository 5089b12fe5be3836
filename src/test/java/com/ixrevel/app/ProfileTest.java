/*
 * Robolectric tests of the profile tab of MainActivity and the screens it opens, run against the
 * local HTTP backend that TestBackend resets before each test. setUp logs in the seed user, opens
 * the tab and waits until the balance arrives. The tests then change the backend's own user row
 * and lists to alter what the server answers, or take the server down. They check the screen, the
 * stored session and the saved row. Dialog buttons are reached through the latest shown dialog.
 * After each test, settle waits for calls still in flight so their callbacks land before the next
 * test.
 */
package com.ixrevel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.FirebaseDatabase;
import com.ixrevel.app.Login.RegisterActivity;
import com.ixrevel.app.SqlDatabase.Session;
import com.ixrevel.app.SqlDatabase.UserDataBase;
import com.ixrevel.app.activities.ChangeMyData;
import com.ixrevel.app.activities.ChangeProfilePicture;
import com.sucho.placepicker.PlacePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The backend of this test; its users list and images folder are read and changed by the
     * tests.
     */
    private Backend backend;
    /**
     * The backend's own row for user 1, since loginSeedUser returns backend.users.get(0) itself. A
     * put here changes the next answer, and saved edits show up here.
     */
    private Map<String, Object> user;
    /**
     * Kept so a test can recreate MainActivity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View profile;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        user = TestBackend.loginSeedUser();
        TestBackend.device(30.04, 31.23, Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Switches to the profile tab, which replaces the fragment in R.id.container.
        main.findViewById(R.id.nav_profile).performClick();
        // The balance view exists only once the profile fragment is inflated, hence the null
        // check. A non-empty balance means the user data has loaded.
        TestBackend.until(() -> main.findViewById(R.id.balance) != null && ((TextView) main.findViewById(R.id.balance)).length() > 0);
        profile = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    @After
    public void settle() throws Exception {
        TestBackend.settle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a button in the dialog shown last; it expects that dialog to hold the given id.
     */
    private void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void profileShowsTheUserRefreshesAndOpensTheWallet() throws Exception {
        assertEquals("أحمد حسن", text(profile, R.id.nameprof));
        assertEquals("ahmed@example.com", text(profile, R.id.email));
        assertEquals("+201001234567", text(profile, R.id.phonee));
        // The balance shows the number followed by the currency text.
        assertEquals("150 ج.م", text(profile, R.id.balance));

        // 75 is set on the backend row, so only a reload can bring it to the screen.
        user.put("balance", 75);
        SwipeRefreshLayout swipe = profile.findViewById(R.id.swipeContainer);
        // Calls the refresh listener directly, as a pull would. The wait ends when the text reads
        // 75.
        TestBackend.pull(swipe);
        TestBackend.until(() -> text(profile, R.id.balance).equals("75 ج.م"));
        assertEquals("تــم التـــحديــث", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());

        // card_info shows only a toast, while wallet and earn both start EarnActivity.
        profile.findViewById(R.id.card_info).performClick();
        assertEquals("قريبا...", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.wallet).performClick();
        TestBackend.next(main, EarnActivity.class);
        profile.findViewById(R.id.earn).performClick();
        TestBackend.next(main, EarnActivity.class);
    }

    @Test
    public void changePasswordNeedsTextThenLogsOut() throws Exception {
        assertEquals(View.VISIBLE, profile.findViewById(R.id.card_editPassword).getVisibility());
        profile.findViewById(R.id.card_editPassword).performClick();
        // Pressed with the new password empty, it is refused with a toast and the dialog stays
        // open for the next try.
        dialogButton(R.id.btn_change);
        assertEquals("أكتب تأكيد الرقم السري الجديد", ShadowToast.getTextOfLatestToast());

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.newPassword)).setText("fresh1");
        dialogButton(R.id.btn_change);
        // On success MainActivity finishes and RegisterActivity starts. The backend row holds the
        // new password and the session is logged out.
        TestBackend.until(main::isFinishing);
        TestBackend.next(main, RegisterActivity.class);
        assertEquals("fresh1", user.get("password"));
        assertFalse(new Session(main).isLoggedIn());
    }

    @Test
    public void serverErrorsCloseTheLoadingDialogsAndKeepTheUserIn() throws Exception {
        // With no user rows the backend has nobody to answer for, so both the refresh and the
        // password change fail on the server side.
        backend.users.clear();
        SwipeRefreshLayout swipe = profile.findViewById(R.id.swipeContainer);
        TestBackend.pull(swipe);
        TestBackend.until(() -> !swipe.isRefreshing() && !TestBackend.loading());

        profile.findViewById(R.id.card_editPassword).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.newPassword)).setText("fresh1");
        dialogButton(R.id.btn_change);
        // The error toast comes with the progress dialog closed. The user stays in, as main is not
        // finishing.
        TestBackend.until(() -> "هناك عطل مؤقت حاول في وقت لاحق.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TestBackend.loading());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndOutlivesATurnOfTheScreen() throws Exception {
        // From here every request is closed without an answer.
        TestBackend.down();
        SwipeRefreshLayout swipe = profile.findViewById(R.id.swipeContainer);
        TestBackend.pull(swipe);
        TestBackend.until(() -> !swipe.isRefreshing());

        // A second refresh is in flight when the activity is recreated. settle then waits for it
        // and runs its callback, and the test passes if that does not throw.
        TestBackend.pull(swipe);
        controller.recreate();
        TestBackend.settle();
    }

    @Test
    public void complaintsOpenWhatsAppToTheNumberThatFirebaseHolds() {
        // The complaints number is read from Member/1/name in Firebase, and the dialog's btn_exit
        // opens the chat with it.
        FirebaseDatabase.getInstance().getReference().child("Member").child("1").child("name").setValue("+201000000001");
        profile.findViewById(R.id.complaints).performClick();
        dialogButton(R.id.btn_exit);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=+201000000001", chat.getDataString());
    }

    @Test
    public void logOutAsksFirstThenClearsTheUser() throws Exception {
        profile.findViewById(R.id.card_logout).performClick();
        // btn_no_exit leaves the local user row with id 1 and the session in place.
        dialogButton(R.id.btn_no_exit);
        assertEquals("1", new UserDataBase(main).getUserDetails().get("id"));
        assertTrue(new Session(main).isLoggedIn());

        profile.findViewById(R.id.card_logout).performClick();
        // btn_exit empties the local user row, logs the session out and opens RegisterActivity.
        dialogButton(R.id.btn_exit);
        assertTrue(new UserDataBase(main).getUserDetails().isEmpty());
        assertFalse(new Session(main).isLoggedIn());
        TestBackend.next(main, RegisterActivity.class);
    }

    @Test
    public void editMyDataChecksThePhoneAndSavesThePickedPlace() throws Exception {
        profile.findViewById(R.id.changeMyData).performClick();
        ChangeMyData edit = TestBackend.next(main, ChangeMyData.class);
        EditText name = edit.findViewById(R.id.firstName), phone = edit.findViewById(R.id.phoneNumber);
        // The form fills from the server; a non-empty name means the load is done.
        TestBackend.until(() -> name.length() > 0);
        assertEquals("+201001234567", phone.getText().toString());

        // A number that is not in the international plus form is refused.
        phone.setText("01001234567");
        // Called directly, with a null view in place of the clicked button.
        edit.saveChanges(null);
        assertEquals("يجب كتابة رقم الهاتف بالصيفة الدولية", ShadowToast.getTextOfLatestToast());
        // The phone is still in local form here, yet the missing-data toast shows, so empty fields
        // are checked before the phone format.
        name.setText("");
        edit.saveChanges(null);
        assertEquals("برجاء اكمال البيانات", ShadowToast.getTextOfLatestToast());

        name.setText("أحمد علي");
        phone.setText("+201009990000");
        edit.saveChanges(null);
        TestBackend.until(() -> "تم تغيير البيانات بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        // No place has been picked yet, and the saved latitude is 30.0444.
        assertEquals("30.0444", user.get("lat"));
        // Clears the toast, so the next wait cannot pass on the earlier success toast.
        ShadowToast.reset();

        edit.findViewById(R.id.selectAreaBtn).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // Returns the point 30.5, 31.5 with an empty address list, which gives the fallback label.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("ADDRESS_INTENT",
                new com.sucho.placepicker.AddressData(30.5, 31.5, java.util.Collections.emptyList())));
        assertEquals("منطقة غير محددة", text(edit.getWindow().getDecorView(), R.id.address));
        // The picker was opened at the device latitude.
        assertEquals(30.04, pick.getDoubleExtra(PlacePickerActivity.LATITUDE, 0), 1e-9);

        // The second save sends the new name, the new phone and the picked latitude as text.
        edit.saveChanges(null);
        TestBackend.until(() -> "تم تغيير البيانات بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("أحمد علي", user.get("username"));
        assertEquals("+201009990000", user.get("phone"));
        assertEquals("30.5", user.get("lat"));
    }

    /** The gallery: one picture, with its file path in MediaStore's DATA column, or none for a cloud item. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is used. It is static because Robolectric creates
         * the provider instance itself.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds one row with a single DATA column; only a path of exactly /cloud yields null.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath().equals("/cloud") ? null : picture.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void profilePictureAsksPermissionsPicksAndUploadsTheImage() throws Exception {
        Gallery.picture = new File(main.getCacheDir(), "me.png");
        Files.copy(new File("src/main/res/drawable/plus.png").toPath(), Gallery.picture.toPath());
        Robolectric.setupContentProvider(Gallery.class, "gallery");

        profile.findViewById(R.id.card_editProfile).performClick();
        ChangeProfilePicture change = TestBackend.next(main, ChangeProfilePicture.class);
        change.findViewById(R.id.prof_pic).performClick();
        // Tapping the picture first asks for permissions; they are granted, and the result is fed
        // back by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(change).getLastRequestedPermission();
        assertNotNull(asked);
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every permission
        // reads as granted.
        change.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);

        Intent pick = shadowOf(change).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The item with no file path comes first. The pick that follows, with a real file, must
        // still load the image.
        shadowOf(change).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/cloud")));
        shadowOf(change).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        assertNotNull(((android.widget.ImageView) change.findViewById(R.id.prof_pic)).getDrawable());
        // Uploading finishes ChangeProfilePicture and shows a toast.
        change.findViewById(R.id.changePic).performClick();
        TestBackend.until(change::isFinishing);
        assertEquals("قـم بتحديث صفحتك الشخصية", ShadowToast.getTextOfLatestToast());
        // The stored upload is found in the backend's images folder under the name saved in the
        // user's img field, and it must match the picked file byte for byte.
        assertArrayEquals(Files.readAllBytes(Gallery.picture.toPath()),
                Files.readAllBytes(backend.images.resolve((String) user.get("img"))));
    }
}
