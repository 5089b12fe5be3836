/*
 * Home screen fragment that shows a banner ad and lists offers near the device. It also gathers
 * search criteria and starts SearchResult with them as extras. A non-cancelable progress dialog
 * opens at creation; the location callback then calls getOffers, whose response and failure paths
 * close the dialog. Search mode is held in shared fields: isNameSearch picks a name or phone
 * search, and noLatLng marks "anywhere". search_lat and search_lng hold "-1" until
 * onActivityResult stores a picked place; changeUI(false) puts them back to "-1".
 */
package com.ixrevel.app.Frgments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrevel.app.Adapters.ItemMainAdapterOffers;
import com.ixrevel.app.AllModels.OffersModel.ModelOffers;
import com.ixrevel.app.AllModels.OffersModel.Offers;
import com.ixrevel.app.Api.Client;
import com.ixrevel.app.BaseFragment;
import com.ixrevel.app.R;
import com.ixrevel.app.SqlDatabase.UserDataBase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.sucho.placepicker.AddressData;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment {

    TextView address;
    /**
     * Coordinates of the picked search area. "-1" means no area, and it is non-empty, so it passes
     * the isEmpty test in the search handler.
     */
    String search_lat = "-1";
    String search_lng = "-1";
    FancyButton selectAreaBtn;
    FancyButton anywhereBtn;
    EditText farFromThePoint;
    /**
     * Kept in step with the checked radio button by comparing its label text.
     */
    boolean isNameSearch = true;
    View typeControl;
    CountryCodePicker ccp;
    EditText edtPhone;
    String addressStr;
    View place_settings;
    Spinner type ;
    private String userId;
    private UserDataBase db;
    private String id;
    private RecyclerView recyclerView1;
    /**
     * Empty until the location listener fills them. thisOfferIsNearMe parses them with
     * Double.parseDouble, so calling it earlier throws NumberFormatException.
     */
    String current_user_lng = "";
    String current_user_lat = "";
    private static final int REQUEST_CALL = 1;
    /**
     * Set true by the anywhere button and false when the select-area location arrives. When true,
     * the search check skips the coordinate and distance tests.
     */
    boolean noLatLng ;
    String contactWithWhatsApp;
    ProgressDialog pd;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home, container, false);

        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // A failed ad load hides the AdView so it takes no space in the layout.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
            }
        });

        pd = new ProgressDialog(getContext());

        pd.setMessage("جار التحميـــل...");

        pd.setCancelable(false);

        pd.show();
        // getOffers is called only from this listener, after both coordinates are stored. The
        // dialog opened above therefore stays up until that request finishes.
        setupLocationManager(new OnGetLocationListener() {
            @Override
            public void OnGetLocation(String lat, String lng) {
                current_user_lng = lng;
                current_user_lat = lat;
                   getOffers();
            }
        });
        DB();
        recyclerView1 = view.findViewById(R.id.recyclerciew1);
        noLatLng = false ;

        selectAreaBtn = view.findViewById(R.id.selectAreaBtn);
        anywhereBtn = view.findViewById(R.id.anywhereBtn);
        farFromThePoint = view.findViewById(R.id.farFromThePoint);
        typeControl = view.findViewById(R.id.typeControl);
        place_settings = view.findViewById(R.id.place_settings);
        type =  view.findViewById(R.id.type);
        // The default distance is 1000. The search handler turns it into 1,000,000 when the type
        // spinner is at position 0.
        farFromThePoint.setText("1000");//km


        final EditText edtSearch = view.findViewById(R.id.edt_search);

        ccp =  view.findViewById(R.id.ccp);

        final View layoutphone = view.findViewById(R.id.layoutphone);

        final RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        // Switches between name search and phone search. Every switch also calls changeUI(false),
        // which returns to anywhere mode and resets the coordinates to "-1".
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton rb = radioGroup.findViewById(i);
                boolean checked = rb.isChecked();
                isNameSearch = rb.getText().equals("الاسم");
                if (checked) {
                    edtSearch.setVisibility(isNameSearch ? View.VISIBLE : View.GONE);
                    edtPhone.setVisibility(isNameSearch ? View.GONE : View.VISIBLE);
                    ccp.setVisibility(isNameSearch ? View.GONE : View.VISIBLE);
                    layoutphone.setVisibility(isNameSearch ? View.GONE : View.VISIBLE);
                    typeControl.setVisibility(isNameSearch ? View.VISIBLE : View.GONE);
                    changeUI(false);
                }
            }
        });


        address = view.findViewById(R.id.address);
        // Gets a fresh device location, passes this fragment and that location to detectLocation,
        // and clears noLatLng. From then on the search needs coordinates and a distance.
        selectAreaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupLocationManager(new OnGetLocationListener() {
                    @Override
                    public void OnGetLocation(String lat, String lng) {
                        detectLocation(HomeFragment.this, lat, lng);
                        noLatLng = false ;
                    }
                });
            }
        });

        // changeUI(false) resets the coordinates to "-1". Setting noLatLng then lets the search go
        // ahead without a distance.
        anywhereBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeUI(false);
                noLatLng = true ;
            }
        });

        FancyButton searchBtn = view.findViewById(R.id.search);
        edtPhone = view.findViewById(R.id.edtPhone);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String dis = farFromThePoint.getText().toString();
                String searchWord = edtSearch.getText().toString();
                String phone = edtPhone.getText().toString();

                // Three conditions must all hold: coordinates are set or anywhere mode is on; a
                // distance is given or anywhere mode is on; and either the search word or the
                // phone is non-empty. Example: anywhere mode, empty distance, word "abc" passes.
                if (((!search_lat.isEmpty() && !search_lng.isEmpty()) || noLatLng) &&
                        ((!dis.isEmpty()) || noLatLng) &&
                        (!searchWord.isEmpty() || !phone.isEmpty())) {

                    if (!isNameSearch) {
                        // The fallback search value: the typed phone with dashes, spaces and
                        // underscores removed, used when parsing fails or the number is invalid.
                        String validPhoneNumber = phone.replace("-", "").replace(" ", "").replace("_", "").trim();
                        try {
                            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(getActivity());
                            // The raw input is parsed against the selected country's ISO code, and
                            // its E.164 form replaces the fallback only when isValidNumber holds.
                            // An invalid number shows a toast, but the search still runs with the
                            // stripped digits.
                            Phonenumber.PhoneNumber wholeNumber = phoneNumberUtil.parse(phone, ccp.getSelectedCountryNameCode().toUpperCase());
                            String nationalNumber = phoneNumberUtil.format(wholeNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                            if (phoneNumberUtil.isValidNumber(wholeNumber)) {
                                validPhoneNumber = nationalNumber;
                            } else {
                                Toast.makeText(getActivity(), "رقم الهاتف غير صالح", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "رقم الهاتف غير صالح", Toast.LENGTH_SHORT).show();
                        }
                        searchWord = validPhoneNumber;
                    }

                    // distance may be empty when searching anywhere
                    String by = type.getSelectedItemPosition() == 0 && !dis.isEmpty() ? String.valueOf(Integer.parseInt(dis) * 1000) : dis;
                    // The distance extra "by" is dis × 1000 when the spinner is at position 0 and
                    // dis is non-empty, so "5" becomes "5000"; otherwise dis is passed unchanged.
                    // A non-numeric dis makes parseInt throw, and values above 2147483 overflow
                    // int.
                    startActivity(new Intent(getActivity(), SearchResult.class)
                            .putExtra("searchWord", searchWord)
                            .putExtra("dis", by)
                            .putExtra("search_lat", search_lat)
                            .putExtra("search_lng", search_lng));

                } else {
                    Toast.makeText(getActivity(), "اكمل البيانات رجاءا", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Starts in anywhere mode, with colours, the address label and the coordinates set to
        // match.
        changeUI(false);


        return view;

    }





    /**
     * Reads the logged-in user's id from the "id" entry of the local user database map. userId is
     * not set here.
     */
    private void DB() {
        db = new UserDataBase(getContext());
        id = db.getUserDetails().get("id");
    }


    /**
     * Sends the request asynchronously with the stored coordinates. Exceptions thrown while
     * building or enqueuing the call land in the catch block, which shows a toast and closes the
     * dialog.
     */
    private void getOffers() {
        try {
            Client.getINSTANCE().getApi().getOffers(current_user_lat,current_user_lng).enqueue(new Callback<ModelOffers>() {

                @Override
                public void onResponse(Call<ModelOffers> call, Response<ModelOffers> response) {

                    if (response.isSuccessful()) {
                        // Only successful HTTP responses reach here. A missing list becomes an
                        // empty one, which hides the RecyclerView.
                        List<Offers> offers = response.body().getOffers();

                        if (offers==null)offers = new ArrayList<>();
                        recyclerView1.setVisibility(offers.isEmpty()?View.GONE:View.VISIBLE);


                        // A new horizontal layout manager and adapter are set on every response,
                        // replacing any earlier list.
                        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                        recyclerView1.setLayoutManager(linearLayoutManager1);
                        ItemMainAdapterOffers adapterOffers = new ItemMainAdapterOffers(getActivity(), offers);
                        recyclerView1.setAdapter(adapterOffers);
                        recyclerView1.smoothScrollToPosition(0);
                    }

                    // Runs whether or not the response was successful, so an HTTP error also
                    // closes the dialog.
                    if (pd!=null && pd.isShowing()) pd.dismiss();

                }

                @Override
                public void onFailure(Call<ModelOffers> call, Throwable t) {
                  //hide loading
                    Log.e("Error-->>>>", String.valueOf(t.getLocalizedMessage()));

                    if (pd!=null && pd.isShowing()) pd.dismiss();
                }
            });
        } catch (Exception ex) {
            //hide loading
            Log.d("Error", ex.getMessage());
            Toast.makeText(getContext(), ex.toString(), Toast.LENGTH_SHORT).show();

            if (pd!=null && pd.isShowing()) pd.dismiss();
        }

    }

    /**
     * Distance in km from the device to the given point is compared with Rad, so Rad must be in
     * km. A point exactly Rad away counts as near.
     */
    public boolean thisOfferIsNearMe(double dLat,double dLng,double Rad){
        double KM=getDistanceKM(Double.parseDouble(current_user_lat),Double.parseDouble(current_user_lng),dLat,dLng);

        return KM<=Rad;
    }



    /**
     * Haversine formula with an Earth radius of 6371 km. Example: from (0,0) to (1,0), dLat is
     * 0.01745 rad, haversine is sin²(0.008727) = 7.6e-5, and the result is 2·6371·0.008727 ≈ 111.2
     * km.
     */
    public double getDistanceKM(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double cosLats =
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double lngTerm = cosLats * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double haversine = Math.sin(dLat / 2) * Math.sin(dLat / 2) + lngTerm;
        double root = Math.sqrt(haversine);
        double halfAngle = Math.asin(root);
        double distanceInKm = 6371 * (halfAngle * 2);//Earth_Radius = 6371

        // The "####" pattern rounds to whole numbers for the log line only. The method returns the
        // unrounded distance.
        DecimalFormat df = new DecimalFormat("####");
        int inKM = Integer.valueOf(df.format(distanceInKm));
        int inMeter= Integer.valueOf(df.format(distanceInKm%1000));
        Log.i("Radius Value", "" + distanceInKm + "   KM  " + inKM + " Meter   " + inMeter);

        return distanceInKm;
    }

    /**
     * On RESULT_OK with data, this reads the AddressData in the "ADDRESS_INTENT" extra, stores its
     * coordinates as strings and switches to area mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            AddressData addressData = data.getParcelableExtra("ADDRESS_INTENT");
            search_lat = String.valueOf(addressData.getLatitude());
            search_lng = String.valueOf(addressData.getLongitude());
            addressStr = "منطقة غير محددة";
            // If the address list is empty or missing, the exception is swallowed and the default
            // label set just above stays.
            try {
                addressStr = addressData.getAddressList().get(0).getAddressLine(0);
            } catch (Exception e) {
            }
            address.setText(addressStr);
            changeUI(true);
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * true highlights the select-area button and shows the place settings; false highlights the
     * anywhere button, hides them and resets the coordinates to "-1". Any exception, such as
     * getResources on a detached fragment, is swallowed, so the coordinate reset may not run.
     */
    public void changeUI(boolean place) {
        try {
            anywhereBtn.setBackgroundColor(place ? getResources().getColor(R.color.transe) : getResources().getColor(R.color.purple_200));
            anywhereBtn.setTextColor(getResources().getColor(place ? R.color.purple_200 : R.color.white));

            selectAreaBtn.setBackgroundColor(getResources().getColor(place ? R.color.purple_200 : R.color.transe));
            selectAreaBtn.setTextColor(getResources().getColor(place ? R.color.white : R.color.purple_200));

            place_settings.setVisibility(place ? View.VISIBLE : View.GONE);
            // In area mode this shows addressStr, which is null until onActivityResult has run
            // once.
            address.setText(place ? (addressStr) : ("البحث فى اى مكان"));
            if (!place) {
                search_lat = "-1";
                search_lng = "-1";
            }
        } catch (Exception e) {
        }
    }


}
