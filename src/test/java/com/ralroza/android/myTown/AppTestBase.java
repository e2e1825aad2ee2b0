package com.ralroza.android.myTown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import backend.BackendStub;

import com.ralroza.android.myTown.Achitecture.InitialActivity;
import com.ralroza.android.myTown.Achitecture.MainActivity;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PreferencesController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Each test gets a fresh backend stand-in, with Constants pointed at it, and drives the app from its
 * launcher screen the way a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start();
        Constants.HOST = backend.url() + "backend/web/";
        Constants.CDN_NAME = backend.url() + "frontend/web/";
        Constants.IMAGE_URL = Constants.CDN_NAME + "uploads/";
        // The app keeps these singletons for its whole process; each test is a fresh start.
        ReflectionHelpers.setStaticField(PreferencesController.class, "mInstance", null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, as Volley and Picasso answer on their threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static InitialActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        assertEquals(InitialActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(InitialActivity.class, launcher).setup().get();
    }

    /** Opens the screen that the app started last, checking that it is of the given class. */
    protected static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Registers from the first screen with the given phone, and opens the home screen that follows. */
    protected static MainActivity register(String phone) {
        InitialActivity initial = launch();
        ((TextView) initial.findViewById(R.id.et_signup_name)).setText("Hina Ali");
        ((TextView) initial.findViewById(R.id.et_signup_email)).setText("hina@example.com");
        ((TextView) initial.findViewById(R.id.et_signup_phone)).setText(phone);
        initial.findViewById(R.id.female_radio_btn_signup).performClick();
        initial.findViewById(R.id.btn_signup_register).performClick();
        waitFor("registration", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(MainActivity.class);
    }

    protected static MainActivity skip() {
        launch().findViewById(R.id.btn_skip).performClick();
        return next(MainActivity.class);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
