/*
 * Shows the user's name, email, phone and gender, read from PreferencesController into four text
 * views.
 */
package com.ralroza.android.myTown.Achitecture;

import android.os.Bundle;
import android.widget.TextView;

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.utils.BaseActivity;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PreferencesController;

/**
 * Shows the profile that InitialActivity stored on registration.
 */
public class MyProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        setTitleText("MY ACCOUNT");

        // The values are read once in onCreate, so changes made elsewhere show only when the
        // screen is opened again.
        PreferencesController preferences = PreferencesController.getInstance();
        ((TextView) findViewById(R.id.txt_profile_name)).setText(preferences.getString(Constants.CONST_GET_USER_NAME));
        ((TextView) findViewById(R.id.txt_profile_email)).setText(preferences.getString(Constants.CONST_GET_USER_EMAIL));
        ((TextView) findViewById(R.id.txt_profile_phone)).setText(preferences.getString(Constants.CONST_GET_USER_PHONE));
        ((TextView) findViewById(R.id.txt_profile_gender)).setText(preferences.getString(Constants.CONST_GET_USER_GENDER));
    }
}
