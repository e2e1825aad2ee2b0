/*
 * Drives the news feed through its real screens under Robolectric: the list of posts, a post's
 * detail screen, adding a post with or without a picture, and the wording TimeAgo gives. Each test
 * gets a MainActivity from skip or register and acts on the views a user would touch. It then
 * checks the toasts shown and the rows in backend.table("news"). openAddPost and post are meant to
 * be chained: the first clicks the floating button and returns the new AddNewsFeedActivity, the
 * second fills it in, submits it, checks the stored row and returns that row.
 */
package com.ralroza.android.myTown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralroza.android.myTown.Achitecture.MainActivity;
import com.ralroza.android.myTown.Achitecture.NewsFeed.AddNewsFeedActivity;
import com.ralroza.android.myTown.Achitecture.NewsFeed.NewFeedContentFragment;
import com.ralroza.android.myTown.Achitecture.NewsFeed.NewsFeedDetailActivity;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PreferencesController;
import com.ralroza.android.myTown.utils.TimeAgo;
import com.ralroza.android.myTown.utils.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/** The news feed, a post's detail and adding a post. */
public class NewsFeedTest extends AppTestBase {

    @Test
    public void theFeedListsActivePostsNewestFirst() {
        RecyclerView feed = tab(skip(), NewFeedContentFragment.class);
        List<View> posts = rows(feed);
        // Exactly two rows, so only the active posts are listed, with the book fair post above the
        // road works post.
        assertEquals(2, posts.size());
        assertEquals("Book fair this weekend", text(posts.get(0), R.id.news_feed_title));
        assertEquals("At the town hall, from 10 am.", text(posts.get(0), R.id.news_feed_description));
        // The detail line is the poster's name, two spaces, then the age in brackets. The age
        // changes with the real clock, so it is matched by a pattern, which allows only day, month
        // or year units; the post must be at least a day old when the test runs. The text is also
        // passed as the assertion message, so a failure shows what was actually displayed.
        assertTrue(text(posts.get(0), R.id.news_feed_detail), text(posts.get(0), R.id.news_feed_detail).matches("Sara Khan  \\( \\d+ (day|days|month|months|year|years) ago \\)"));
        assertEquals("Road works on the main road", text(posts.get(1), R.id.news_feed_title));
        assertTrue(text(posts.get(1), R.id.news_feed_detail).startsWith("Ali Raza  ( "));
    }

    @Test
    public void aPostOpensItsDetailScreen() {
        // Row 1 is the older post, the road works, by the order the first test checks.
        rows(tab(skip(), NewFeedContentFragment.class)).get(1).performClick();
        NewsFeedDetailActivity detail = next(NewsFeedDetailActivity.class);
        assertEquals("Road works on the main road", text(detail, R.id.txt_news_feed_title));
        assertEquals("One lane is closed until Friday.", text(detail, R.id.txt_news_feed_description));
        // The attached picture must load into the detail screen 64 pixels wide; the progress bar
        // view is passed along with the image view.
        assertEquals(64, pictureWidth((ImageView) detail.findViewById(R.id.image_attach_feed), detail.findViewById(R.id.pb_news_feed)));
    }

    private AddNewsFeedActivity openAddPost(MainActivity main) {
        main.findViewById(R.id.news_feed_fab).performClick();
        return next(AddNewsFeedActivity.class);
    }

    /**
     * The description is always "Details of " plus the title, so the stored row can be checked
     * against the title alone.
     */
    private JsonObject post(AddNewsFeedActivity add, String title) {
        ((TextView) add.findViewById(R.id.news_feed_title)).setText(title);
        ((TextView) add.findViewById(R.id.news_feed_description)).setText("Details of " + title);
        add.findViewById(R.id.btn_add_post).performClick();
        // Both the return to MainActivity and the success toast come only after the post has been
        // accepted.
        next(MainActivity.class);
        assertEquals("Feed Posted Successfully, It will be Active after verification.", ShadowToast.getTextOfLatestToast());
        JsonArray news = backend.table("news");
        // The newest post is taken to be the last row, because each test adds at most one post.
        JsonObject stored = news.get(news.size() - 1).getAsJsonObject();
        assertEquals(title, stored.get("title").getAsString());
        assertEquals("Details of " + title, stored.get("description").getAsString());
        assertEquals("PENDING", stored.get("status").getAsString());
        // The stored user_id must be the id saved in preferences at registration, which is why
        // callers start from register and not skip.
        assertEquals(PreferencesController.getInstance().getString(Constants.CONST_GET_USER_ID), stored.get("user_id").getAsString());
        return stored;
    }

    @Test
    public void aPostWithoutAPictureIsStoredPending() {
        JsonObject stored = post(openAddPost(register("03001112223")), "Lost keys");
        assertEquals("News", stored.get("type").getAsString());
        // With nothing picked, the stored row has no image key at all, not an empty one.
        assertFalse(stored.has("image"));
    }

    @Test
    public void aPickedPictureIsSentWithThePost() throws Exception {
        AddNewsFeedActivity add = openAddPost(register("03001112223"));
        add.findViewById(R.id.btn_image_attach).performClick();
        // The storage permission is asked first; the pick starts once it is granted.
        ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        assertEquals(Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE, request.requestCode);
        // Granting on the application makes later permission checks pass. The callback is then
        // invoked directly, with the request code and permissions the activity asked for, because
        // Robolectric does not answer the request by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        assertEquals("image/*", ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // A solid red 40 x 30 PNG, so its size and colour can still be checked after the round
        // trip through the backend.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // registerInputStream hands back this one stream, so this only works if the activity opens
        // the picture once; SubmitAdTest registers a supplier because its screen opens a picture
        // more than once.
        shadowOf(add.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        JsonObject stored = post(add, "Rain on the way");
        // The picture is read back through the backend's image URL for the post's id, so these
        // checks cover what was uploaded, not the copy kept on the device.
        byte[] served = fetch(Constants.getNewsFeedImageUrl() + "?id=" + stored.get("id").getAsString());
        Bitmap sent = BitmapFactory.decodeByteArray(served, 0, served.length);
        // Unlike an ad's photos, the news picture keeps its own 40 x 30 size, and its middle pixel
        // at (20, 15) must still be red.
        assertEquals(40, sent.getWidth());
        assertEquals(30, sent.getHeight());
        assertEquals(Color.RED, sent.getPixel(20, 15));
        // A copy of the picture is kept on the device.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "ImageAttach").listFiles().length);
    }

    @Test
    public void timeAgoRoundsToTheLargestUnit() {
        TimeAgo timeAgo = new TimeAgo(RuntimeEnvironment.getApplication());
        // now is read before each timeAgo call, which reads the clock a little later; the rounding
        // absorbs those few milliseconds.
        long now = System.currentTimeMillis();
        // The cases pin where TimeAgo changes unit and how it rounds. 100 s reading 2 minutes and
        // 50 minutes reading 1 hour show that amounts are rounded to the nearest unit, not cut.
        // 200 days reading 7 months means 200 / month length is at least 6.5, so a month counts as
        // at most about 30.8 days.
        long second = 1000, minute = 60 * second, hour = 60 * minute, day = 24 * hour;
        assertEquals("30 seconds ago", timeAgo.timeAgo(now - 30 * second));
        assertEquals("1 minute ago", timeAgo.timeAgo(now - 60 * second));
        assertEquals("2 minutes ago", timeAgo.timeAgo(now - 100 * second));
        assertEquals("1 hour ago", timeAgo.timeAgo(now - 50 * minute));
        assertEquals("3 hours ago", timeAgo.timeAgo(now - 3 * hour));
        assertEquals("1 day ago", timeAgo.timeAgo(now - 30 * hour));
        assertEquals("10 days ago", timeAgo.timeAgo(now - 10 * day));
        assertEquals("1 month ago", timeAgo.timeAgo(now - 40 * day));
        assertEquals("7 months ago", timeAgo.timeAgo(now - 200 * day));
        assertEquals("1 year ago", timeAgo.timeAgo(now - 400 * day));
        assertEquals("2 years ago", timeAgo.timeAgo(now - 800 * day));
        // A time ahead of the device's clock reads the same.
        assertEquals("3 hours ago", timeAgo.timeAgo(now + 3 * hour));
    }

    @Test
    public void anEmptyTitleOrDescriptionIsRefused() {
        // A guest is enough here, because both refusals happen before anything is sent.
        AddNewsFeedActivity add = openAddPost(skip());
        // The row count taken before the clicks must be unchanged at the end, which shows neither
        // refusal reached the backend.
        int posts = backend.table("news").size();
        // The title is checked before the description: with both empty, only the title message
        // appears.
        add.findViewById(R.id.btn_add_post).performClick();
        assertEquals("Please enter title.", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.news_feed_title)).setText("Title only");
        add.findViewById(R.id.btn_add_post).performClick();
        assertEquals("Please enter description.", ShadowToast.getTextOfLatestToast());
        assertEquals(posts, backend.table("news").size());
    }
}
