package mobile.android.cepm_android;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: runs the stub server (one per test class loader, so a test sees the store the app
 * talks to), points the app at it through cepm.baseUrl, and lets a test wait for the app's
 * background requests.
 */
public final class TestServer {

    private static StubServer server;

    private static final AtomicInteger runningTasks = new AtomicInteger();

    private TestServer() { }

    /**
     * Call before the app first touches networking/ (in @Before). Every AsyncTask then runs on
     * the real thread pool, counted, so idleUntilRequestsDone knows when they are over.
     */
    public static synchronized StubServer start() throws IOException {
        if (server == null) {
            server = new StubServer();
            System.setProperty("cepm.baseUrl", server.baseUrl());
        }
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            runningTasks.incrementAndGet();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try {
                    command.run();
                } finally {
                    runningTasks.decrementAndGet();
                }
            });
        });
        return server;
    }

    /**
     * Runs the main looper until every task the app started (and the tasks those started) has
     * finished in the background and delivered its result on the main thread.
     */
    public static void idleUntilRequestsDone() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (runningTasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("background requests did not finish");
            }
            Thread.sleep(5);
        }
    }

    /**
     * Stores a signed-in session for the user, as the login reply does.
     */
    public static void signIn(Context context, String email) {
        context.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE).edit()
                .putBoolean("IsLoggedIn", true).putString("KEY_USER_EMAIL", email).commit();
    }
}
