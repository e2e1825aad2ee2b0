package com.ralroza.android.myTown.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class CommonHelper {

    public static String convertToBase64(Bitmap bmImage) {
        String encodedImage;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmImage.compress(Bitmap.CompressFormat.PNG, 60, baos);
        byte[] b = baos.toByteArray();
        encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encodedImage;
    }

    public static Bitmap convertToBitmap(String img) {
        byte[] decodeString;
        Bitmap decodedBitmap;
        decodeString = Base64.decode(img, Base64.DEFAULT);
        decodedBitmap = BitmapFactory.decodeByteArray(decodeString,
                0, decodeString.length);
        return decodedBitmap;
    }
}
