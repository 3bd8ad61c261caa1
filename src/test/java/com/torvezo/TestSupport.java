/*
 * Polls a condition from the test thread, idling the main looper before each check so results that
 * background threads posted to it are delivered.
 */
package com.torvezo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Loaders and AsyncTasks run on real threads while the main looper is paused: idle the main looper
 * and wait until the condition holds.
 */
public final class TestSupport {

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline of 10000 ms: every try idles and then checks, with a 20 ms sleep
        // between tries, so a condition that never holds fails with AssertionError after about ten
        // seconds; an exception from the condition ends the wait at once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
