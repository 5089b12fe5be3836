/*
 * Lets the signed-in user edit their name, phone and location and send them to the server. On
 * create it reads the user id from the local SQLite store. It then fetches the profile to fill the
 * fields and keep the stored email and coordinates, and wires a button that starts a location
 * lookup. A place picked later arrives in onActivityResult and overrides the stored coordinates.
 * saveChanges then sends the id, email, name, phone and whichever coordinates apply.
 */
package com.ixrevel.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrevel.app.AllModels.AreasModel.City;
import com.ixrevel.app.AllModels.ModelGovernment.Country;
import com.ixrevel.app.AllModels.ProfileModel.ProfileClientModel;
import com.ixrevel.app.AllModels.ProfileModel.User;
import com.ixrevel.app.Api.Client;
import com.ixrevel.app.BaseActivity;
import com.ixrevel.app.R;
import com.ixrevel.app.SqlDatabase.Session;
import com.ixrevel.app.SqlDatabase.UserDataBase;
import com.ixrevel.app.libs;
import com.sucho.placepicker.AddressData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeMyData extends BaseActivity {


    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    EditText firstName, phone;
    ProgressDialog pd;
    String id, token;
    private UserDataBase db;
    private Session session;
    private ProgressDialog progressDialog;
    View view;
    libs libs;


    List<City> city_modles;

    List<Country> county_modles;


    Spinner country, city;ArrayAdapter<String> adapter;ArrayAdapter<String> adapter2;
    ArrayList<String> cities, countries;
    String area_Id, government_Id, sub_Categoriy_Id;
    TextView address;
    String addressStr, default_city_ar = "";


    /**
     * Profile coordinates as strings, replaced by the server values once the profile loads. They
     * are sent when no place has been picked.
     */
    String default_lat = "0";
    String default_lng = "0";

    /**
     * -1 marks that no place has been picked; onActivityResult replaces both with the chosen
     * point.
     */
    double user_lat = -1, user_lng = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_my_data);

        libs = new libs();

        // Must run before getDataProfile, which sends the id loaded here. With no stored user that
        // id is null.
        DB();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("تحميل الصورة...");
        findViews();

        getDataProfile();

        FancyButton selectAreaBtn = findViewById(R.id.selectAreaBtn);

        selectAreaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setupLocationManager comes from BaseActivity. When it reports a position,
                // detectLocation gets the coordinates and the address label is looked up so
                // onActivityResult can write to it.
                setupLocationManager(new OnGetLocationListener() {
                    @Override
                    public void OnGetLocation(String lat, String lng) {

                        detectLocation(ChangeMyData.this, lat, lng);
                        address = findViewById(R.id.address);
                    }


                });
            }
        });
    }

    private void DB() {
        db = new UserDataBase(getApplicationContext());
        session = new Session(getApplicationContext());
        HashMap<String, String> data = db.getUserDetails();
        token = data.get("token");
        id = data.get("id");
    }

    private void findViews() {
        firstName = findViewById(R.id.firstName);
        phone = findViewById(R.id.phoneNumber);
        view = findViewById(R.id.myProgressButton);
    }


    @Override
    public void finish() {

        super.finish();
        overridePendingTransition(R.anim.slide_in_lift, R.anim.slide_out_right);
    }

    String email;

    private void getDataProfile() {
        pd = new ProgressDialog(ChangeMyData.this);
        pd.setMessage("تحميـــل...");
        pd.setCancelable(false);
        // The dialog cannot be cancelled and stays up until a response or failure callback closes
        // it.
        pd.show();
        try {
            Client.getINSTANCE()
                    .getApi()
                    .getProfileClient(id)
                    .enqueue(new Callback<ProfileClientModel>() {
                        @Override
                        public void onResponse(Call<ProfileClientModel> call, Response<ProfileClientModel> response) {
                            if (response.isSuccessful()) {
                                pd.dismiss();
                                User user = response.body().getUser();
                                default_lat = user.getLat();
                                default_lng = user.getLng();

                                // Kept for saveChanges, which sends this email back because the
                                // screen has no field for it.
                                email = user.getEmail();
                                firstName.setText(user.getUsername());
                                phone.setText(user.getPhone());
                                pd.hide();
                            } else {
                                pd.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfileClientModel> call, Throwable t) {

                            Log.e("Error-->>>>", String.valueOf(t.getLocalizedMessage()));
                            Toast.makeText(ChangeMyData.this, "هناك عطل مؤقت حاول في وقت لاحق.", Toast.LENGTH_LONG).show();
                            pd.hide();

                        }
                    });
        } catch (Exception ex) {
            Log.d("Error", ex.getMessage());
            Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
            pd.hide();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            // The picker returns an AddressData under this key. The address label must already
            // have been assigned by the location callback, since nothing else assigns it.
            AddressData addressData = data.getParcelableExtra("ADDRESS_INTENT");
            user_lat = addressData.getLatitude();
            user_lng = addressData.getLongitude();


            // This fallback text stays when the address list is null or empty: get(0) then throws
            // and the empty catch leaves the text in place.
            addressStr = "منطقة غير محددة";
            try {
                addressStr = addressData.getAddressList().get(0).getAddressLine(0);
            } catch (Exception e) {
            }
            address.setText(addressStr);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void show() {
    }

    public void saveChanges(View view) {

        String ph = phone.getText().toString();
        String fn = firstName.getText().toString();

        // Both fields must be non-empty; otherwise the final else shows a prompt and nothing is
        // sent.
        if (!fn.isEmpty() && !ph.isEmpty()) {

            // Phone must be in international format, e.g. "+" followed by 12 digits
            if (ph.length() != 13 || !ph.startsWith("+")) {
                // Example: a plus sign followed by 12 characters passes; 12 characters, or 13
                // without a leading plus, is rejected. Only the length and the first character are
                // checked.
                Toast.makeText(ChangeMyData.this, "يجب كتابة رقم الهاتف بالصيفة الدولية", Toast.LENGTH_SHORT).show();
                return;
            }

            try {

                // Both coordinates are chosen by testing user_lat alone. -1 sends the profile
                // defaults; anything else sends the picked point.
                Client.getINSTANCE()
                        .getApi()
                        .changeData(id, email, fn, ph, user_lat == -1 ? default_lat : String.valueOf(user_lat), user_lat == -1 ? default_lng : String.valueOf(user_lng))
                        .enqueue(new Callback<Boolean>() {
                            @Override
                            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                                if (response.isSuccessful()) {
                                    Toast.makeText(ChangeMyData.this, "تم تغيير البيانات بنجاح", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<Boolean> call, Throwable t) {

                                Log.e("Error-->>>>", String.valueOf(t.getLocalizedMessage()));
                                Toast.makeText(ChangeMyData.this, "هناك عطل مؤقت حاول في وقت لاحق.", Toast.LENGTH_LONG).show();
                                // pd is the dialog created by getDataProfile, which already ran in
                                // onCreate.
                                pd.hide();

                            }
                        });
            } catch (Exception ex) {
                Log.d("Error", ex.getMessage());
                Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
                pd.hide();
            }
        } else
            Toast.makeText(ChangeMyData.this, "برجاء اكمال البيانات", Toast.LENGTH_SHORT).show();

    }
}
