/*
 * Fills the detail screen from the ad that the caller stored in the static
 * Constants.CONST_SELECTED_BUYANDSELL_OBJECT_FOR_DETAIL before starting this activity, so that
 * field must be set first. The texts are set once in onCreate. After that, one progress bar and
 * one image view are added for each photo number from 1 to SubmitAdActivity.MAX_PHOTOS, and
 * PicassoImageHandler loads each photo from the add image URL. The call button opens the dialer,
 * asking for the call permission first when it is not held.
 */
package com.ralroza.android.myTown.Achitecture;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralroza.android.myTown.Achitecture.AttachPhotosDynamicLibrary.SubmitAdActivity;
import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.models.BuyAndSellCardDataList;
import com.ralroza.android.myTown.utils.BaseActivity;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PicassoImageHandler;

import java.text.NumberFormat;

/**
 * Shows one buy-and-sell ad, taken from Constants.CONST_SELECTED_BUYANDSELL_OBJECT_FOR_DETAIL, with
 * its photos and a call button.
 */
public class BuyAndSellDetailActivity extends BaseActivity {

    /**
     * Kept in a field so the call button reads the same ad even if the static field is later
     * replaced.
     */
    private BuyAndSellCardDataList selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_and_sell_detail);

        selectedItem = Constants.CONST_SELECTED_BUYANDSELL_OBJECT_FOR_DETAIL;
        setTitleText(selectedItem.getName());

        ((TextView) findViewById(R.id.item_name)).setText(selectedItem.getName());
        ((TextView) findViewById(R.id.txt_price)).setText("RS " + NumberFormat.getInstance().format(Integer.valueOf(selectedItem.getPrice())));
        ((TextView) findViewById(R.id.txt_location)).setText(selectedItem.getAddress());
        ((TextView) findViewById(R.id.txt_description)).setText(selectedItem.getDescription());

        // One view for each photo an ad can have; a photo that is not there hides its view.
        LinearLayout photosLayout = (LinearLayout) findViewById(R.id.photos_layout);
        // Each URL names the photo by ad id and number. Ad 42 gives ?add_id=42&img_number=1
        // through 3, matching the image1 to image3 fields that SubmitAdActivity sends.
        for (int n = 1; n <= SubmitAdActivity.MAX_PHOTOS; n++) {
            // Each progress bar is added just above its image and handed to PicassoImageHandler
            // together with it.
            ProgressBar pb = new ProgressBar(this);
            ImageView photo = new ImageView(this);
            photo.setAdjustViewBounds(true);
            photosLayout.addView(pb);
            // Full width with wrap_content height and adjustViewBounds keeps the photo's aspect
            // ratio.
            photosLayout.addView(photo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            String imageUrl = Constants.getAddImageUrl() + "?add_id=" + selectedItem.getId() + "&img_number=" + n;
            PicassoImageHandler.getInstance().setImage(this, imageUrl, photo, pb, R.drawable.no_image_1, 0, 0);
        }

        findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the cards: the ad's phone, else the poster's.
                String phone = !"".equals(selectedItem.getPhone()) ? selectedItem.getPhone() : selectedItem.getUser().getPhone();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Dials the ad's own phone unless it is the empty string, in which case the
                // poster's phone is used.
                intent.setData(Uri.parse("tel:" + phone));
                // Without CALL_PHONE, this tap only asks for the permission, with request code
                // 200. The dial intent starts only when the permission is already granted.
                if (ActivityCompat.checkSelfPermission(BuyAndSellDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BuyAndSellDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 200);
                } else {
                    startActivity(intent);
                }
            }
        });
    }
}
