/*
 * Fetches the general buy-and-sell categories as a JSON array over a Volley GET and shows them in
 * a vertical list, reusing the adapter nested in BuySellListFragment. onCreate sets the layout and
 * title, then initViews finds the list and starts the request. The response listener parses the
 * array with Gson and installs the adapter, and an error shows a toast. When a sub-category tap
 * sets Constants.IS_CATEGORY_SELETED to true, this screen closes itself on its next resume.
 */
package com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.GeneralCategory;

import android.os.Bundle;
import android.widget.Toast;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.GeneralCategory;
import com.ralroza.android.myTown.utils.BaseActivity;
import com.ralroza.android.myTown.utils.Constants;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ralroza.android.myTown.utils.RequestQueueController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class BuySellGeneralCategoriesListActivity extends BaseActivity {

    /**
     * Used both as the display target and as the source of the Context for the request queue, so
     * it must be assigned before the load starts.
     */
    private RecyclerView recyclerView;
    List<GeneralCategory> generalCategories;

    private void initViews() {
        recyclerView = findViewById(R.id.buy_sell_list_rv);

        // Tells the RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);

        loadGeneralBuyAndSellCategories();

    }

    public void loadGeneralBuyAndSellCategories(){

        // The same endpoint BuySellListFragment loads.
        String url = Constants.getGeneralBuyAndSellCategoriesUrl();

        RequestQueue queue = RequestQueueController.getQueue(recyclerView.getContext());

        JsonArrayRequest arr = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Gson gson=new Gson();
                // The anonymous TypeToken subclass keeps the generic List<GeneralCategory> type
                // that erasure would drop, so Gson builds GeneralCategory objects rather than
                // maps.
                Type listType = new TypeToken<List<GeneralCategory>>() {
                }.getType();
                // An empty JSON array gives an empty list, so the adapter reports zero rows.
                generalCategories = gson.fromJson( response.toString(), listType );


                // The layout manager is set only here, so the list has none until the first
                // successful response.
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                BuySellListFragment.ContentAdapter adapter = new BuySellListFragment.ContentAdapter(recyclerView.getContext(), generalCategories);
                recyclerView.setAdapter(adapter);
                recyclerView.getAdapter().notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // No retries are configured, so after a failure the list stays empty until the
                // request is made again.
                Toast.makeText(BuySellGeneralCategoriesListActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
            }


        });

        //setting the retry policy with a 20 second timeout and no retries
        arr.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



        // Volley runs the request in the background and delivers both listeners on the main
        // thread, so they may touch views directly.
        queue.add(arr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_sell_categories_list);

        setTitleText("SELECT CATEGORY");

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sub-category adapter sets this flag when a row is tapped, so returning here after a
        // selection closes this screen as well.
        if(Constants.IS_CATEGORY_SELETED){
            finish();
        }
    }
}
