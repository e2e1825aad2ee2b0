/*
 * An AppCompat image view whose height is forced to follow its width, so it always lays out
 * square.
 */
package com.ralroza.android.myTown.Achitecture.AttachPhotosDynamicLibrary.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that measures itself square, using its width measure spec for both sides.
 */
public class CustomSquareImageView extends AppCompatImageView {

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first so that its own measuring work is done before the result
        // is replaced on the next line.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
    }
    
    public CustomSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSquareImageView(Context context) {
        super(context);
    }
}
