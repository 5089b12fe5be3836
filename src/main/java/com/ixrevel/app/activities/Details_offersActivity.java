/*
 * Shows one offer: title, description and image come from intent extras, and a "phone" extra
 * drives the call and WhatsApp buttons. DB() runs right after the layout is set, storing the saved
 * token and the "id" and "user_id" extras. onCreate then fills the three views and attaches the
 * back, call and WhatsApp handlers. A call needs CALL_PHONE and a tap on a non-cancelable confirm
 * dialog. finish() is overridden so each exit uses the same slide animation.
 */
package com.ixrevel.app.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixrevel.app.R;
import com.ixrevel.app.SqlDatabase.UserDataBase;
import com.ixrevel.app.libs;
import com.bumptech.glide.Glide;

import java.util.HashMap;

public class Details_offersActivity extends AppCompatActivity {
    TextView title,disc,back;
    ImageView imageView;
    LinearLayout calling,userWhatsApp;
    String contactWithWhatsApp;
    private String TAG = "DetailsActivity";
    private UserDataBase db;
    private String token,id,userId;

    /**
     * Identifies the CALL_PHONE request among permission results for this activity.
     */
    private final static int REQUEST_CALL=1;

    TextView Link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_offers);
        DB();


        // getting intent data
        final String offerTitle          = getIntent().getExtras().getString("title");
        final String desc            = getIntent().getExtras().getString("desc");
        final String image           = getIntent().getExtras().getString("img");
        // Stored as a field because both the dial and WhatsApp paths read it later, on button
        // taps.
        contactWithWhatsApp             = getIntent().getExtras().getString("phone");



        imageView = findViewById(R.id.user_image_header);
        title = findViewById(R.id.username);
        disc = findViewById(R.id.disc);



        /**
         * Setup data
         */
        title.setText(offerTitle);
        // disc shows the raw "desc" extra; a missing key leaves the view with no text.
        disc.setText(desc);

        /**
         * load image using glide library
         */

        Glide.with(this).load(image).placeholder(R.drawable.notfoundimage).into(imageView);

        // back button
        back = findViewById(R.id.back);
        back. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition( R.anim.slide_in_lift, R.anim.slide_out_right);
            }
        });

        calling = findViewById(R.id.calling);
        calling. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makePhoneCall();
            }
        });

        userWhatsApp = findViewById(R.id.userWhatsApp);
        userWhatsApp. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserWhatsApp();
            }
        });


    }
    /**
     * Pulls the "token" entry from the map returned by the local user store, and the "id" and
     * "user_id" extras.
     */
    private void DB() {
        db=new UserDataBase(this);
        HashMap<String, String> user = db.getUserDetails();
        token = user.get("token");
        id = getIntent().getStringExtra("id");
        userId = getIntent().getStringExtra("user_id");
    }

    /**
     * The slide_in_lift / slide_out_right transition is applied on every finish, not only on the
     * back button.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition( R.anim.slide_in_lift, R.anim.slide_out_right);
    }

    private void UserWhatsApp() {

     libs.openWhatsApp(this,contactWithWhatsApp);

    }

    /**
     * Two stages: with CALL_PHONE not yet granted, it only shows the system prompt and returns;
     * once granted, a later tap opens the confirm dialog that does the dialling.
     */
    private void makePhoneCall() {

        // An empty or whitespace-only number, such as " ", gives length 0 after trim and shows the
        // error toast instead.
        if (contactWithWhatsApp.trim().length() > 0) {

            if (ContextCompat.checkSelfPermission(Details_offersActivity.this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(Details_offersActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
            } else {
                final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                LayoutInflater factory = LayoutInflater.from(this);
                final View view = factory.inflate(R.layout.call_dialog,null);

                builder.setView(view);
                // With cancelable off, only the dialog's own buttons can close it.
                builder.setCancelable(false);
                final androidx.appcompat.app.AlertDialog dialogadd = builder.create();

                final TextView cancel =view.findViewById(R.id.btn_no_exit);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogadd.cancel();
                    }
                });

                final TextView done =view.findViewById(R.id.btn_exit);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(done.isClickable()){

                            // A number 555 gives the URI "tel:555"; ACTION_CALL places the call at
                            // once, so it runs only after the permission check and the confirm
                            // tap.
                            String dial = "tel:" + contactWithWhatsApp;
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                            // Closes the dialog once the call intent has been started.
                            dialogadd.dismiss();
                            dialogadd.cancel();
                        }
                    }
                });
                dialogadd.show();
            }
        } else {
            Toast.makeText(Details_offersActivity.this, "هناك خطأ... حاول مره اخرى", Toast.LENGTH_SHORT).show();
        }

    }

}
