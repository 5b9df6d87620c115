/*
 * Robolectric tests of MainActivity, the launcher screen, covering its intro animation, its
 * rotating tips with their dots, its two buttons and the hand-off to DashboardActivity for a
 * signed-in user. Before each test the stub server starts, and after each test closeScreen tears
 * down whatever activity the shared controller field holds. Every test sets controller, either
 * through launch or directly, before closeScreen reads it. Most tests idle Robolectric's clock,
 * but the tip rotation waits in real time, so those checks poll with waitFor against the wall
 * clock.
 */
package mobile.android.cepm_android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import mobile.android.cepm_android.application.MyApplication;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.LoginActivity;
import mobile.android.cepm_android.controller.MainActivity;
import mobile.android.cepm_android.controller.RegisterStep1Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The intro screen as the phone starts it: the logo animation, the rotating tips with their dots,
 * the login and register buttons, and the logged-in user who goes on to the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroScreenTest {

    /**
     * The Robolectric application, which the first test asserts is MyApplication; it resolves the
     * manifest, resources and system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void closeScreen() {
        // Two tests destroy the screen themselves to watch the tip task stop, so teardown runs
        // only when the activity is still alive.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Launches the launcher activity that the manifest names and plays the intro animation through.
     */
    private MainActivity launch(String action) {
        // Restricting the query to this package means only this app's MAIN/LAUNCHER entries can
        // match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first match as the home screen would; get(0) throws when the manifest declares
        // none.
        String name = context.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // Confirms that the manifest's launcher really is MainActivity, so the tests go through
        // the same entry point as a phone.
        assertEquals(MainActivity.class.getName(), name);
        // The action is passed through: ACTION_MAIN for a normal start, or the LOGOUT action,
        // which shows the content without waiting for the intro.
        controller = Robolectric.buildActivity(MainActivity.class, launcher.setClassName(context, name).setAction(action));
        controller.setup();
        // Eight seconds of looper time covers the whole intro: a 4 s fade, a 1.5 s move and a 1.5
        // s content fade, which is 7 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        return controller.get();
    }

    /**
     * Checks that the text is tips[tip] and that, of exactly four dots, only the dot at index tip
     * uses the selected drawable; for tip 1, dots 0, 2 and 3 must be unselected.
     */
    private static void assertTipShown(MainActivity activity, int tip) {
        assertEquals(activity.tips.get(tip), activity.tipView.getText().toString());
        ViewGroup dots = activity.findViewById(R.id.tip_indicator_container_view);
        assertEquals(4, dots.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(i == tip ? R.drawable.tip_selected_indicator : R.drawable.tip_not_selected_indicator,
                    shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Runs the main looper until the condition holds; the tip task waits in real time.
     */
    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline uses the wall clock because idling the looper does not advance the task's
        // real-time wait.
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            // Each pass sleeps 20 ms and then runs whatever the background task has posted to the
            // main thread, so the condition can change.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Lets time pass one 16 ms frame at a time, so that animations started after
     * ShadowChoreographer.setPaused(true) play their steps as on a phone.
     */
    private static void playFrames(long millis) {
        // Advances in 16 ms steps until at least millis have passed; 5600 gives 350 steps, and 100
        // would give 7 steps or 112 ms.
        for (long played = 0; played < millis; played += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void launcherShowsTheFirstTipItsDotsAndBothButtonsAndTheChannelExists() {
        MainActivity activity = launch(Intent.ACTION_MAIN);

        assertTrue(context instanceof MyApplication);
        // With no channel under that id the lookup returns null, and the next line fails.
        NotificationChannel channel = context.getSystemService(NotificationManager.class)
                .getNotificationChannel(context.getString(R.string.x_notification_channel_id));
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_content_container).getVisibility());
        // The first tip is the welcome string, and assertTipShown then checks it is entry 0 with
        // dot 0 filled.
        assertEquals(context.getString(R.string.welcome_to_cepm_app), activity.tipView.getText().toString());
        assertTipShown(activity, 0);
        assertEquals(context.getString(R.string.start_of_session), activity.loginButton.getText().toString());
        assertEquals(context.getString(R.string.register), activity.registerButton.getText().toString());
        // With nobody signed in, the screen stays instead of moving on to the dashboard.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tipsRotateEveryFiveSecondsAndStopWithTheScreen() throws Exception {
        // Taken before launch so that the wall-clock check below measures the real wait before the
        // first rotation.
        long start = System.currentTimeMillis();
        // After a logout the content shows at once and the tips start rotating.
        MainActivity activity = launch("mobile.android.cepm_android.LOGOUT");
        assertTipShown(activity, 0);

        // Allows up to 8 s of real time for tip 1 to appear.
        waitFor(() -> activity.tipView.getText().toString().equals(activity.tips.get(1)), 8000);
        // At least 5 s of real time must pass, which shows the rotation is not driven by the
        // looper clock.
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertTipShown(activity, 1);

        controller.pause().stop().destroy();
        // Destroying the screen must bring the tip task to FINISHED within a second.
        waitFor(() -> activity.tipTask.getStatus() == AsyncTask.Status.FINISHED, 1000);
    }

    @Test
    public void loginAndRegisterButtonsOpenTheirScreens() {
        MainActivity activity = launch(Intent.ACTION_MAIN);

        activity.loginButton.performClick();
        // Each call takes the next started intent in order, so the second call below sees the
        // register screen.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login screen is started for a result with request code 16, and the register screen
        // with 14.
        assertEquals(16, login.requestCode);

        activity.registerButton.performClick();
        ShadowActivity.IntentForResult register = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RegisterStep1Activity.class.getName(), register.intent.getComponent().getClassName());
        assertEquals(14, register.requestCode);
    }

    @Test
    public void loggedInUserGoesOnToTheDashboardAndNoTipTaskOutlivesTheScreen() throws Exception {
        // A stored session sends MainActivity down the dashboard path once the intro ends.
        TestServer.signIn(context, "ana@example.com");
        // Frames run only as the test lets time pass.
        ShadowChoreographer.setPaused(true);
        // This intent names the class directly, without the launcher category.
        Intent launcher = new Intent(Intent.ACTION_MAIN).setClassName(context, MainActivity.class.getName());
        // No idling happens here, so with the choreographer paused nothing animates until
        // playFrames runs.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        // The logo fades (4 s) and moves (1.5 s); then the dashboard opens and this screen finishes.
        playFrames(5600);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The content container has not yet faded in when the dashboard takes over.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_content_container).getVisibility());

        // The content's fade still ends after the screen is gone, and starts the tip task then.
        controller.pause().stop().destroy();
        // 2000 ms covers the 1.5 s content fade, whose end starts the tip task even after the
        // screen is destroyed.
        playFrames(2000);
        // tipTask is null until that fade ends, so it is checked before its status.
        waitFor(() -> activity.tipTask != null && activity.tipTask.getStatus() == AsyncTask.Status.FINISHED, 1000);
    }
}
