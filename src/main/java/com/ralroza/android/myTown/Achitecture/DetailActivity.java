/*
 * Shows one directory entry, taken from a static holder rather than from the intent, with its
 * name, sector, description, location, an optional menu button and a remote image. While the views
 * are being set up it asks the server for the user's feedback on this entry and shows the matching
 * "must try" and "recommended" views. Taps on those views send the matching request and swap the
 * visible pair on success. Every request shows a non-cancelable progress dialog held in one shared
 * field, and both its success and error handlers dismiss it. On each resume the entry's address is
 * geocoded into static coordinates, which the directions tap reads to open a maps route from the
 * current GPS fix.
 */
package com.ralroza.android.myTown.Achitecture;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.CardDataList;
import com.ralroza.android.myTown.utils.BaseActivity;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.GPSTracker;
import com.ralroza.android.myTown.utils.PicassoImageHandler;
import com.ralroza.android.myTown.utils.PreferencesController;
import com.ralroza.android.myTown.utils.Web_View;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralroza.android.myTown.utils.RequestQueueController;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

public class DetailActivity extends BaseActivity  {

    /**
     * Intent extra key read in onCreate; when the extra is missing the position defaults to 0.
     */
    public static final String EXTRA_POSITION = "position";

    private ImageView item_image;
    private ProgressBar pb_image;
    private Button menu_btn;
    CollapsingToolbarLayout collapsingToolbar;

    /**
     * The entry on screen, copied from Constants.CONST_SELECTED_OBJECT_FOR_DETAIL in onCreate and
     * again in onResume, so that static must be set before this activity starts.
     */
    private CardDataList selectedItem;
    private TextView placeDetail, itemName, placeLocation, sector;
    private LinearLayout call_Layout, location_Layout, must_try, recommended, must_try_not, recommended_not, feedback;
    /**
     * Shared by every request: each request replaces it with a new dialog, and a handler dismisses
     * whichever dialog the field holds when the response arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * Last GPS fix taken by the directions tap; a later tap that cannot get a location keeps the
     * earlier fix.
     */
    private Location source = null;
    private GPSTracker gpsTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Must be set before initViews, because getFeedBack, started from there, reads
        // selectedItem.getId().
        selectedItem = Constants.CONST_SELECTED_OBJECT_FOR_DETAIL;
        setTitleText(selectedItem.getName());

        // Runs before setImagesAndToolBar, which writes into the views bound here; it also starts
        // the feedback request and wires the click handlers.
        initViews();
        requestLocationPermission();
        requestCallPermission();
        // Looked up outside initViews but still before setImagesAndToolBar, which sets its title.
        collapsingToolbar = (CollapsingToolbarLayout)
                findViewById(R.id.collapsing_toolbar);
        setImagesAndToolBar(getIntent().getIntExtra(EXTRA_POSITION, 0));

    }

    /**
     * Loads this user's feedback state for the entry with a GET that carries user_id (from
     * preferences) and directory_id. The reply body is read as an integer code that picks which
     * view of each pair is shown: the plain view offers the action and the "_not" view undoes it.
     */
    private void getFeedBack() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());

        String user_id = PreferencesController.getInstance().getString(Constants.CONST_GET_USER_ID);
        int directory_id = selectedItem.getId();


        // Parameters are appended as they are; for example user id "17" and entry 42 give base +
        // "?user_id=17&directory_id=42".
        String requestUrl = Constants.getDirectoryFeedbackUrl() + "?user_id=" + user_id + "&directory_id=" + directory_id;

        StringRequest feedBackRequest = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String serviceResponse) {
                // Codes: 0 means neither action is given, 1 means only "recommended" is given, 2
                // means only "must try" is given, and 3 means both are given. For example, a reply
                // of "2" hides must_try and shows must_try_not, while recommended stays visible.
                if (Integer.valueOf(serviceResponse) == 0) {
                    must_try.setVisibility(View.VISIBLE);
                    recommended.setVisibility(View.VISIBLE);
                    must_try_not.setVisibility(View.GONE);
                    recommended_not.setVisibility(View.GONE);
                } else if (Integer.valueOf(serviceResponse) == 1) {
                    must_try.setVisibility(View.VISIBLE);
                    recommended.setVisibility(View.GONE);
                    must_try_not.setVisibility(View.GONE);
                    recommended_not.setVisibility(View.VISIBLE);
                } else if (Integer.valueOf(serviceResponse) == 2) {
                    must_try.setVisibility(View.GONE);
                    recommended.setVisibility(View.VISIBLE);
                    must_try_not.setVisibility(View.VISIBLE);
                    recommended_not.setVisibility(View.GONE);
                } else if (Integer.valueOf(serviceResponse) == 3) {
                    must_try.setVisibility(View.GONE);
                    recommended.setVisibility(View.GONE);
                    must_try_not.setVisibility(View.VISIBLE);
                    recommended_not.setVisibility(View.VISIBLE);
                }
                // Also reached for an integer outside 0 to 3, which leaves every view as laid out.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the buttons stay as laid out in XML, but the dialog is still closed
                // so the screen does not stay blocked, and a toast says so.
                progressDialog.dismiss();
                Toast.makeText(DetailActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
            }
        });
        queue.add(feedBackRequest);
    }

    /**
     * Binds all views first, then starts the feedback request and sets the click handlers, both of
     * which use these fields.
     */
    private void initViews() {
        placeDetail = (TextView) findViewById(R.id.place_detail);
        itemName = (TextView) findViewById(R.id.item_name);
        placeLocation = (TextView) findViewById(R.id.place_location);
        call_Layout = (LinearLayout) findViewById(R.id.call_layout);
        location_Layout = (LinearLayout) findViewById(R.id.location_layout);
        must_try = (LinearLayout) findViewById(R.id.must_try);
        must_try_not = (LinearLayout) findViewById(R.id.must_try_not);
        recommended_not = (LinearLayout) findViewById(R.id.recommended_not);
        recommended = (LinearLayout) findViewById(R.id.recommended);
        feedback = (LinearLayout) findViewById(R.id.feedback);
        sector = (TextView) findViewById(R.id.sector);
        item_image = (ImageView) findViewById(R.id.image);
        pb_image = (ProgressBar) findViewById(R.id.pb_image);
        menu_btn = (Button) findViewById(R.id.menu_btn);
        getFeedBack();
        onClickCalls();
    }

    /**
     * Wires the four feedback views as two toggle pairs, plus the directions and call taps.
     * must_try and recommended send the "give" requests, and their "_not" partners send the undo
     * requests. Each request sends the same user_id and directory_id query as getFeedBack. The
     * dialog cannot be cancelled, so the user cannot tap again until the reply arrives.
     */
    private void onClickCalls() {
        must_try.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(DetailActivity.this);
                progressDialog.setMessage("Loading..");
                progressDialog.setCancelable(false);
                progressDialog.show();

                RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());

                String user_id = PreferencesController.getInstance().getString(Constants.CONST_GET_USER_ID);
                int directory_id = selectedItem.getId();


                String requestUrl = Constants.getMustTryUrl() + "?user_id=" + user_id + "&directory_id=" + directory_id;

                StringRequest mustCallRequest = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String serviceResponse) {

                        // The reply body is not read: any successful response hides must_try and
                        // shows its undo view.
                        must_try.setVisibility(View.GONE);
                        must_try_not.setVisibility(View.VISIBLE);

                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(DetailActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
                    }
                });
                queue.add(mustCallRequest);
            }
        });

        must_try_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(DetailActivity.this);
                progressDialog.setMessage("Loading..");
                progressDialog.setCancelable(false);
                progressDialog.show();

                RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());

                String user_id = PreferencesController.getInstance().getString(Constants.CONST_GET_USER_ID);
                int directory_id = selectedItem.getId();


                String requestUrl = Constants.getMustTryNotUrl() + "?user_id=" + user_id + "&directory_id=" + directory_id;

                StringRequest mustCallRequest = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String serviceResponse) {

                        // Mirror of the must_try handler: after a successful undo the "give" view
                        // is shown again.
                        must_try_not.setVisibility(View.GONE);
                        must_try.setVisibility(View.VISIBLE);

                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed undo leaves the views as they were, since the server still
                        // holds the feedback.
                        progressDialog.dismiss();
                        Toast.makeText(DetailActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();

                    }
                });
                queue.add(mustCallRequest);
            }
        });

        recommended_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(DetailActivity.this);
                progressDialog.setMessage("Loading..");
                progressDialog.setCancelable(false);
                progressDialog.show();

                RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());

                String user_id = PreferencesController.getInstance().getString(Constants.CONST_GET_USER_ID);
                int directory_id = selectedItem.getId();


                String requestUrl = Constants.getRecommendedNotUrl() + "?user_id=" + user_id + "&directory_id=" + directory_id;

                StringRequest recommendCallRequest = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String serviceResponse) {

                        // After a successful undo the "recommend" view is shown again.
                        recommended_not.setVisibility(View.GONE);
                        recommended.setVisibility(View.VISIBLE);

                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // As with must_try_not, a failed undo leaves the views as they were.
                        progressDialog.dismiss();
                        Toast.makeText(DetailActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();

                    }
                });
                queue.add(recommendCallRequest);
            }
        });

        recommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(DetailActivity.this);
                progressDialog.setMessage("Loading..");
                progressDialog.setCancelable(false);
                progressDialog.show();

                RequestQueue queue = RequestQueueController.getQueue(getApplicationContext());

                String user_id = PreferencesController.getInstance().getString(Constants.CONST_GET_USER_ID);
                int directory_id = selectedItem.getId();


                String requestUrl = Constants.getRecommendedUrl() + "?user_id=" + user_id + "&directory_id=" + directory_id;

                StringRequest recommendCallRequest = new StringRequest(Request.Method.GET, requestUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String serviceResponse) {

                        // After a successful "recommend" its undo view is shown.
                        recommended_not.setVisibility(View.VISIBLE);
                        recommended.setVisibility(View.GONE);

                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Like the undo handlers, a failed "recommend" leaves the views
                        // unchanged.
                        progressDialog.dismiss();
                        Toast.makeText(DetailActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();

                    }
                });
                queue.add(recommendCallRequest);
            }
        });

        // Builds a new tracker on each tap. A route needs a GPS fix and nonzero static
        // coordinates, which getLocationFromAddress sets during onResume. A coordinate of exactly
        // 0 counts as unset, so the location-services toast also shows when geocoding found
        // nothing.
        location_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpsTracker = new GPSTracker(DetailActivity.this);
                if (gpsTracker.canGetLocation()) {
                    source = gpsTracker.getLocation();
                }

                if (source == null || Constants.CONST_SELECTED_LATITUDE == 0 || Constants.CONST_SELECTED_LONGITUDE == 0) {
                    Toast.makeText(DetailActivity.this, "Location services are off, please turn on location services from settings.", Toast.LENGTH_SHORT).show();
                } else {
                    Location destination = new Location("destination");
                    destination.setLatitude(Constants.CONST_SELECTED_LATITUDE);
                    destination.setLongitude(Constants.CONST_SELECTED_LONGITUDE);

                    if (source != null) {
                        // Google Maps directions URL built from the two points. For example, a
                        // source at 12.9,77.6 and a destination at 13.0,77.5 give
                        // saddr=12.9,77.6&daddr=13.0,77.5.
                        String geoUri = "https://maps.google.com/maps?saddr=" + source.getLatitude() + "," + source.getLongitude() + "&daddr=" + destination.getLatitude() + "," + destination.getLongitude();
                        Intent intent_p = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(geoUri));
                        // Starts the maps viewer in its own task.
                        intent_p.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent_p);
                    }
                }


            }
        });


        call_Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + selectedItem.getPhone()));
                // The dialer needs no permission, whether or not CALL_PHONE is granted.
                startActivity(dialIntent);
            }
        });
    }
    // requesting permission
    private void requestCallPermission() {
        // This request and the location request both use request code 200.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    200);
        }
    }

    // requesting permission
    private void requestLocationPermission() {
        // Asks only when neither fine nor coarse location is granted, and then asks for fine
        // location only.
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    200);
        }
    }

    /**
     * Fills the text views and the toolbar title from selectedItem, shows the menu button only
     * when the entry has a menu, and loads the entry's image.
     */
    private void setImagesAndToolBar(int position) {
        collapsingToolbar.setTitle(selectedItem.getName());
        itemName.setText(selectedItem.getName());
        sector.setText(selectedItem.getSector());
        placeDetail.setText(selectedItem.getDescription());
        placeLocation.setText(selectedItem.getLocation());

        // The button shows only when the menu URL is non-null and the menu title is non-empty.
        if (selectedItem.getMenu_url() == null || selectedItem.getMenu_title().length() <= 0) {
            menu_btn.setVisibility(View.GONE);
        } else {
            menu_btn.setVisibility(View.VISIBLE);
            menu_btn.setText(selectedItem.getMenu_title());
            menu_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Web_View is opened without extras.
                    Intent intent = new Intent(getApplicationContext(), Web_View.class);
                    startActivity(intent);
                }
            });
        }

        if (Constants.getImageUrl() != null) {
            // The image URL is the base URL followed by the entry's relative image path; when the
            // base is null nothing is loaded and the view keeps its layout default.
            String itemImageUrl = Constants.getImageUrl() + selectedItem.getImage_url();
            PicassoImageHandler.getInstance().setImage(getApplicationContext(), itemImageUrl, item_image, pb_image, R.drawable.no_image_1);
        }

    }
    // getting location of our location selected

    private Barcode.GeoPoint getLocationFromAddress(String strAddress) {

        // Geocodes an address and stores the first match in the static selected coordinates used
        // by the directions tap. It also returns the match as a GeoPoint in microdegrees. The
        // coordinates are cleared first, so an address with no match never keeps another entry's.
        Constants.CONST_DELIVERY_ADDRESS_SELECTED = false;
        Constants.CONST_SELECTED_LONGITUDE = 0;
        Constants.CONST_SELECTED_LATITUDE = 0;
        Geocoder coder = new Geocoder(this);
        List<Address> address;
        Barcode.GeoPoint geoPoint = null;
        try {
            // A null address makes equals throw; the catch logs it and returns null, and the
            // coordinates stay at 0.
            if (!strAddress.equals("")) {
                // Takes up to 5 candidates but uses only the first. An empty list throws at
                // get(0); the catch below logs it and returns null, leaving the coordinates at 0.
                address = coder.getFromLocationName(strAddress, 5);
                if (address == null) {
                    return null;
                }
                Address location = address.get(0);
                Constants.CONST_SELECTED_LATITUDE = location.getLatitude();
                Constants.CONST_SELECTED_LONGITUDE = location.getLongitude();
                Constants.CONST_DELIVERY_ADDRESS_SELECTED = true;
                // Example: latitude 12.9716 becomes 12971600.0 microdegrees.
                geoPoint = new Barcode.GeoPoint(location.getLatitude() * 1E6,
                        location.getLongitude() * 1E6);
                return geoPoint;
            } else {
                Constants.CONST_DELIVERY_ADDRESS_SELECTED = false;
                Constants.CONST_SELECTED_LONGITUDE = 0;
                Constants.CONST_SELECTED_LATITUDE = 0;
            }

        } catch (Exception ex) {
            Log.e("Error", String.valueOf(ex));
            return null;
        }
        return geoPoint;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reload the selected item and geocode its address
        selectedItem = Constants.CONST_SELECTED_OBJECT_FOR_DETAIL;
        // The returned GeoPoint is ignored; only the static coordinates set as a side effect are
        // used later, by the directions tap.
        getLocationFromAddress(selectedItem.getLocation());
    }
}
