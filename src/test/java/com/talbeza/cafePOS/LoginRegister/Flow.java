/*
 * Polls on the test thread while the app's threads do their work. waitUntil runs the main looper
 * and sleeps 20 ms up to 300 times, about 6 s, without failing on a timeout. nextStarted builds on
 * it to wait for the next started activity.
 */
package com.talbeza.cafePOS.LoginRegister;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The sign-in jobs work on threads and post back: these run the main looper until a result shows. */
final class Flow {
    private Flow() {
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle after the loop runs any work posted by the thread that met the condition,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts, or null after about 6 s. */
    static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }
}
