/*
 * Shows the general directory categories as a two-column tile grid. onCreateView inflates the
 * RecyclerView, starts the request, and sets padding and a grid layout manager. The response is
 * parsed into GeneralCategory objects and wrapped in ContentAdapter, which copies names and image
 * paths into arrays. Each tile loads its image through Picasso, trying the offline cache before
 * the network. A tap sets Constants.LISTING_TYPE to "DIRECTORY" and opens CategoriesActivity with
 * the tile's id and name. Progress is shown on MainActivity's static progressBar.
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
import com.android.volley.RetryPolicy;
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

public class TileContentFragment extends Fragment {

    private List<GeneralCategory> generalDirectoryCategoryList;
    RecyclerView recyclerView;

    /**
     * Needs recyclerView already inflated, since it takes the context from it, so it is called
     * from onCreateView after inflation.
     */
    public void loadGeneralDirectoryCategories() {

        if (MainActivity.progressBar != null) {
            MainActivity.progressBar.setVisibility(View.VISIBLE);
        }

        String categoriesUrl = Constants.getGeneralDirectoryCategoriesUrl();
        RequestQueue queue = RequestQueueController.getQueue(recyclerView.getContext());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, categoriesUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Gson gson = new Gson();
                Type type = new TypeToken<List<GeneralCategory>>() {
                }.getType();

                generalDirectoryCategoryList = gson.fromJson(response.toString(), type);

                // Unlike the show step above, this line and the error handler hide the bar without
                // a null check.
                MainActivity.progressBar.setVisibility(View.GONE);

                // Each response builds a fresh adapter over the new list rather than updating an
                // existing one.
                ContentAdapter adapter = new ContentAdapter(recyclerView.getContext(), generalDirectoryCategoryList);
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MainActivity.progressBar.setVisibility(View.GONE);
                Toast.makeText(recyclerView.getContext(), "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
            }
        });
        // A 20-second timeout, 20000 ms, with 0 retries, so Volley makes a single attempt.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(20);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonArrayRequest.setRetryPolicy(policy);
        queue.add(jsonArrayRequest);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(
                R.layout.recycler_view, container, false);


        // Starting the request before the layout manager is set is fine because Volley delivers
        // responses on the main thread, after onCreateView has returned.
        loadGeneralDirectoryCategories();

        // The same pixel padding goes on all four sides of the grid.
        final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.tile_padding);

        recyclerView.setPadding(spacingInPixels, spacingInPixels, spacingInPixels, spacingInPixels);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        return recyclerView;
    }

    /**
     * Keeps the category list plus name and image arrays filled once in the constructor. If the
     * list changes afterwards, the arrays are not refilled.
     */
    public static class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {
        private String[] mPlaces;
        private String[] mPlacePictures;
        private final Context mContext;
        private List<GeneralCategory> generalDirectoryCategoryList;


        public ContentAdapter(Context context, List<GeneralCategory> generalDirectoryCategoryList) {
            this.generalDirectoryCategoryList = generalDirectoryCategoryList;
            mContext = context;
            setData();
        }

        @Override
        public int getItemCount() {
            // The count comes from the list, and setData sizes both arrays to the same length.
            return generalDirectoryCategoryList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // With no image base URL the image load is skipped and the tile's progress bar stays
            // visible.
            if (Constants.getImageUrl() != null) {
                // Because the arrays match the list length, the modulo leaves position unchanged;
                // for example, position 3 of 5 gives index 3. The URL is the image base plus the
                // category's image path.
                final String url = Constants.getImageUrl() + mPlacePictures[position % mPlacePictures.length];
                // Try the offline cache first, fall back to the network on error
                Picasso.with(mContext)
                        .load(url)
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
                                // The cache miss hides the spinner, then a second request fetches
                                // the image from the network, using no_image as placeholder and on
                                // failure.
                                holder.pb.setVisibility(View.GONE);
                                Picasso.with(mContext)
                                        .load(url)
                                        .fit()
                                        .centerCrop()
                                        .placeholder(R.drawable.no_image)
                                        .error(R.drawable.no_image)
                                        .into(holder.picture);
                            }
                        });
            }
            holder.name.setText(mPlaces[position % mPlaces.length]);

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Later screens read this global type to choose the listings parser, so it
                    // must be set before the activity starts.
                    Constants.LISTING_TYPE = "DIRECTORY";
                    Constants.CONST_IS_COME_FROM_SUBMIT_AD_SCREEN = false;
                    Context context = v.getContext();
                    Intent intent = new Intent(context, CategoriesActivity.class);
                    // position is captured at bind time, so a click opens the category that was
                    // bound to this holder.
                    intent.putExtra("get_id", generalDirectoryCategoryList.get(position).getId());
                    intent.putExtra("get_name", generalDirectoryCategoryList.get(position).getName());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        /**
         * Copies each category's name and image path into index-aligned arrays, so index i in both
         * refers to list item i.
         */
        public void setData() {

            mPlaces = new String[generalDirectoryCategoryList.size()];

            for (int i = 0; i < generalDirectoryCategoryList.size(); i++) {
                mPlaces[i] = generalDirectoryCategoryList.get(i).getName();
            }

            mPlacePictures = new String[generalDirectoryCategoryList.size()];

            for (int i = 0; i < generalDirectoryCategoryList.size(); i++) {
                mPlacePictures[i] = generalDirectoryCategoryList.get(i).getImage_url();
            }

        }

    }

    /**
     * Holds the image, title, image progress bar and clickable root of one item_tile layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView picture;

        public TextView name;

        public ProgressBar pb;

        public RelativeLayout mainLayout;


        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_tile, parent, false));
            picture = (ImageView) itemView.findViewById(R.id.tile_picture);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
            name = (TextView) itemView.findViewById(R.id.tile_title);

            pb = (ProgressBar) itemView.findViewById(R.id.pb_image);
        }

    }

}
