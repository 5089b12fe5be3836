/*
 * Gives screens three shared services: a permission request that runs a callback once every
 * permission asked for is held, the device location reported as two decimal strings, and a place
 * picker opened for a result. setupLocationManager builds on requestAppPermissions, and
 * onRequestPermissionsResult completes that request. A subclass that overrides
 * onRequestPermissionsResult must therefore call super.
 */
package com.ixrevel.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sucho.placepicker.PlacePickerActivity;

/**
 * Device location, the place picker and runtime permissions for the screens that need them.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * It is public so that screens, and fragments through BaseFragment, can match it in
     * onActivityResult.
     */
    public static final int PLACE_PICKER_REQUEST = 228;
    private static final int PERMISSIONS_REQUEST = 227;

    /**
     * Only one pending listener is kept, so a second request made before the first answer replaces
     * it.
     */
    private Permissions.OnPermissionsGrantedListener permissionsListener;

    public interface OnGetLocationListener {
        void OnGetLocation(String lat, String lng);
    }

    /** Asks for the location permission, then hands the device location to the listener. */
    public void setupLocationManager(OnGetLocationListener listener) {
        requestAppPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, () -> {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Values are converted with String.valueOf, so a latitude of 30.1 reaches the listener
            // as "30.1".
            LocationListener report = location ->
                    listener.OnGetLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            // A cached GPS fix is reported at once, inside this call. Otherwise the listener runs
            // once, on the main thread, when the first fix arrives.
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                report.onLocationChanged(last);
            } else {
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, report, Looper.getMainLooper());
            }
        });
    }

    /** Opens the place picker at lat, lng; the picked place comes back as extra ADDRESS_INTENT. */
    public void detectLocation(Activity activity, String lat, String lng) {
        activity.startActivityForResult(placePicker(lat, lng), PLACE_PICKER_REQUEST);
    }

    /**
     * It is package-private so that BaseFragment can build the same Intent. lat and lng must be
     * decimal strings, because null or text such as "abc" makes Double.parseDouble throw before
     * the picker opens.
     */
    Intent placePicker(String lat, String lng) {
        return new Intent(this, PlacePickerActivity.class)
                .putExtra(PlacePickerActivity.LATITUDE, Double.parseDouble(lat))
                .putExtra(PlacePickerActivity.LONGITUDE, Double.parseDouble(lng));
    }

    /** Calls the listener at once when all permissions are held, else once the user grants them all. */
    public void requestAppPermissions(String[] permissions, Permissions.OnPermissionsGrantedListener listener) {
        for (String permission : permissions) {
            // One missing permission is enough to request the whole array, so the user gets a
            // single prompt. With an empty array the listener runs at once.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsListener = listener;
                ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST);
                return;
            }
        }
        listener.onPermissionsGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST || permissionsListener == null) return;
        for (int result : grantResults) {
            // A single denial drops the request: the listener is not called and no message is
            // shown.
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        permissionsListener.onPermissionsGranted();
    }
}
