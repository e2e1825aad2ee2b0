/*
 * Shows buy-and-sell listings from the shared static dataList as a vertical list of cards, each
 * with the listing's name, formatted price, address and first ad image. onCreateView inflates a
 * RecyclerView and attaches a ContentAdapter. The adapter reads dataList on every count, bind and
 * click, so dataList must be assigned before the view is created. Tapping a card stores the
 * listing in Constants and opens BuyAndSellDetailActivity, and tapping the call icon opens the
 * dialer with the listing's phone number.
 */
package com.ralroza.android.myTown.Achitecture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import com.ralroza.android.myTown.models.BuyAndSellCardDataList;
import com.ralroza.android.myTown.utils.Constants;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;

public class BuyAndSellCardContentFragment extends Fragment {
    /**
     * Static, so it is shared by every instance of this fragment and its adapter. The adapter
     * keeps no copy, so reassigning or changing this list changes what later binds and clicks see.
     */
    public static List<BuyAndSellCardDataList> dataList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        RecyclerView recyclerView = (RecyclerView) inflater.inflate(
                R.layout.recycler_view, container, false);
        // The RecyclerView's own context is handed to the adapter, which uses it for image
        // loading, the permission check and starting activities.
        recyclerView.setAdapter(new ContentAdapter(recyclerView.getContext()));
        // Tells RecyclerView that changes to the adapter's contents never resize the list view
        // itself, so it can skip a full relayout when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return recyclerView;
    }

    /**
     * Adapter that reads straight from the static dataList and holds no list of its own.
     */
    public static class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final Context mContext;
        /**
         * Evaluated once, when ContentAdapter is first initialised, so dataList must already be
         * non-null by then or class initialisation throws a NullPointerException.
         */
        private static final int LENGTH = dataList.size();


        public ContentAdapter(Context context) {

            mContext = context;
        }

        @Override
        public int getItemCount() {
            // Counted live on every call, so the number of rows follows the current size of
            // dataList.
            return dataList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());

            return new ViewHolder(layoutInflater, container);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            if (dataList.size() > 0) {
                holder.main_layout.setVisibility(View.VISIBLE);
                holder.name.setText(dataList.get(position).getName());
                // The price is grouped using the default locale, for example 150000 becomes "RS
                // 150,000" under an English locale.
                holder.price.setText("RS "+ NumberFormat.getInstance().format(Integer.valueOf(dataList.get(position).getPrice())));
                holder.location.setText(dataList.get(position).getAddress());

                // The image load runs only when Constants.getImageUrl() is non-null. Otherwise no
                // request is made and the progress bar stays as inflated.
                if (Constants.getImageUrl() != null) {
                    // Always asks for the listing's first image, for example id 42 gives the
                    // add-image URL followed by "?add_id=42&img_number=1".
                    final String imageUrl= Constants.getAddImageUrl()+"?add_id="+dataList.get(position).getId()+"&img_number="+1;
                    // NetworkPolicy.OFFLINE makes Picasso serve this first attempt only from its
                    // caches, so a cache miss goes straight to onError.
                    Picasso.with(mContext)
                            .load(imageUrl)
                            .fit()
                            .centerCrop()
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .into(holder.picture, new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.pb.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    // After a cache miss the same URL is fetched again with the
                                    // default network policy. no_image_1 shows while it loads and
                                    // stays if that fetch also fails.
                                    holder.pb.setVisibility(View.GONE);
                                    Picasso.with(mContext)
                                            .load(imageUrl)
                                            .fit()
                                            .centerCrop()
                                            .placeholder(R.drawable.no_image_1)
                                            .error(R.drawable.no_image_1)
                                            .into(holder.picture);
                                }
                            });
                }
                holder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the listing's own phone unless it equals the empty string, in which
                        // case the posting user's phone is dialled. A null listing phone is not
                        // equal to "" and is used as it is.
                        String phone=!"".equals(dataList.get(position).getPhone())?dataList.get(position).getPhone():dataList.get(position).getUser().getPhone();
                        Intent intent=new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:"+phone));
                        // When CALL_PHONE is not granted, this click only requests it with request
                        // code 200 and does not open the dialer, so the user has to tap again. The
                        // cast requires mContext to be an Activity.
                        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) mContext, new String[] { android.Manifest.permission.CALL_PHONE }, 200);
                        } else {
                            mContext.startActivity(intent);
                        }
                    }
                });
                // The listener reads dataList at click time, using the position captured when the
                // row was bound.
                holder.main_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listing object itself reaches the next screen only through this
                        // static field; the Intent carries just the position.
                        Constants.CONST_SELECTED_BUYANDSELL_OBJECT_FOR_DETAIL=dataList.get(position);
                        Context context=v.getContext();
                        Intent intent=new Intent(context,BuyAndSellDetailActivity.class);
                        intent.putExtra("position",position);
                        context.startActivity(intent);

                    }
                });

            } else {
                holder.main_layout.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Looks up the child views of one buy_and_sell_item_card once, when the holder is created, so
     * that binding does no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public ImageView call;
        public TextView name;
        public TextView location;
        public TextView price;
        public RelativeLayout main_layout;
        public ProgressBar pb;


        public ViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater.inflate(R.layout.buy_and_sell_item_card, container, false));
            picture = (ImageView) itemView.findViewById(R.id.item_image);
            call = (ImageView) itemView.findViewById(R.id.img_call);
            name = (TextView) itemView.findViewById(R.id.item_name);
            location = (TextView) itemView.findViewById(R.id.txt_location);
            price = (TextView) itemView.findViewById(R.id.txt_price);
            main_layout=(RelativeLayout)itemView.findViewById(R.id.main_layout_card);
            pb = (ProgressBar) itemView.findViewById(R.id.pb_image);

        }
    }


}
