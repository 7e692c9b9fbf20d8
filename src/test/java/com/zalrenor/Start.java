/*
 * Runs the app from a plain main method. It starts CampusServer, then runs the nested Robolectric
 * test through JUnitCore. The test follows each screen that finishes after starting another, until
 * no screen has changed for three seconds. It then prints the last screen's class name and texts
 * and saves a PNG of its decor view under target.
 */
package com.zalrenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stub.CampusServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way a user does (README): the campus server stand-in, then BootstrapActivity under Robolectric, with
 * READ_PHONE_STATE granted, follows the screens it opens and prints the one that stays, with
 * its texts; a picture of it goes to target/screen.png.
 */
public class Start {

    /**
     * CampusServer is started in this JVM before the test class runs. Each failure's stack trace
     * is printed, and the process exits with 1 if any test failed, 0 otherwise.
     */
    public static void main(String[] args) throws Exception {
        CampusServer.start();
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void start() throws Exception {
            Activity screen = Screens.start();
            long quietSince = System.currentTimeMillis();
            // Each pass drains the main looper. When the current screen is finishing and has
            // started another, that one becomes current and the three-second timer restarts. For
            // example, a screen that hands off after 1 s keeps the loop going until about 4 s.
            while (System.currentTimeMillis() - quietSince < 3000) {
                shadowOf(Looper.getMainLooper()).idle();
                if (screen.isFinishing() && shadowOf(screen).peekNextStartedActivity() != null) {
                    screen = Screens.next(screen);
                    quietSince = System.currentTimeMillis();
                }
                Thread.sleep(20);
            }
            View root = screen.getWindow().getDecorView();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            System.out.println("texts: " + Screens.texts(root));
            // The bitmap takes the decor view's laid-out size, and native graphics mode lets draw
            // put real pixels into it. FileOutputStream throws if the target directory does not
            // exist.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
