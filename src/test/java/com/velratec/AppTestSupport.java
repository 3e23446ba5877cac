/*
 * Base class for the Robolectric tests. It starts one stub backend per test class and resets
 * shared app state before each test. Its helpers poll by running the main looper until a condition
 * holds, which lets replies from network threads reach the UI. On top of that sit lookups for
 * alerts and started intents, and flows that log in, tap home-grid tiles and build the screens
 * they open, so a test reads like a user's steps.
 */
package com.velratec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubserver.Backend;
import stubserver.StubServer;

/**
 * Test helpers: the server replacement, waiting for replies, and reading what the screens show.
 * Conscrypt is off so that the JDK's TLS, which reads the stubs' trust store, makes the connections.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestSupport {
    /**
     * Static, so every test in a class and every subclass helper shares one instance; tests that
     * change its members must undo the change themselves.
     */
    protected static Backend backend;

    @BeforeClass
    public static void startServer() throws Exception {
        // JUnit runs this before each test class that extends this one, so each class gets a
        // freshly started backend assigned here.
        backend = StubServer.start();
    }

    /**
     * Robolectric does not start the manifest's content providers; Picasso's gives it its context.
     * The dialogs a previous test left in the app's static state belong to a looper that has been reset.
     * External storage is mounted, as on a phone, so the files the app keeps go to the test's folders.
     */
    @org.junit.Before
    public void startPicasso() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        com.norvalia.AppState.progressDialog = null;
        com.norvalia.AppState.alertDialog = null;
    }

    /** Runs the main looper until the condition holds, while the network threads work. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Fifteen-second deadline, after which the test fails instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Object latest = ShadowDialog.getLatestDialog();
                // The message names the latest dialog and, for an AlertDialog, its text, so a flow
                // stuck on an error alert shows that error.
                throw new AssertionError("timed out waiting; latest dialog " + latest
                        + (latest instanceof AlertDialog ? ": " + shadowOf((AlertDialog) latest).getMessage() : ""));
            }
            // Runs the tasks queued on the main looper, which is where callbacks posted by the
            // app's background requests execute.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the network threads time to make progress between looper
                // runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure, because the wait cannot go on.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets replies still on their way arrive: the main looper runs for a third of a second. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        // The condition stays false until 300 ms have passed, and the looper keeps running
        // throughout.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The latest android.app.AlertDialog, other than a progress dialog, once one is showing. */
    protected static AlertDialog alert() {
        // ProgressDialog extends AlertDialog, so it has to be excluded by name; isShowing skips an
        // alert that was dismissed but is still the latest one.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String alertMessage() {
        return shadowOf(alert()).getMessage().toString();
    }

    /**
     * Waits until an alert whose message contains the text has been shown, and returns its message.
     * Home screens of earlier tests still hear the local broadcasts, so the latest alert may be theirs.
     */
    protected static String alertContaining(String part) {
        // A one-element array, because the lambda cannot assign a captured local variable.
        String[] found = new String[1];
        waitUntil(() -> {
            // Scans every dialog shown since the last reset, not only the latest; String.valueOf
            // turns a null message into "null", so it never throws.
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
                        && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(part)) {
                    found[0] = shadowOf((AlertDialog) dialog).getMessage().toString();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Forgets the dialogs shown so far, so that the next alert can be waited for. */
    protected static void resetDialogs() {
        ShadowDialog.reset();
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    protected static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The next screen the given one starts, once it has started one (permission requests aside). */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            while (next[0] != null && next[0].getComponent() == null) next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Logs in as that member through the login screen and returns the home screen it opens. */
    protected static HomePage login(String userId, String password) {
        // setup drives the activity through create, start and resume, so its views and listeners
        // exist before they are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        setText(login, R.id.username, userId);
        setText(login, R.id.password, password);
        login.findViewById(R.id.btn).performClick();
        // Passing the login's own intent on lets the home screen receive any extras the login put
        // in it.
        Intent home = nextStarted(login);
        HomePage page = Robolectric.buildActivity(HomePage.class, home).setup().get();
        // Waits for the static freshLogin flag to clear before the test goes on.
        waitUntil(() -> !BaseActivity.freshLogin);
        // Home screens of earlier tests, which still hear the broadcasts, say that sync is done.
        resetDialogs();
        return page;
    }

    /** Taps the home grid's tile of that title, as a user does. */
    protected static void tapTile(HomePage home, String title) {
        android.widget.GridView grid = home.findViewById(R.id.menu_grid);
        // Linear search; the first tile with an equal title is tapped.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((com.norvalia.model.GridMenuItem) grid.getAdapter().getItem(i)).getTitle().equals(title)) {
                // getView with no convertView builds a fresh row, and performClick fires only that
                // row's own click listener; a grid-level item listener is not called by this.
                grid.getAdapter().getView(i, null, grid).performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Taps the tile of that title and builds the screen it starts. */
    protected static <T extends Activity> T tile(HomePage home, int titleRes, Class<T> screen) {
        // The title is resolved from the home screen's resources, so it matches the same locale as
        // the grid.
        tapTile(home, home.getString(titleRes));
        return Robolectric.buildActivity(screen, nextStarted(home)).setup().get();
    }

    /** Logs in as the retailer; the fresh login's sync puts the state list on the device. */
    protected static HomePage loginWithStates() {
        HomePage home = login("9876543210", "retail@123");
        // Polls the local state table until it holds exactly four rows; any other count keeps
        // polling until the fifteen-second timeout fails the test.
        waitUntil(() -> new com.norvalia.BasePage().getStateList(home, com.norvalia.HelperLib.DatabaseHelper.STATE_TABLE).size() == 4);
        return home;
    }
}
