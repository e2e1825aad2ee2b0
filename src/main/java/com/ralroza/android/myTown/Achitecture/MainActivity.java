/*
 * Hosts the home screen: a toolbar whose home indicator opens a navigation drawer, bottom
 * navigation that swaps fragments into main_fragment_layout, and a Buy & Sell RecyclerView that is
 * shown only for that tab. Every network call goes through the shared Volley queue from
 * RequestQueueController, and each response is parsed with Gson into a static or instance list.
 * onCreate must initialize PreferencesController and assign progressBar before anything reads
 * them, and it ends by showing the news feed. Selecting the Directories tab fetches the active
 * banners and shows the first one as a dialog; closing it reports the banner as seen.
 */
package com.ralroza.android.myTown.Achitecture;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralroza.android.myTown.Achitecture.AttachPhotosDynamicLibrary.SubmitAdActivity;
import com.ralroza.android.myTown.Achitecture.MyAdds.MyAddsActivity;
import com.ralroza.android.myTown.Achitecture.NewsFeed.AddNewsFeedActivity;
import com.ralroza.android.myTown.Achitecture.NewsFeed.NewFeedContentFragment;
import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.BannerAdds;
import com.ralroza.android.myTown.models.BuyAndSellCardDataList;
import com.ralroza.android.myTown.models.GeneralCategory;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PicassoImageHandler;
import com.ralroza.android.myTown.utils.PreferencesController;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ralroza.android.myTown.utils.RequestQueueController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {

    /**
     * Submit-ad button; the bottom navigation listener hides it on every selection and shows it
     * again only for the Buy & Sell tab.
     */
    private FloatingActionButton floatingActionButton;
    private FloatingActionButton newsFeedFab;


    private ViewPager viewPager;
    /**
     * Static and public, so the reference is held at class level; loadGeneralDirectoryCategories
     * null-checks it, but setMainPage and setDirectories call it directly and need onCreate to
     * have assigned it first.
     */
    public static ProgressBar progressBar;
    private BottomNavigationView bottomNavigationView;

    /**
     * Both are reassigned on every tab switch, and each switch begins and commits a fresh
     * transaction.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * Looked up again on each tab switch; setBuyAndSellAdapter needs it set, which
     * showBuyAndSellScreen does before it starts the request.
     */
    private RecyclerView buy_and_sell_list;

    private DrawerLayout mDrawerLayout;
    private Dialog contact_dialog;
    private Button btn_cancel_dialog;

    /**
     * Id of the banner most recently shown; the close button reads this field when clicked, so a
     * later showBanners response would change the id that is sent.
     */
    private Integer banner_id = 0;
    private Button banner_btn;
    private ImageView banner_imageView;

    /**
     * Both lists are filled asynchronously by the category loaders and stay null until the
     * matching response arrives.
     */
    public List<GeneralCategory> generalBuyAndSellCategoryList;
    public List<GeneralCategory> generalDirectoryCategoryList;


    /**
     * Fetches buy-and-sell ads, stores them in the static
     * BuyAndSellCardHomeContentFragment.dataList and rebuilds the adapter. On an error the previous
     * list and adapter stay as they were and a toast says so. It uses Volley's default retry policy.
     */
    private void loadBuyAndSellAdds() {
        String targetUrl = Constants.getBuyAndSellListUrl();
        RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, targetUrl, null,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        final Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds BuyAndSellCardDataList objects rather than plain maps.
                        Type listType = new TypeToken<List<BuyAndSellCardDataList>>() {
                        }.getType();

                        // The static list is replaced first and the adapter is rebuilt after it,
                        // because the new adapter reads dataList when it is constructed.
                        BuyAndSellCardHomeContentFragment.dataList = gson.fromJson(response.toString(), listType);

                        setBuyAndSellAdapter();

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
                    }
                });
        // No retry policy is set, so the queue uses the request's default policy.
        queue.add(jsonArrayRequest);

    }

    /**
     * Prompts only when fine and coarse location are both denied; if either one is granted,
     * nothing is asked. Only fine location is requested, under request code 200, which
     * onRequestPermissionsResult matches.
     */
    private void requestLocationPermission() {
        int PERMISSION_ALL = 200;
        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }

    private void setBuyAndSellAdapter() {
        // A new adapter is built from the current static dataList on every successful load,
        // instead of updating the old one.
        BuyAndSellCardHomeContentFragment.ContentAdapter adapter_buy_sell = new BuyAndSellCardHomeContentFragment.ContentAdapter(buy_and_sell_list.getContext());
        buy_and_sell_list.setAdapter(adapter_buy_sell);
    }

    /**
     * Keeps two parallel lists in which index i gives the fragment and its title; addFragment
     * appends to both, so they always have the same length.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Registers three pages in order, News Feed at 0, Explore at 1 and Buy & Sell at 2, which
     * getItem and getPageTitle index by position.
     */
    private void setupViewPager(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new NewFeedContentFragment(), "News Feed");
        adapter.addFragment(new TileContentFragment(), "Explore");
        adapter.addFragment(new BuyAndSellContentFragment(), "Buy & Sell");

        viewPager.setAdapter(adapter);


    }

    /**
     * Each tab switch adds a back stack entry and replaces the fragment in main_fragment_layout.
     */
    private void showBuyAndSellScreen() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.main_fragment_layout, new BuyAndSellContentFragment()).commit();

        // commit() runs later, so findViewById searches only the views already attached; the list
        // found here is not part of the fragment being added.
        buy_and_sell_list = (RecyclerView) findViewById(R.id.buy_n_sell_recyclerview);
        buy_and_sell_list.setVisibility(View.VISIBLE);

        // The layout manager is set before the request goes out, so the adapter set in the
        // response can lay out rows right away.
        buy_and_sell_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        loadBuyAndSellAdds();
    }

    private void showDirectoriesScreen() {
        buy_and_sell_list = (RecyclerView) findViewById(R.id.buy_n_sell_recyclerview);
        // The Buy & Sell list is hidden before the tile fragment is swapped in, so it does not
        // stay over this tab.
        buy_and_sell_list.setVisibility(View.GONE);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.main_fragment_layout, new TileContentFragment()).commit();

        // A banner request goes out each time the Directories tab is selected.
        showBanners();
    }


    private void showNewsFeedScreen() {
        buy_and_sell_list = (RecyclerView) findViewById(R.id.buy_n_sell_recyclerview);
        // Same hide step as the Directories tab; only showBuyAndSellScreen makes the list visible.
        buy_and_sell_list.setVisibility(View.GONE);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.main_fragment_layout, new NewFeedContentFragment()).commit();


    }

    /**
     * Errors are ignored, so on failure generalBuyAndSellCategoryList keeps its previous value,
     * which is null if no load has succeeded.
     */
    public void loadGeneralBuyAndSellCategories() {
        String targetUrl = Constants.getGeneralBuyAndSellCategoriesUrl();
        RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, targetUrl, null,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        final Gson gson = new Gson();
                        Type listType = new TypeToken<List<GeneralCategory>>() {
                        }.getType();

                        generalBuyAndSellCategoryList = gson.fromJson(response.toString(), listType);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        // DefaultRetryPolicy takes the timeout in ms, the retry count and the backoff: 20 s gives
        // 20000 ms, and 0 retries means a single attempt.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(jsonArrayRequest);
    }

    /**
     * Chained with the loader above: directory categories load first, and only after they succeed
     * do the buy-and-sell categories load. In this class the progress bar is hidden only on the
     * error path.
     */
    public void loadGeneralDirectoryCategories() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        String targetUrl = Constants.getGeneralDirectoryCategoriesUrl();
        RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, targetUrl, null,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        final Gson gson = new Gson();
                        Type listType = new TypeToken<List<GeneralCategory>>() {
                        }.getType();

                        generalDirectoryCategoryList = gson.fromJson(response.toString(), listType);

                        // Starting the second request inside the success callback means a failure
                        // here skips it.
                        loadGeneralBuyAndSellCategories();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        Toast.makeText(MainActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
                    }
                });

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(jsonArrayRequest);


    }

    /**
     * The parameter shadows the banner_id field. Values are concatenated as they are, so banner 7
     * with stored user id 42 gives "...?banner_id=7&user_id=42"; the response and any error are
     * ignored.
     */
    public void markBannerAsSeen(Integer banner_id){

        String targetUrl = Constants.getMakeBannerAsSeenUrl();
        RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());
        targetUrl = targetUrl+"?banner_id="+banner_id+"&user_id="+PreferencesController.getInstance().getString(Constants.CONST_GET_USER_ID);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, targetUrl, null,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        /* This is not doing any thing because we are just passing a user id and banner id in the request and that's all */

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A single attempt with a 20 s timeout, like the other loaders.
        queue.add(jsonArrayRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs before the preferences setup and does not wait for the user's answer.
        requestLocationPermission();

        // Must come before every PreferencesController.getInstance() call, including the ones in
        // showBanners and markBannerAsSeen.
        PreferencesController.initializeInstance(this);
        // An empty stored phone marks a guest; the static flag is read later by the drawer's My
        // Account item.
        if (PreferencesController.getInstance().getString(Constants.CONST_GET_USER_PHONE).equals("")) {
            Constants.CONST_GUEST_USER = true;
        } else {
            Constants.CONST_GUEST_USER = false;
        }

        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // Returning true marks the tapped item as selected; an unknown id returns false and leaves
        // the selection unchanged.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Hiding the button first means only the Buy & Sell branch leaves it
                        // visible.
                        floatingActionButton.setVisibility(View.GONE);
                        switch (item.getItemId()) {
                            case R.id.action_news_feed:
                                showNewsFeedScreen();
                                return true;
                            case R.id.action_directories:
                                showDirectoriesScreen();
                                return true;
                            case R.id.action_buy_and_sell:
                                floatingActionButton.setVisibility(View.VISIBLE);
                                showBuyAndSellScreen();
                                return true;
                        }
                        return false;
                    }
                });

        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        newsFeedFab = (FloatingActionButton) findViewById(R.id.news_feed_fab);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Built once here and reused each time the drawer's Contact Us item is tapped; the cancel
        // button only dismisses it.
        contact_dialog = new Dialog(MainActivity.this, R.style.Dialog);
        contact_dialog.setContentView(R.layout.contact_details);
        contact_dialog.setTitle("Contact Details");
        btn_cancel_dialog = (Button) contact_dialog.findViewById(R.id.btn_cancel);
        btn_cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact_dialog.dismiss();
            }
        });


        // Drawer Layout
        // Navigation View
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        // add navigation drawer toggle
        ActionBar actionbar = getSupportActionBar();
        // The white-tinted menu icon replaces the up arrow, and onOptionsItemSelected turns a home
        // press into opening the drawer.
        if (actionbar != null) {
            VectorDrawableCompat indicator
                    = VectorDrawableCompat.create(getResources(), R.drawable.ic_menu, getTheme());
            indicator.setTint(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()));

            actionbar.setHomeAsUpIndicator(indicator);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    // This method will trigger on item Click of navigation menu
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Intent i = null;
                        // Checks the tapped entry in the drawer menu, even for items that only
                        // open another screen or a dialog.
                        item.setChecked(true);

                        switch (item.getItemId()) {
                            case R.id.nav_change_city:
                                i = new Intent(MainActivity.this, SelectCityActivity.class);
                                i.putExtra("context", "home_screen");
                                startActivity(i);
                                break;
                            case R.id.nav_my_account:
                                // Guests go to InitialActivity and signed-in users to
                                // MyProfileActivity; both intents get the same "context" extra.
                                if(Constants.CONST_GUEST_USER){
                                    i = new Intent(MainActivity.this, InitialActivity.class);

                                }else{
                                    i = new Intent(MainActivity.this, MyProfileActivity.class);
                                }
                                i.putExtra("context", "home_screen");
                                startActivity(i);
                                break;
                            case R.id.nav_my_adds:
                                i = new Intent(MainActivity.this, MyAddsActivity.class);
                                i.putExtra("context", "home_screen");
                                startActivity(i);
                                break;
                            case R.id.nav_add_business:
                                // Opens CDN_NAME followed by "login" in an app that handles
                                // ACTION_VIEW, with no extras.
                                i = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.CDN_NAME + "login"));
                                startActivity(i);
                                break;
                            case R.id.nav_contact_us:
                                contact_dialog.show();
                                break;
                        }

                        // Closing drawer on item click
                        mDrawerLayout.closeDrawers();
                        // Every tapped item is reported as handled, including ids that match no
                        // case.
                        return true;
                    }
                });


        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SubmitAdActivity.class);
                startActivity(i);
            }
        });
        newsFeedFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, AddNewsFeedActivity.class);
                startActivity(i);
            }
        });
        // Must be assigned before setMainPage, which calls setVisibility on it without a null
        // check.
        progressBar = (ProgressBar) findViewById(R.id.app_progress_bar);
         setMainPage();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back keeps the app running in the background instead of closing it
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first Back press is caught, since a key repeat count of 0 excludes the
            // repeated presses from a long hold; it moves the task to the background instead of
            // finishing this activity.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        // The home indicator opens the drawer, and the press still falls through to super.
        if (id == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Code 200, the one used by requestLocationPermission, is ignored whether or not the user
     * granted the permission; any other request code shows the toast.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                break;
            default:
                Toast.makeText(MainActivity.this, "Please give permissions for better results.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Runs the same steps as setMainPage.
     */
    public void setDirectories() {
        PicassoImageHandler.initializeInstance(getApplicationContext());
        progressBar.setVisibility(View.GONE);
        showNewsFeedScreen();
    }

    public void setMainPage(){
        // Initializes the Picasso handler with the application context, hides the progress bar and
        // opens the news feed fragment.
        PicassoImageHandler.initializeInstance(getApplicationContext());
        progressBar.setVisibility(View.GONE);
        showNewsFeedScreen();
    }

    /**
     * Only the first banner in the response is used, and the dialog is shown from the image-load
     * callback, so it appears only once loading has finished, whether it succeeded or failed.
     */
    public void showBanners(){

        String targetUrl = Constants.getActiveBanners();
        targetUrl = targetUrl+"?user_id="+PreferencesController.getInstance().getString(Constants.CONST_GET_USER_ID);

        RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, targetUrl, null,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        final Gson gson = new Gson();

                        Type listType = new TypeToken<List<BannerAdds>>() {
                        }.getType();

                        List<BannerAdds> banners = gson.fromJson(response.toString(), listType);
                        // An empty list leaves banner_id unchanged and shows nothing.
                        if(banners.size() > 0){
                            BannerAdds object = banners.get(0);
                            banner_id = object.getId();

                            final Dialog banner_dialog = new Dialog(MainActivity.this);
                            // A window feature has to be requested before setContentView, so this
                            // step must stay before the inflate and set below.
                            banner_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            View view = getLayoutInflater().inflate(R.layout.banner_layout, null);
                            banner_dialog.setContentView(view);

                            // With both turned off, neither Back nor an outside touch closes the
                            // dialog, so banner_close is the only way out and the only path that
                            // reports the banner as seen.
                            banner_dialog.setCancelable(false);
                            banner_dialog.setCanceledOnTouchOutside(false);

                            banner_btn = (Button) banner_dialog.findViewById(R.id.banner_close);
                            banner_imageView = (ImageView) banner_dialog.findViewById(R.id.banner_image);

                            // The banner's stored image path is appended to the image base URL.
                            final String imageUrl = Constants.getImageUrl()+object.getBanner_image();

                            Picasso.with(MainActivity.this)
                                    .load(imageUrl)
                                    .into(banner_imageView,new Callback(){
                                        @Override
                                        public void onSuccess() {
                                            banner_dialog.show();
                                        }

                                        @Override
                                        public void onError() {
                                            // On a failed load it retries the same URL with
                                            // no_image as placeholder and error image, then shows
                                            // the dialog without waiting for that retry.
                                            Picasso.with(MainActivity.this)
                                                    .load(imageUrl)
                                                    .placeholder(R.drawable.no_image)
                                                    .error(R.drawable.no_image)
                                                    .into(banner_imageView);
                                            banner_dialog.show();
                                        }
                                    });


                            // Attached in the same main-thread pass that started the load, so it
                            // is in place before a user can tap the shown dialog.
                            banner_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    banner_dialog.dismiss();
                                    markBannerAsSeen(banner_id);
                                }
                            });
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        // A single attempt with a 20 s timeout; errors are ignored, so no banner appears on
        // failure.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(jsonArrayRequest);


    }

}
