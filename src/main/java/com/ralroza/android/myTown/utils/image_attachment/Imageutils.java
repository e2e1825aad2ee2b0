/*
 * Runs a gallery pick for one host activity, which must implement ImageAttachmentListener because
 * the constructor casts it. First imagepicker checks the storage permission. If a prompt is
 * needed, its result goes through the host to request_permission_result, and then startPicker
 * runs. Finally the host forwards onActivityResult, which decodes the chosen image and calls the
 * listener. Between these calls the request code is kept in from. createImage is a separate helper
 * that writes a bitmap to a PNG file.
 */
package com.ralroza.android.myTown.utils.image_attachment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ralroza.android.myTown.utils.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks a picture from the gallery for an activity, which gets it back through
 * ImageAttachmentListener. The activity hands its onActivityResult and permission results on to
 * this class.
 */
public class Imageutils {

    public interface ImageAttachmentListener {
        void image_attachment(int from, String filename, Bitmap file, Uri uri);
    }

    private final Activity activity;
    private final ImageAttachmentListener listener;
    /**
     * The request code of the pick that waits for the storage permission.
     */
    private int from;

    public Imageutils(Activity activity) {
        this.activity = activity;
        // A host that does not implement the interface fails here with ClassCastException.
        this.listener = (ImageAttachmentListener) activity;
    }

    /**
     * Starts a gallery pick whose result comes back with request code from. Without the storage
     * permission, Utility asks for it first, and request_permission_result starts the pick.
     */
    public void imagepicker(int from) {
        this.from = from;
        // When checkPermission returns false, nothing is started now, and the pick waits for
        // request_permission_result.
        if (Utility.checkPermission(activity)) {
            startPicker();
        }
    }

    private void startPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The chooser's result comes back to the host's onActivityResult with the code stored in
        // from.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), from);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty pick returns here without calling the listener.
        if (data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            // The image is decoded at full size. The filename passed on is IMG_ followed by the
            // current time in milliseconds and .png.
            Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
            listener.image_attachment(requestCode, "IMG_" + System.currentTimeMillis() + ".png", bitmap, uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void request_permission_result(int requestCode, String[] permissions, int[] grantResults) {
        // A denied permission, or an empty result array from an interrupted request, starts
        // nothing.
        if (requestCode == Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPicker();
        }
    }

    /**
     * Writes the bitmap as a PNG to path/filename, making the folder. An existing file is kept
     * unless replace is true.
     */
    public void createImage(Bitmap bitmap, String filename, String path, boolean replace) {
        File folder = new File(path);
        // A folder that already exists is left as it is.
        folder.mkdirs();
        File file = new File(folder, filename);
        if (file.exists() && !replace) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
