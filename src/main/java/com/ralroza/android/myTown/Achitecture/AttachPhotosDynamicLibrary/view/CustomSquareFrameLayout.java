/*
 * A FrameLayout that reports a square size. After the superclass measures its children, it
 * overrides the result with the width measure spec for both sides. It also hands the width as the
 * height when its size changes.
 */
package com.ralroza.android.myTown.Achitecture.AttachPhotosDynamicLibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomSquareFrameLayout extends FrameLayout {
    public CustomSquareFrameLayout(Context context) {
        super(context);
    }

    public CustomSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);}

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the new width as the height as well, to match the square measurement above.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
