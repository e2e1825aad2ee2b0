/*
 * Lists the sub-categories held in the static subCategoryList and titles the screen with the
 * category name passed in by the caller. onCreate reads the "get_id" and "get_name" extras and
 * prepares the list. onResume then hides the spinner and builds a fresh adapter, so
 * subCategoryList must be filled before the screen resumes.
 */
package com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.SubCategory;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.SubCategory;
import com.ralroza.android.myTown.utils.BaseActivity;

import java.util.List;

public class BuyAndSellSubCategoriesActivity extends BaseActivity {

    /**
     * These defaults remain when the intent carries no extras.
     */
    private int categoryId = 0;
    private String categoryName = "";
    private ProgressBar loadingProgressBar;
    /**
     * The adapter constructor reads this static list directly, so it must be filled before
     * setAdapter runs.
     */
    public static List<SubCategory> subCategoryList;

    private RecyclerView recyclerView;

    private void initViews() {
        loadingProgressBar = findViewById(R.id.loading_tv_categories);
        recyclerView = findViewById(R.id.categories_recyclerview);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


    }



    /**
     * Runs on every resume, so the rows are rebuilt from the current subCategoryList each time the
     * screen returns.
     */
    private void setAdapter(){

        loadingProgressBar.setVisibility(View.GONE);

        BuyAndSellSubCategoryListContentFragment.ContentAdapter adapter = new BuyAndSellSubCategoryListContentFragment.ContentAdapter(recyclerView.getContext());
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);


        if(getIntent().getExtras() != null){
            categoryId = getIntent().getIntExtra("get_id", 0);
            categoryName = getIntent().getStringExtra("get_name");
        }

        // An empty name falls back to the generic title.
        setTitleText(categoryName.equals("") ? "SELECT CATEGORY" : categoryName);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setAdapter();

    }
}
