/*
 * Base for activities that replace the action bar with a custom bar inflated from
 * R.layout.action_bar. onCreate wires both back buttons (real and dummy) to finish the activity
 * and both home buttons to gotoHome. It then installs the bar as the support action bar's custom
 * view, with the default title, home icon and up arrow hidden. Subclasses set the bar text through
 * setTitleText after super.onCreate has returned.
 */
package com.ralroza.android.myTown.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralroza.android.myTown.Achitecture.MainActivity;
import com.ralroza.android.myTown.R;

abstract public class BaseActivity extends AppCompatActivity {

    private boolean isClicked=false;

    private Button mTitleButton;
    private Button mBackButton;
    private Button mBackButtonDummy;
    private Button mHomeButton;

    /**
     * Attaches the same four listeners as onCreate to the buttons found under parent and stores
     * them in the fields, so afterwards setTitleText writes to the title button of that parent.
     */
    private void setClickEvents(ViewGroup parent) {
        mBackButton = (Button) parent.findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();

            }
        });
        ((Button) parent.findViewById(R.id.back_button_dummy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });

        mTitleButton = (Button) parent.findViewById(R.id.title_button);

        mBackButton = (Button) parent.findViewById(R.id.back_button);
        mHomeButton = (Button) parent.findViewById(R.id.home_button);
        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BaseActivity.this.gotoHome();
            }
        });

        ((Button) parent.findViewById(R.id.home_button_dummy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.gotoHome();
            }
        });
    }

    /**
     * mTitleButton is assigned in onCreate, so calling this earlier throws NullPointerException.
     */
    protected final void setTitleText(final String title) {
        mTitleButton.setText(title);
    }

    public void gotoHome() {
        // Resets the shared flag before leaving, so code that reads it after returning home sees
        // false.
        Constants.CONST_IS_COME_FROM_SUBMIT_AD_SCREEN=false;
        final Intent homeIntent = new Intent(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
        // above it are closed and it is brought forward rather than stacked again; finish() then
        // also ends this one.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null root, so the layout params of the XML root are dropped; explicit
        // Toolbar.LayoutParams are supplied in setCustomView below.
        final ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.action_bar, null);
        mBackButton = (Button) parent.findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                BaseActivity.this.finish();
            }
        });
        ((Button) parent.findViewById(R.id.back_button_dummy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
        mTitleButton = (Button) parent.findViewById(R.id.title_button);
        mBackButton = (Button) parent.findViewById(R.id.back_button);
        mHomeButton = (Button) parent.findViewById(R.id.home_button);
        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BaseActivity.this.gotoHome();
            }
        });
        ((Button) parent.findViewById(R.id.home_button_dummy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.gotoHome();
            }
        });

        final Toolbar.LayoutParams layout = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Runs inside the subclass's super.onCreate, before a subclass could call
        // setSupportActionBar, so the theme itself must provide an action bar; otherwise this
        // returns null and the next line throws.
        final ActionBar actionBar = this.getSupportActionBar();
        // The three default parts are turned off and custom display is turned on, so only the
        // inflated bar is visible and it fills the bar area.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(parent, layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
