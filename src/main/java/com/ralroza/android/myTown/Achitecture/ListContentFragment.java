/*
 * Shows a vertical RecyclerView list of category or subcategory names, picking which list from the
 * static SubCategoriesActivity.isSubCategory flag when the view is created. ContentAdapter copies
 * the names out of the chosen static list into an array once, at construction, and that array
 * fixes both the row count and the row text. Tapping a row opens SubCategoriesActivity with the
 * tapped entry's id and name, read from the lists the adapter captured when it was built.
 */
package com.ralroza.android.myTown.Achitecture;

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

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.Category;
import com.ralroza.android.myTown.models.SubCategory;

import java.util.List;

public class ListContentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout xml
        RecyclerView cardListView = (RecyclerView) inflater.inflate(R.layout.recycler_view, container, false);
        // The flag is read once here and fixed in the adapter, so a later change to
        // SubCategoriesActivity.isSubCategory does not affect this list.
        cardListView.setAdapter(new ContentAdapter(cardListView.getContext(),SubCategoriesActivity.isSubCategory));

        // Tells RecyclerView that changes to its items do not change its own size, so it can skip
        // relayout on item updates.
        cardListView.setHasFixedSize(true);

        // Create a new LinearLayoutManager with LinearLayout vertical
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());


        cardListView.setLayoutManager(mLayoutManager);

        return cardListView;
    }

    /**
     * Inflates one item_list row per holder; only avator, mainLayout and name are looked up here,
     * and the other fields are left null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView avator;

        public TextView name;
        public TextView description;
        public RelativeLayout mainLayout;
        public ProgressBar pb;

        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_list, parent, false));

            avator = (ImageView)itemView.findViewById(R.id.list_avatar);
              mainLayout = (RelativeLayout)itemView.findViewById(R.id.list_main_layout);
            name = (TextView) itemView.findViewById(R.id.list_title);

        }
    }

    public static class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Row count, fixed at construction to the size the chosen list had then, and always equal
         * to mPlaces.length.
         */
        private final int LENGTH;

        /**
         * Names copied in list order, so a list of three categories gives mPlaces[0..2] and three
         * rows.
         */
        private final String[] mPlaces;
        private final String[] mPlaceDesc;
        // The list this adapter shows, kept for taps, since other screens replace the static ones.
        private final boolean mIsSubCategory;
        /**
         * Field initializers run before the constructor body, so both static lists are captured
         * whatever the flag is; only the one matching mIsSubCategory is used on a tap.
         */
        private final List<SubCategory> mSubCategories = SubCategoriesActivity.subCategoryList;
        private final List<Category> mCategories = CategoriesActivity.categoryList;

        /**
         * isSubCategory false reads CategoriesActivity.categoryList and true reads
         * SubCategoriesActivity.subCategoryList. The chosen list must not be null; an empty list
         * gives zero rows.
         */
        public ContentAdapter(Context context, boolean isSubCategory) {

            Resources resources = context.getResources();
            mIsSubCategory = isSubCategory;


             if(isSubCategory==false){

                 LENGTH = CategoriesActivity.categoryList.size();
                 mPlaces = new String[LENGTH];
                 for (int i=0;i<CategoriesActivity.categoryList.size();i++)
                 {
                     mPlaces[i]= CategoriesActivity.categoryList.get(i).getName();

                 }
             }
             else {
                 LENGTH = SubCategoriesActivity.subCategoryList.size();
                 mPlaces = new String[LENGTH];
                 for (int i=0;i<SubCategoriesActivity.subCategoryList.size();i++)
                 {
                     mPlaces[i]= SubCategoriesActivity.subCategoryList.get(i).getName();

                 }
             }

            // Loaded from the place_desc string array resource of the given context.
            mPlaceDesc = resources.getStringArray(R.array.place_desc);
        }

        @Override
        public int getItemCount() {
            return LENGTH;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Since LENGTH equals mPlaces.length, position is always below the length and the
            // modulo returns it unchanged, e.g. position 2 of 5 rows gives index 2; with zero rows
            // nothing is bound, so the modulo is never reached.
            holder.name.setText(mPlaces[position % mPlaces.length]);
            // A tap reads this adapter's own flag and list, whatever other screens load later.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Context context = v.getContext();
                    // Any exception here is printed and the tap does nothing.
                    try {
                        // Both branches open SubCategoriesActivity with the tapped entry's
                        // "get_id" and "get_name"; tapping a subcategory opens another
                        // SubCategoriesActivity, told that its id is a subcategory's.
                        if(mIsSubCategory==true){
                            Intent intent = new Intent(context, SubCategoriesActivity.class);
                            // position is the value captured at bind time and is applied to the
                            // captured list, whose size may differ from the copied names by now;
                            // an out-of-range get throws and lands in the catch below.
                            intent.putExtra("get_id", mSubCategories.get(position).getId());
                            intent.putExtra("get_name", mSubCategories.get(position).getName());
                            intent.putExtra("is_sub_category", true);
                            context.startActivity(intent);
                        }else{

                            Intent intent = new Intent(context, SubCategoriesActivity.class);
                            intent.putExtra("get_id", mCategories.get(position).getId());
                            intent.putExtra("get_name", mCategories.get(position).getName());
                            context.startActivity(intent);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder inflates its own row from the parent's context.
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }
    }
}
