/*
 * Shows one user's post: the name and header image come from intent extras, and the call and
 * WhatsApp buttons both use the "phone" extra. onCreate calls DB() first, which stores the saved
 * token and the "id" and "user_id" extras in fields. It then fills the header and wires the back,
 * call and WhatsApp buttons. Calling goes through makePhoneCall, which checks CALL_PHONE and
 * confirms in a dialog before dialling. The overridden finish() gives every close the same slide
 * transition.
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

public class DetailsPostActivity extends AppCompatActivity {
    TextView title,disc,back;
    ImageView imageView;
    LinearLayout calling,userWhatsApp;
    String contactWithWhatsApp;
    private String TAG = "DetailsActivity";
    private UserDataBase db;
    private String token,id,userId;

    /**
     * Request code passed to requestPermissions so a permission result can be matched to the
     * CALL_PHONE request.
     */
    private final static int REQUEST_CALL=1;

    TextView Link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_post);
        DB();


        // getting intent data
        final String username         = getIntent().getExtras().getString("username");
        final String phone          = getIntent().getExtras().getString("phone");
        final String image           = getIntent().getExtras().getString("img");
        // The same "phone" value is kept in a field because makePhoneCall and UserWhatsApp read it
        // after onCreate returns; the local copy only feeds the call toast.
        contactWithWhatsApp             = getIntent().getExtras().getString("phone");

        imageView = findViewById(R.id.user_image_header);
        title = findViewById(R.id.username);



        /**
         * Setup data
         */
        title.setText(username);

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
                // The toast runs after makePhoneCall returns, so the number is shown whether the
                // dialog, the permission prompt or the error toast appeared.
                Toast.makeText(DetailsPostActivity.this, ""+phone, Toast.LENGTH_SHORT).show();
            }
        });

        userWhatsApp = findViewById(R.id.userWhatsApp);
        userWhatsApp. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserWhatsApp();
                Toast.makeText(DetailsPostActivity.this, ""+contactWithWhatsApp, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reads "token" from the map returned by the local UserDataBase, and the "id" and "user_id"
     * extras; getStringExtra gives null for an absent key.
     */
    private void DB() {
        db=new UserDataBase(this);
        HashMap<String, String> user = db.getUserDetails();
        token = user.get("token");
        id = getIntent().getStringExtra("id");
        userId = getIntent().getStringExtra("user_id");
    }


    /**
     * Any close, including the back button's, plays the slide_in_lift / slide_out_right pair after
     * the standard finish.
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
     * When CALL_PHONE is missing, this tap only requests it and nothing is dialled; the user must
     * tap again after granting, and then a confirm dialog appears.
     */
    private void makePhoneCall() {

        // A blank number such as "  " trims to length 0 and takes the error-toast branch.
        if (contactWithWhatsApp.trim().length() > 0) {

            if (ContextCompat.checkSelfPermission(DetailsPostActivity.this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(DetailsPostActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
            } else {
                final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                LayoutInflater factory = LayoutInflater.from(this);
                final View view = factory.inflate(R.layout.call_dialog,null);

                builder.setView(view);
                // Back presses and outside taps leave the dialog open; only its two buttons close
                // it.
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

                            // A number 0123 becomes "tel:0123"; ACTION_CALL dials without further
                            // confirmation, which is why the permission check and dialog come
                            // first.
                            String dial = "tel:" + contactWithWhatsApp;
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dial)));
                            dialogadd.dismiss();
                        }
                    }
                });
                dialogadd.show();
            }
        } else {
            Toast.makeText(DetailsPostActivity.this, "هناك خطأ... حاول مره اخرى", Toast.LENGTH_SHORT).show();
        }

    }

}
