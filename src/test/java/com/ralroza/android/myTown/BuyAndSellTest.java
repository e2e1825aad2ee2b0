/*
 * Drives the Buy & Sell screens through Robolectric by clicking real views and checking the rows,
 * texts, colours and intents that follow. Each test starts from a MainActivity given by the base
 * class, reaches the tab through buyAndSell, and then picks up every screen it opens with next.
 * The expected names, prices and phone numbers are the fixed data the test backend serves, so the
 * assertions depend on the order of rows in each list. photos and dispatchers only read state:
 * photos turns an ad's photo slots into widths, and dispatchers snapshots Volley's worker threads
 * so a test can compare them before and after a run of screens.
 */
package com.ralroza.android.myTown;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.ralroza.android.myTown.Achitecture.AttachPhotosDynamicLibrary.SubmitAdActivity;
import com.ralroza.android.myTown.Achitecture.BuyAndSellContentFragment;
import com.ralroza.android.myTown.Achitecture.BuyAndSellDetailActivity;
import com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.Category.BuyAndSellCategoriesActivity;
import com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.GeneralCategory.BuySellGeneralCategoriesListActivity;
import com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.SubCategory.BuyAndSellSubCategoriesActivity;
import com.ralroza.android.myTown.Achitecture.CategoriesActivity;
import com.ralroza.android.myTown.Achitecture.MainActivity;
import com.ralroza.android.myTown.Achitecture.MyAdds.MyAddsActivity;
import com.ralroza.android.myTown.Achitecture.NewsFeed.NewFeedContentFragment;
import com.ralroza.android.myTown.Achitecture.SubCategoriesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** The Buy & Sell tab, browsing ads, an ad's screen, calling and My Ads. */
public class BuyAndSellTest extends AppTestBase {

    /**
     * Selects the tab's item before calling tab, because tab reads the list from the fragment that
     * this selection shows. Callers reuse the returned list for the category tiles.
     */
    private static RecyclerView buyAndSell(MainActivity main) {
        select(main, R.id.action_buy_and_sell);
        return tab(main, BuyAndSellContentFragment.class);
    }

    @Test
    public void theTabShowsCategoriesAllActiveAdsAndTheAddButton() {
        MainActivity main = skip();
        View addButton = main.findViewById(R.id.fab);
        RecyclerView ads = main.findViewById(R.id.buy_n_sell_recyclerview);
        // The add button starts hidden, so the later true proves that choosing the tab is what
        // shows it.
        assertFalse(shown(addButton));

        // buyAndSell both selects the tab and returns its tiles, so the button and ad list checks
        // after it see the tab already active.
        assertEquals(asList("Vehicles", "Electronics"), texts(buyAndSell(main), R.id.tile_title));
        assertTrue(shown(addButton));
        assertTrue(shown(ads));
        // The name, price and location lists are matched by position, so row 0 is Sedan 2015 at RS
        // 1,500,000 in Johar Town, and row 1 is the motorbike.
        assertEquals(asList("Sedan 2015", "Motorbike 125cc"), texts(ads, R.id.item_name));
        assertEquals(asList("RS 1,500,000", "RS 95,000"), texts(ads, R.id.txt_price));
        assertEquals(asList("Johar Town, Lahore", "Saddar, Karachi"), texts(ads, R.id.txt_location));

        // Leaving for News Feed must hide both the button and the ad list, since they belong only
        // to the Buy & Sell tab.
        select(main, R.id.action_news_feed);
        assertFalse(shown(addButton));
        assertFalse(shown(ads));
    }

    @Test
    public void aTileLeadsDownToTheAdsOfASubcategory() {
        MainActivity main = skip();
        // Tile 0 is Vehicles, the first title the tab test asserts, and it opens the same
        // CategoriesActivity that the directory uses.
        rows(buyAndSell(main)).get(0).performClick();
        CategoriesActivity vehicles = next(CategoriesActivity.class);
        RecyclerView categories = vehicles.findViewById(R.id.categories_recyclerview);
        assertEquals(asList("Cars", "Bikes"), texts(categories, R.id.list_title));
        rows(categories).get(0).performClick();
        SubCategoriesActivity cars = next(SubCategoriesActivity.class);
        RecyclerView list = cars.findViewById(R.id.sub_categories_revcycler_view);
        assertEquals(asList("Sedans", "Hatchbacks"), texts(list, R.id.list_title));
        // Sedans is a leaf, so the third screen is again a SubCategoriesActivity under the same
        // list id, but now holds ad rows that are read through item_name and txt_price instead of
        // list_title.
        rows(list).get(0).performClick();
        SubCategoriesActivity sedans = next(SubCategoriesActivity.class);
        RecyclerView ads = sedans.findViewById(R.id.sub_categories_revcycler_view);
        assertEquals(asList("Sedan 2015"), texts(ads, R.id.item_name));
        assertEquals(asList("RS 1,500,000"), texts(ads, R.id.txt_price));
    }

    @Test
    public void anAdOpensItsScreenWithItsPhotos() {
        MainActivity main = skip();
        buyAndSell(main);
        // The list is looked up on main after the tab is shown, so row 1 is the Motorbike 125cc ad
        // and not a category tile.
        rows((RecyclerView) main.findViewById(R.id.buy_n_sell_recyclerview)).get(1).performClick();
        BuyAndSellDetailActivity ad = next(BuyAndSellDetailActivity.class);
        assertEquals("Motorbike 125cc", text(ad, R.id.title_button));
        assertEquals("Motorbike 125cc", text(ad, R.id.item_name));
        assertEquals("RS 95,000", text(ad, R.id.txt_price));
        assertEquals("Saddar, Karachi", text(ad, R.id.txt_location));
        assertEquals("Good condition.", text(ad, R.id.txt_description));
        // As photos reports them, two slots show 64-pixel-wide pictures and the third is hidden
        // for a missing photo, which gives -1.
        assertEquals(asList(64, 64, -1), photos(ad));

        // CALL_PHONE is granted before the tap, so the click dials at once and does not ask for
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ad.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // 03000000009 is the ad's own phone, unlike row 0 in the call icon test, which falls back
        // to its poster's number.
        assertEquals("tel:03000000009", dial.getDataString());
    }

    /** The width of each photo slot of an ad's screen, -1 for one hidden as missing. */
    static List<Integer> photos(BuyAndSellDetailActivity ad) {
        // Reads the ad screen's photo strip, in which each slot takes two children.
        LinearLayout slots = ad.findViewById(R.id.photos_layout);
        List<Integer> widths = new java.util.ArrayList<>();
        // The step is 2 because child i goes to pictureWidth as its second view and child i + 1 is
        // the ImageView, so the loop expects an even child count.
        for (int i = 0; i < slots.getChildCount(); i += 2) {
            ImageView photo = (ImageView) slots.getChildAt(i + 1);
            int width = pictureWidth(photo, slots.getChildAt(i));
            // A width is measured even for a hidden slot, but the list keeps it only when the
            // picture shows, so a missing photo always reads -1.
            widths.add(shown(photo) ? width : -1);
        }
        return widths;
    }

    @Test
    public void theCallIconDialsTheAdsPhoneOrElseThePosters() {
        MainActivity main = skip();
        buyAndSell(main);
        List<View> ads = rows((RecyclerView) main.findViewById(R.id.buy_n_sell_recyclerview));
        // With no CALL_PHONE permission, the first tap only requests that permission from main,
        // and the assertion reads the first name in that last request.
        ads.get(1).findViewById(R.id.img_call).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant, the same icon on row 1 dials the ad's own number.
        ads.get(1).findViewById(R.id.img_call).performClick();
        Intent adsPhone = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, adsPhone.getAction());
        assertEquals("tel:03000000009", adsPhone.getDataString());
        // Row 0 is Sedan 2015, which My Ads lists for the user registered as 03000000001. Its dial
        // of that number shows that an ad without its own phone uses its poster's.
        ads.get(0).findViewById(R.id.img_call).performClick();
        assertEquals("tel:03000000001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void myAdsListsTheUsersAdsWithTheirStatus() {
        // Registering as 03000000001 makes My Ads load that user's three ads, which cover every
        // status.
        MainActivity main = register("03000000001");
        drawer(main, R.id.nav_my_adds);
        MyAddsActivity myAds = next(MyAddsActivity.class);
        RecyclerView list = myAds.findViewById(R.id.my_adds_recyclerview);
        assertEquals(asList("Sedan 2015", "Used phone", "Phone charger"), texts(list, R.id.item_name));
        assertEquals(asList("ACTIVE", "PENDING", "REJECTED"), texts(list, R.id.txt_status));
        List<View> rows = rows(list);
        // Each status has its own text colour, checked by exact RGB value and in the same row
        // order as the status texts.
        assertEquals(Color.rgb(33, 175, 47), ((TextView) rows.get(0).findViewById(R.id.txt_status)).getCurrentTextColor());
        assertEquals(Color.rgb(232, 154, 11), ((TextView) rows.get(1).findViewById(R.id.txt_status)).getCurrentTextColor());
        assertEquals(Color.rgb(204, 72, 55), ((TextView) rows.get(2).findViewById(R.id.txt_status)).getCurrentTextColor());

        // A My Ads row opens the same detail screen that the public list uses.
        rows.get(0).performClick();
        assertEquals("Sedan 2015", text(next(BuyAndSellDetailActivity.class), R.id.item_name));
    }

    @Test
    public void everyLoadGoesThroughOneRequestQueue() {
        MainActivity main = register("03000000001");
        // The News Feed loads first, so any dispatchers it starts belong to the baseline snapshot
        // taken next.
        rows(tab(main, NewFeedContentFragment.class));
        Set<Thread> dispatchers = dispatchers();
        // Each rows or next call below waits for that screen's load, so every screen has made its
        // requests before the second snapshot.
        rows(buyAndSell(main));
        // Reading the ad list again after the tiles makes the test wait for the ads' own load as
        // well.
        rows((RecyclerView) main.findViewById(R.id.buy_n_sell_recyclerview));
        main.findViewById(R.id.fab).performClick();
        next(SubmitAdActivity.class).findViewById(R.id.txt_ad_category).performClick();
        rows((RecyclerView) next(BuySellGeneralCategoriesListActivity.class).findViewById(R.id.buy_sell_list_rv)).get(0).performClick();
        rows((RecyclerView) next(BuyAndSellCategoriesActivity.class).findViewById(R.id.categories_recyclerview)).get(0).performClick();
        rows((RecyclerView) next(BuyAndSellSubCategoriesActivity.class).findViewById(R.id.categories_recyclerview));
        drawer(main, R.id.nav_my_adds);
        rows((RecyclerView) next(MyAddsActivity.class).findViewById(R.id.my_adds_recyclerview));
        Set<Thread> started = dispatchers();
        // Removing the baseline leaves only dispatcher threads that appeared during the run. An
        // empty set means every screen reused the existing queue and none started another.
        started.removeAll(dispatchers);
        assertEquals(Collections.emptySet(), started);
    }

    /** The live threads that carry out Volley's requests. */
    private static Set<Thread> dispatchers() {
        // Every live thread is a key of getAllStackTraces. Volley's NetworkDispatcher is a Thread
        // subclass, so a type filter keeps only its workers, and the sets compare them by
        // identity.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher).collect(Collectors.toSet());
    }
}
