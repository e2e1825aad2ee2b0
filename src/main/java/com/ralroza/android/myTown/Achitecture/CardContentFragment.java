/*
 * Holds no fragment, only a RecyclerView adapter and a view holder that show the static
 * SubCategoriesActivity.dataList as cards. The adapter reads that list on every count and bind, so
 * any code that replaces the list must set a new adapter or notify this one. Each bound card loads
 * its picture through PicassoImageHandler. A tap stores the card's entry in
 * Constants.CONST_SELECTED_OBJECT_FOR_DETAIL, then starts DetailActivity with the position as an
 * extra.
 */
package com.ralroza.android.myTown.Achitecture;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.CardDataList;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PicassoImageHandler;

/**
 * The adapter and rows that show the directory entries of SubCategoriesActivity.dataList as cards,
 * in the lists of SubCategoriesActivity and SubOfSubCategories. A tap opens DetailActivity for that
 * entry.
 */
public class CardContentFragment {

    /**
     * Reads the static SubCategoriesActivity.dataList. SubOfSubCategories builds it whether or not
     * any listing has loaded; with none it shows no cards.
     */
    public static class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Used only by the image loader; the row views get their context from the parent.
         */
        private final Context mContext;

        public ContentAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the adapter can be set before any listing has
            // arrived.
            return SubCategoriesActivity.dataList == null ? 0 : SubCategoriesActivity.dataList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            // Inflates item_card without attaching it, because RecyclerView adds the row itself.
            return new ViewHolder(LayoutInflater.from(container.getContext()), container);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            CardDataList item = SubCategoriesActivity.dataList.get(position);
            holder.name.setText(item.getName());
            holder.location.setText(item.getLocation());
            // The entry's image path is joined to the image base URL with no separator added, so
            // the slash must come from the base or the path.
            PicassoImageHandler.getInstance().setImage(mContext, Constants.getImageUrl() + item.getImage_url(),
                    holder.picture, holder.pb, R.drawable.no_image_1);

            // A new listener is set on every bind and captures this binding's position; binding
            // the holder to another position replaces it.
            holder.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DetailActivity takes the entry from this static field.
                    Constants.CONST_SELECTED_OBJECT_FOR_DETAIL = SubCategoriesActivity.dataList.get(position);
                    Context context = v.getContext();
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra(DetailActivity.EXTRA_POSITION, position);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Looks up the card's views once per inflated row, so binding needs no findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public TextView name;
        public TextView location;
        public RelativeLayout main_layout;
        public ProgressBar pb;

        public ViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater.inflate(R.layout.item_card, container, false));
            picture = (ImageView) itemView.findViewById(R.id.item_image);
            name = (TextView) itemView.findViewById(R.id.item_name);
            location = (TextView) itemView.findViewById(R.id.txt_location);
            main_layout = (RelativeLayout) itemView.findViewById(R.id.main_layout_card);
            pb = (ProgressBar) itemView.findViewById(R.id.pb_image);
        }
    }
}
