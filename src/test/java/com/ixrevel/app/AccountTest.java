/*
 * Robolectric tests of the account flow against the Backend from TestBackend.fresh. They cover
 * log-in, registration with a device location, password reset with its attempt limit, where
 * passwords travel, and tab switching in MainActivity. Each test starts with a new backend and a
 * RegisterActivity driven through its lifecycle. Because server answers come asynchronously, steps
 * hand TestBackend.until a visible effect before asserting.
 */
package com.ixrevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ixrevel.app.Api.Client;
import com.ixrevel.app.Api.Service;
import com.ixrevel.app.Frgments.HomeFragment;
import com.ixrevel.app.Frgments.ProfileFragment;
import com.ixrevel.app.Login.RegisterActivity;
import com.ixrevel.app.Login.ResetPassword;
import com.ixrevel.app.SqlDatabase.Session;
import com.ixrevel.app.SqlDatabase.UserDataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Its users list is read by index: 0 is the seed user, and 1 is the first user registered in a
     * test.
     */
    private Backend backend;
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        // setup() drives the activity through create, start and resume, so its click listeners are
        // in place.
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @After
    public void settle() throws Exception {
        TestBackend.settle();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) throws InterruptedException {
        register.findViewById(id).performClick();
        // The wait ends when a toast is shown or the screen is finishing, which covers both a
        // refusal and a success. A toast left over from an earlier step would end it at once, so
        // the tests call ShadowToast.reset before later clicks.
        TestBackend.until(() -> ShadowToast.getTextOfLatestToast() != null || register.isFinishing());
    }

    @Test
    public void logInChecksFieldsAndPasswordThenStoresTheUserAndOpensMain() throws Exception {
        type(register, R.id.email, "ahmed@example.com");
        // The password is still empty, so the check fails before any request is made.
        click(R.id.login);
        assertEquals("برجاء اكمال البيانات", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        type(register, R.id.edPassword, "wrong");
        click(R.id.login);
        assertEquals("البريد الإلكتروني أو كلمة المرور غير صحيحة", ShadowToast.getTextOfLatestToast());
        assertTrue(!register.isFinishing());

        type(register, R.id.edPassword, "123456");
        ShadowToast.reset();
        click(R.id.login);
        TestBackend.next(register, MainActivity.class);
        HashMap<String, String> user = new UserDataBase(register).getUserDetails();
        // The seed user has id "1" and phone "+201001234567", and the stored email is the one that
        // was typed.
        assertEquals("1", user.get("id"));
        assertEquals("+201001234567", user.get("phone"));
        assertEquals("ahmed@example.com", user.get("email"));
        assertTrue(new Session(register).isLoggedIn());
        SharedPreferences data = register.getSharedPreferences("data", 0);
        assertEquals("EMAIL", data.getString("loginMethod ", ""));
        assertEquals("ahmed@example.com", data.getString("UIEmail ", ""));

        // A new RegisterActivity now finds the session logged in and starts MainActivity straight
        // from onCreate.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordsGoInTheRequestBodyNotTheUrl() {
        Service api = Client.getINSTANCE().getApi();
        // request() builds the HTTP request without sending it, so only the URL is checked: the
        // passwords must not appear in it.
        assertFalse(api.getLogin("ahmed@example.com", "123456").request().url().toString().contains("123456"));
        assertFalse(api.getChangePassword("1", "fresh1").request().url().toString().contains("fresh1"));
    }

    @Test
    public void registerSendsTheDeviceLocationAndRefusesATakenEmail() throws Exception {
        // Gives the device a fix at 30.1, 31.3 and the fine-location permission, so the register
        // request can be sent.
        TestBackend.device(30.1, 31.3, Manifest.permission.ACCESS_FINE_LOCATION);
        type(register, R.id.email, "ahmed@example.com");
        type(register, R.id.edPassword, "secret");
        type(register, R.id.username, "Sara");
        type(register, R.id.phoneNumber, "+201009998887");
        click(R.id.register);
        assertEquals("هذا البريد الإلكتروني مسجل من قبل", ShadowToast.getTextOfLatestToast());

        type(register, R.id.email, "sara@example.com");
        ShadowToast.reset();
        click(R.id.register);
        TestBackend.next(register, MainActivity.class);
        Map<String, Object> added = backend.users.get(1);
        assertEquals("Sara", added.get("username"));
        assertEquals("30.1", added.get("lat"));
        assertEquals("31.3", added.get("lng"));
        // The backend's second user has id "2", and that id is what UserDataBase now holds.
        assertEquals("2", new UserDataBase(register).getUserDetails().get("id"));
    }

    @Test
    public void forgotPasswordOpensResetWhoseRightCodeChangesThePassword() throws Exception {
        type(register, R.id.email, "ahmed@example.com");
        register.findViewById(R.id.forgot).performClick();
        // A successful reset request shows no toast and does not finish register, so the wait is
        // on the started activity instead.
        TestBackend.until(() -> shadowOf(register).peekNextStartedActivity() != null);
        ResetPassword reset = TestBackend.next(register, ResetPassword.class);

        type(reset, R.id.edCode, "000000");
        type(reset, R.id.edPassword, "newpass");
        // restore is called directly with null. A wrong code is refused without waiting for a
        // request, so the toast can be asserted at once.
        reset.restore(null);
        assertEquals("عذرا كود تحقق خاطئ", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.edCode, reset.getIntent().getStringExtra("code"));
        reset.restore(null);
        // On success ResetPassword finishes, and the backend then holds the new password for user
        // 0.
        TestBackend.until(reset::isFinishing);
        assertEquals("تم تغير كلمة المرور بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass", backend.users.get(0).get("password"));
    }

    @Test
    public void theFifthWrongCodeBlocksEvenTheRightOne() throws Exception {
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class,
                new android.content.Intent().putExtra("id", "1").putExtra("code", "123123")).setup().get();
        type(reset, R.id.edCode, "1");
        // Five tries with the wrong code "1"; the latest toast after them is still the wrong-code
        // message.
        for (int i = 0; i < 5; i++) reset.restore(null);
        assertEquals("عذرا كود تحقق خاطئ", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.edCode, "123123");
        // The sixth try has the right code but still gets the too-many-attempts message, and the
        // screen stays open.
        reset.restore(null);
        assertEquals("عذرا قد تخطيت عدد المحاولات المسموح به", ShadowToast.getTextOfLatestToast());
        assertEquals(false, reset.isFinishing());
    }

    @Test
    public void aRefusedPasswordChangeKeepsTheResetScreenOpen() throws Exception {
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class,
                new android.content.Intent().putExtra("id", "9").putExtra("code", "123123")).setup().get();
        type(reset, R.id.edCode, "123123");
        type(reset, R.id.edPassword, "newpass");
        // The code matches, so the change is sent for id "9", and the backend refuses it.
        reset.restore(null);
        TestBackend.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("عذرا حدث خطأ ما", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void mainScreenSwitchesBetweenHomeAndProfile() throws Exception {
        TestBackend.loginSeedUser();
        TestBackend.device(30.04, 31.23, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        main.findViewById(R.id.nav_profile).performClick();
        // The fragment commit runs later on the main looper, so the looper is idled before the
        // container is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
        main.findViewById(R.id.nav_home).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }
}
