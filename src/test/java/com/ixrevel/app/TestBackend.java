package com.ixrevel.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrevel.app.Api.Client;
import com.ixrevel.app.SqlDatabase.Session;
import com.ixrevel.app.SqlDatabase.UserDataBase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stub.Backend;

/** Shared by the tests: the stand-in backend (fresh for each test), a logged-in user, waits. */
public final class TestBackend {

    private static HttpServer server;
    public static Backend backend;

    /** A backend with only its seed rows, at the address that Client uses. */
    public static Backend fresh() throws Exception {
        backend = new Backend();
        if (server == null) {
            server = backend.serve(0);
            System.setProperty("ixrevel.base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        } else {
            server.removeContext("/");
            server.createContext("/", backend::handle);
        }
        return backend;
    }

    /** From now on the server drops every request, as a network that fails. */
    public static void down() {
        server.removeContext("/");
        server.createContext("/", HttpExchange::close);
    }

    /** Whether a progress dialog is still on screen. */
    public static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
    }

    /** Logs in the seeded user 1 as RegisterActivity stores a log-in. */
    public static Map<String, Object> loginSeedUser() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> user = backend.users.get(0);
        new UserDataBase(context).addUser("1", (String) user.get("phone"), (String) user.get("email"), (String) user.get("username"));
        new Session(context).setLogin(true);
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("loginMethod ", "EMAIL").putString("UIEmail ", (String) user.get("email")).apply();
        return user;
    }

    /** Grants the permissions and puts the device at lat, lng. */
    public static void device(double lat, double lng, String... permissions) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the main looper until the condition holds, for 10 s at the most. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Waits for the calls still in flight and runs their callbacks, so none lands in the next test. */
    public static void settle() throws InterruptedException {
        Retrofit retrofit = ReflectionHelpers.getField(Proxy.getInvocationHandler(Client.getINSTANCE().getApi()), "this$0");
        OkHttpClient http = (OkHttpClient) retrofit.callFactory();
        until(() -> http.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and taps its row. */
    public static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Pulls the list down, as a user refreshes it. */
    public static void pull(SwipeRefreshLayout swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** Starts the activity that the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but got " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
