package mobile.android.cepm_android;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import customer.CustomerData;
import stubserver.Store;
import stubserver.StubServer;
import utils.AppUtils;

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
     * Stores a signed-in session for the store's user, as the login reply does (AppIdStore kind 9
     * and the ActivityTask it starts), and gives the server the phone's push token as the login does.
     */
    public static void signIn(Context context, String email) {
        Store.User user = server.store.users.get(email);
        CustomerData data = new CustomerData();
        data.setNames(user.names);
        data.setLastNames(user.lastNames);
        data.setUserName(user.email);
        data.setPhoneNumber(user.phone);
        data.setAddress(user.address);
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        user.pushToken = token;
        AppUtils.savePreference(context, context.getString(R.string.cepm_shared_preferences_last_logged_user), email);
        AppUtils.saveRegistrationToken(context, token);
        context.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE).edit()
                .putBoolean("IsLoggedIn", true).putString("KEY_USER_EMAIL", email)
                .putString("USER_PERSONAL_INFORMATION", new Gson().toJson(data)).commit();
    }
}
