/*
 * Checks the navigation drawer's entries, the toolbar and options menu, the back key, and the back
 * and home buttons that inner screens share. Each test opens a drawer item on the MainActivity
 * from skip and follows the screen or intent it produces, using Robolectric shadows to read
 * started intents, dialogs and requested task moves. Cities are picked through city, which finds a
 * radio button by its label, so tests name cities as the screen shows them.
 */
package com.ralroza.android.myTown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralroza.android.myTown.Achitecture.InitialActivity;
import com.ralroza.android.myTown.Achitecture.MainActivity;
import com.ralroza.android.myTown.Achitecture.MyProfileActivity;
import com.ralroza.android.myTown.Achitecture.SelectCityActivity;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PreferencesController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's screens, the toolbar and options menu, the back key and the inner screens' bar. */
public class DrawerTest extends AppTestBase {

    /**
     * Matches the button's visible text exactly, case included. A missing city throws an
     * AssertionError, so it fails like an assertion and not as a null pointer.
     */
    private static RadioButton city(SelectCityActivity screen, String name) {
        RadioGroup cities = screen.findViewById(R.id.radio_group_city);
        // Every child is cast to RadioButton, so the group must hold only radio buttons.
        for (int i = 0; i < cities.getChildCount(); i++) {
            if (((RadioButton) cities.getChildAt(i)).getText().toString().equals(name)) {
                return (RadioButton) cities.getChildAt(i);
            }
        }
        throw new AssertionError("no city " + name);
    }

    @Test
    public void aChosenCityIsStoredAndShownAsChosen() {
        MainActivity main = skip();
        drawer(main, R.id.nav_change_city);
        SelectCityActivity cities = next(SelectCityActivity.class);
        assertEquals(3, ((RadioGroup) cities.findViewById(R.id.radio_group_city)).getChildCount());
        // LAHORE starts unchecked, so the later checked state can only come from the stored
        // choice.
        assertFalse(city(cities, "LAHORE").isChecked());
        city(cities, "LAHORE").performClick();
        // One tap stores CONST_LAHORE under the selected-city key and finishes the screen without
        // any confirm step.
        assertEquals(Constants.CONST_LAHORE, PreferencesController.getInstance().getString(Constants.CONST_GET_SELECTED_CITY));
        assertTrue(cities.isFinishing());

        drawer(main, R.id.nav_change_city);
        SelectCityActivity again = next(SelectCityActivity.class);
        // A fresh SelectCityActivity reads the stored city back and checks only its button.
        assertTrue(city(again, "LAHORE").isChecked());
        assertFalse(city(again, "KARACHI").isChecked());
    }

    @Test
    public void myAccountSignsUpAGuestAndShowsAUsersProfile() {
        // For a guest, My account opens the sign-up screen instead of a profile.
        drawer(skip(), R.id.nav_my_account);
        InitialActivity signUp = next(InitialActivity.class);
        ((TextView) signUp.findViewById(R.id.et_signup_name)).setText("Omar Farooq");
        ((TextView) signUp.findViewById(R.id.et_signup_phone)).setText("03005556667");
        signUp.findViewById(R.id.btn_signup_register).performClick();

        // Registration starts a new MainActivity, and on it My account now opens the profile of
        // the user just signed up.
        drawer(next(MainActivity.class), R.id.nav_my_account);
        MyProfileActivity profile = next(MyProfileActivity.class);
        assertEquals("Omar Farooq", text(profile, R.id.txt_profile_name));
        // Email is empty because sign-up asked for none, while gender reads Male although the form
        // never set it.
        assertEquals("", text(profile, R.id.txt_profile_email));
        assertEquals("03005556667", text(profile, R.id.txt_profile_phone));
        assertEquals("Male", text(profile, R.id.txt_profile_gender));
    }

    @Test
    public void addBusinessOpensTheWebLogin() {
        drawer(skip(), R.id.nav_add_business);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, login.getAction());
        // Add business opens the login page under CDN_NAME with ACTION_VIEW, which leaves it to a
        // browser.
        assertEquals(Constants.CDN_NAME + "login", login.getDataString());
    }

    @Test
    public void contactUsShowsTheDialogUntilCancel() {
        drawer(skip(), R.id.nav_contact_us);
        // The drawer item returns no dialog, so the test takes the latest one Robolectric saw
        // shown.
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        contact.findViewById(R.id.btn_cancel).performClick();
        assertFalse(contact.isShowing());
    }

    @Test
    public void theMenuIconOpensTheDrawerAndSettingsDoesNothing() {
        MainActivity main = skip();
        DrawerLayout drawer = main.findViewById(R.id.drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // android.R.id.home is the toolbar's navigation icon.
        shadowOf(main).clickMenuItem(android.R.id.home);
        // The drawer slides open as its scroller runs, which Robolectric does not draw.
        waitFor("the drawer", () -> {
            // Every poll runs computeScroll once, which moves the drawer forward until it reports
            // itself open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });

        // peek leaves the queue unchanged, so assertSame proves that Settings, though handled and
        // returning true, starts nothing. If nothing has been started at all, both reads are null.
        Intent lastStarted = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertSame(lastStarted, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void theBackKeyMovesTheAppToTheBack() {
        MainActivity main = skip();
        // Pressing back on the main screen moves the task behind other apps and does not finish
        // the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void anInnerScreensBarGoesBackOrHome() {
        MainActivity main = skip();
        drawer(main, R.id.nav_change_city);
        SelectCityActivity first = next(SelectCityActivity.class);
        // The inner bar's back button finishes only its own screen.
        first.findViewById(R.id.back_button).performClick();
        assertTrue(first.isFinishing());

        drawer(main, R.id.nav_change_city);
        SelectCityActivity second = next(SelectCityActivity.class);
        second.findViewById(R.id.home_button).performClick();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, tested as a bit so other flags
        // may also be set, and it finishes the inner screen too.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(second.isFinishing());
    }
}
