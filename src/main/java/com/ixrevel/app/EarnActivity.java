/*
 * Shows the signed-in user's earnings screen: a copyable invite link built from the stored user
 * id, the current balance, a list of earn and withdraw entries, and a dialog for requesting a
 * withdrawal. onCreate reads the id from the local user database and wires the views. onStart and
 * pull-to-refresh both call getDataProfile, which starts three independent network calls that fill
 * billingMethods, earnHistoryList and my_balance. dialog opens only once both my_balance and
 * billingMethods are set, and its send button calls withdraw, which reloads the screen through
 * getDataProfile after the server answers. A single ProgressDialog in pd is shared by these calls.
 */
package com.ixrevel.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixrevel.app.AllModels.EarnModel.EarnHistory;
import com.ixrevel.app.AllModels.EarnModel.ModelEarnHistory;
import com.ixrevel.app.AllModels.PaymentsModel.ModelPaymentMethod;
import com.ixrevel.app.AllModels.PaymentsModel.PaymentMethod;
import com.ixrevel.app.AllModels.ProfileModel.ProfileClientModel;
import com.ixrevel.app.Api.Client;
import com.ixrevel.app.SqlDatabase.UserDataBase;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EarnActivity extends AppCompatActivity {

    /**
     * Balance as the server returns it, kept as a string and parsed as a double both in dialog and
     * in the spinner listener; it is null until a profile call succeeds, and dialog will not open
     * while it is null.
     */
    String my_balance;
    TextView balance,link;
    /**
     * Withdrawal methods from the server, null until the first successful response; the spinner
     * adapter reads it by position, so spinner index i is list index i.
     */
    List<PaymentMethod> billingMethods;
    /**
     * Progress dialog shared by getDataProfile and withdraw; getDataProfile replaces it on each
     * call after dismissing the previous one, so two never stack.
     */
    ProgressDialog pd;
    /**
     * Backing list for historyAdapter; each history response clears and refills it in place, so
     * the adapter keeps the same list reference.
     */
    ArrayList<EarnHistory> earnHistoryList = new ArrayList<>();
    RecyclerView.Adapter<RecyclerView.ViewHolder> historyAdapter;
    /**
     * User id from the local database, used in the invite link and as the parameter of the
     * history, profile and withdraw requests.
     */
    String id;
    /**
     * Spinner of the most recently built withdraw dialog, kept so the send button can read its
     * selected position.
     */
    private Spinner spin;

    private SwipeRefreshLayout swipeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

        // The id must be read here, before onStart runs getDataProfile, because every request
        // there is built with it.
        UserDataBase db = new UserDataBase(this);
        HashMap<String, String> profile = db.getUserDetails();
        id = profile.get("id");


        balance = findViewById(R.id.balance);
        link = findViewById(R.id.link);

        // The invite text embeds the id through %s; String.format writes a null id as the text
        // null.
        String text = String.format("https://service.example/?invite=%s", id);
        link.setText(text);
        // The listener captures the same text that is displayed, so a tap copies exactly what the
        // user sees.
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(text);
            }
        });

        swipeContainer = findViewById(R.id.swipeContainer);
        // Pull-to-refresh passes true so a successful profile response shows the update toast;
        // onStart passes false and stays silent.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator stays visible until a profile callback clears it; the billing and
                // history callbacks never touch it.
                swipeContainer.setRefreshing(true);
                getDataProfile(true);
            }
        });


        RecyclerView rv = findViewById(R.id.recyclerView);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Inline adapter with a single view type; each row inflates item_transfer, and
        // onBindViewHolder sets its text, icon and click handler from the entry at that position.
        historyAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(EarnActivity.this).
                        inflate(R.layout.item_transfer, parent, false);
                return new RecyclerView.ViewHolder(v) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                EarnHistory earnHistory = earnHistoryList.get(position);
                ImageView icon = holder.itemView.findViewById(R.id.icon);
                TextView amount = holder.itemView.findViewById(R.id.amount);

                View details = holder.itemView.findViewById(R.id.details);

                // An earn row shows the amount with an earnings label and the plus icon, and a tap
                // shows a toast that includes the entry's getMsg text.
                if (earnHistory.getType().equals("earn")) {
                    amount.setText(String.format("%s ج.م - ارباح", earnHistory.getAmount()));
                    icon.setImageResource(R.drawable.plus);
                    details.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(EarnActivity.this, String.format("تمت دعوة الجهاز %s",earnHistory.getMsg()), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (earnHistory.getType().equals("withdraw")) {
                    // Withdraw rows are told apart by status. The in_review and accepted rows use
                    // the minus icon, while a rejected row uses the plus icon. Each row gets its
                    // own label after the amount.
                    switch (earnHistory.getStatue()) {
                        // An in-review tap shows a fixed toast about processing time instead of
                        // the entry's message.
                        case "in_review":
                            icon.setImageResource(R.drawable.minus);
                            amount.setText(String.format("%s ج.م - معلقه", earnHistory.getAmount()));
                            details.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(EarnActivity.this, "قد تستغرق العملية من 3 - 5 ايام", Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                        // Accepted and rejected rows both show the entry's getMsg text on tap.
                        case "accepted":
                            icon.setImageResource(R.drawable.minus);
                            amount.setText(String.format("%s ج.م - تم تحويلها", earnHistory.getAmount()));
                            details.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(EarnActivity.this, earnHistory.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                        case "rejected":
                            icon.setImageResource(R.drawable.plus);
                            amount.setText(String.format("%s ج.م - تعذر سحبها", earnHistory.getAmount()));

                            details.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Toast.makeText(EarnActivity.this, earnHistory.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                    }

                }

            }

            @Override
            public int getItemCount() {
                return earnHistoryList.size();
            }
        };
        rv.setAdapter(historyAdapter);
        // Intercept returns false and the other two methods do nothing, so every touch reaches the
        // rows and the swipe container unchanged.
        rv.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, not only after creation, so returning from
        // another screen reloads the balance and the history.
        getDataProfile(false);
    }

    /**
     * Starts three requests in parallel: billing methods, earning history and the user's profile.
     * Only the profile callbacks close the progress dialog and stop the refresh indicator, so the
     * dialog's lifetime follows the profile request alone. The other two may finish before or
     * after it and update their own state whenever they arrive.
     */
    private void getDataProfile(boolean toast) {
        // Removes a dialog left by an earlier call, for example a refresh started before the
        // previous load finished, before a new one is created.
        if (pd != null) pd.dismiss();
        pd = new ProgressDialog(this);
        pd.setMessage("جار التحميـــل...");
        // Not cancelable, so back cannot close it while the load runs.
        pd.setCancelable(false);
        pd.show();
        try {
            Client.getINSTANCE().getApi().getBillingMethods().enqueue(new Callback<ModelPaymentMethod>() {
                @Override
                public void onResponse(Call<ModelPaymentMethod> call, Response<ModelPaymentMethod> response) {
                    // On a non-success response or a failure, billingMethods keeps its previous
                    // value, which is still null on the first load, so dialog keeps showing its
                    // wait toast.
                    if (response.isSuccessful()) {

                        billingMethods = response.body().getMethods();
                    }
                }

                @Override
                public void onFailure(Call<ModelPaymentMethod> call, Throwable t) {

                }
            });

            Client.getINSTANCE().getApi().getEarningHistory(id).enqueue(new Callback<ModelEarnHistory>() {
                @Override
                public void onResponse(Call<ModelEarnHistory> call, Response<ModelEarnHistory> response) {

                    // The list is cleared before the body is checked, so a response without a body
                    // or without history leaves the list empty rather than showing the old rows.
                    earnHistoryList.clear();
                    if (response.body() != null && response.body().getHistory() != null)
                        earnHistoryList.addAll(response.body().getHistory());
                    // The whole list was replaced, so every row is redrawn.
                    historyAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<ModelEarnHistory> call, Throwable t) {

                }
            });
            Client.getINSTANCE().getApi().getProfileClient(id).enqueue(new Callback<ProfileClientModel>() {
                @Override
                public void onResponse(Call<ProfileClientModel> call, Response<ProfileClientModel> response) {
                    // On success the dialog closes, the optional toast appears, and my_balance is
                    // stored and shown with a currency suffix. Example: a balance of "25" appears
                    // as 25 followed by that suffix.
                    if (response.isSuccessful()) {
                        pd.dismiss();
                        if (toast)
                            Toast.makeText(EarnActivity.this, "تــم التـــحديــث", Toast.LENGTH_SHORT).show();
                        my_balance = response.body().getUser().getBalance();
                        balance.setText(String.format("%s ج.م", my_balance));

                        swipeContainer.setRefreshing(false);
                        pd.hide();
                    } else {
                        pd.dismiss();
                        swipeContainer.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<ProfileClientModel> call, Throwable t) {
                    Toast.makeText(EarnActivity.this, "هناك عطل مؤقت حاول في وقت لاحق.", Toast.LENGTH_LONG).show();
                    pd.dismiss();
                    swipeContainer.setRefreshing(false);
                }
            });

        } catch (Exception e) {
            Log.d("Error", e.getMessage());
            Toast.makeText(EarnActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            pd.hide();
        }


    }

    /**
     * Has the (View) signature of a click handler and simply finishes the activity.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Builds and shows the withdraw dialog when both the balance and the billing methods have
     * loaded; otherwise it falls through to a wait toast. Example: with my_balance "40" and the
     * methods loaded, 40 parses as greater than zero and the dialog is built.
     */
    public void dialog(View v) {
        if (my_balance != null && billingMethods != null) {
            try {
                // The balance string must parse as a number. A value that does not parse throws,
                // and the method returns without opening the dialog or showing any message. A
                // balance of zero or less stops here with a toast.
                if (Double.parseDouble(my_balance) <= 0) {
                    Toast.makeText(this, "تأكد اولا من وجود رصيد بحسابك", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                return;
            }

            // A new dialog is built on each call, and spin is reassigned to its spinner, so the
            // send handler always reads the dialog that is on screen.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.transfer_dialog);

            EditText input = dialog.findViewById(R.id.input);
            TextView min = dialog.findViewById(R.id.min);
            spin = dialog.findViewById(R.id.spin);
            final View send = dialog.findViewById(R.id.send);

            // getView and getDropDownView each inflate a new row on every call and ignore
            // convertView. They read the name and image path by position from billingMethods, not
            // from the adapter's item.
            ArrayAdapter<PaymentMethod> adapter = new ArrayAdapter<PaymentMethod>(this, android.R.layout.simple_spinner_dropdown_item, billingMethods) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View vs = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.item_code, null, false);

                    TextView code = vs.findViewById(R.id.code);
                    ImageView img = vs.findViewById(R.id.img);
                    code.setText(billingMethods.get(position).getName());
                    try {
                        // The method's image path is appended to a fixed base address. Exceptions
                        // thrown while starting the load are swallowed, so the row still shows its
                        // name.
                        Picasso.with(EarnActivity.this).load("https://service.example/admin/" + billingMethods.get(position).getImage()).into(img);
                    } catch (Exception ignored) {
                    }
                    return vs;
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View vs = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.item_code1, null, false);
                    TextView code = vs.findViewById(R.id.code);
                    ImageView img = vs.findViewById(R.id.img);
                    code.setText(billingMethods.get(position).getName());
                    try {
                        Picasso.with(EarnActivity.this).load("https://service.example/admin/" + billingMethods.get(position).getImage()).into(img);
                    } catch (Exception ignored) {
                    }
                    return vs;
                }
            };
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin.setAdapter(adapter);
            // A spinner reports its initial selection after layout, so this runs once for the
            // first method before the user touches anything. The minimum check, the send button
            // state and the input type are therefore set right away.
            spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    PaymentMethod selected = billingMethods.get(position);
                    // Example: balance 40 with getMinAllowed 50 gives 40 < 50, so the note shows
                    // 50, and send is disabled and tinted gray. A balance of 60 hides the note and
                    // enables send with the primary tint. Locale.ENGLISH keeps the %d digits
                    // Western.
                    if (Double.parseDouble(my_balance) < selected.getMinAllowed()) {
                        min.setText(String.format(Locale.ENGLISH, "الحد الأدنى للتحويل هو %d جنيهات", selected.getMinAllowed()));
                        min.setVisibility(View.VISIBLE);
                        send.setEnabled(false);
                        ViewCompat.setBackgroundTintList(send, ColorStateList.valueOf(getResources().getColor(R.color.gray_2)));
                    } else {
                        min.setVisibility(View.GONE);
                        send.setEnabled(true);
                        ViewCompat.setBackgroundTintList(send, ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    }
                    // Clearing the field on each selection stops text typed for one method from
                    // being sent with another whose input kind differs.
                    input.setText("");
                    // isPhone picks a phone keypad and a phone hint; every other method gets a
                    // text keyboard and an email hint.
                    if (selected.isPhone()) {
                        input.setInputType(InputType.TYPE_CLASS_PHONE);
                        input.setHint("رجاء إدخل رقم هاتفك");
                    } else {
                        input.setInputType(InputType.TYPE_CLASS_TEXT);
                        input.setHint("رجاء إدخل بريدك الألكترونى");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            dialog.findViewById(R.id.btn_no_exit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Empty input shows a toast and keeps the dialog open. Otherwise the dialog closes and
            // withdraw gets the id of the method at the spinner's selected position in
            // billingMethods, matching the adapter's order, along with the typed account.
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String payment = input.getText().toString();
                    if (payment.isEmpty()) {
                        Toast.makeText(EarnActivity.this, "برجاء إدخال البيانات المطلوبة", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.dismiss();
                    withdraw(billingMethods.get(spin.getSelectedItemPosition()).getId(), payment);
                }
            });

            // Full width, content height, centered, with the default window background replaced by
            // a transparent drawable.
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            // Returning here skips the wait toast that is meant only for the not-yet-loaded case.
            return;
        }
        Toast.makeText(this, "برجاء الانتظار قليلا", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reuses the pd created by the last getDataProfile call to show progress while the request
     * runs. Only a body equal to Boolean.TRUE counts as success. Any other body, including the
     * null body of an error response, shows the error toast. After any response getDataProfile
     * reloads the balance and history, but a network failure reloads nothing.
     */
    public void withdraw(String payment_method, String payment_account) {
        pd.show();
        Client.getINSTANCE().getApi().withdraw(id
                , payment_method, payment_account).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                pd.dismiss();
                if (Boolean.TRUE.equals(response.body())) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(EarnActivity.this);
                    alertDialog.setTitle("تم بنجاح");
                    alertDialog.setMessage("تم ارسال طلب السحب بنجاح برجاء الانتظار 3-5 ايام");
                    alertDialog.setPositiveButton("حسنا", null);
                    alertDialog.show();
                } else {
                    Toast.makeText(EarnActivity.this, "عذرا حدث خطأ ما", Toast.LENGTH_SHORT).show();
                }
                getDataProfile(false);
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                pd.dismiss();
                Toast.makeText(EarnActivity.this, "عذرا حدث خطأ ما", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Puts the given text on the system clipboard as a labelled plain-text clip, replacing the
     * current primary clip, then confirms with a toast.
     */
    public void copy(String code) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Safe-Share", code);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "تم نسخ رابط الدعوة بنجاح", Toast.LENGTH_SHORT).show();

    }
}
