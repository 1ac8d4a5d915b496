package com.ixreno.lingde.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixreno.lingde.stubserver.StubServer;

import java.util.function.BooleanSupplier;

/**
 * For tests of every area: starts the server stand-in (stubs/) on the port of the lingde.server
 * property that Surefire sets, and waits for answers that RxJava delivers on the main looper.
 */
public final class ServerStandIn {
    private ServerStandIn() {
    }

    /** Starts the stand-in once per JVM; later calls return the running one. */
    public static StubServer start() {
        return StubServer.ensureStarted();
    }

    /** Idles the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
