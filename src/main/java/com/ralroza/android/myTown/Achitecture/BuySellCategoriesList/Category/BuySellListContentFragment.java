/*
 * Lists category names from BuyAndSellCategoriesActivity.categoryList in a RecyclerView. Tapping a
 * row fetches that category's subcategories. If none come back, the chosen category is written to
 * static fields in Constants and the host activity is finished. Otherwise the name is appended to
 * the category path and BuyAndSellSubCategoriesActivity is opened with the id and name. The
 * adapter needs categoryList to be filled before it is constructed.
 */
package com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.Category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.SubCategory.BuyAndSellSubCategoriesActivity;
import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.Category;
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

public class BuySellListContentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RecyclerView rv = (RecyclerView) inflater.inflate(
                R.layout.recycler_view, container, false);
        // The adapter reads categoryList while it is being constructed, so this fragment depends
        // on the activity having loaded the list first.
        rv.setAdapter(new ContentAdapter(rv.getContext()));
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rv;
    }



    public static class ContentAdapter
            extends RecyclerView.Adapter<ViewHolder> {

        private final String[] mPlaces;
        private final String[] mPlaceDesc;


        /**
         * Static, so every adapter instance shares one count. Each construction overwrites it, and
         * getItemCount returns the value from the most recent adapter.
         */
        private static int LENGTH;

        public ContentAdapter(Context context) {
            Resources resources = context.getResources();

            // Names and count are copied once here. Later changes to categoryList do not change
            // what this adapter shows.
            LENGTH = BuyAndSellCategoriesActivity.categoryList.size();
            mPlaces = new String[LENGTH];
            for(int i = 0; i < BuyAndSellCategoriesActivity.categoryList.size(); i++){
                mPlaces[i] = BuyAndSellCategoriesActivity.categoryList.get(i).getName();
            }

            mPlaceDesc = resources.getStringArray(R.array.place_desc);

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // mPlaces has LENGTH entries, so the modulo leaves any position below LENGTH
            // unchanged.
            holder.name.setText(mPlaces[position % mPlaces.length]);

            // implement setOnClickListener event on item view.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // Reads the shared list when the row is clicked, not the names copied at
                    // construction, so the category comes from whatever list is current then. The
                    // position is the one captured at bind time.
                    Category category = BuyAndSellCategoriesActivity.categoryList.get(position);
                    loadSubCategories(category, context);


                }

            });
        }

        @Override
        public int getItemCount() {
            return LENGTH;
        }

        public void loadSubCategories(final Category category, final Context context) {
            // Captured as final for use inside the response listener.
            final int categoryId = category.getId();
            String req_url = Constants.getSubCategoriesUrl() + categoryId;
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                    (Request.Method.GET, req_url, null, new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<SubCategory>>() {
                            }.getType();
                            // Sets the static list that the subcategory screen is expected to
                            // read.
                            BuyAndSellSubCategoriesActivity.subCategoryList = gson.fromJson(response.toString(), listType);

                            // A null or empty result means the tapped category is a leaf, so it
                            // becomes the selection. This branch casts context to Activity, so the
                            // context must be the hosting activity.
                            if (BuyAndSellSubCategoriesActivity.subCategoryList == null || BuyAndSellSubCategoriesActivity.subCategoryList.size() <= 0) {
                                // finish activity
                                Constants.CONST_CURRENT_SELECTED_CATEGORY_ID = categoryId;
                                Constants.CONST_CURRENT_SELECTED_CATEGORY_NAME = category.getName();
                                // Makes BuyAndSellCategoriesActivity.onResume finish, which closes
                                // any category screens still on the back stack as they resume.
                                Constants.IS_CATEGORY_SELETED = true;
                                // Marks the selection as a category reached from this list, not as
                                // a subcategory.
                                Constants.CONST_SELECTED_IS_SUB_CATEGORY = false;
                                ((Activity) context).finish();
                            } else {
                                // will store previous category names for category path shown when user select category;
                                Constants.CONST_PREVIOUS_CATEGORY_NAME += "/" + category.getName();
                                // open SubCategories Activity with the category id and name
                                Intent intent = new Intent(context, BuyAndSellSubCategoriesActivity.class);
                                // The keys "get_id" and "get_name" are the same ones that
                                // BuyAndSellCategoriesActivity.onCreate reads.
                                intent.putExtra("get_id", category.getId());
                                intent.putExtra("get_name", category.getName());
                                context.startActivity(intent);
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request leaves the current screen and the shared lists as
                            // they were.
                            Toast.makeText(context, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
                        }
                    });

            // A failed request leaves the current screen unchanged, with a toast.
            RequestQueue queue = RequestQueueController.getQueue(context);
            // Add the request to the RequestQueue.
            queue.add(jsonArrayRequest);

        }

    }


    public static class ViewHolder
            extends RecyclerView.ViewHolder {

        public ImageView avator;
        public RelativeLayout mainLayout;
        public TextView description;
        public TextView name;
        public ProgressBar pb;


        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Inflates without attaching, because the RecyclerView adds the row itself. Only the
            // avatar, main layout and title views are looked up.
            super(inflater.inflate(R.layout.item_list, parent, false));

            avator = (ImageView) itemView.findViewById(R.id.list_avatar);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.list_main_layout);
            name = (TextView) itemView.findViewById(R.id.list_title);

        }

    }


}
