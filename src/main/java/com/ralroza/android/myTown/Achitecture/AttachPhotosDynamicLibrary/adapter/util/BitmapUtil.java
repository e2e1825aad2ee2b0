/*
 * Static helpers that center-crop or rescale an Android bitmap and share no state. The crop and
 * the scaling are done by the platform's Bitmap.createBitmap and Bitmap.createScaledBitmap with
 * filtering on. Sizes come from integer math, so scaled sides are truncated toward zero.
 */
package com.ralroza.android.myTown.Achitecture.AttachPhotosDynamicLibrary.adapter.util;

import android.graphics.Bitmap;

public class BitmapUtil {
    public static Bitmap cropCenterBitmap(Bitmap srcBmp,
                                          int dstWidth, int dstHeight) {
        if (srcBmp == null) return null;

        int origW = srcBmp.getWidth();
        int origH = srcBmp.getHeight();

        // Only when both sides are smaller is the source returned as is. If just one side is too
        // small, that side is kept whole and the other is cropped. For example, 100x50 into 80x80
        // gives x=10, y=0 and an 80x50 result.
        if (origW < dstWidth && origH < dstHeight)
            return srcBmp;

        // Centers the window by splitting the excess evenly, rounding down. For example, a width
        // of 101 into 80 gives x=10.
        int x = origW > dstWidth ? (origW - dstWidth) / 2 : 0;
        int y = origH > dstHeight ? (origH - dstHeight) / 2 : 0;
        int w = dstWidth > origW ? origW : dstWidth;
        int h = dstHeight > origH ? origH : dstHeight;

        return Bitmap.createBitmap(srcBmp, x, y, w, h);
    }

    public static Bitmap resize(Bitmap srcBmp, int reqSize, boolean keepRatio) {
        // Without keepRatio, the longer side is set to reqSize whether that enlarges or shrinks
        // the bitmap.
        if (!keepRatio) return resizeBitmap(srcBmp, reqSize);

        int origW = srcBmp.getWidth();
        int origH = srcBmp.getHeight();
        int targetW, targetH;
        // only enlarges; a bitmap already at least reqSize on its longer side keeps its size
        if (origW > origH) {
            // For example, 200x100 with reqSize 400 scales by 2.0 to 400x200.
            if (reqSize > origW) {
                targetW = reqSize;
                targetH = (int) (origH * ((float) reqSize / origW));
            } else {
                targetW = origW;
                targetH = origH;
            }
        } else if (reqSize > origH) {
            targetW = (int) (origW * ((float) reqSize / origH));
            targetH = reqSize;
        } else {
            targetW = origW;
            targetH = origH;
        }

        return Bitmap.createScaledBitmap(srcBmp, targetW, targetH, true);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int reqSize) {
        if (bitmap == null) return null;

        int origW = bitmap.getWidth();
        int origH = bitmap.getHeight();
        int targetW, targetH;
        // The longer side becomes reqSize and the other keeps the ratio. For example, 300x600 with
        // reqSize 150 gives 75x150, and a square becomes reqSize x reqSize.
        if (origW > origH) {
            targetW = reqSize;
            targetH = (int) (origH * ((float) reqSize / origW));
        } else {
            targetW = (int) (origW * ((float) reqSize / origH));
            targetH = reqSize;
        }

        return Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
    }

    public static Bitmap resizeSquare(Bitmap bitmap, int size) {
        if (bitmap == null) return null;

        // Stretches to size x size with no regard for the aspect ratio, so a non-square source is
        // distorted.
        return Bitmap.createScaledBitmap(bitmap, size, size, true);
    }
}
