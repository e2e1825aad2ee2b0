/*
 * Prints the backend's address, then walks the launched screen's view tree depth first and prints
 * each visible text in the order the views are laid out.
 */
package com.ralroza.android.myTown;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as its users run it here (README: the start command): the backend stand-in on
 * 127.0.0.1 with Constants pointed at it, then the launcher screen under Robolectric, the Android
 * host. Prints what the screen shows. Not part of the test run.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("Backend stand-in: " + backend.url());
        print(launch().getWindow().getDecorView());
    }

    /** Each visible text of the screen, an empty field as its hint in brackets. */
    private static void print(View view) {
        // A hidden view hides everything below it, so the walk stops there.
        if (!shown(view)) {
            return;
        }
        // Buttons and edit fields are TextViews, so they print their text and are never walked as
        // groups.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets so a blank form still shows its labels; a
            // view with no hint prints [null].
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
