/*
 * Fetches the subcategories for the intent's "get_id" once at creation and shows them with
 * CardContentFragment's adapter. The parsed list is written into
 * SubCategoriesActivity.subCategoryList, so this screen and that one share, and overwrite, the
 * same static list. initViews must run before the request because both callbacks use the progress
 * bar and recycler view. A failure hides the spinner and shows a toast.
 */
package com.ralroza.android.myTown.Achitecture;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.SubCategory;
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

public class SubOfSubCategories extends AppCompatActivity {

    private ProgressBar loadingProgressBar;
    private RecyclerView recyclerView;
    public static List<SubCategoriesActivity> subOfSubCategoryList;


    private  int categoryId = 0;
    private  String categoryName = "";


    private void initViews() {
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_tv_sub_of_sub_categories);
        recyclerView = (RecyclerView) findViewById(R.id.sub_of_sub_categories_revcycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Hides the spinner and attaches a new adapter, with no empty-list check and no empty view.
     */
    private void setAdapter() {
        loadingProgressBar.setVisibility(View.GONE);
        CardContentFragment.ContentAdapter adapter = new CardContentFragment.ContentAdapter(recyclerView.getContext());
        recyclerView.setAdapter(adapter);
    }

    public void loadSubofSubCategories(final int categoryId) {
        // Uses the same subcategories endpoint as SubCategoriesActivity.loadSubCategories, with
        // the id appended directly.
        String subCategoriesUrl = Constants.getSubCategoriesUrl() + categoryId;
        RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, subCategoriesUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<SubCategory>>() {
                }.getType();
                // This overwrites the list SubCategoriesActivity keeps, even when the response is
                // empty.
                SubCategoriesActivity.subCategoryList = gson.fromJson(response.toString(), type);
                setAdapter();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressBar.setVisibility(View.GONE);
                Toast.makeText(SubOfSubCategories.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
            }
        });
        queue.add(jsonArrayRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_of_sub_categories);

        // Without extras the id stays 0 and the name stays empty.
        if (getIntent().getExtras() != null){
            categoryId = getIntent().getIntExtra("get_id", 0);
            categoryName = getIntent().getStringExtra("get_name");
        }

        // Uses the platform setTitle because this class extends AppCompatActivity rather than
        // BaseActivity.
        setTitle(categoryName.equals("") ? "SELECT CATEGORY" : categoryName);
        initViews();
        // Runs after initViews so the callbacks find their views set.
        loadSubofSubCategories(categoryId);
    }
}
