/*
 * Shows the signed-in user's profile screen. It reads the stored user id, fetches the profile from
 * the API on every start and on swipe-refresh, and fills the name, email, phone, balance and
 * picture views. Card taps open other screens, a password-change dialog, a contact dialog or a
 * sign-out dialog. A single ProgressDialog held in pd is shared by loading, password change and
 * sign-out, so each path replaces or closes it. A realtime database listener keeps
 * phoneAndWhatsApp current for the contact link, and canChangePassword, taken from stored
 * preferences, decides whether the password card shows and which email is displayed.
 */
package com.ixrevel.app.Frgments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrevel.app.AllModels.ProfileModel.ProfileClientModel;
import com.ixrevel.app.AllModels.ProfileModel.User;
import com.ixrevel.app.AllModels.RegisterMode.ChangePasswordClient;
import com.ixrevel.app.Api.Client;
import com.ixrevel.app.EarnActivity;
import com.ixrevel.app.Login.RegisterActivity;
import com.ixrevel.app.R;
import com.ixrevel.app.SqlDatabase.Session;
import com.ixrevel.app.SqlDatabase.UserDataBase;
import com.ixrevel.app.activities.ChangeMyData;
import com.ixrevel.app.activities.ChangeProfilePicture;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    private TextView name, email, phone, balance;
    private ImageView imageView;
    /**
     * Server id of the locally stored user, read in onCreateView and sent with the profile,
     * password-change and picture requests.
     */
    private String id;
    private Session session;
    /**
     * Shared progress dialog; getDataProfile and the password dialog each assign a new instance,
     * and the response callbacks close whichever one is current.
     */
    ProgressDialog pd;
    View changeMyData;
    /**
     * True only when the stored login method is exactly "EMAIL"; it controls both the password
     * card's visibility and the email source in getDataProfile.
     */
    boolean canChangePassword;
    CardView cd_profile, cd_logout, cd_password, cd_info, cd_wallet, complaints;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Written by the database listener from the "name" child of Member/1, and unset until the
     * first snapshot arrives.
     */
    private String phoneAndWhatsApp;
    /**
     * Email from preferences, shown instead of the server email when canChangePassword is false.
     */
    String UIEmail;
    DatabaseReference reff;
    /**
     * Reassigned each time the password dialog is built, so it always points at the field of the
     * latest dialog.
     */
    EditText confNewPass;

    public ProfileFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // If the banner fails to load it is set to GONE, so the layout leaves no empty slot.
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
            }
        });

        UserDataBase db = new UserDataBase(getContext());
        // Read here because onCreateView runs before onStart, whose profile request needs this id.
        id = db.getUserDetails().get("id");

        // Must run before btnsClicks, which attaches listeners to the views this call looks up.
        getFindViewByID(view);

        btnsClicks();

        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                swipeContainer.setRefreshing(true);
                // Passing true makes the success path show a confirmation toast, which the
                // automatic load in onStart skips.
                getDataProfile(true);
            }
        });


        // The listener fires once with the current value and again on every change, overwriting
        // phoneAndWhatsApp each time.
        reff = FirebaseDatabase.getInstance().getReference().child("Member").child("1");
        reff.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                phoneAndWhatsApp = snapshot.child("name").getValue().toString();
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


        return view;
    }

    /**
     * Looks up the views, wires the earn button, and reads the login state from the private "data"
     * preferences file.
     */
    private void getFindViewByID(View view) {

        SharedPreferences preferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        String loginMethod = preferences.getString("loginMethod ", "");

        name = view.findViewById(R.id.nameprof);
        email = view.findViewById(R.id.email);
        phone = view.findViewById(R.id.phonee);
        balance = view.findViewById(R.id.balance);

        imageView = view.findViewById(R.id.imageView);

        cd_profile = view.findViewById(R.id.card_editProfile);
        cd_password = view.findViewById(R.id.card_editPassword);
        cd_info = view.findViewById(R.id.card_info);
        cd_logout = view.findViewById(R.id.card_logout);
        cd_wallet = view.findViewById(R.id.wallet);
        complaints = view.findViewById(R.id.complaints);

        changeMyData = view.findViewById(R.id.changeMyData);
        // Opens the same screen as the wallet card.
        view.findViewById(R.id.earn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), EarnActivity.class));
            }
        });

        // For example a stored value of "EMAIL" shows the password card and uses the server email;
        // any other value, or the empty default when the key is absent, hides the card and uses
        // UIEmail.
        canChangePassword = loginMethod.equals("EMAIL");


        UIEmail = preferences.getString("UIEmail ", "");

        cd_password.setVisibility(canChangePassword ? View.VISIBLE : View.GONE);

    }


    /**
     * Reloading on each start means changes made in ChangeMyData or ChangeProfilePicture show once
     * the user returns here.
     */
    @Override
    public void onStart() {
        super.onStart();
        getDataProfile(false);
    }

    private void btnsClicks() {

        changeMyData.setOnClickListener(onClick -> {
            startActivity(new Intent(getContext(), ChangeMyData.class));
        });

        cd_profile.setOnClickListener(onClick -> {
            Intent intent = new Intent(getContext(), ChangeProfilePicture.class);
            // The picture screen gets the id and the name currently shown, not a fresh copy from
            // the server.
            intent.putExtra("id", id);
            intent.putExtra("name", name.getText().toString());
            startActivity(intent);
        });

        cd_password.setOnClickListener(onClick -> clickChangePassword());

        // The info card only shows a short toast and opens nothing.
        cd_info.setOnClickListener(onclick -> Toast.makeText(getContext(), "قريبا...", Toast.LENGTH_SHORT).show());

        cd_logout.setOnClickListener(onClick -> LogOut());

        cd_wallet.setOnClickListener(onClick -> {
            startActivity(new Intent(getContext(), EarnActivity.class));
        });

        // Builds a non-cancelable confirm dialog; confirming opens the contact link and then
        // closes the dialog.
        complaints.setOnClickListener(onClick -> {
            AlertDialog.Builder mbuilder = new AlertDialog.Builder(getContext());
            LayoutInflater factory = LayoutInflater.from(getContext());
            final View ContactUs = factory.inflate(R.layout.complaints_dialog, null);
            mbuilder.setView(ContactUs);
            mbuilder.setCancelable(false);
            AlertDialog dialogadd = mbuilder.create();


            final TextView btn_no_exit = ContactUs.findViewById(R.id.btn_no_exit);
            final TextView btn_exit_ok = ContactUs.findViewById(R.id.btn_exit);

            btn_no_exit.setOnClickListener(onClick1 -> {
                dialogadd.cancel();
            });

            btn_exit_ok.setOnClickListener(onClick1 -> {
                openWhatsApp();
                dialogadd.cancel();
            });

            dialogadd.show();

        });
    }

    /**
     * Non-cancelable dialog for a new password. Empty input only shows a toast and keeps the
     * dialog open; otherwise a progress dialog is shown and the request is sent. The dialog itself
     * is not closed on submit, because on success logout() leaves the activity.
     */
    private void clickChangePassword() {
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(getContext());
        LayoutInflater factory = LayoutInflater.from(getContext());
        final View dialogView = factory.inflate(R.layout.changepassword_dialog, null);
        mbuilder.setView(dialogView);
        mbuilder.setCancelable(false);
        AlertDialog dialogadd = mbuilder.create();


        confNewPass = dialogView.findViewById(R.id.newPassword);
        final TextView btn_change = dialogView.findViewById(R.id.btn_change);
        final TextView btn_exit_ok = dialogView.findViewById(R.id.btn_exit);

        btn_change.setOnClickListener(onClick1 -> {
            String confPassword = confNewPass.getText().toString();
            if (confPassword.isEmpty()) {
                Toast.makeText(getContext(), "أكتب تأكيد الرقم السري الجديد", Toast.LENGTH_SHORT).show();
                return;
            } else {
                pd = new ProgressDialog(getContext());
                pd.setMessage("تحميــل...");
                pd.setCancelable(false);
                pd.show();
                getChangePassword(confPassword);
            }


        });

        btn_exit_ok.setOnClickListener(listener -> dialogadd.cancel());

        dialogadd.show();

    }


    /**
     * Loads the profile for id and fills the views. When show is true (swipe refresh), a toast
     * also confirms the update. Each call closes the previous ProgressDialog, then creates a new
     * one and assigns it to pd.
     */
    private void getDataProfile(boolean show) {

        // Closing the previous dialog first stops repeated starts or refreshes from stacking
        // several progress dialogs.
        if (pd != null) pd.dismiss();
        pd = new ProgressDialog(getContext());
        pd.setMessage("جار التحميـــل...");
        pd.setCancelable(false);
        pd.show();
        try {


            Client.getINSTANCE().getApi().getProfileClient(id).enqueue(new Callback<ProfileClientModel>() {
                @Override
                public void onResponse(Call<ProfileClientModel> call, Response<ProfileClientModel> response) {
                    // The views are updated only on a successful HTTP response while the fragment
                    // is attached. Otherwise the progress dialog and the refresh spinner just close.
                    if (response.isSuccessful() && isAdded()) {
                        pd.dismiss();
                        if (show) Toast.makeText(getContext(), "تــم التـــحديــث", Toast.LENGTH_SHORT).show();
                        User user = response.body().getUser();
                        Picasso.with(getContext())
                                .load("https://images.example/" + user.getImg())
                                .placeholder(R.drawable.notfoundimage)
                                .into(imageView);
                        name.setText(user.getUsername());
                        // Example: after a Google sign-in canChangePassword is false, so the
                        // preference email is shown even if the server returns another one.
                        if (canChangePassword){
                            email.setText(user.getEmail());
                        }else {
                            email.setText(UIEmail);
                        }
                        // The balance string gets a currency suffix, so a balance of 50 is shown
                        // as "50" followed by that suffix.
                        balance.setText(String.format("%s ج.م", user.getBalance()));
                        phone.setText(user.getPhone());
                        swipeContainer.setRefreshing(false);
                        pd.hide();
                    } else {
                        pd.dismiss();
                        swipeContainer.setRefreshing(false);
                    }
                }

                // The spinner and dialog are always closed, but the toast needs an attached
                // fragment because it uses getContext().
                @Override
                public void onFailure(Call<ProfileClientModel> call, Throwable t) {
                    Log.e("Error-->>>>", String.valueOf(t.getLocalizedMessage()));
                    if (isAdded()) Toast.makeText(getContext(), "هناك عطل مؤقت حاول في وقت لاحق.", Toast.LENGTH_LONG).show();
                    swipeContainer.setRefreshing(false);
                    pd.hide();
                }
            });
        } catch (Exception ex) {
            Log.d("Error", ex.getMessage());
            Toast.makeText(getContext(), ex.toString(), Toast.LENGTH_SHORT).show();
            pd.hide();
        }

    }

    /**
     * Sends the user id with the new password. A successful response clears the local login
     * through logout(), sending the user to the registration screen; a non-success response or a
     * network failure only shows an error toast.
     */
    private void getChangePassword(String password) {
        try {
            //كود ارسالء  البيانات الى السيرفر
            Client.getINSTANCE().getApi().getChangePassword(id, password).enqueue(new Callback<ChangePasswordClient>() {
                @Override
                public void onResponse(Call<ChangePasswordClient> call, Response<ChangePasswordClient> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(getContext(), "تـم تغيــر الرقـم السـري بنجـاح", Toast.LENGTH_SHORT).show();
                        logout();
                        pd.dismiss();

                    } else {
                        pd.dismiss();
                        Toast.makeText(getContext(), "هناك عطل مؤقت حاول في وقت لاحق.", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ChangePasswordClient> call, Throwable t) {
                    Log.e("Error-->>>>", String.valueOf(t.getLocalizedMessage()));
                    Toast.makeText(getContext(), "هناك عطل مؤقت حاول في وقت لاحق.", Toast.LENGTH_LONG).show();
                    pd.hide();
                }
            });
        } catch (Exception ex) {
            Log.d("Error", ex.getMessage());
            Toast.makeText(getContext(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The number comes from phoneAndWhatsApp, and the ACTION_VIEW intent lets any app that handles
     * the link open it.
     */
    private void openWhatsApp() {
        String url = "https://api.whatsapp.com/send?phone=" + phoneAndWhatsApp;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Signs out of the Facebook login, Google sign-in and Firebase auth clients first, each in its
     * own try so one failure does not skip the others. These sign-outs happen before the dialog,
     * so cancelling it still leaves those providers signed out; only confirming clears the local
     * data.
     */
    private void LogOut() {

        try {
            LoginManager.getInstance().logOut();
        } catch (Exception ex) {

        }
        try {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
            mGoogleSignInClient.signOut();
        } catch (Exception ex) {

        }
        try {
            FirebaseAuth.getInstance().signOut();
        } catch (Exception ex) {

        }

        AlertDialog.Builder mbuilder = new AlertDialog.Builder(getContext());
        LayoutInflater factory = LayoutInflater.from(getContext());
        final View dialogView = factory.inflate(R.layout.exit_dialog, null);
        mbuilder.setView(dialogView);
        mbuilder.setCancelable(false);
        AlertDialog dialogadd = mbuilder.create();


        final TextView btn_no_exit = dialogView.findViewById(R.id.btn_no_exit);
        final TextView btn_exit_ok = dialogView.findViewById(R.id.btn_exit);

        btn_no_exit.setOnClickListener(onClick1 -> {
            dialogadd.cancel();
            pd.dismiss();
        });

        btn_exit_ok.setOnClickListener(onClick -> logout());

        dialogadd.show();

    }

    /**
     * Deletes the stored users and marks the session logged out, then starts RegisterActivity and
     * finishes the host activity so Back cannot return to the profile.
     */
    private void logout() {

        session = new Session(getContext());

        UserDataBase db = new UserDataBase(getContext());
        db.deleteUsers();

        session.setLogin(false);

        startActivity(new Intent(getContext(), RegisterActivity.class));
        getActivity().finish();


    }
}
