/*
 * Robolectric tests of the home screen in MainActivity, run against the local HTTP backend that
 * TestBackend resets before each test. Each test starts with the seed user logged in, fine
 * location granted and the device placed at 30.04, 31.23. Tests find views by id and wait with
 * TestBackend.until, which runs the main looper until a condition holds. They follow started
 * activities with TestBackend.next, which asserts the class of the last started intent before
 * building it. The search helper types a word and taps search. It then waits until the result list
 * fills or a toast appears, so callers can check either outcome.
 */
package com.ixrevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrevel.app.Frgments.SearchResult;
import com.ixrevel.app.activities.DetailsPostActivity;
import com.ixrevel.app.activities.Details_offersActivity;
import com.ixrevel.app.activities.SearchPage;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.sucho.placepicker.PlacePickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity main;
    /**
     * Root view of the fragment in R.id.container, the home screen that the helper and most tests
     * read their views from.
     */
    private View home;

    /**
     * The order matters. The backend is reset before the log-in because loginSeedUser reads the
     * seed user from it. Permission and location are set before MainActivity is built, so the home
     * screen finds them when it starts.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.fresh();
        TestBackend.loginSeedUser();
        TestBackend.device(30.04, 31.23, Manifest.permission.ACCESS_FINE_LOCATION);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    @After
    public void settle() throws Exception {
        TestBackend.settle();
    }

    /**
     * Returns the SearchResult activity that the search started. The wait ends when either a toast
     * exists or the list has at least one row, so a search with no matches must show a toast or
     * the wait fails after 10 s.
     */
    private SearchResult search(String word) throws Exception {
        ((EditText) home.findViewById(R.id.edt_search)).setText(word);
        home.findViewById(R.id.search).performClick();
        SearchResult result = TestBackend.next(main, SearchResult.class);
        TestBackend.until(() -> ShadowToast.getTextOfLatestToast() != null || ((RecyclerView) result.findViewById(R.id.recyclerciew2)).getAdapter().getItemCount() > 0);
        return result;
    }

    @Test
    public void nearbyOffersFillTheListAndOpenTheirDetails() throws Exception {
        RecyclerView offers = home.findViewById(R.id.recyclerciew1);
        // The adapter is set only once the offers arrive from the backend, so the count is read
        // after that.
        TestBackend.until(() -> offers.getAdapter() != null);
        assertEquals(2, offers.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
        // getLatestDialog must return a dialog here, so one was shown while loading, and it has to
        // be closed once the list is filled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TestBackend.tapRow(offers, 0);
        Details_offersActivity details = TestBackend.next(main, Details_offersActivity.class);
        assertEquals("خصم 20% على الكشف", ((TextView) details.findViewById(R.id.username)).getText().toString());
        assertEquals("عيادة د. محمد علي طوال الشهر", ((TextView) details.findViewById(R.id.disc)).getText().toString());
        // The WhatsApp button opens a chat link built from the offer's number, with its plus sign
        // kept.
        details.findViewById(R.id.userWhatsApp).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=+201001112223", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchByNameListsMatchesAndOpensTheProvider() throws Exception {
        SearchResult result = search("كريم");
        RecyclerView list = result.findViewById(R.id.recyclerciew2);
        assertEquals(1, list.getAdapter().getItemCount());
        TestBackend.tapRow(list, 0);
        DetailsPostActivity details = TestBackend.next(result, DetailsPostActivity.class);
        assertEquals("كريم السباك", ((TextView) details.findViewById(R.id.username)).getText().toString());

        // No provider matches, so the helper's wait ends on the toast and the list stays empty.
        SearchResult none = search("لا أحد");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("لا تتوفر نتائج بحث"));
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recyclerciew2)).getAdapter().getItemCount());
    }

    @Test
    public void searchByPhoneSendsTheNumberInE164() throws Exception {
        home.findViewById(R.id.byPhone).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.edt_search).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.edtPhone).getVisibility());
        CountryCodePicker ccp = home.findViewById(R.id.ccp);
        // Selects the country at the index that EG has in Locale.getISOCountries().
        ccp.setSelection(Arrays.asList(Locale.getISOCountries()).indexOf("EG"));

        ((EditText) home.findViewById(R.id.edtPhone)).setText("123");
        home.findViewById(R.id.search).performClick();
        assertEquals("رقم الهاتف غير صالح", ShadowToast.getTextOfLatestToast());
        // Discards whatever the refused search may have started, so TestBackend.next below sees
        // only the intent of the valid search.
        shadowOf(main).getNextStartedActivity();

        ((EditText) home.findViewById(R.id.edtPhone)).setText("010 0222-3334");
        home.findViewById(R.id.search).performClick();
        SearchResult result = TestBackend.next(main, SearchResult.class);
        assertEquals("+201002223334", result.getIntent().getStringExtra("searchWord"));
        // Exactly one seed provider has that number.
        TestBackend.until(() -> ((RecyclerView) result.findViewById(R.id.recyclerciew2)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void searchInAPickedAreaKeepsProvidersWithinTheDistance() throws Exception {
        home.findViewById(R.id.selectAreaBtn).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // Runs the picker with the intent that main sent and clicks the first view of its content.
        // Its result intent is then handed back to main as the reply to that request.
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, pick).setup().get();
        ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // With no address found for the point, the label shows the fallback text and the place
        // options appear.
        assertEquals("منطقة غير محددة", ((TextView) home.findViewById(R.id.address)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.place_settings).getVisibility());

        EditText distance = home.findViewById(R.id.farFromThePoint);
        distance.setText("2");
        // With the default unit, 2 is sent in metres: 2 × 1000 = 2000. The centre is the device
        // latitude 30.04, and one provider lies within 2 km.
        SearchResult inKm = search("ل");
        assertEquals("2000", inKm.getIntent().getStringExtra("dis"));
        assertEquals("30.04", inKm.getIntent().getStringExtra("search_lat"));
        assertEquals(1, ((RecyclerView) inKm.findViewById(R.id.recyclerciew2)).getAdapter().getItemCount());

        ((Spinner) home.findViewById(R.id.type)).setSelection(1);
        distance.setText("5000");
        SearchResult inMetres = search("ل");
        assertEquals("5000", inMetres.getIntent().getStringExtra("dis"));
        assertEquals(2, ((RecyclerView) inMetres.findViewById(R.id.recyclerciew2)).getAdapter().getItemCount());

        // An empty distance is refused with a toast before any search is started.
        distance.setText("");
        home.findViewById(R.id.search).performClick();
        assertEquals("اكمل البيانات رجاءا", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsCallNeedsThePermissionThenDialsAfterTheDialog() throws Exception {
        // DetailsPostActivity gets the name and the number through these extras.
        Intent intent = new Intent(main, DetailsPostActivity.class).putExtra("username", "x").putExtra("phone", "+201002223334");
        DetailsPostActivity details = Robolectric.buildActivity(DetailsPostActivity.class, intent).setup().get();
        details.findViewById(R.id.calling).performClick();
        // Without CALL_PHONE, the first tap only asks for the permission.
        assertNotNull(shadowOf(details).getLastRequestedPermission());

        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.calling).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The call starts only after the confirm button of the dialog is pressed.
        dialog.findViewById(R.id.btn_exit).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+201002223334", call.getDataString());

        // putExtra changes the same intent, so this activity gets a number made of one space,
        // which is refused with an error toast.
        DetailsPostActivity blank = Robolectric.buildActivity(DetailsPostActivity.class, intent.putExtra("phone", " ")).setup().get();
        blank.findViewById(R.id.calling).performClick();
        assertTrue(ShadowToast.showedToast("هناك خطأ... حاول مره اخرى"));
    }

    @Test
    public void searchPageOpensWithItsLayout() {
        Activity page = Robolectric.buildActivity(SearchPage.class).setup().get();
        // The content view holds the single root of the inflated layout.
        assertEquals(1, ((ViewGroup) page.findViewById(android.R.id.content)).getChildCount());
    }
}
