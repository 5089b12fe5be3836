/*
 * Runs one search from the extras it was started with and lists the returned posts. onCreate binds
 * an empty items list to the adapter, then reads searchWord, dis, search_lat and search_lng from
 * the intent and passes them to search. When the response arrives, search refills that same list
 * and notifies the adapter. Without extras the activity closes at once. The device location
 * reported by setupLocationManager is kept in current_user_lat and current_user_lng.
 */
package com.ixrevel.app.Frgments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrevel.app.Adapters.ItemAdapterPosts;
import com.ixrevel.app.AllModels.ModelDataList.DataListModel;
import com.ixrevel.app.AllModels.ModelDataList.Datum;
import com.ixrevel.app.Api.Client;
import com.ixrevel.app.BaseActivity;
import com.ixrevel.app.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResult extends BaseActivity {

    RecyclerView recyclerView2;
    /**
     * The adapter holds this same list instance, so it must be changed in place with clear and
     * addAll, not reassigned.
     */
    List<Datum> items;
    ItemAdapterPosts adapterPosts;
    String current_user_lng = "", current_user_lat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);


        // The callback can run at any time after setup; it only records the latest coordinates as
        // strings.
        setupLocationManager(new OnGetLocationListener() {
            @Override
            public void OnGetLocation(String lat, String lng) {
                current_user_lng = lng;
                current_user_lat = lat;
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        items = new ArrayList<Datum>();

        recyclerView2 = findViewById(R.id.recyclerciew2);
        recyclerView2.setLayoutManager(layoutManager);
        adapterPosts = new ItemAdapterPosts(this, items);
        recyclerView2.setAdapter(adapterPosts);
        recyclerView2.smoothScrollToPosition(0);

        Bundle extra = getIntent().getExtras();
        // Returning after finish() keeps the search from running with missing parameters.
        if (extra == null) {
            finish();
            return;
        }

        String searchWord = extra.getString("searchWord");
        String dis = extra.getString("dis");
        String search_lat = extra.getString("search_lat");
        String search_lng = extra.getString("search_lng");

        search(this, searchWord, dis, search_lat, search_lng);
    }

    /**
     * The response replaces the list contents; a non-success response or a failure only shows a
     * toast and leaves the current list as it is.
     */
    private void search(Activity activity, String searchWord, String dis, String search_lat, String search_lng) {
        try {

            Client.getINSTANCE().getApi().getMainList(searchWord, dis, search_lat, search_lng).enqueue(new Callback<DataListModel>() {
                @Override
                public void onResponse(Call<DataListModel> call, final Response<DataListModel> response) {

                    // كود صحت الاستجابة
                    if (response.isSuccessful()) {

                        // Clearing first drops earlier results, so an empty response leaves an
                        // empty list plus a hint toast.
                        items.clear();
                        if (response.body().getData().isEmpty()) {
                            Toast.makeText(activity, "لا تتوفر نتائج بحث لهذا الاسم تأكد من كتابة الاسم بشكل صحيح أو البحث بدون مكان محدد لاظهار نتائج بحث افضل", Toast.LENGTH_LONG).show();
                        } else {
                            items.addAll(response.body().getData());
                        }

                        adapterPosts.notifyDataSetChanged();
                        // The keyboard is hidden only after a successful response has been
                        // applied.
                        hideKeyboard(activity);
                    } else {
                        Toast.makeText(activity, "هناك عطل مؤقت حاول في وقت لاحق.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<DataListModel> call, Throwable t) {
                    Toast.makeText(activity, "لا يــوجد", Toast.LENGTH_SHORT).show();
                    Log.e("Error-->>>>", String.valueOf(t.getLocalizedMessage()));
                }
            });
        } catch (Exception ex) {
            Log.d("Error", ex.getMessage());
            Toast.makeText(activity, ex.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Static so any activity can call it; it asks the input method service to hide the keyboard
     * for the window of the focused view.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
