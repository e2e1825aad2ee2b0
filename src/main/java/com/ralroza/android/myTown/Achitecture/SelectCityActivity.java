/*
 * Builds one radio button per city and checks the one stored under CONST_GET_SELECTED_CITY. A
 * click stores that city and closes the screen, so the screen that opened it reads the new choice
 * from PreferencesController once it is back in front.
 */
package com.ralroza.android.myTown.Achitecture;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralroza.android.myTown.R;
import com.ralroza.android.myTown.utils.BaseActivity;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PreferencesController;

/**
 * Lets the user choose one of the app's cities. The choice is stored under
 * Constants.CONST_GET_SELECTED_CITY and the screen closes.
 */
public class SelectCityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        setTitleText("SELECT CITY");

        RadioGroup cityGroup = (RadioGroup) findViewById(R.id.radio_group_city);
        String selectedCity = PreferencesController.getInstance().getString(Constants.CONST_GET_SELECTED_CITY);
        // The buttons are added in this fixed order. A stored value that matches none of the three
        // leaves every button unchecked.
        for (final String city : new String[]{Constants.CONST_KARACHI, Constants.CONST_ISLAMABAD, Constants.CONST_LAHORE}) {
            RadioButton cityButton = new RadioButton(this);
            // Only the label is upper-cased; the value stored on click is the constant as it is.
            cityButton.setText(city.toUpperCase());
            cityGroup.addView(cityButton);
            // Compared with the exact stored text, case included.
            cityButton.setChecked(city.equals(selectedCity));
            cityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferencesController.getInstance().setString(city, Constants.CONST_GET_SELECTED_CITY);
                    finish();
                }
            });
        }
    }
}
