package com.dortaza.tools.gmp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

/** Waits for the library's background threads, running what they post to the main looper. */
final class Await {

    /** Idles the main looper until a log line contains text, for at most ten seconds. */
    static void log(String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains(text))) {
            assertTrue("no log line with " + text, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
