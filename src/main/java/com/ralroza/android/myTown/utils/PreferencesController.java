/*
 * Wraps one private SharedPreferences file in a process-wide singleton, so callers read and write
 * int and String values by key without holding a Context. initializeInstance must run once with a
 * Context before any getInstance call, or getInstance throws IllegalStateException. Every write
 * goes through commit, which writes to disk synchronously and blocks the calling thread until it
 * is done.
 */
package com.ralroza.android.myTown.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesController {
    private static final String PREF_NAME = "com.dinifi.mobile.PREF";

    private final SharedPreferences mPref;

    /**
     * Shared instance, null until initializeInstance has run; both static methods synchronize on
     * the class, so creating and reading it cannot race.
     */
    private static PreferencesController mInstance;

    private PreferencesController(Context ctx) {
        mPref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesController getInstance() {
        if (PreferencesController.mInstance == null) {
            throw new IllegalStateException(PreferencesController.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
        return PreferencesController.mInstance;
    }

    /**
     * Only the first call builds the instance; later calls, even with another Context, are ignored
     * and keep the file opened the first time.
     */
    public static synchronized void initializeInstance(Context context) {
        if (PreferencesController.mInstance == null) {
            PreferencesController.mInstance = new PreferencesController(context);
        }
    }

    public boolean clear(){
        // Returns commit's result, true only when the emptied file was written successfully.
        return mPref.edit().clear().commit();
    }

    public int getInt(String key){
        // An absent key returns 0, so a stored 0 and a missing value cannot be told apart.
        return mPref.getInt(key, 0);
    }

    public String getString(String key){
        // An absent key returns an empty string rather than null.
        return mPref.getString(key, "");
    }

    public void remove(String key){
        mPref.edit().remove(key).commit();
    }

    /**
     * Takes the value first and the key second, the reverse of the SharedPreferences editor's
     * order; swapping them at a call site will not compile for ints but would for strings.
     */
    public void setInt(int value, String key){
        mPref.edit().putInt(key, value).commit();
    }

    public void setString(String value, String key){
        mPref.edit().putString(key, value).commit();
    }


    /*keys of preferences*/
    public final static String KEY_USER_ID = "com.dinifi.mobile.KEY_USER_ID";
    public final static String KEY_USER_NAME = "com.dinifi.mobile.KEY_USER_NAME";
    public final static String KEY_ACCESS_TOKEN = "com.dinifi.mobile.KEY_ACCESS_TOKEN";
    public final static String KEY_PHONE = "com.dinifi.mobile.KEY_PHONE";
    public final static String KEY_EMAIL = "com.dinifi.mobile.KEY_EMAIL";
    public final static String KEY_DEFAULT_END_POINT = "com.dinifi.mobile.KEY_DEFAULT_END_POINT";
    public final static String KEY_BASE_ASSETS_PATH = "com.dinifi.mobile.KEY_BASE_ASSETS_PATH";
    public final static String KEY_APP_VERSION = "com.dinifi.mobile.KEY_APP_VERSION";
    public final static String KEY_GCM_TOKEN = "com.dinifi.mobile.KEY_GCM_TOKEN";
    public final static String KEY_API_TRACER = "com.dinifi.mobile.KEY_API_TRACER";
    public final static String KEY_PROFILE = "com.dinifi.mobile.KEY_PROFILE";
    public final static String KEY_SELECTED_RESTAURANT = "com.dinifi.mobile.KEY_SELECTED_RESTAURANT";
    public final static String KEY_LAST_MESSAGE = "com.dinifi.mobile.KEY_LAST_MESSAGE";
    public final static String KEY_PASSWORD = "com.dinifi.mobile.KEY_PASSWORD";
    public final static String KEY_RESTAURANTS = "com.dinifi.mobile.KEY_RESTAURANTS";
}
