/*
 * Drives ad submission from the buy-and-sell tab: filling in the form, choosing a category through
 * up to three picker screens, attaching photos from the gallery, and submitting. It then checks
 * the stored adds row and the My Ads list. The form and the pickers are held as
 * ActivityControllers so the test can pause and resume them as the user moves back through the
 * screens. Calls on one SubmitAdActivity go in this order: fill, pickCategory, attach, then
 * submitted, which is the only step that clicks btn_submit_ad.
 */
package com.ralroza.android.myTown;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralroza.android.myTown.Achitecture.AttachPhotosDynamicLibrary.SubmitAdActivity;
import com.ralroza.android.myTown.Achitecture.BuyAndSellContentFragment;
import com.ralroza.android.myTown.Achitecture.BuyAndSellDetailActivity;
import com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.Category.BuyAndSellCategoriesActivity;
import com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.GeneralCategory.BuySellGeneralCategoriesListActivity;
import com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.SubCategory.BuyAndSellSubCategoriesActivity;
import com.ralroza.android.myTown.Achitecture.MainActivity;
import com.ralroza.android.myTown.Achitecture.MyAdds.MyAddsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Submitting an ad, with its category picked and its photos. */
public class SubmitAdTest extends AppTestBase {

    private static ActivityController<SubmitAdActivity> openSubmit(MainActivity main) {
        select(main, R.id.action_buy_and_sell);
        // The returned list is not used; the buy-and-sell fragment only needs to be in place
        // before the fab is clicked.
        tab(main, BuyAndSellContentFragment.class);
        main.findViewById(R.id.fab).performClick();
        return opened(SubmitAdActivity.class);
    }

    /**
     * No phone is typed, which is why the first test finds an empty phone in the stored row.
     */
    private static void fill(SubmitAdActivity submit, String title) {
        ((TextView) submit.findViewById(R.id.et_ad_title)).setText(title);
        ((TextView) submit.findViewById(R.id.et_ad_price)).setText("25000");
        ((TextView) submit.findViewById(R.id.et_ad_address)).setText("Model Town, Lahore");
        ((TextView) submit.findViewById(R.id.et_ad_description)).setText("Hardly used.");
    }

    /**
     * Picks Vehicles, then the category at the given row; with a subcategory row, that one too. Each
     * picker screen closes as the user comes back through it.
     */
    private static void pickCategory(ActivityController<SubmitAdActivity> submit, int category, int subCategory) {
        submit.get().findViewById(R.id.txt_ad_category).performClick();
        ActivityController<BuySellGeneralCategoriesListActivity> general = opened(BuySellGeneralCategoriesListActivity.class);
        // Row 0 of the general list is Vehicles, as every category path asserted below starts with
        // it.
        rows((RecyclerView) general.get().findViewById(R.id.buy_sell_list_rv)).get(0).performClick();
        ActivityController<BuyAndSellCategoriesActivity> categories = opened(BuyAndSellCategoriesActivity.class);
        // category is a row index: 0 gives Cars and 1 gives Bikes, going by the paths the tests
        // assert.
        rows((RecyclerView) categories.get().findViewById(R.id.categories_recyclerview)).get(category).performClick();
        // A negative subCategory means the chosen category is a leaf, and its click alone must
        // close the categories screen.
        if (subCategory >= 0) {
            BuyAndSellSubCategoriesActivity subCategories = next(BuyAndSellSubCategoriesActivity.class);
            rows((RecyclerView) subCategories.findViewById(R.id.categories_recyclerview)).get(subCategory).performClick();
            // The subcategory screen closes on its click; the categories screen is resumed as the
            // user returns to it, and it is then expected to close as well.
            assertTrue(subCategories.isFinishing());
            categories.pause().resume();
        }
        // Polled with waitFor, not asserted at once, because the categories screen need not be
        // finishing right after the resume.
        waitFor("the categories screen to close", () -> categories.get().isFinishing());
        // The same step one screen up: once resumed, the general list must already be finishing.
        general.pause().resume();
        assertTrue(general.get().isFinishing());
        // The form is resumed last, as the user comes back to it; callers read the chosen path
        // from it right after.
        submit.pause().resume();
    }

    /** Attaches a photo of one colour through the gallery pick, as the user would. */
    private static void attach(SubmitAdActivity submit, int color, int number) {
        submit.findViewById(R.id.btn_add_photos).performClick();
        // Each click starts a new gallery pick, and the result is answered against that intent so
        // it reaches the matching request.
        ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
        // 80 x 60 and a single colour, so each photo can be told apart by its colour.
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // number keeps each photo's URI distinct, so the second attachment doesn't replace the
        // first one's registration.
        Uri picked = Uri.parse("content://media/external/images/media/" + number);
        // The gallery hands out a fresh stream each time the picture is opened.
        shadowOf(submit.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * Like NewsFeedTest.post, this takes the last row of the adds table to be the ad just
     * submitted.
     */
    private JsonObject submitted(SubmitAdActivity submit) {
        submit.findViewById(R.id.btn_submit_ad).performClick();
        next(MainActivity.class);
        assertEquals("Add Submitted Successfully, It will be Active after verification.", ShadowToast.getTextOfLatestToast());
        JsonArray adds = backend.table("adds");
        return adds.get(adds.size() - 1).getAsJsonObject();
    }

    @Test
    public void anAdWithPhotosInALeafCategoryShowsInMyAdsAsPending() {
        // Granted up front, so attach finds the gallery pick started at once, with no permission
        // request to answer first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = register("03001112223");
        ActivityController<SubmitAdActivity> submit = openSubmit(main);
        fill(submit.get(), "Road bike");
        // Row 1 with no subcategory gives Vehicles/Bikes, a leaf.
        pickCategory(submit, 1, -1);
        assertEquals("Vehicles/Bikes", text(submit.get(), R.id.txt_ad_category));
        attach(submit.get(), Color.RED, 1);
        attach(submit.get(), Color.BLUE, 2);
        // Each attached photo adds one view to photos_layout.
        assertEquals(2, ((LinearLayout) submit.get().findViewById(R.id.photos_layout)).getChildCount());

        JsonObject stored = submitted(submit.get());
        assertEquals(5, stored.get("category_id").getAsInt());
        // The form's phone field was left empty, so the stored phone is the empty string, not a
        // missing key.
        assertEquals("", stored.get("phone").getAsString());

        drawer(main, R.id.nav_my_adds);
        RecyclerView myAds = next(MyAddsActivity.class).findViewById(R.id.my_adds_recyclerview);
        // Only the new ad is listed, so this user has no other ads in the seed data.
        assertEquals(asList("Road bike"), texts(myAds, R.id.item_name));
        assertEquals(asList("PENDING"), texts(myAds, R.id.txt_status));
        rows(myAds).get(0).performClick();
        // Sent resized: 80 x 60 becomes 800 x 600.
        assertEquals(asList(800, 800, -1), BuyAndSellTest.photos(next(BuyAndSellDetailActivity.class)));
    }

    @Test
    public void anAdInASubcategoryIsStoredUnderIt() {
        MainActivity main = register("03001112223");
        ActivityController<SubmitAdActivity> submit = openSubmit(main);
        fill(submit.get(), "City car");
        // Row 0, then subcategory row 1, gives Vehicles/Cars/Hatchbacks; no photos are attached,
        // so no permission is needed.
        pickCategory(submit, 0, 1);
        assertEquals("Vehicles/Cars/Hatchbacks", text(submit.get(), R.id.txt_ad_category));

        JsonObject stored = submitted(submit.get());
        // An ad placed in a subcategory stores both ids: the subcategory's 14 and its parent
        // category's 4.
        assertEquals(14, stored.get("sub_category_id").getAsInt());
        assertEquals(4, stored.get("category_id").getAsInt());
        drawer(main, R.id.nav_my_adds);
        RecyclerView myAds = next(MyAddsActivity.class).findViewById(R.id.my_adds_recyclerview);
        assertEquals(asList("City car"), texts(myAds, R.id.item_name));
        assertEquals(asList("PENDING"), texts(myAds, R.id.txt_status));
    }

    @Test
    public void aMissingTitleIsRefusedAndNothingIsSent() {
        SubmitAdActivity submit = openSubmit(register("03001112223")).get();
        int adds = backend.table("adds").size();
        // Nothing is filled in, so the title check fires first.
        submit.findViewById(R.id.btn_submit_ad).performClick();
        assertEquals("Please enter title.", ShadowToast.getTextOfLatestToast());
        // The count is compared only after settle(), so the check can't pass just because a send
        // hasn't arrived yet.
        settle();
        assertEquals(adds, backend.table("adds").size());
    }

    @Test
    public void aGuestsAdIsRefusedByTheBackend() {
        // A guest fills in the whole form, so the form's own checks pass and the refusal has to
        // come from the backend.
        ActivityController<SubmitAdActivity> submit = openSubmit(skip());
        int adds = backend.table("adds").size();
        fill(submit.get(), "Road bike");
        pickCategory(submit, 1, -1);
        submit.get().findViewById(R.id.btn_submit_ad).performClick();
        // The error shows only once the backend has answered, so the toast is polled with waitFor.
        waitFor("the error", () -> "SomeThing went wrong please try again!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused ad adds no row.
        assertEquals(adds, backend.table("adds").size());
    }
}
