/*
 * Base class for the app's Robolectric tests. Before each test it starts a BackendStub and points
 * the Constants URLs at it; after each test it stops the stub and the app's Volley queue. The
 * helpers drive the app from its launcher screen. launch, register and skip open InitialActivity
 * and reach MainActivity. next and opened wait for the activity the app started and build it from
 * that same intent. tab, rows and texts wait for lists to fill. Volley and Picasso answer on their
 * own threads, so every wait goes through waitFor, which pumps the main looper until a condition
 * holds or ten seconds pass.
 */
package com.ralroza.android.myTown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import backend.BackendStub;

import com.android.volley.RequestQueue;

import com.ralroza.android.myTown.Achitecture.InitialActivity;
import com.ralroza.android.myTown.Achitecture.MainActivity;
import com.ralroza.android.myTown.utils.Constants;
import com.ralroza.android.myTown.utils.PreferencesController;
import com.ralroza.android.myTown.utils.RequestQueueController;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Each test gets a fresh backend stand-in, with Constants pointed at it, and drives the app from its
 * launcher screen the way a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /**
     * Set anew in startBackend, so each test in a subclass sees a fresh stub.
     */
    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStub.start();
        // HOST, CDN_NAME and IMAGE_URL are static, so they are set before any screen builds a URL.
        // IMAGE_URL is built from the new CDN_NAME rather than left over from an earlier test.
        Constants.HOST = backend.url() + "backend/web/";
        Constants.CDN_NAME = backend.url() + "frontend/web/";
        Constants.IMAGE_URL = Constants.CDN_NAME + "uploads/";
        // The app keeps these singletons for its whole process; each test is a fresh start.
        ReflectionHelpers.setStaticField(PreferencesController.class, "mInstance", null);
        // Clears the places held by the geocoder shadow so one test's entries don't reach the
        // next.
        GeocoderShadow.PLACES.clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // The app's one request queue lives as long as its process: stopped with each test's.
        RequestQueue queue = ReflectionHelpers.getStaticField(RequestQueueController.class, "mQueue");
        // The queue is null when the test made no request.
        if (queue != null) {
            queue.stop();
            // Clearing the field makes the next test's first getQueue call build a queue on that
            // test's application.
            ReflectionHelpers.setStaticField(RequestQueueController.class, "mQueue", null);
        }
    }

    /** Runs the main looper until the condition holds, as Volley and Picasso answer on their threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is ten seconds from now. The condition is checked before each idle, so one
        // that already holds returns at once.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // Advancing the looper's clock by 10 ms runs posted callbacks and any delayed ones due
            // by then; the real sleep gives the worker threads time to deliver.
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
        // Asserts that the manifest's launcher is InitialActivity, so the tests fail if the entry
        // screen changes.
        assertEquals(InitialActivity.class.getName(), launcher.getComponent().getClassName());
        // setup takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(InitialActivity.class, launcher).setup().get();
    }

    /** Waits for the app to start the given screen, then opens it with the app's intent. */
    protected static <T extends Activity> T next(Class<T> screen) {
        return opened(screen).get();
    }

    /** As next, for a test that later brings the screen back to the front. */
    protected static <T extends Activity> ActivityController<T> opened(Class<T> screen) {
        // peek leaves the intent in place. If another screen was started first and not consumed,
        // it stays at the head and this wait times out.
        waitFor(screen.getSimpleName(), () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName());
        });
        // getNextStartedActivity consumes the intent, so the next call looks at the one started
        // after it.
        return Robolectric.buildActivity(screen, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** Picks an item of the home screen's drawer. */
    protected static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Registers from the first screen with the given phone, and opens the home screen that follows. */
    protected static MainActivity register(String phone) {
        InitialActivity initial = launch();
        ((TextView) initial.findViewById(R.id.et_signup_name)).setText("Hina Ali");
        ((TextView) initial.findViewById(R.id.et_signup_email)).setText("hina@example.com");
        ((TextView) initial.findViewById(R.id.et_signup_phone)).setText(phone);
        // The gender is chosen by clicking the female radio button before registering.
        initial.findViewById(R.id.female_radio_btn_signup).performClick();
        initial.findViewById(R.id.btn_signup_register).performClick();
        return next(MainActivity.class);
    }

    protected static MainActivity skip() {
        launch().findViewById(R.id.btn_skip).performClick();
        return next(MainActivity.class);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks a tab of the home screen's bottom bar. */
    protected static void select(MainActivity main, int tab) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
    }

    /** The list that the home screen shows once the given tab's fragment is in place. */
    protected static RecyclerView tab(MainActivity main, Class<? extends Fragment> tab) {
        // Waits until main_fragment_layout holds a fragment of the requested class whose view
        // exists, because selecting a tab replaces the fragment later.
        waitFor(tab.getSimpleName(), () -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
            return tab.isInstance(shown) && shown.getView() != null;
        });
        // Works only for fragments whose root view is the list itself.
        return (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout).getView();
    }

    /** Runs the main looper for a while, for what must not happen. */
    protected static void settle() {
        // Pumps for half a second, so a late callback has its chance to run before the test checks
        // that it did not.
        long end = System.currentTimeMillis() + 500;
        waitFor("nothing", () -> System.currentTimeMillis() > end);
    }

    /** The rows of a list, once its answer has arrived and each row is laid out. */
    protected static List<View> rows(RecyclerView list) {
        // Waits until the list has items and every item has a laid-out child, so
        // findViewHolderForAdapterPosition below finds each row. A list that stays empty times out
        // here.
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.getChildCount() == list.getAdapter().getItemCount());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    protected static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    /** The width of the picture an image view shows once its progress bar is gone, 0 for none. */
    protected static int pictureWidth(ImageView image, View progress) {
        // The progress bar leaving VISIBLE marks the load as finished, whether the picture or the
        // fallback was set.
        waitFor("the picture", () -> !shown(progress));
        return pictureWidth(image);
    }

    protected static int pictureWidth(ImageView image) {
        Drawable picture = image.getDrawable();
        // A drawable that is not a BitmapDrawable, or no drawable at all, gives 0.
        return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getWidth() : 0;
    }

    /** What the stand-in answers to a GET, as the app would fetch it. */
    protected static byte[] fetch(String url) {
        // Opens the URL directly through the JDK, outside Volley and the looper.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static String fetchText(String url) {
        return new String(fetch(url), StandardCharsets.UTF_8);
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
