/*
 * Shows sub-category names from BuyAndSellSubCategoriesActivity.subCategoryList as a simple list,
 * either through this fragment or through the activity's use of the nested ContentAdapter. The
 * adapter copies the names into an array when it is built. A tap reads the chosen SubCategory from
 * the live static list and writes its id and name into static fields on Constants. It sets
 * IS_CATEGORY_SELETED and CONST_SELECTED_IS_SUB_CATEGORY to true and finishes the hosting
 * activity. The general category screen's onResume reacts to that flag by closing too.
 */
package com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.SubCategory;

import android.app.Activity;
import android.content.Context;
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

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.SubCategory;
import com.ralroza.android.myTown.utils.Constants;

public class BuyAndSellSubCategoryListContentFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, container, false);
        recyclerView.setAdapter(new ContentAdapter(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return recyclerView;
    }




    public static class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * A snapshot of the names taken at construction; later changes to subCategoryList do not
         * show up here.
         */
        private final String[] mPlaces;
        private final String[] mPlaceDesc;


        /**
         * Static, so every adapter instance shares it and the most recently constructed adapter
         * sets the row count.
         */
        private static int LENGTH;
        public ContentAdapter(Context context) {
            Resources resources = context.getResources();
            // For example, a list of 3 sub-categories gives LENGTH 3 and a three-slot name array.
            LENGTH = BuyAndSellSubCategoriesActivity.subCategoryList.size();
            mPlaces = new String[LENGTH];

            for(int i = 0; i < BuyAndSellSubCategoriesActivity.subCategoryList.size(); i++){
                mPlaces[i] = BuyAndSellSubCategoriesActivity.subCategoryList.get(i).getName();

            }
            mPlaceDesc= resources.getStringArray(R.array.place_desc);
        }

        @Override
        public int getItemCount() {
            return LENGTH;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // While position stays below the array length the modulo returns it unchanged, for
            // example 2 % 3 = 2.
            viewHolder.name.setText(mPlaces[position % mPlaces.length]);


            viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Context context = v.getContext();

                    // Reads the live static list rather than the name snapshot, so the list must
                    // still hold an entry at this position.
                    SubCategory category = BuyAndSellSubCategoriesActivity.subCategoryList.get(position);

                    Constants.CONST_CURRENT_SELECTED_CATEGORY_ID = category.getId();

                    Constants.CONST_CURRENT_SELECTED_CATEGORY_NAME = category.getName();

                    // The general category activity checks this flag in onResume and finishes when
                    // it is true.
                    Constants.IS_CATEGORY_SELETED = true;

                    Constants.CONST_SELECTED_IS_SUB_CATEGORY = true;

                    ((Activity) context).finish();
                }
            });





        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()), viewGroup);
        }
    }

    /**
     * Only avator, name and mainLayout are looked up, so description and pb stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avator;
        public TextView name;
        public TextView description;
        public RelativeLayout mainLayout;
        public ProgressBar pb;

        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // attachToRoot is false because the RecyclerView attaches row views itself.
            super(inflater.inflate(R.layout.item_list, parent, false));
            avator = itemView.findViewById(R.id.list_avatar);
            mainLayout = itemView.findViewById(R.id.list_main_layout);
            name = itemView.findViewById(R.id.list_title);

        }
    }
}
