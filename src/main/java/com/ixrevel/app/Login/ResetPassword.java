/*
 * Lets a user set a new password once the verification code they type matches the one passed in
 * the intent, and only then sends the change to the server. Wrong entries are counted in the
 * "data" preferences. The fifth wrong entry stores a timestamp that blocks attempts for three
 * minutes and resets the count, and restore reads both values before each attempt.
 */
package com.ixrevel.app.Login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrevel.app.AllModels.RegisterMode.ChangePasswordClient;
import com.ixrevel.app.Api.Client;
import com.ixrevel.app.R;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPassword extends AppCompatActivity {

    String id, code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        id = getIntent().getStringExtra("id");
        code = getIntent().getStringExtra("code");

    }

    public void back(View view) {
        finish();
    }

    public void restore(View view) {

        String sended_code, toSendpass;
        sended_code = ((EditText) findViewById(R.id.edCode)).getText().toString();
        toSendpass = ((EditText) findViewById(R.id.edPassword)).getText().toString();

        // Zero when no lockout was ever stored, so the elapsed time is the whole epoch time and
        // the check below lets the attempt through.
        long mills = getSharedPreferences("data", MODE_PRIVATE).getLong("last_pan", 0);
        long curr = new Date().getTime() - mills;

        int tries = getSharedPreferences("data", MODE_PRIVATE).getInt("tries", 0);

        // Blocked for three minutes after too many wrong codes
        if (curr < 1000 * 60 * 3) {

            // The window is 180000 ms. A lockout stored 100000 ms ago still blocks; at 180000 ms
            // or later the attempt goes on.
            Toast.makeText(ResetPassword.this, "عذرا قد تخطيت عدد المحاولات المسموح به", Toast.LENGTH_SHORT).show();

            return;

        }


        // If the intent carried no code, equals gets null and every entry counts as wrong. A
        // correct code leaves the stored count unchanged.
        if (!sended_code.equals(code)) {

            tries++;

            // Example: four stored misses plus this one gives 5. That starts the lockout and
            // stores 0, so the next cycle again allows five tries.
            if (tries == 5) {


                getSharedPreferences("data", MODE_PRIVATE).edit().putLong("last_pan", new Date().getTime()).putInt("tries", 0).apply();

            } else {
                getSharedPreferences("data", MODE_PRIVATE).edit().putInt("tries", tries).apply();
            }


            Toast.makeText(ResetPassword.this, "عذرا كود تحقق خاطئ", Toast.LENGTH_SHORT).show();

            return;

        }

        // Only the id and new password go to the server. Success closes the screen; an error
        // response or a network failure keeps it open with a message.
        Client.getINSTANCE().getApi().getChangePassword(id, toSendpass).enqueue(new Callback<ChangePasswordClient>() {
            @Override
            public void onResponse(Call<ChangePasswordClient> call, Response<ChangePasswordClient> response) {

                if (response.isSuccessful()) {
                    Toast.makeText(ResetPassword.this, "تم تغير كلمة المرور بنجاح", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ResetPassword.this, "عذرا حدث خطأ ما", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ChangePasswordClient> call, Throwable t) {
                Toast.makeText(ResetPassword.this, "عذرا حدث خطأ ما", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
