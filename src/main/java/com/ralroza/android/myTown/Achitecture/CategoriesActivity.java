/*
 * Fetches the categories of one general category as a JSON array and shows them through
 * ListContentFragment.ContentAdapter. The general category's id and name arrive as intent extras.
 * The name titles the screen, and the id is appended to the categories URL. Gson stores the answer
 * in the static categoryList, which the adapter reads, so setAdapter runs only after the list is
 * stored. The fetch runs in every onResume, so coming back to this screen reloads the list and
 * builds a new adapter.
 */
package com.ralroza.android.myTown.Achitecture;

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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ralroza.android.myTown.utils.RequestQueueController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

/**
 * Lists the categories under one general category (extras "get_id" and "get_name"). A tap on a row
 * opens SubCategoriesActivity, which shows the subcategories or, for a leaf, its listings.
 */
public class CategoriesActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Shown while loading and hidden on either answer.
     */
    private ProgressBar loadingProgressBar;
    /**
     * ListContentFragment's adapter reads this list when it is built for top categories.
     */
    public static List<Category> categoryList;
    /**
     * Stays 0 when the intent has no extras, which requests id 0; the empty name gives the title
     * SELECT CATEGORY.
     */
    private int categoryId = 0;
    private String categoryName = "";

    private void initViews() {
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_tv_categories);
        recyclerView = (RecyclerView) findViewById(R.id.categories_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void setAdapter() {
        loadingProgressBar.setVisibility(View.GONE);
        // A new adapter each time, built over the categoryList that was just stored.
        recyclerView.setAdapter(new ListContentFragment.ContentAdapter(recyclerView.getContext(), false));
    }

    public void loadCategories(int categoryId) {
        // The id is appended with no separator; id 5 gives the categories URL followed directly by
        // 5.
        String url = Constants.getCategoriesUrl() + categoryId;
        RequestQueueController.getQueue(getApplicationContext()).add(new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Type type = new TypeToken<List<Category>>() {
                }.getType();
                // JSON fields are matched by name to Category's id and name. The whole list is
                // replaced, not merged.
                categoryList = new Gson().fromJson(response.toString(), type);
                setAdapter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the bar is hidden, and any adapter set by an earlier load stays
                // on screen.
                loadingProgressBar.setVisibility(View.GONE);
                Toast.makeText(CategoriesActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        if (getIntent().getExtras() != null) {
            categoryId = getIntent().getIntExtra("get_id", 0);
            categoryName = getIntent().getStringExtra("get_name");
        }

        setTitleText(categoryName.equals("") ? "SELECT CATEGORY" : categoryName);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen returns to
        // the front.
        loadCategories(categoryId);
    }
}
