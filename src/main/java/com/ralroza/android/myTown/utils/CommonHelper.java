/*
 * Converts between Bitmap and Base64 text: convertToBase64 PNG-encodes the bitmap and then
 * Base64-encodes the bytes, and convertToBitmap reverses both steps.
 */
package com.ralroza.android.myTown.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class CommonHelper {

    public static String convertToBase64(Bitmap bmImage) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value 60.
        bmImage.compress(Bitmap.CompressFormat.PNG, 60, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public static Bitmap convertToBitmap(String img) {
        byte[] decodeString = Base64.decode(img, Base64.DEFAULT);
        // Base64.decode throws IllegalArgumentException on malformed input; decodeByteArray
        // returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(decodeString,
                0, decodeString.length);
    }
}
