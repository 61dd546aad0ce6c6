/*
 * Runs the nested Host test through JUnitCore from a plain main method, so the Robolectric runner
 * sets up the Android environment without a build tool's test task. Host follows each activity
 * started from the splash until it reaches the login screen, draws that window into a bitmap,
 * writes it as a PNG and prints the visible texts. main prints every failure trace and turns the
 * outcome into the process exit status.
 */
package com.garranex.manis.mobile.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_splash;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The host's part of starting the app (start.sh runs stubs/server.py first): launches
 * activities_splash under Robolectric, opens each activity the app starts until the login screen
 * shows, saves that screen to target/login.png and prints the activity and its texts.
 */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        // The exit status is 0 only when the run succeeded, so a calling script can test it.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * In paused mode, posted work stays queued until the looper is idled, and native graphics mode
     * makes draw produce real pixels for the saved image.
     */
    @RunWith(RobolectricTestRunner.class)
    @LooperMode(LooperMode.Mode.PAUSED)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        @Test
        public void run() throws Exception {
            Activity activity = Robolectric.buildActivity(activities_splash.class).setup().get();
            // Each call to next moves to the activity started by the current one; the loop ends at
            // the first activities_login instance.
            while (!(activity instanceof activities_login)) {
                activity = AppTestBase.next(activity);
            }
            // Idling runs the queued work so the decor view is laid out and has a size before the
            // bitmap is sized from it.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/login.png")) {
                // PNG is lossless, so the quality value of 100 has no effect; the target directory
                // must already exist, or the stream constructor throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Foreground activity: " + activity.getClass().getName());
            printTexts(screen);
            System.out.println("Screen saved to target/login.png");
        }

        /**
         * Walks the tree depth-first and prints each shown TextView that has text; buttons and
         * edit fields are included because they extend TextView.
         */
        private static void printTexts(View view) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
