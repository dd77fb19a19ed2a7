/*
 * Polling helper for Robolectric tests: it checks the condition and, until that holds, sleeps 20
 * ms and runs everything queued on the main looper, so callbacks posted from background threads
 * get delivered. The wait fails the test after about ten seconds, and a condition that throws ends
 * the wait with that exception.
 */
package com.valnero.sexvideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs the main looper until work of other threads has landed.
 */
public final class Waits {
    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
