/*
 * Fetches the general buy-and-sell categories from a server as a JSON array and shows them as a
 * four-column grid of image tiles. onCreateView inflates the RecyclerView, keeps it in a field and
 * starts the Volley request. The response callback parses the array with Gson, builds a new
 * ContentAdapter and attaches it, and MainActivity's progress bar is hidden on both success and
 * error. Each tile sets listing flags in Constants and then opens CategoriesActivity for its
 * category.
 */
package com.ralroza.android.myTown.Achitecture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.GeneralCategory;
import com.ralroza.android.myTown.utils.Constants;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ralroza.android.myTown.utils.RequestQueueController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class BuyAndSellContentFragment extends Fragment {

    /**
     * Assigned in onCreateView and used later by the Volley callbacks, both for their context and
     * to attach the adapter.
     */
    RecyclerView recyclerView;
    /**
     * Replaced on every successful response, and the new adapter receives this same list
     * reference.
     */
    List<GeneralCategory> categories;

    /**
     * recyclerView must already be inflated, because its context builds the Volley queue and the
     * adapter.
     */
    public void loadGeneralBuyAndSellCategories () {
        // SHOW PROGRESS BAR WHILE LOADING ALL CATEGORIES ...
        if(MainActivity.progressBar!=null)
            MainActivity.progressBar.setVisibility(View.VISIBLE);
        String url = Constants.getGeneralBuyAndSellCategoriesUrl();
        RequestQueue requestQueue = RequestQueueController.getQueue(recyclerView.getContext());
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the List<GeneralCategory> element
                        // type, which type erasure would lose from a plain List.class.
                        Type type = new TypeToken<List<GeneralCategory>>() {}.getType();
                        categories= gson.fromJson(response.toString(),type);

                        // A new adapter is built for each response instead of updating an existing
                        // one, so its arrays are filled from the freshly parsed list.
                        ContentAdapter adapter_item_card=new ContentAdapter(recyclerView.getContext(),categories);
                        recyclerView.setAdapter(adapter_item_card);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // Unlike the check at the start of loading, this call and the one in the
                        // error listener assume MainActivity.progressBar is non-null.
                        MainActivity.progressBar.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MainActivity.progressBar.setVisibility(View.GONE);
                Toast.makeText(recyclerView.getContext(), "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();

            }
        });

        // Timeout is 20 × 1000 = 20000 ms with 0 retries, so one slow attempt fails, hides the
        // progress bar and shows a toast.
        req.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(req);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        recyclerView = (RecyclerView) inflater.inflate(
                R.layout.recycler_view, container, false);
        // This only queues the request. Volley delivers the response later on the main thread, by
        // which time the layout manager below has been set.
        loadGeneralBuyAndSellCategories();

        // Padding is given in pixels, 2 on each side.
        recyclerView.setPadding(2,2,2,2);

        // Four tiles per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),
                4);
        recyclerView.setLayoutManager(gridLayoutManager);

        return recyclerView;
    }

    /**
     * Adapter over a list of categories whose names and image paths are copied into arrays when it
     * is constructed.
     */
    public static class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final Context mContext;
        private String[] mPlaces;
        private String[] mPlacePictures;
        List<GeneralCategory> categories;


        public ContentAdapter(Context context,List<GeneralCategory> listCategories) {
            categories=listCategories;

            mContext = context;
            setData();
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Fills two arrays parallel to categories, so that mPlaces[i] is category i's name and
         * mPlacePictures[i] its image path. Both are sized here, so later changes to the list are
         * not copied into them.
         */
        public void setData()
        {
            mPlaces = new String[categories.size()];
            for(int i=0;i< categories.size();i++)
            {
                mPlaces[i]=categories.get(i).getName();
            }

            mPlacePictures = new String[categories.size()];
            for(int i=0;i< categories.size();i++)
            {
                mPlacePictures[i]=categories.get(i).getImage_url();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());

            return new ViewHolder(layoutInflater, container);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            if(Constants.getImageUrl() != null) {
                // Since the arrays are as long as the list, position % length equals position, for
                // example 3 % 10 = 3. An empty list gives an item count of 0, so binding never
                // runs and there is no modulo by zero. The URL is the base image URL followed by
                // the category's image path.
                final String imageUrl=Constants.getImageUrl() + mPlacePictures[position % mPlacePictures.length];
                // The first load is cache-only. On a miss, onError fetches the same URL over the
                // network with no_image as placeholder and fallback.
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
                                holder.pb.setVisibility(View.GONE);
                                Picasso.with(mContext)
                                        .load(imageUrl)
                                        .fit()
                                        .centerCrop()
                                        .placeholder(R.drawable.no_image)
                                        .error(R.drawable.no_image)
                                        .into(holder.picture);
                            }
                        });
            }
            holder.name.setText(mPlaces[position % mPlaces.length]);
            // setTextSize(float) takes scaled pixels, so this is 10sp.
            holder.name.setTextSize(10);
            // Raw pixel sizes applied to each tile's root on every bind, overriding the sizes from
            // item_tile.
            holder.mainLayout.getLayoutParams().height=200;
            holder.mainLayout.getLayoutParams().width=250;

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static listing type and the submit-screen flag are set before
                    // CategoriesActivity starts. The category's id and name travel as Intent
                    // extras.
                    Constants.LISTING_TYPE = "BUYANDSELL";
                    Constants.CONST_IS_COME_FROM_SUBMIT_AD_SCREEN = false;
                    Context context=v.getContext();
                    Intent intent=new Intent(context,CategoriesActivity.class);
                    intent.putExtra("get_id",categories.get(position).getId());
                    intent.putExtra("get_name",categories.get(position).getName());
                    context.startActivity(intent);

                }
            });
        }
    }

    /**
     * Holds the views of one item_tile, looked up once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;
        public RelativeLayout mainLayout;
        public TextView name;
        public ProgressBar pb;



        public ViewHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater.inflate(R.layout.item_tile, container, false));
            picture = (ImageView) itemView.findViewById(R.id.tile_picture);
            mainLayout=(RelativeLayout)itemView.findViewById(R.id.main_layout);
            name = (TextView) itemView.findViewById(R.id.tile_title);
            pb = (ProgressBar) itemView.findViewById(R.id.pb_image);
        }
    }
}
