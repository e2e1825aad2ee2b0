/*
 * Shows the public news feed as a single-column card list. onCreateView inflates and pads the
 * RecyclerView, then calls loadNewsFeed, which needs that view already assigned. The Volley GET
 * response is parsed with Gson into newsFeedList, and a new ContentAdapter is built around it.
 * Each card loads the post image and the poster's image and shows the poster's name with a
 * relative time. Tapping a card hands the post to NewsFeedDetailActivity through its static
 * selected_item. A failed load only shows a toast, so the list stays as it was, with no adapter at
 * all after a first failure.
 */
package com.ralroza.android.myTown.Achitecture.NewsFeed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralroza.android.myTown.Achitecture.NewsFeed.models.NewsFeed;
import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PicassoImageHandler;
import com.ralroza.android.myTown.utils.TimeAgo;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * A fragment containing a simple view.
 */
public class NewFeedContentFragment extends Fragment {

    RecyclerView recyclerView;

    /**
     * Null until the first successful load, and replaced rather than appended to on every
     * response.
     */
    public List<NewsFeed> newsFeedList;
    public NewFeedContentFragment() {
    }

    public void loadNewsFeed() {

        String url = Constants.getNewsFeedUrl();
        // The queue is fetched with the view's context, so recyclerView must be set before this
        // runs.
        RequestQueue queue = RequestQueueController.getQueue(recyclerView.getContext());
        final JsonArrayRequest request = new JsonArrayRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Gson gson = new Gson();

                Type type = new TypeToken<List<NewsFeed>>() {
                }.getType();

                newsFeedList = gson.fromJson(response.toString(), type);

                // The adapter holds this same list, so a new newsFeedList needs a new adapter, as
                // is built here on each response.
                ContentAdapter adapter = new ContentAdapter(recyclerView.getContext(),newsFeedList);
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);
                recyclerView.getAdapter().notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(recyclerView.getContext(), "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
            }
        });
        // Same policy as posting: a 20000 ms timeout and no automatic retries.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(
                R.layout.recycler_view, container, false);
        // The tile_padding dimension is applied on all four sides of the list.
        int smallPadding = getResources().getDimensionPixelSize(R.dimen.tile_padding);
        recyclerView.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);

        // A span count of 1 lays the grid out as a single column of cards.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Called after recyclerView is assigned above, which loadNewsFeed depends on.
        this.loadNewsFeed();
        return recyclerView;
    }

    public static class ContentAdapter extends
            RecyclerView.Adapter<NewFeedContentFragment.ViewHolder> {
        private final Context mContext;
        private List<NewsFeed> newsFeedList;



        private static final int SECOND_MILLIS = 1000;
        private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
        private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
        private static final int DAY_MILLIS = 24 * HOUR_MILLIS;



        /**
         * Keeps the list it is given; the fragment passes in the newsFeedList from the latest
         * response.
         */
        public ContentAdapter(Context context, List<NewsFeed> list) {
            mContext = context;
            newsFeedList = list;
        }

        @Override
        public int getItemCount() {
            return newsFeedList.size();
        }

        @Override
        public void onBindViewHolder(NewFeedContentFragment.ViewHolder holder, final int position) {



            // position is below getItemCount, so position % size equals position; for a post with
            // id 12, the URL ends in ?id=12.
            String imageUrl = Constants.getNewsFeedImageUrl() + "?id="+ newsFeedList.get(position % newsFeedList.size()).getId();
            PicassoImageHandler.getInstance().setImage(mContext, imageUrl, holder.news_feed_image, holder.pb, R.drawable.no_image_1,0,0);

            String userImageUrl = Constants.getNewsUserImageUrl() + "?id="+ newsFeedList.get(position % newsFeedList.size()).getUser_id();
            // The poster's picture is keyed by the post's user_id and uses its own progress bar,
            // pb_user.
            PicassoImageHandler.getInstance().setImage(mContext, userImageUrl, holder.user_image, holder.pb_user, R.drawable.no_image_1);

            // created_at is parsed with the pattern yyyy-MM-dd HH:mm:ss as local time in the
            // Asia/Karachi zone before TimeAgo turns it into a relative phrase.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeZone tz = TimeZone.getTimeZone("Asia/Karachi");
            simpleDateFormat.setTimeZone(tz);
            try {
                Date date = simpleDateFormat.parse(newsFeedList.get(position % newsFeedList.size()).getCreated_at());
                TimeAgo timeAgo = new TimeAgo(mContext);
                // The line reads as the poster's name, two spaces, then the relative time in
                // parentheses.
                holder.news_feed_detail.setText(newsFeedList.get(position % newsFeedList.size()).getUser().getName() + "  ( " + timeAgo.timeAgo(date)+" )");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.news_feed_title.setText(newsFeedList.get(position % newsFeedList.size()).getTitle());
            holder.news_feed_description.setText(newsFeedList.get(position % newsFeedList.size()).getDescription());


            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen reads the post from this static field, so it must be set
                    // before startActivity.
                    NewsFeedDetailActivity.selected_item = newsFeedList.get(position % newsFeedList.size());
                    Context context = v.getContext();
                    Intent intent = new Intent(context, NewsFeedDetailActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public NewFeedContentFragment.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            NewFeedContentFragment.ViewHolder viewHolder = new NewFeedContentFragment.ViewHolder(layoutInflater, parent);
            return viewHolder;
        }
    }


    /**
     * Holds the card views from news_feed_item; pb tracks the post image load and pb_user the
     * profile image load.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView user_image;
        public ImageView news_feed_image;
        public CardView mainLayout;
        public TextView news_feed_title;
        public TextView news_feed_description;
        public TextView news_feed_detail;
        public ProgressBar pb,pb_user;

        public ViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
            super(layoutInflater.inflate(R.layout.news_feed_item, parent, false));
            user_image = (ImageView) itemView.findViewById(R.id.profile_image);
            news_feed_image = (ImageView) itemView.findViewById(R.id.new_feed_image);
            mainLayout = (CardView) itemView.findViewById(R.id.card_layout);
            news_feed_title = (TextView) itemView.findViewById(R.id.news_feed_title);
            news_feed_detail = (TextView) itemView.findViewById(R.id.news_feed_detail);
            news_feed_description = (TextView) itemView.findViewById(R.id.news_feed_description);
            pb = (ProgressBar) itemView.findViewById(R.id.pb_news_feed);
            pb_user = (ProgressBar) itemView.findViewById(R.id.pb_user_image);

        }


    }
}
