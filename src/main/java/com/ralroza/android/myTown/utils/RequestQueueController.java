/*
 * Creates one Volley RequestQueue on the first call and returns that same queue to every caller.
 * Because getQueue is synchronized, two first calls racing each other can't make two queues. The
 * tests stop the queue after each test and clear mQueue, so the next call makes a fresh one.
 */
package com.ralroza.android.myTown.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue. Each queue starts its own dispatcher threads, so every screen
 * adds its requests here rather than making a queue of its own.
 */
public class RequestQueueController {

    /**
     * Null until the first getQueue call; the tests set it back to null between runs.
     */
    private static RequestQueue mQueue;

    /**
     * The first call makes the queue with the application context, so it keeps no screen alive.
     */
    public static synchronized RequestQueue getQueue(Context context) {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mQueue;
    }
}
