package com.drabetro.cloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabetro.cloud.base.AppConfig;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** the content server's stand-in (stubs/server) run as a process on a free local port, and the app pointed at it */
public class ContentServerProcess {
    private static Process server;
    public static int port;

    public static void start() throws Exception {
        port = freePort();
        // The JDK launcher of the running test JVM runs the single source file directly. Its
        // arguments are the port and the data directory. Output and errors share one stream.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ContentServer.java",
                port + "", "stubs/server/data").redirectErrorStream(true).start();
        // This waits up to 30 s for a connect to succeed. It fails early if the process has
        // already exited.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end || !server.isAlive()) {
                    throw new IllegalStateException("content server did not start");
                }
                Thread.sleep(100);
            }
        }
        // The base URL changes only once the server accepts connections.
        AppConfig.setBaseUrl("http://127.0.0.1:" + port + "/v2/");
    }

    public static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    public static void stop() {
        server.destroy();
    }

    /** lets the main looper (and its clock) run until the condition holds; answers arrive from loopj's threads */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The limit is 20 s of real time. Each turn advances the main looper's clock 50 ms and
        // sleeps 20 ms so loopj's threads can deliver. The check after the loop turns a timeout
        // into a failure.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** lets answers still on their way land in the test that asked for them, before its screen goes */
    public static void settle() throws Exception {
        // The condition depends only on time, so this always runs the full 500 ms.
        final long end = System.currentTimeMillis() + 500;
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }
}
