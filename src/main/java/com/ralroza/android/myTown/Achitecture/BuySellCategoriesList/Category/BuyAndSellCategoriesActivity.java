/*
 * Shows one level of categories fetched from the server. onCreate reads an optional parent id and
 * title from the intent extras. Each onResume sends a Volley GET for that id's children. The
 * response is parsed by Gson into the static categoryList, and then setAdapter builds
 * BuySellListContentFragment.ContentAdapter, which reads that list when it is constructed. When a
 * leaf category has been picked, the adapter sets Constants.IS_CATEGORY_SELETED, and this screen
 * closes the next time it resumes.
 */
package com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.Category;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.Category;
import com.ralroza.android.myTown.utils.BaseActivity;
import com.ralroza.android.myTown.utils.Constants;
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

import org.json.JSONArray;

public class BuyAndSellCategoriesActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ProgressBar loadingProgressBar;
    /**
     * Static and shared with ContentAdapter. Each response replaces it, so it holds whichever list
     * loaded last.
     */
    public static List<Category> categoryList;
    private int categoryId =0;
    private String categoryName = "";


    private void initViews() {
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_tv_categories);
        recyclerView = (RecyclerView) findViewById(R.id.categories_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    }

    private void setAdapter(){
        loadingProgressBar.setVisibility(View.GONE);
        // Must run only after categoryList is assigned, since the adapter copies the names and
        // count from it in its constructor.
        BuySellListContentFragment.ContentAdapter adapter = new BuySellListContentFragment.ContentAdapter(recyclerView.getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches the children of categoryId, which is 0 when no id was passed. On error the progress
     * bar hides and a toast says so.
     */
    public void loadCategories(int categoryId) {
        // The id is appended as text. For example, id 7 gives the categories URL followed by "7",
        // and 0 asks for the top level.
        String req_url = Constants.getCategoriesUrl() + categoryId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, req_url, null, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<Category>>() {
                        }.getType();
                        // Replaces the shared list before the adapter is built from it.
                        categoryList = gson.fromJson(response.toString(), listType);
                        setAdapter();

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingProgressBar.setVisibility(View.GONE);
                        Toast.makeText(BuyAndSellCategoriesActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
                    }
                });

        // Uses the application context so the queue is not tied to this activity.
        RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());
        // Add the request to the RequestQueue.
        queue.add(jsonArrayRequest);

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        if (getIntent().getExtras() != null) {
            // Defaults to 0, the top level, when the extra is absent.
            categoryId = getIntent().getIntExtra("get_id",0);
            categoryName = getIntent().getStringExtra("get_name");
        }

        // An empty name, the default, gets the generic title.
        setTitleText(categoryName.equals("")? "SELECT CATEGORY" : categoryName);

        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set once a leaf category is chosen, so every screen in the chain closes as
        // it resumes. finish() does not return from this method, so the load below is still
        // queued.
        if(Constants.IS_CATEGORY_SELETED)
            finish();

        loadCategories(categoryId);
    }
}
