/*
 * Drives the account screen: each of three buttons checks its fields and then sends one request
 * through Client, whose callbacks run on the main thread. Log-in and registration share onLogin,
 * which on success stores the user, marks Session as logged in, saves preferences and replaces
 * this screen with MainActivity. Registration first waits for the device location. The reset
 * button passes the server's id and code on to ResetPassword.
 */
package com.ixrevel.app.Login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrevel.app.AllModels.LoginModel.LoginModell;
import com.ixrevel.app.AllModels.RegisterMode.ResetPasswordClient;
import com.ixrevel.app.Api.Client;
import com.ixrevel.app.BaseActivity;
import com.ixrevel.app.MainActivity;
import com.ixrevel.app.R;
import com.ixrevel.app.SqlDatabase.Session;
import com.ixrevel.app.SqlDatabase.UserDataBase;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Log in by email and password, register a new account, or ask for a password reset code. A user
 * who is already logged in goes straight to the main screen.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * These fields are read only inside the click handlers, and they stay null when onCreate
     * returns early for a logged-in user.
     */
    EditText email, password, username, phone;
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new Session(this);
        // This check runs before setContentView, so a logged-in user never sees the form and the
        // view lookups are skipped.
        if (session.isLoggedIn()) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_register);

        email = findViewById(R.id.email);
        password = findViewById(R.id.edPassword);
        username = findViewById(R.id.username);
        phone = findViewById(R.id.phoneNumber);

        findViewById(R.id.login).setOnClickListener(v -> {
            // The email is trimmed, but the password is sent exactly as typed, so spaces count as
            // part of it.
            String e = email.getText().toString().trim(), p = password.getText().toString();
            if (e.isEmpty() || p.isEmpty()) {
                Toast.makeText(this, "برجاء اكمال البيانات", Toast.LENGTH_SHORT).show();
                return;
            }
            UserModel user = new UserModel(e, e, p);
            Client.getINSTANCE().getApi().getLogin(user.toSendEmail, user.toSendPassword)
                    .enqueue(onLogin(user, "البريد الإلكتروني أو كلمة المرور غير صحيحة"));
        });

        findViewById(R.id.register).setOnClickListener(v -> {
            String e = email.getText().toString().trim(), p = password.getText().toString();
            String u = username.getText().toString().trim(), ph = phone.getText().toString().trim();
            if (e.isEmpty() || p.isEmpty() || u.isEmpty() || ph.isEmpty()) {
                Toast.makeText(this, "برجاء اكمال البيانات", Toast.LENGTH_SHORT).show();
                return;
            }
            // The request is built only inside the location callback. If the permission is
            // refused, nothing is sent and no message appears. lat and lng arrive as strings such
            // as "30.1".
            setupLocationManager((lat, lng) -> {
                UserModel user = new UserModel(e, u, e, p, ph, lat, lng, null);
                // The password and an empty user_id go as multipart form parts, along with the
                // device model and ANDROID_ID.
                Client.getINSTANCE().getApi().getRegister(user.toSendFirstName, user.toSendEmail, MultipartBody.Part.createFormData("password", user.toSendPassword),
                        user.toSendPhone, user.toSendLat, user.toSendLng, Build.MODEL,
                        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID),
                        user.toSendFilePart, MultipartBody.Part.createFormData("user_id", ""))
                        .enqueue(onLogin(user, "هذا البريد الإلكتروني مسجل من قبل"));
            });
        });

        findViewById(R.id.forgot).setOnClickListener(v -> {
            String e = email.getText().toString().trim();
            if (e.isEmpty()) {
                Toast.makeText(this, "اكتب بريدك الإلكتروني", Toast.LENGTH_SHORT).show();
                return;
            }
            Client.getINSTANCE().getApi().resetPassword(e).enqueue(new Callback<ResetPasswordClient>() {
                @Override
                public void onResponse(Call<ResetPasswordClient> call, Response<ResetPasswordClient> response) {
                    ResetPasswordClient body = response.body();
                    // Retrofit gives a null body for non-2xx answers, so a server error and an
                    // unknown email (null id) both show the not-registered message.
                    if (body != null && body.getId() != null) {
                        // The server's code travels as an extra, and the reset screen checks the
                        // typed code against it, as AccountTest shows.
                        startActivity(new Intent(RegisterActivity.this, ResetPassword.class)
                                .putExtra("id", body.getId())
                                .putExtra("code", body.getCode()));
                    } else {
                        Toast.makeText(RegisterActivity.this, "هذا البريد الإلكتروني غير مسجل", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResetPasswordClient> call, Throwable t) {
                    // onFailure covers network and parsing failures only; refusals arrive in
                    // onResponse.
                    Toast.makeText(RegisterActivity.this, "هناك عطل مؤقت حاول في وقت لاحق.", Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    /** On an accepted log-in or registration the user is stored and the main screen opens. */
    private Callback<LoginModell> onLogin(UserModel user, String refused) {
        // A null body, which is what an HTTP error gives, counts as a refusal here too.
        return new Callback<LoginModell>() {
            @Override
            public void onResponse(Call<LoginModell> call, Response<LoginModell> response) {
                LoginModell body = response.body();
                if (body == null || !body.isResult()) {
                    Toast.makeText(RegisterActivity.this, refused, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stored email is the typed one; id, phone and username come from the server's
                // answer.
                new UserDataBase(RegisterActivity.this).addUser(body.getId(), body.getPhone(), user.toSendEmail, body.getUsername());
                // This flag is what makes the next onCreate go straight to MainActivity.
                session.setLogin(true);
                // Both keys end with a space, so a reader must use exactly "loginMethod " and
                // "UIEmail ", as AccountTest does.
                getSharedPreferences("data", MODE_PRIVATE).edit()
                        .putString("loginMethod ", "EMAIL")
                        .putString("UIEmail ", user.UIEmail)
                        .apply();
                openMain();
            }

            @Override
            public void onFailure(Call<LoginModell> call, Throwable t) {
                Toast.makeText(RegisterActivity.this, "هناك عطل مؤقت حاول في وقت لاحق.", Toast.LENGTH_LONG).show();
            }
        };
    }

    private void openMain() {
        // finish removes this screen, so Back from MainActivity does not return to the form.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
