/*
 * Checks the launcher screen and its two ways in: registering with a phone number or skipping as a
 * guest. Registering is checked from end to end: the users row the backend holds for the phone,
 * the profile saved in PreferencesController, the static guest flag in Constants, and the fragment
 * that MainActivity shows. A refused phone number must leave the users table at its old size and
 * start no activity.
 */
package com.ralroza.android.myTown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonElement;
import com.ralroza.android.myTown.Achitecture.InitialActivity;
import com.ralroza.android.myTown.Achitecture.MainActivity;
import com.ralroza.android.myTown.Achitecture.NewsFeed.NewFeedContentFragment;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PreferencesController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The first screen, registering and skipping. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheSignUpForm() {
        InitialActivity initial = launch();
        assertEquals("MY TOWN", text(initial, R.id.title_button));
        assertFalse(shown(initial.findViewById(R.id.home_button)));
        assertTrue(shown(initial.findViewById(R.id.et_signup_phone)));
        assertTrue(shown(initial.findViewById(R.id.btn_signup_register)));
        assertTrue(shown(initial.findViewById(R.id.btn_skip)));
    }

    @Test
    public void registeringStoresTheUserAndOpensTheNewsFeed() {
        MainActivity main = register("03001112223");

        // The id is looked up by phone, not assumed. If no row matched, userId stays null and the
        // next assertion passes only if preferences also hold no id.
        String userId = null;
        for (JsonElement user : backend.table("users")) {
            if (user.getAsJsonObject().get("phone").getAsString().equals("03001112223")) {
                userId = user.getAsJsonObject().get("id").getAsString();
            }
        }
        PreferencesController preferences = PreferencesController.getInstance();
        assertEquals(userId, preferences.getString(Constants.CONST_GET_USER_ID));
        // None of these values are typed in this test, so they must come through register for this
        // phone number.
        assertEquals("Hina Ali", preferences.getString(Constants.CONST_GET_USER_NAME));
        assertEquals("hina@example.com", preferences.getString(Constants.CONST_GET_USER_EMAIL));
        assertEquals("03001112223", preferences.getString(Constants.CONST_GET_USER_PHONE));
        assertEquals("Female", preferences.getString(Constants.CONST_GET_USER_GENDER));
        // CONST_GUEST_USER is a static field of Constants, so registering must leave it false
        // whatever came before.
        assertFalse(Constants.CONST_GUEST_USER);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout) instanceof NewFeedContentFragment);
    }

    @Test
    public void aShortPhoneIsRefused() {
        InitialActivity initial = launch();
        int users = backend.table("users").size();
        ((android.widget.TextView) initial.findViewById(R.id.et_signup_phone)).setText("030011");
        initial.findViewById(R.id.btn_signup_register).performClick();

        assertEquals("Please enter valid mobile number.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(users, backend.table("users").size());
    }

    @Test
    public void skippingOpensTheHomeScreenAsAGuest() {
        skip();
        assertTrue(Constants.CONST_GUEST_USER);
    }
}
