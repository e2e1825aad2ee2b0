/*
 * Process-wide wrapper around Picasso for loading URLs into ImageViews. initializeInstance must
 * run once before any getInstance call, or getInstance throws; both are synchronized. The setImage
 * overloads differ only in extras: a progress bar hidden when loading ends, an error drawable,
 * and, in the last overload, hiding the view itself on failure.
 */
package com.ralroza.android.myTown.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PicassoImageHandler {

    /**
     * Stays null until initializeInstance runs; later init calls keep the first instance. The
     * handler holds no state, and each call brings its own Context.
     */
    private static PicassoImageHandler mInstance = null;

    public static synchronized PicassoImageHandler getInstance() {

        // Fails fast instead of creating the instance lazily, so a missing initialization shows up
        // at the first call.
        if (mInstance == null) {
            throw new IllegalStateException(PicassoImageHandler.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return mInstance;
    }

    public static synchronized void initializeInstance(Context context) {

        if (mInstance == null) {
            mInstance = new PicassoImageHandler();
        }
    }

    public void setImage(Context mContext, String url, ImageView icon) {
        // No callback, so no progress UI; a failed load leaves the view unchanged.
        Picasso.with(mContext).load(url).into(icon);
    }

    public void setImage(Context mContext, final String url, final ImageView icon, final ProgressBar progressBar) {
        // Picasso calls the callback on the main thread. The bar is hidden on both paths and never
        // shown here, so the caller must make it visible before calling.
        Picasso.with(mContext).load(url).into(icon, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void setImage(Context mContext, final String url, final ImageView icon, final ProgressBar progressBar, int placeholderResource) {
        // placeholderResource is passed to error(), so it appears only when the load fails, not
        // while the load is in progress.
        Picasso.with(mContext).load(url)
                .error(placeholderResource)
                .into(icon, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads exactly like the five-argument overload above.
     */
    public void setImage(Context mContext, final String url, final ImageView icon, final ProgressBar progressBar, int placeholderResource, int width) {
        Picasso.with(mContext)
                .load(url)
                .error(placeholderResource)
                .into(icon, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * On failure the view is set to GONE, which also removes it from layout, so the error drawable
     * set by error() is not seen.
     */
    public void setImage(Context mContext, final String url, final ImageView imageView, final ProgressBar progressBar, int placeholderResource, int width, final int height) {
        Picasso.with(mContext).load(url)
                .error(placeholderResource)
                .into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // Hide the image view when loading fails
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        });
    }
}
