/*
 * Base for the app tests under Robolectric with a paused main looper. A python3 server on port
 * 8765 is started before each test and destroyed after it. The static helpers move through the app
 * as a user would: start opens the splash and returns the login screen, login types the
 * credentials and returns home, and next builds whatever activity was started last. until runs the
 * main looper until a condition holds. message uses it to wait until no progress dialog is showing
 * and returns the newest message dialog.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_splash;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app against a fresh stubs/server.py on the manifest's port, as a user would. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    /**
     * Credentials that HomeTest also sends straight to the server.
     */
    public static final String USER = "081234567890", PASSWORD = "rahasia", PIN = "1234";
    private Process server;

    @Before
    public void startServer() throws Exception {
        // Each test gets a new server process, so no state carries over between tests.
        server = new ProcessBuilder("python3", "stubs/server.py", "8765").redirectErrorStream(true).start();
        // Blocks until the server prints its first line, so requests are not sent before it can
        // answer.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @After
    public void stopServer() throws Exception {
        // waitFor makes sure the port is released before the next test starts a server.
        server.destroy();
        server.waitFor();
    }

    /** Runs the main looper until the condition holds, for 15 s at most. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // In paused mode posted tasks and replies run only when the looper is idled, so each
            // pass idles it before checking the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // The condition is checked once more after the last idle before the time-out fails the
            // test.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Opens the activity that {@code from} starts next, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from) throws Exception {
        // The activity does not start until the request that triggers it has been answered.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so the next call to next waits for a new
        // one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // The intent is passed in, so the new activity sees the same extras.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static activities_login start() throws Exception {
        // The splash screen is expected to start the login screen.
        return next(Robolectric.buildActivity(activities_splash.class).setup().get());
    }

    public static activities_home login(String user, String password) throws Exception {
        activities_login login = start();
        // Login needs READ_PHONE_STATE, and granting it first keeps it from asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        click(login, R.id.btnLogin);
        return next(login);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the looper so handlers posted by the click run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest app message dialog that is showing, once no request is on its way. */
    public static Dialog message() throws Exception {
        final Dialog[] found = new Dialog[1];
        until(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (Dialog dialog : dialogs) {
                // A progress dialog that is still showing means a request is on its way, so the
                // search waits.
                if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) return false;
            }
            // Searches from the end of the list, where the newest dialog is, and stops at the
            // first match.
            for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--) {
                // Any dialog built from helpers_message has a messageText view. That view is how
                // message dialogs are told apart from others.
                if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.messageText) != null) found[0] = dialogs.get(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static String messageText() throws Exception {
        return ((TextView) message().findViewById(R.id.messageText)).getText().toString();
    }

    /** Presses the dialog's button (R.id.btnPositive or R.id.btnNegative). */
    public static void press(Dialog dialog, int button) {
        View view = dialog.findViewById(button);
        // Fails clearly when the dialog does not have that button.
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
