/*
 * Supplies the card rows for a user's listings: ContentAdapter binds each entry of the static
 * MyAddsActivity.myAddsList into a ViewHolder built from my_add_item_card, and the fragment hosts
 * the same adapter in its own RecyclerView. Binding fills the name, formatted price, address and a
 * colour-coded status. It also loads the first listing image through PicassoImageHandler and wires
 * a dial button and a card tap. A card tap hands the chosen listing to BuyAndSellDetailActivity
 * through a static Constants field, with its position as an extra.
 */
package com.ralroza.android.myTown.Achitecture.MyAdds;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

import com.ralroza.android.myTown.Achitecture.BuyAndSellDetailActivity;
import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.AppUser;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PicassoImageHandler;

import java.text.NumberFormat;

/**
 * A fragment containing a simple view.
 */
public class MyAddsCardContentFragment extends Fragment {

    public MyAddsCardContentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        RecyclerView recyclerView = (RecyclerView) inflater.inflate(
                R.layout.recycler_view, container, false);
        // The adapter reads myAddsList itself, so that list must already be loaded before this
        // view is created.
        recyclerView.setAdapter(new MyAddsCardContentFragment.ContentAdapter(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        return recyclerView;
    }

    public static class ContentAdapter extends
            RecyclerView.Adapter<MyAddsCardContentFragment.ViewHolder> {
        private final Context mContext;
        /**
         * Evaluated once, when the class is initialised, so it holds the size at that moment and
         * does not follow later loads.
         */
        private static final int LENGTH = MyAddsActivity.myAddsList.size();





        public ContentAdapter(Context context) {

            mContext = context;
        }

        @Override
        public int getItemCount() {
            // Read live on each call, so a reassigned myAddsList shows up once a new adapter is
            // set.
            return MyAddsActivity.myAddsList.size();
        }

        @Override
        public void onBindViewHolder(MyAddsCardContentFragment.ViewHolder holder, final int position) {

            if (MyAddsActivity.myAddsList.size() > 0) {
                holder.main_layout.setVisibility(View.VISIBLE);
                holder.name.setText(MyAddsActivity.myAddsList.get(position).getName());
                // Formats with the default locale's grouping; in an English locale a price of
                // 150000 shows as RS 150,000.
                holder.price.setText("RS " + NumberFormat.getInstance().format(Integer.valueOf(MyAddsActivity.myAddsList.get(position).getPrice())));
                holder.location.setText(MyAddsActivity.myAddsList.get(position).getAddress());
                String myStatus = MyAddsActivity.myAddsList.get(position).getStatus();
                holder.status.setText(myStatus);
                // ACTIVE shows green, PENDING amber, and every other status, including unknown
                // ones, red.
                if (myStatus.equals("ACTIVE")) {

                    holder.status.setTextColor(Color.rgb(33,175,47));

                } else if (myStatus.equals("PENDING")) {

                    holder.status.setTextColor(Color.rgb(232,154,11));

                } else {

                    holder.status.setTextColor(Color.rgb(204,72,55));

                }


                // The image is only requested when a base URL is configured; otherwise the
                // holder's picture is left as it was.
                if (Constants.getAddImageUrl() != null) {

                    // img_number=1 asks for the listing's first image; for a listing id of 7 the
                    // query is ?add_id=7&img_number=1, and no_image_1 is passed along with it.
                    String imageUrl = Constants.getAddImageUrl() + "?add_id=" + String.valueOf(MyAddsActivity.myAddsList.get(position).getId()) + "&img_number=" + 1;
                    PicassoImageHandler.getInstance().setImage(mContext, imageUrl, holder.picture, holder.pb, R.drawable.no_image_1);


                }




                holder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The owner is looked up at click time from the static list, not captured
                        // while binding.
                        AppUser user = MyAddsActivity.myAddsList.get(position).getUser();
                        // ACTION_DIAL opens the dialer with the number filled in; the tel: URI is
                        // built from the listing owner's phone.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + user.getPhone()));
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // Without the call permission nothing is started.
                            return;
                        }
                        mContext.startActivity(callIntent);
                    }
                });
                holder.main_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The detail screen receives the listing through this static field; only
                        // the position goes in the intent.
                        Constants.CONST_SELECTED_BUYANDSELL_OBJECT_FOR_DETAIL = MyAddsActivity.myAddsList.get(position);

                        Context context = v.getContext();
                        Intent intent = new Intent(context, BuyAndSellDetailActivity.class);
                        intent.putExtra("position", position);
                        context.startActivity(intent);

                    }
                });

            } else {

                holder.main_layout.setVisibility(View.GONE);
            }
        }

        @Override
        public MyAddsCardContentFragment.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            return new MyAddsCardContentFragment.ViewHolder(layoutInflater, parent);
        }
    }

    /**
     * Looks up each card view once, at creation, so binding does not repeat the findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture,call;
        public TextView name,status,location,price;
        public ProgressBar pb;
        public RelativeLayout main_layout;

        public ViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater.inflate(R.layout.my_add_item_card, parent, false));

            picture = (ImageView) itemView.findViewById(R.id.item_image);
            call = (ImageView) itemView.findViewById(R.id.img_call);
            name = (TextView) itemView.findViewById(R.id.item_name);
            status = (TextView) itemView.findViewById(R.id.txt_status);
            location = (TextView) itemView.findViewById(R.id.txt_location);
            price = (TextView) itemView.findViewById(R.id.txt_price);
            main_layout = (RelativeLayout) itemView.findViewById(R.id.main_layout_card);
            pb = (ProgressBar) itemView.findViewById(R.id.pb_image);

        }


    }
}
