/*
 * Shows one news feed item on its own screen. onCreate sets the layout and toolbar, then initViews
 * binds the views, fills the title and description, starts the image download and wires the back
 * and image-tap actions. The item is read from the static selected_item field, so a caller must
 * assign it before starting this activity; if it is null, initViews throws. The image goes through
 * the PicassoImageHandler singleton, which must already be initialized.
 */
package com.ralroza.android.myTown.Achitecture.NewsFeed;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralroza.android.myTown.Achitecture.NewsFeed.models.NewsFeed;
import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PicassoImageHandler;

public class NewsFeedDetailActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared by every instance; it is only read here and never cleared.
     */
    public static NewsFeed selected_item;
    TextView titleText, descriptionText;
    ImageView attachImage, backButton;
    public ProgressBar progressBar;

    public void initViews() {
        titleText = (TextView) findViewById(R.id.txt_news_feed_title);
        descriptionText = (TextView) findViewById(R.id.txt_news_feed_description);
        attachImage = (ImageView) findViewById(R.id.image_attach_feed);
        backButton = (ImageView) findViewById(R.id.btn_go_back);
        progressBar = (ProgressBar) findViewById(R.id.pb_news_feed);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(selected_item.getTitle());
        descriptionText.setText(selected_item.getDescription());
        // For an item with id 42 this builds HOST + "news-feed/get-news-image?id=42"; the endpoint
        // has no query of its own, so "?id=" is added here.
        String imageUrl = Constants.getNewsFeedImageUrl() + "?id=" + selected_item.getId();
        // The progress bar is hidden whether the load succeeds or fails; on failure attach_image
        // is shown instead.
        PicassoImageHandler.getInstance().setImage(this,
                imageUrl, attachImage, progressBar, R.drawable.attach_image);

        // One builder serves every tap: each tap gives it a fresh ImageView and creates and shows
        // a new dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        attachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView showImage = new ImageView(getApplicationContext());
                // Copies whatever the view holds at tap time: the downloaded image, the
                // attach_image drawable after a failure, or nothing while still loading.
                showImage.setImageDrawable(attachImage.getDrawable());
                builder.setView(showImage);
                builder.create().show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_feed_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run after setContentView, because the findViewById calls need the inflated layout.
        initViews();
    }
}
