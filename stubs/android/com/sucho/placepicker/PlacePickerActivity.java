// Stand-in for the place picker library's map screen (no map can be drawn here): it shows the spot
// it was opened at, and confirming returns that place with the addresses that Geocoder gives for it.
package com.sucho.placepicker;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class PlacePickerActivity extends Activity {

    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ADDRESS_INTENT = "ADDRESS_INTENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double latitude = getIntent().getDoubleExtra(LATITUDE, 0);
        double longitude = getIntent().getDoubleExtra(LONGITUDE, 0);
        Button confirm = new Button(this);
        confirm.setText(String.format("تأكيد المكان %s, %s", latitude, longitude));
        confirm.setOnClickListener(v -> {
            List<Address> addresses = new ArrayList<>();
            try {
                addresses = new Geocoder(this).getFromLocation(latitude, longitude, 1);
            } catch (Exception ignored) {
            }
            setResult(RESULT_OK, new Intent().putExtra(ADDRESS_INTENT, new AddressData(latitude, longitude, addresses)));
            finish();
        });
        setContentView(confirm);
    }
}
