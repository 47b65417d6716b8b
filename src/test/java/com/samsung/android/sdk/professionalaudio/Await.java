package com.samsung.android.sdk.professionalaudio;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

/** Waits for work that the code under test hands to its own threads. */
public final class Await {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
