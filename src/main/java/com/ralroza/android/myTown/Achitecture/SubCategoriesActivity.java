/*
 * Drills into one category by requesting its subcategories on every resume and listing them if any
 * come back. If none come back, it keeps the previous subcategory list and fetches that id's
 * listings instead, from the subcategory or the category endpoint according to the
 * "is_sub_category" extra. Listings go into BuyAndSellCardContentFragment.dataList or this class's
 * static dataList, depending on Constants.LISTING_TYPE, and each response assigns its static list
 * before it builds the adapter that shows it. Any request failure hides the progress bar and shows
 * a toast.
 */
package com.ralroza.android.myTown.Achitecture;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.BuyAndSellCardDataList;
import com.ralroza.android.myTown.models.CardDataList;
import com.ralroza.android.myTown.models.SubCategory;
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

public class SubCategoriesActivity extends BaseActivity {

    private ProgressBar loadingProgressBar;
    private LinearLayout noDataFound;
    private RecyclerView recyclerView;
    /**
     * Static, so it outlives this screen, and SubOfSubCategories also assigns it.
     * loadSubCategories puts back its earlier value when a response is empty.
     */
    public static List<SubCategory> subCategoryList;
    /**
     * Listings parsed when LISTING_TYPE is not "BUYANDSELL". setCardAdapter reads its size to
     * toggle the empty view, so it must be assigned before that call.
     */
    public static List<CardDataList> dataList;
    private int categoryId = 0;
    private String categoryName = "";
    /**
     * Whether categoryId came from a subcategory list (extra "is_sub_category") or is a top
     * category id. Each screen keeps its own, which picks the listings endpoint.
     */
    private boolean isSubCategoryId = false;
    /**
     * Static flag set to true after any non-empty subcategory response and passed to the list
     * adapter. This class never sets it back to false.
     */
    public static boolean isSubCategory = false;

    private void initViews() {
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_tv_sub_categories);
        noDataFound = (LinearLayout) findViewById(R.id.no_data_found);
        recyclerView = (RecyclerView) findViewById(R.id.sub_categories_revcycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Hides the spinner, shows the empty view when the freshly parsed buy-and-sell list has zero
     * items, then attaches a new adapter. Expects the response handler to have assigned the list
     * already.
     */
    private void setBuyAndSellAdapter() {
        loadingProgressBar.setVisibility(View.GONE);
        if (BuyAndSellCardContentFragment.dataList.size() == 0) {
            noDataFound.setVisibility(View.VISIBLE);
        } else
            noDataFound.setVisibility(View.GONE);

        BuyAndSellCardContentFragment.ContentAdapter adapter = new BuyAndSellCardContentFragment.ContentAdapter(recyclerView.getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same steps as setBuyAndSellAdapter, for this class's dataList.
     */
    private void setCardAdapter() {
        loadingProgressBar.setVisibility(View.GONE);
        if (dataList.size() == 0) {
            noDataFound.setVisibility(View.VISIBLE);
        } else
            noDataFound.setVisibility(View.GONE);

        CardContentFragment.ContentAdapter adapter = new CardContentFragment.ContentAdapter(recyclerView.getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Has no empty-view check because it is only called after a non-empty subcategory response.
     */
    private void setListAdapter() {
        loadingProgressBar.setVisibility(View.GONE);
        ListContentFragment.ContentAdapter adapter = new ListContentFragment.ContentAdapter(recyclerView.getContext(), isSubCategory);
        recyclerView.setAdapter(adapter);
    }

    public void callApiToGetDataFromCategory(int categoryId) {
        // The id and type are appended to the base URL, so id 7 with type "DIRECTORY" ends in
        // "7&type=DIRECTORY".
        String dataListUrl = Constants.getDataListByCategoryUrl() + categoryId + "&type=" + Constants.LISTING_TYPE;
        RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, dataListUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // LISTING_TYPE is read when the response arrives, not when the request is sent, so
                // a change in between sends the parsed list to the other field.
                if (Constants.LISTING_TYPE.equals("BUYANDSELL")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<BuyAndSellCardDataList>>() {
                    }.getType();
                    BuyAndSellCardContentFragment.dataList = gson.fromJson(response.toString(), type);
                    setBuyAndSellAdapter();
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CardDataList>>() {
                    }.getType();
                    dataList = gson.fromJson(response.toString(), type);
                    setCardAdapter();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressBar.setVisibility(View.GONE);
                Toast.makeText(SubCategoriesActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
            }
        });
        queue.add(jsonArrayRequest);

    }

    /**
     * Mirrors callApiToGetDataFromCategory except for the base URL. A change to parsing or error
     * handling has to be made in both.
     */
    public void callApiToGetDataFromSubCategory(int categoryId) {
        String dataListUrl = Constants.getDataListBySubCategoryUrl() + categoryId + "&type=" + Constants.LISTING_TYPE;
        RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, dataListUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (Constants.LISTING_TYPE.equals("BUYANDSELL")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<BuyAndSellCardDataList>>() {
                    }.getType();
                    BuyAndSellCardContentFragment.dataList = gson.fromJson(response.toString(), type);
                    setBuyAndSellAdapter();
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CardDataList>>() {
                    }.getType();
                    dataList = gson.fromJson(response.toString(), type);
                    setCardAdapter();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressBar.setVisibility(View.GONE);
                Toast.makeText(SubCategoriesActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
            }
        });
        queue.add(jsonArrayRequest);

    }

    /**
     * categoryId is final because the anonymous listener uses it to pick the listings request.
     */
    public void loadSubCategories(final int categoryId) {
        String subCategoriesUrl = Constants.getSubCategoriesUrl() + categoryId;
        RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, subCategoriesUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<SubCategory>>() {
                }.getType();
                // The previous list is saved first, so an empty response can be undone and the
                // last shown level survives.
                List<SubCategory> lastSubCateList = subCategoryList;
                subCategoryList = gson.fromJson(response.toString(), type);
                // The null check covers a response Gson turns into null, and the size check treats
                // "[]" as no deeper level.
                if (subCategoryList != null && subCategoryList.size() > 0) {
                    isSubCategory = true;
                    setListAdapter();
                } else {
                    // No deeper level: keep the previous list and load the listings instead
                    subCategoryList = lastSubCateList;
                    // isSubCategoryId says whether categoryId came from a subcategory list or is a
                    // top category id, which picks the listings endpoint.
                    if (isSubCategoryId) {
                        callApiToGetDataFromSubCategory(categoryId);
                    } else {
                        callApiToGetDataFromCategory(categoryId);
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgressBar.setVisibility(View.GONE);
                Toast.makeText(SubCategoriesActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
            }
        });
        queue.add(jsonArrayRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_categories);

        // Without extras the defaults stay: id 0, empty name and top-category endpoint.
        if (getIntent().getExtras() != null) {
            categoryId = getIntent().getIntExtra("get_id", 0);
            categoryName = getIntent().getStringExtra("get_name");
            isSubCategoryId = getIntent().getBooleanExtra("is_sub_category", false);
        }

        // An empty name falls back to a fixed title.
        setTitleText(categoryName.equals("") ? "SELECT CATEGORY" : categoryName);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches every time the screen returns to the
        // foreground, and each resume issues a new request.
        loadSubCategories(categoryId);
    }

}
