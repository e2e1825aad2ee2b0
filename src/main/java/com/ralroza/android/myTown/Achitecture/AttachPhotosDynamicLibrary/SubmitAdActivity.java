/*
 * Collects an ad's texts, a category and up to MAX_PHOTOS photos, then sends them all as one form
 * POST. The category comes back through static fields in Constants. The category tap clears
 * IS_CATEGORY_SELETED, the picker screens set it along with the names and id, and onResume shows
 * the pair. Imageutils delivers each picked photo to image_attachment, which keeps its Uri in the
 * static CONST_IMAGE_URIS and adds a thumbnail. submitAd checks the title, price and category,
 * then queues the request. Its getParams reads the texts and decodes every photo again when Volley
 * builds the body.
 */
package com.ralroza.android.myTown.Achitecture.AttachPhotosDynamicLibrary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralroza.android.myTown.Achitecture.AttachPhotosDynamicLibrary.adapter.util.BitmapUtil;
import com.ralroza.android.myTown.Achitecture.AttachPhotosDynamicLibrary.view.CustomSquareImageView;
import com.ralroza.android.myTown.Achitecture.BuySellCategoriesList.GeneralCategory.BuySellGeneralCategoriesListActivity;
import com.ralroza.android.myTown.Achitecture.MainActivity;
import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.utils.BaseActivity;
import com.ralroza.android.myTown.utils.CommonHelper;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PreferencesController;
import com.ralroza.android.myTown.utils.image_attachment.Imageutils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralroza.android.myTown.utils.RequestQueueController;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Form for a new buy-and-sell ad: its texts, a category picked through the buy-and-sell category
 * screens, and up to MAX_PHOTOS photos. It submits a form-encoded POST and opens MainActivity on
 * success.
 */
public class SubmitAdActivity extends BaseActivity implements Imageutils.ImageAttachmentListener {

    /**
     * The most photos an ad takes; BuyAndSellDetailActivity looks for as many.
     */
    public static final int MAX_PHOTOS = 3;
    /**
     * Longer side, in pixels, of a photo as it is sent.
     */
    private static final int PHOTO_SIZE = 800;
    /**
     * Passed to BitmapUtil.resizeBitmap for each thumbnail, and also used as the thumbnail's
     * height in pixels in the photo row.
     */
    private static final int THUMBNAIL_SIZE = 200;
    /**
     * Request code of the gallery pick. onActivityResult hands results on to Imageutils only when
     * they carry this code and RESULT_OK.
     */
    private int imagePickerRequestCode = 1;

    /**
     * Bound once in initViews, which onCreate calls after setContentView so that findViewById can
     * find them in the layout.
     */
    private TextView titleText, priceText, addressText, phoneText, descriptionText, categoryText;
    private LinearLayout photosLayout;
    private Button submitButton;
    /**
     * Made in initViews with this activity as its host. Imageutils casts the host to
     * ImageAttachmentListener, which this class implements.
     */
    private Imageutils imageUtils;
    /**
     * A new dialog is made on every submit, and either response callback dismisses it.
     */
    private ProgressDialog progressDialog;

    private void initViews() {
        titleText = (TextView) findViewById(R.id.et_ad_title);
        priceText = (TextView) findViewById(R.id.et_ad_price);
        addressText = (TextView) findViewById(R.id.et_ad_address);
        phoneText = (TextView) findViewById(R.id.et_ad_phone);
        descriptionText = (TextView) findViewById(R.id.et_ad_description);
        categoryText = (TextView) findViewById(R.id.txt_ad_category);
        photosLayout = (LinearLayout) findViewById(R.id.photos_layout);
        submitButton = (Button) findViewById(R.id.btn_submit_ad);
        imageUtils = new Imageutils(this);

        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's screens set the chosen category in Constants and close back here.
                Constants.IS_CATEGORY_SELETED = false;
                startActivity(new Intent(SubmitAdActivity.this, BuySellGeneralCategoriesListActivity.class));
            }
        });
        findViewById(R.id.btn_add_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit counts the Uris already kept. With three photos attached, a fourth tap
                // only shows the toast.
                if (Constants.CONST_IMAGE_URIS.size() >= MAX_PHOTOS) {
                    Toast.makeText(SubmitAdActivity.this, "You can add up to " + MAX_PHOTOS + " photos.", Toast.LENGTH_LONG).show();
                } else {
                    // Imageutils may first ask for the storage permission.
                    // onRequestPermissionsResult forwards the answer, and the pick starts once it
                    // is granted.
                    imageUtils.imagepicker(imagePickerRequestCode);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAd();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_ad);
        setTitleText("SUBMIT AD");
        // Both fields are static and outlive this screen, so each new form starts with no photos
        // and no category.
        Constants.CONST_IMAGE_URIS.clear();
        Constants.IS_CATEGORY_SELETED = false;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start the flag is false and nothing changes. It becomes true only after the
        // picker screens have run and closed back here.
        if (Constants.IS_CATEGORY_SELETED) {
            // Shows the parent and child names joined by a slash; for example, a previous name
            // Vehicles and a current name Cars give Vehicles/Cars.
            categoryText.setText(Constants.CONST_PREVIOUS_CATEGORY_NAME + "/" + Constants.CONST_CURRENT_SELECTED_CATEGORY_NAME);
        }
    }

    /**
     * Imageutils calls this with each picked photo: its Uri is kept and a thumbnail shown.
     */
    @Override
    public void image_attachment(int from, String filename, Bitmap file, Uri uri) {
        // Only the Uri is kept. getParams decodes the photo again from it at submit time, so this
        // activity does not hold the full-size bitmap passed here.
        Constants.CONST_IMAGE_URIS.add(uri);
        CustomSquareImageView thumbnail = new CustomSquareImageView(this);
        thumbnail.setImageBitmap(BitmapUtil.resizeBitmap(file, THUMBNAIL_SIZE));
        // A width of 0 with weight 1 gives each thumbnail an equal share of the row's width.
        photosLayout.addView(thumbnail, new LinearLayout.LayoutParams(0, THUMBNAIL_SIZE, 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results for other request codes are dropped here.
        if (requestCode == imagePickerRequestCode && resultCode == RESULT_OK) {
            imageUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission result goes to Imageutils, which acts only on the storage request code.
        imageUtils.request_permission_result(requestCode, permissions, grantResults);
    }

    public void submitAd() {
        // The checks run in this order and stop at the first failure. Address, phone, description
        // and photos are not required.
        if (titleText.getText().length() <= 0) {
            Toast.makeText(this, "Please enter title.", Toast.LENGTH_LONG).show();
            return;
        }
        if (priceText.getText().length() <= 0) {
            Toast.makeText(this, "Please enter price.", Toast.LENGTH_LONG).show();
            return;
        }
        // The flag is true only if the picker screens ran since onCreate or since the last tap on
        // the category.
        if (!Constants.IS_CATEGORY_SELETED) {
            Toast.makeText(this, "Please select category.", Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog can't be cancelled and the button is disabled, so a second tap can't queue
        // another POST while this one is running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submitting Your Add..");
        progressDialog.setCancelable(false);
        progressDialog.show();
        submitButton.setEnabled(false);

        StringRequest submitRequest = new StringRequest(Request.Method.POST, Constants.getSubmitAddUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                submitButton.setEnabled(true);
                progressDialog.dismiss();
                Toast.makeText(SubmitAdActivity.this, "Add Submitted Successfully, It will be Active after verification.", Toast.LENGTH_LONG).show();
                startActivity(new Intent(SubmitAdActivity.this, MainActivity.class));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitButton.setEnabled(true);
                System.out.println(error);
                Toast.makeText(SubmitAdActivity.this, "SomeThing went wrong please try again!", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected final Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The poster is identified by the user id kept in PreferencesController.
                params.put("user_id", PreferencesController.getInstance().getString(Constants.CONST_GET_USER_ID));
                params.put("name", titleText.getText().toString());
                params.put("price", priceText.getText().toString());
                params.put("address", addressText.getText().toString());
                params.put("phone", phoneText.getText().toString());
                params.put("description", descriptionText.getText().toString());
                params.put("category_id", String.valueOf(Constants.CONST_CURRENT_SELECTED_CATEGORY_ID));
                // The server receives this flag as the text 1 or 0.
                params.put("is_sub_category", Constants.CONST_SELECTED_IS_SUB_CATEGORY ? "1" : "0");
                // Each photo is read again from its Uri, resized and sent as Base64: image1, image2...
                for (int i = 0; i < Constants.CONST_IMAGE_URIS.size(); i++) {
                    try {
                        // Numbering follows the order the photos were picked: the first Uri
                        // becomes image1, so three photos give image1, image2 and image3.
                        Bitmap photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(Constants.CONST_IMAGE_URIS.get(i)));
                        params.put("image" + (i + 1), CommonHelper.convertToBase64(BitmapUtil.resizeBitmap(photo, PHOTO_SIZE)));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return params;
            }
        };
        // Sets a 20-second timeout, which is 20000 ms, with 0 retries. A slow server therefore
        // ends in one error callback rather than a second POST of the same ad.
        submitRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the app's single queue. Volley runs the request off the main thread and delivers
        // both callbacks back on it.
        RequestQueueController.getQueue(getApplicationContext()).add(submitRequest);
    }
}
