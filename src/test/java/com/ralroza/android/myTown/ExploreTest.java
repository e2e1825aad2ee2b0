/*
 * Walks the Explore tab: its tiles, the banner dialog, the directory's category levels, an entry's
 * detail screen and the pages it opens. The helpers follow one fixed path through the backend's
 * data: explore selects the tab, category opens a tile and then one of its categories by
 * zero-based position, and grillHouse goes down to a known entry. Several tests drive activity
 * lifecycles by hand with ActivityController and waitFor, so that a load can finish behind another
 * screen or after the backend stops. assertFeedback and reopen check that an entry's feedback
 * buttons come from stored answers and not from the state of the screen that set them.
 */
package com.ralroza.android.myTown;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralroza.android.myTown.Achitecture.CategoriesActivity;
import com.ralroza.android.myTown.Achitecture.DetailActivity;
import com.ralroza.android.myTown.Achitecture.MainActivity;
import com.ralroza.android.myTown.Achitecture.SubCategoriesActivity;
import com.ralroza.android.myTown.Achitecture.SubOfSubCategories;
import com.ralroza.android.myTown.Achitecture.TileContentFragment;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.GPSTracker;
import com.ralroza.android.myTown.utils.PreferencesController;
import com.ralroza.android.myTown.utils.Web_View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Explore tab, its banner, the directory and an entry's screen. */
public class ExploreTest extends AppTestBase {

    /**
     * Selects Explore before calling tab, because tab reads the tiles from the fragment that this
     * selection shows.
     */
    private static RecyclerView explore(MainActivity main) {
        select(main, R.id.action_directories);
        return tab(main, TileContentFragment.class);
    }

    /** Opens the general category tile at the given position and then the category at another. */
    private static SubCategoriesActivity category(MainActivity main, int tile, int category) {
        rows(explore(main)).get(tile).performClick();
        CategoriesActivity categories = next(CategoriesActivity.class);
        rows((RecyclerView) categories.findViewById(R.id.categories_recyclerview)).get(category).performClick();
        return next(SubCategoriesActivity.class);
    }

    private static RecyclerView list(SubCategoriesActivity screen) {
        // Subcategory rows and leaf entries both fill this one list id, so callers tell them apart
        // by the row views they read.
        return screen.findViewById(R.id.sub_categories_revcycler_view);
    }

    /** Food, Restaurants, BBQ, then the Grill House card. */
    private static DetailActivity grillHouse(MainActivity main) {
        // category(main, 0, 0) reaches Restaurants, and the two row-0 clicks pick BBQ and then its
        // only entry, Grill House.
        rows(list(category(main, 0, 0))).get(0).performClick();
        rows(list(next(SubCategoriesActivity.class))).get(0).performClick();
        return next(DetailActivity.class);
    }

    @Test
    public void exploreShowsTheDirectoryCategories() {
        assertEquals(asList("Food", "Health"), texts(explore(skip()), R.id.tile_title));
    }

    @Test
    public void theBannerShowsUntilItIsClosed() throws Exception {
        // A registered user is needed because banners are fetched for a user_id.
        MainActivity main = register("03001112223");
        explore(main);
        // The banner comes from an asynchronous load, so the test polls until a dialog is showing.
        waitFor("the banner", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog banner = ShadowDialog.getLatestDialog();
        assertEquals(64, pictureWidth((ImageView) banner.findViewById(R.id.banner_image)));

        banner.findViewById(R.id.banner_close).performClick();
        assertFalse(banner.isShowing());
        // The same active-banners query the app makes, built with this user's id, lets the test
        // check the backend directly.
        String banners = Constants.getActiveBanners() + "?user_id=" + PreferencesController.getInstance().getString(Constants.CONST_GET_USER_ID);
        // Closing the banner must tell the backend it was seen, so this user's active banner list
        // becomes empty.
        waitFor("the banner marked seen", () -> "[]".equals(fetchText(banners)));

        select(main, R.id.action_news_feed);
        // Coming back to Explore reloads the tab, and settle lets that reload finish. The latest
        // dialog is still the closed banner, so no new one was shown.
        rows(explore(main));
        settle();
        assertSame(banner, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCategoryWithSubcategoriesListsThemAndTheirEntries() {
        MainActivity main = skip();
        rows(explore(main)).get(0).performClick();
        CategoriesActivity categories = next(CategoriesActivity.class);
        // Each level's bar title is the name of the row that opened it.
        assertEquals("Food", text(categories, R.id.title_button));
        assertEquals(asList("Restaurants", "Bakeries"), texts((RecyclerView) categories.findViewById(R.id.categories_recyclerview), R.id.list_title));

        rows((RecyclerView) categories.findViewById(R.id.categories_recyclerview)).get(0).performClick();
        SubCategoriesActivity restaurants = next(SubCategoriesActivity.class);
        assertEquals("Restaurants", text(restaurants, R.id.title_button));
        assertEquals(asList("BBQ", "Fast Food"), texts(list(restaurants), R.id.list_title));

        rows(list(restaurants)).get(0).performClick();
        SubCategoriesActivity bbq = next(SubCategoriesActivity.class);
        View card = rows(list(bbq)).get(0);
        assertEquals(asList("Grill House"), texts(list(bbq), R.id.item_name));
        assertEquals("Liberty Market, Lahore", text(card, R.id.txt_location));
        // The card's picture, measured together with its progress bar, loads at 64 pixels wide.
        assertEquals(64, pictureWidth((ImageView) card.findViewById(R.id.item_image), card.findViewById(R.id.pb_image)));
    }

    @Test
    public void eachCategoryListKeepsItsOwnRowsAndLevel() {
        MainActivity main = skip();
        rows(explore(main)).get(0).performClick();
        // opened returns the controller of the started screen, so its lifecycle can be paused and
        // resumed by hand.
        ActivityController<CategoriesActivity> food = opened(CategoriesActivity.class);
        RecyclerView categories = food.get().findViewById(R.id.categories_recyclerview);
        rows(categories).get(0).performClick();
        food.pause();
        // Back to Food before Restaurants' subcategories arrive: they land behind it.
        ActivityController<SubCategoriesActivity> restaurants = Robolectric.buildActivity(SubCategoriesActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().start().resume();
        // Resuming Food puts it back in front while Restaurants' screen may still be waiting for
        // its list.
        food.resume();
        // The test waits for the late answer to reach Restaurants' list before it touches Food
        // again.
        waitFor("Restaurants' subcategories", () -> list(restaurants.get()).getAdapter() != null);
        // Food's list must still hold its own rows after that answer, so row 1 opens Bakeries and
        // not a row from Restaurants.
        rows(categories).get(1).performClick();
        SubCategoriesActivity bakeries = next(SubCategoriesActivity.class);
        assertEquals("Bakeries", text(bakeries, R.id.title_button));
        assertEquals(asList("Sweet Bakers"), texts(list(bakeries), R.id.item_name));

        rows(explore(main)).get(1).performClick();
        rows((RecyclerView) next(CategoriesActivity.class).findViewById(R.id.categories_recyclerview));
        // Opening Health's categories must leave Food's list at its two rows, so the category
        // screens do not share one list.
        assertEquals(2, categories.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadStopsTheSpinnerWithAMessage() {
        MainActivity main = skip();
        rows(explore(main)).get(0).performClick();
        CategoriesActivity food = next(CategoriesActivity.class);
        View restaurants = rows((RecyclerView) food.findViewById(R.id.categories_recyclerview)).get(0);
        // The backend stops after Food's rows are on screen, so only the Restaurants load that the
        // tap starts fails.
        backend.stop();
        restaurants.performClick();
        SubCategoriesActivity screen = next(SubCategoriesActivity.class);
        // On failure the spinner must hide, and a toast with this exact text, capitals included,
        // is shown.
        waitFor("the spinner to stop", () -> !shown(screen.findViewById(R.id.loading_tv_sub_categories)));
        assertEquals("SomeThing went wrong please try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLeafCategoryListsItsEntriesOrNoData() {
        MainActivity main = skip();
        SubCategoriesActivity bakeries = category(main, 0, 1);
        assertEquals(asList("Sweet Bakers"), texts(list(bakeries), R.id.item_name));
        // Bakeries has an entry, so the no-data view stays hidden.
        assertFalse(shown(bakeries.findViewById(R.id.no_data_found)));

        SubCategoriesActivity hospitals = category(main, 1, 0);
        // Health's first category has no entries, so no-data shows once loading ends and the
        // spinner is hidden.
        waitFor("no data", () -> shown(hospitals.findViewById(R.id.no_data_found)));
        assertFalse(shown(hospitals.findViewById(R.id.loading_tv_sub_categories)));
    }

    @Test
    public void anEntryShowsItsDetailsAndKeepsItsFeedback() {
        // The entry's feedback is kept per user, so the test registers first.
        MainActivity main = register("03001112223");
        DetailActivity detail = grillHouse(main);
        assertEquals("Grill House", text(detail, R.id.title_button));
        assertEquals("Grill House", text(detail, R.id.item_name));
        assertEquals("Food", text(detail, R.id.sector));
        assertEquals("Charcoal grill and family dining.", text(detail, R.id.place_detail));
        assertEquals("Liberty Market, Lahore", text(detail, R.id.place_location));
        assertEquals(64, pictureWidth((ImageView) detail.findViewById(R.id.image), detail.findViewById(R.id.pb_image)));
        // A new user has marked neither must try nor recommended.
        assertFeedback(detail, false, false);

        detail.findViewById(R.id.must_try).performClick();
        // Each tap shows the paired undo button only after the backend answers, hence the waits.
        waitFor("must try", () -> shown(detail.findViewById(R.id.must_try_not)));
        detail.findViewById(R.id.recommended).performClick();
        waitFor("recommended", () -> shown(detail.findViewById(R.id.recommended_not)));
        // Reopening builds a new screen, so both marks must come back from the stored feedback.
        DetailActivity again = reopen(detail);
        assertFeedback(again, true, true);

        // Undoing must try leaves recommended marked, so the two marks are stored separately.
        again.findViewById(R.id.must_try_not).performClick();
        waitFor("must try undone", () -> shown(again.findViewById(R.id.must_try)));
        assertFeedback(reopen(again), false, true);
    }

    /**
     * setup runs the whole start-up on a new instance with the same intent, so nothing carries
     * over from the old screen.
     */
    private static DetailActivity reopen(DetailActivity detail) {
        return Robolectric.buildActivity(DetailActivity.class, detail.getIntent()).setup().get();
    }

    /** Waits for the screen's feedback answer, then checks which button of each pair shows. */
    private static void assertFeedback(DetailActivity detail, boolean mustTry, boolean recommended) {
        // The screen shows a ProgressDialog while its feedback loads, so the check waits until
        // none is still showing.
        waitFor("the feedback", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        // In each pair exactly one button shows: the _not one when the mark is set, the plain one
        // when it is not.
        assertEquals(mustTry, shown(detail.findViewById(R.id.must_try_not)));
        assertEquals(!mustTry, shown(detail.findViewById(R.id.must_try)));
        assertEquals(recommended, shown(detail.findViewById(R.id.recommended_not)));
        assertEquals(!recommended, shown(detail.findViewById(R.id.recommended)));
    }

    @Test
    public void callingAnEntryDialsItsPhone() {
        DetailActivity detail = grillHouse(skip());
        // The dialer needs no permission: the tap dials with CALL_PHONE denied, and granted.
        detail.findViewById(R.id.call_layout).performClick();
        // The first tap happens before any grant, and the second after it, so both cases must dial
        // the same number.
        assertEquals("tel:0420000001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.call_layout).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0420000001", dial.getDataString());
    }

    @Test
    public void directionsNeedThePositionAndTheAddress() {
        // The address is given coordinates for the geocoder before any screen tries to place it.
        GeocoderShadow.put("Liberty Market, Lahore", 31.51, 74.34);
        MainActivity main = skip();
        DetailActivity detail = grillHouse(main);
        detail.findViewById(R.id.location_layout).performClick();
        // With no location permission and no enabled provider, the tap only shows this toast.
        assertEquals("Location services are off, please turn on location services from settings.", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Granting the fine location permission and enabling the network provider lets the next
        // tap read a position.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // An address's coordinates come back even when the device knows no location yet.
        Location market = new GPSTracker(detail).getLatLongFromGivenAddress("Liberty Market, Lahore", detail);
        assertEquals(31.51, market.getLatitude(), 0);
        assertEquals(74.34, market.getLongitude(), 0);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.47);
        here.setLongitude(74.27);
        // The device position is set as the provider's last known location, and the tap reads it
        // from there.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        detail.findViewById(R.id.location_layout).performClick();
        Intent directions = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // saddr is the device and daddr the geocoded address, each as latitude,longitude:
        // 31.47,74.27 to 31.51,74.34.
        assertEquals("https://maps.google.com/maps?saddr=31.47,74.27&daddr=31.51,74.34", directions.getDataString());

        // An address the geocoder cannot place keeps no earlier entry's destination.
        rows(list(category(main, 0, 1))).get(0).performClick();
        DetailActivity bakers = next(DetailActivity.class);
        // The toast record is cleared first, so the check below cannot pass on the earlier toast.
        ShadowToast.reset();
        bakers.findViewById(R.id.location_layout).performClick();
        assertEquals("Location services are off, please turn on location services from settings.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuButtonOpensTheMenuDocument() {
        DetailActivity detail = grillHouse(skip());
        assertEquals("Menu", text(detail, R.id.menu_btn));
        detail.findViewById(R.id.menu_btn).performClick();
        Web_View menu = next(Web_View.class);
        assertEquals("Grill House", text(menu, R.id.title_button));
        // The menu image's URL under IMAGE_URL is encoded and passed to the Google Docs viewer,
        // and the WebView shadow records that final URL.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(Constants.IMAGE_URL + "menu1.png"),
                shadowOf((WebView) menu.findViewById(R.id.menu_view)).getLastLoadedUrl());
    }

    @Test
    public void theDeeperSubcategoryScreenOpensWithItsTitleAndLoads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getActivityInfo throws when the activity is not declared, so this proves the screen is
        // registered.
        assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, SubOfSubCategories.class), 0));
        SubOfSubCategories screen = Robolectric.buildActivity(SubOfSubCategories.class,
                new Intent(app, SubOfSubCategories.class).putExtra("get_id", 1).putExtra("get_name", "BBQ")).setup().get();
        assertEquals("BBQ", screen.getTitle().toString());
        waitFor("its load", () -> !shown(screen.findViewById(R.id.loading_tv_sub_of_sub_categories)));
        assertNotNull(((RecyclerView) screen.findViewById(R.id.sub_of_sub_categories_revcycler_view)).getAdapter());
        // No toast at all shows that the load finished without the failure message.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
