package com.samsung.android.sdk.professionalaudio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits up to 5 s for work that the code under test hands to its own threads, running what they
 * post to the main looper meanwhile.
 */
public final class Await {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms sets the 5 s limit.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs what other threads posted to the main looper, so conditions that wait on
            // callbacks can turn true.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so the last round still counts.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
