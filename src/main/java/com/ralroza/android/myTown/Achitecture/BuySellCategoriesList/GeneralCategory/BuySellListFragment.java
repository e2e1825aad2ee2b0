/*
 * Displays the general buy-and-sell categories inside a fragment and supplies the row adapter and
 * view holder that BuySellGeneralCategoriesListActivity also uses. onCreateView inflates a
 * RecyclerView, starts a Volley GET for the category JSON array and sets a vertical layout
 * manager. When the response arrives, Gson turns it into GeneralCategory objects and a new
 * ContentAdapter is installed. Each row shows an image and a name. A tap stores the name in
 * Constants.CONST_PREVIOUS_CATEGORY_NAME and opens BuyAndSellCategoriesActivity with the id and
 * name as extras.
 */
package com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.GeneralCategory;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.Category.BuyAndSellCategoriesActivity;
import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.GeneralCategory;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PicassoImageHandler;
import com.android.volley.DefaultRetryPolicy;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class BuySellListFragment extends Fragment {

    RecyclerView recyclerView;
    List<GeneralCategory> generalCategories;

    public void loadGeneralBuyAndSellCategories(){
        String url = Constants.getGeneralBuyAndSellCategoriesUrl();

        // recyclerView must already be inflated, which is why onCreateView assigns it before
        // calling this method.
        RequestQueue queue = RequestQueueController.getQueue(recyclerView.getContext());

        JsonArrayRequest arr = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                Gson gson=new Gson();
                Type listType = new TypeToken<List<GeneralCategory>>() {
                }.getType();
                // Replaces the whole list on each response; the new adapter below holds this same
                // list object.
                generalCategories = gson.fromJson( response.toString(), listType );

                ContentAdapter adapter = new ContentAdapter(recyclerView.getContext() ,generalCategories);
                recyclerView.setAdapter(adapter);
                // Tells the RecyclerView that adapter changes do not alter its own size.
                recyclerView.setHasFixedSize(true);

                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No retries are configured (retry count 0), so one failure leaves the list empty.
                Toast.makeText(recyclerView.getContext(), "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
            }
        });


        //setting the retry policy with a 20 second timeout and no retries
        arr.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(arr);
    }



    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            recyclerView = (RecyclerView) inflater.inflate(R.layout.recycler_view, container, false);
            // Setting the layout manager after starting the load is fine: the response is
            // delivered on the main thread and cannot run before this method returns.
            loadGeneralBuyAndSellCategories();
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            return recyclerView;
        }



    /**
     * Binds a GeneralCategory list to rows. It keeps the caller's list reference and Context,
     * which is used for image loading.
     */
    public static class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {

        Context context;
        List<GeneralCategory> generalCategories;
        public ContentAdapter(Context context,List<GeneralCategory> generalCategories) {
            this.context = context;
            this.generalCategories = generalCategories;

        }

        @Override
        public int getItemCount() {
            // The row count follows the list size at the time of each call.
            return generalCategories.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            // String concatenation never yields null, even when getImage_url() returns null, so the
            // path itself is checked; without one the placeholder shows at once.
            String url = Constants.getImageUrl() + generalCategories.get(position).getImage_url();

            if(generalCategories.get(position).getImage_url() != null && url.length() > 0)
                PicassoImageHandler.getInstance().setImage(context, url, viewHolder.categoryIv, viewHolder.pb, R.drawable.no_image);
            else {
                // No image load will run to hide the spinner, so both the placeholder and the
                // hidden progress bar are set here.
                viewHolder.categoryIv.setImageResource(R.drawable.no_image);
                viewHolder.pb.setVisibility(View.GONE);
            }

            viewHolder.categoryName.setText(generalCategories.get(position).getName());

            // A new listener is attached on every bind, replacing the one from the recycled view,
            // and it captures the position it was bound at.
            viewHolder.categoryLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The row view's Context is inflated from the RecyclerView's parent, so it can
                    // start the next activity.
                    Context context = v.getContext();

                    // Kept in a static field so later screens can read the parent category name.
                    Constants.CONST_PREVIOUS_CATEGORY_NAME = generalCategories.get(position).getName();

                    Intent i = new Intent(context, BuyAndSellCategoriesActivity.class);

                    // These extra keys, "get_id" and "get_name", are the same ones
                    // BuyAndSellSubCategoriesActivity reads in onCreate.
                    i.putExtra("get_id", generalCategories.get(position).getId());

                    i.putExtra("get_name", generalCategories.get(position).getName());

                    context.startActivity(i);
                }
            });





        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The view type argument is ignored because every row uses the same layout.
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()), viewGroup);
        }
    }

    /**
     * Holds the four views of one buy_sell_list_layout row so binding avoids repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView categoryIv;
        public TextView categoryName;
        public RelativeLayout categoryLayout;
        public ProgressBar pb;

        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // attachToRoot is false because the RecyclerView attaches row views itself.
            super(inflater.inflate(R.layout.buy_sell_list_layout, parent, false));

            categoryIv = itemView.findViewById(R.id.category_iv_bs);
            categoryName = itemView.findViewById(R.id.category_name_buy_sell_list);
            categoryLayout = itemView.findViewById(R.id.category_layout_bs);
            pb = itemView.findViewById(R.id.pb_bs);
        }
    }
}
