/*
 * Shows the signed-in user's own buy-and-sell listings in a vertical RecyclerView. Each time the
 * screen resumes, it sends a Volley GET with the stored user id. Gson parses the returned JSON
 * array into the static myAddsList. A new MyAddsCardContentFragment.ContentAdapter is then
 * attached; it reads that static list directly rather than receiving it. The progress bar is
 * hidden on both success and failure, and a failure only shows a toast and leaves the list as it
 * was.
 */
package com.ralroza.android.myTown.Achitecture.MyAdds;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.BuyAndSellCardDataList;
import com.ralroza.android.myTown.utils.BaseActivity;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PreferencesController;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ralroza.android.myTown.utils.RequestQueueController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class MyAddsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ProgressBar loadingProgressBar;

    /**
     * Shared with ContentAdapter, whose static LENGTH reads this list's size when that class is
     * first loaded, so it has to be assigned before any adapter is built.
     */
    public static List<BuyAndSellCardDataList> myAddsList;

    private void initViews() {
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_tv_categories);


        recyclerView = (RecyclerView) findViewById(R.id.my_adds_recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(MyAddsActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
    }

    private void setAdapter() {
        // A new adapter is made on every successful load, so the rows reflect whatever myAddsList
        // holds at that moment.
        loadingProgressBar.setVisibility(View.GONE);
        MyAddsCardContentFragment.ContentAdapter adapter = new MyAddsCardContentFragment.ContentAdapter(recyclerView.getContext());
        recyclerView.setAdapter(adapter);
    }


    public void loadMyAdds(String userId) {

        // For example, a user id of 42 gives the base URL followed by ?user_id=42; the id is
        // appended as is, with no URL encoding.
        String url = Constants.getMyAddsUrl() + "?user_id=" + userId;
        RequestQueueController.getQueue(getApplicationContext()).add(new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<BuyAndSellCardDataList>>() {
                }.getType();
                // The TypeToken keeps the generic element type, which a plain List.class would
                // lose, so Gson builds BuyAndSellCardDataList objects rather than maps.
                myAddsList = gson.fromJson(response.toString(), type);

                setAdapter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressBar.setVisibility(View.GONE);
                Toast.makeText(MyAddsActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_adds);
        setTitleText("My Adds");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list whenever the user comes back to
        // this screen.
        loadMyAdds(PreferencesController.getInstance().getString(Constants.CONST_GET_USER_ID));
    }
}
