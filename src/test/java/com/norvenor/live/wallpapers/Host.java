package com.norvenor.live.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import contentserver.ContentServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * What the host gives the app in tests: one content server stand-in for the whole run, named by
 * the content.server setting, and a main looper that runs while the app waits on the network.
 */
public final class Host {
    /**
     * There is one server per JVM, shared by every test class that calls server().
     */
    private static ContentServer server;

    /**
     * Starts the stand-in server once and returns its base URL.
     */
    public static synchronized String server() throws Exception {
        // Only the first call starts the server. Later calls return the same base URL.
        if (server == null) {
            // "stubs" resolves against the working directory the tests run in.
            server = new ContentServer(Paths.get("stubs").toAbsolutePath().normalize());
            System.setProperty("content.server", server.start());
        }
        return server.baseUrl();
    }

    /**
     * Stops the content server, as a network failure would.
     */
    public static synchronized void stopServer() {
        // Calling this before server() throws NullPointerException.
        server.stop();
    }

    /**
     * Starts the content server again at the same address.
     */
    public static synchronized void restartServer() throws Exception {
        // Reusing the old port keeps URLs built before the stop pointing at the server.
        server.start(java.net.URI.create(System.getProperty("content.server")).getPort());
    }

    private static android.app.Application processStarted;

    /**
     * What the system does for this process before its first activity: runs the content providers
     * that the manifest declares (lifecycle-process's initializer).
     */
    public static synchronized void startProcess() {
        // Each test gets a new Application, so the providers run once per application, not once
        // per JVM.
        if (processStarted != org.robolectric.RuntimeEnvironment.getApplication()) {
            processStarted = org.robolectric.RuntimeEnvironment.getApplication();
            org.robolectric.Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class,
                    "com.norvenor.live.wallpapers.lifecycle-process");
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall time, not looper time. It returns silently on timeout, so callers
        // assert on the state afterwards.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep lets network threads post their results before the looper runs them.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
