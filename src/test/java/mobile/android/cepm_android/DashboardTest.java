/*
 * Robolectric tests of DashboardActivity as it opens after login, with the stub server started and
 * a user signed in before each test. They tap drawer rows and HOME's cards and check which
 * fragment shows, the toolbar title, the state of the drawer and the row switches, then test Back,
 * the clearing of preferences when the screen starts, the customer service dialog and logout. The
 * package-visible static helpers (openDashboard, row, pick, settle, shown, title) keep no state of
 * their own. settle lets requests end and steps the main looper together with
 * DrawerLayout.computeScroll, so the drawer's slide has finished before a test checks the drawer.
 */
package mobile.android.cepm_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.billing.BillPaymentFragment;
import app.billing.ConsumptionsFragment2;
import app.billing.DashboardFragment;
import app.billing.NotificationsFragment;
import app.billing.PaymentHistoryFragment;
import app.billing.ProfileFragment;
import app.billing.QueryBalanceFragment;
import app.billing.QueryBillsFragment;
import app.billing.RefillServiceFragment;
import app.billing.ReportFailureFragment;
import app.billing.RequestServiceFragment;
import app.adapters.NavigationItemHolder;
import app.navigation.NavigationItemState;
import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem.ItemType;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.MainActivity;
import mobile.android.cepm_android.controller.ManageCreditCardsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard as the login opens it: HOME's cards, the drawer and its items, Back, the start's
 * preference clearing, customer service and logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class DashboardTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // The returned server is not needed here; starting it and signing in set up the session
        // that the dashboard reads.
        TestServer.start();
        TestServer.signIn(context, "ana@example.com");
    }

    /** The dashboard as MainActivity starts it after the login. */
    static DashboardActivity openDashboard() {
        // Uses an explicit intent with no extras, as after login.
        return Robolectric.buildActivity(DashboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)).setup().get();
    }

    static NavigationItemHolder row(DashboardActivity activity, ItemType type) {
        RecyclerView list = activity.findViewById(R.id.navigation_view_items_list);
        // The position comes from the adapter's items, so a change in drawer order does not break
        // the lookup.
        int position = activity.navigationAdapter.items.indexOf(activity.navigationAdapter.findItem(type));
        return (NavigationItemHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Taps the drawer row of the item, as the user does once the drawer is open. */
    static void pick(DashboardActivity activity, ItemType type) throws InterruptedException {
        // The tap goes to the holder's itemView; it returns null from row if that position is not
        // laid out.
        row(activity, type).itemView.performClick();
        settle(activity);
    }

    /** Lets the requests end and the drawer's slide run its frames to the end. */
    static void settle(DashboardActivity activity) throws InterruptedException {
        TestServer.idleUntilRequestsDone();
        // 50 steps of 20 ms give one second of looper time; each computeScroll call moves the
        // drawer's settling slide on, so it reaches its open or closed state.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.drawerLayout.computeScroll();
        }
    }

    static Fragment shown(DashboardActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static String title(DashboardActivity activity) {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.app_toolbar)).getTitle());
    }

    private static void openDrawer(DashboardActivity activity) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(R.id.app_toolbar);
        // Clicks every ImageButton in the toolbar; the drawer toggle is such a button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(activity);
    }

    @Test
    public void homeCardsAndDrawerItemsOpenTheirScreensWithTheirTitles() throws Exception {
        DashboardActivity activity = openDashboard();
        assertTrue(shown(activity) instanceof DashboardFragment);
        // HOME shows an empty title and homeEnabled stays false.
        assertEquals("", title(activity));
        assertFalse(activity.homeEnabled);

        openDrawer(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals("Usuario: ana@example.com", ((TextView) activity.findViewById(R.id.email_address_view)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.app_version_name_view)).getText().toString().startsWith("Versión: "));

        ItemType[] items = {ItemType.PROFILE, ItemType.REQUEST_SERVICE, ItemType.CONSUMPTION_CHARTS, ItemType.PAYMENT_HISTORY,
                ItemType.QUERY_BILLS, ItemType.QUERY_BALANCE, ItemType.BILL_PAYMENT, ItemType.REFILLS, ItemType.REPORT_FAILURE,
                ItemType.NOTIFICATIONS};
        Class<?>[] screens = {ProfileFragment.class, RequestServiceFragment.class, ConsumptionsFragment2.class,
                PaymentHistoryFragment.class, QueryBillsFragment.class, QueryBalanceFragment.class, BillPaymentFragment.class,
                RefillServiceFragment.class, ReportFailureFragment.class, NotificationsFragment.class};
        // items[i] and screens[i] are parallel arrays. Each pick must show its fragment and its
        // item's title, close the drawer, check only that item's switch and clear HOME's; the
        // drawer is then reopened for the next item.
        for (int i = 0; i < items.length; i++) {
            NavigationItemState item = activity.navigationAdapter.findItem(items[i]);
            pick(activity, items[i]);
            assertTrue(items[i].name(), screens[i].isInstance(shown(activity)));
            assertEquals(context.getString(item.titleId), title(activity));
            assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
            assertTrue(row(activity, items[i]).switchView.isChecked());
            assertFalse(row(activity, ItemType.HOME).switchView.isChecked());
            openDrawer(activity);
        }
        pick(activity, ItemType.HOME);
        assertTrue(shown(activity) instanceof DashboardFragment);
        assertEquals("", title(activity));

        // This item starts ManageCreditCardsActivity instead of replacing the fragment.
        pick(activity, ItemType.MANAGE_PAYMENT_METHODS);
        Intent cards = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageCreditCardsActivity.class.getName(), cards.getComponent().getClassName());
        // Robolectric does not launch started activities, so the screen is built from the recorded
        // intent.
        ManageCreditCardsActivity cardsScreen = Robolectric.buildActivity(ManageCreditCardsActivity.class, cards).setup().get();
        TestServer.idleUntilRequestsDone();
        assertEquals(context.getString(R.string.manage_credit_cards), cardsScreen.getTitle().toString());

        int[] cardViews = {R.id.balance_view, R.id.consumptions_view, R.id.payment_history_view, R.id.request_service_view};
        Class<?>[] cardScreens = {QueryBalanceFragment.class, ConsumptionsFragment2.class, PaymentHistoryFragment.class,
                RequestServiceFragment.class};
        ItemType[] cardItems = {ItemType.QUERY_BALANCE, ItemType.CONSUMPTION_CHARTS, ItemType.PAYMENT_HISTORY, ItemType.REQUEST_SERVICE};
        // cardViews, cardScreens and cardItems are parallel arrays. A card opens the same fragment
        // and title as its drawer item, and Back returns to HOME.
        for (int i = 0; i < cardViews.length; i++) {
            shown(activity).getView().findViewById(cardViews[i]).performClick();
            settle(activity);
            assertTrue(cardScreens[i].isInstance(shown(activity)));
            assertEquals(context.getString(activity.navigationAdapter.findItem(cardItems[i]).titleId), title(activity));
            activity.onBackPressed();
            settle(activity);
            assertTrue(shown(activity) instanceof DashboardFragment);
        }
    }

    @Test
    public void backClosesTheDrawerThenReturnsHomeThenLeaves() throws Exception {
        DashboardActivity activity = openDashboard();
        openDrawer(activity);
        pick(activity, ItemType.PROFILE);
        openDrawer(activity);

        // The first Back only closes the open drawer and leaves the profile shown.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(activity) instanceof ProfileFragment);

        // The second Back returns to HOME instead of leaving.
        activity.onBackPressed();
        settle(activity);
        assertTrue(shown(activity) instanceof DashboardFragment);
        assertEquals("", title(activity));
        assertFalse(activity.isFinishing());

        // From HOME, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startClearsCachedPreferencesButKeepsTheListedOnes() {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.cepm_shared_preferences_file_name),
                Context.MODE_PRIVATE);
        String notifications = context.getString(R.string.cepm_shared_preferences_notifications_content_for_user_) + "ana@example.com";
        String margin = context.getString(R.string.cepm_shared_preferences_menu_content_rows_container_margin_top);
        String accounts = context.getString(R.string.cepm_shared_preferences_user_accounts);
        String serviceTypes = context.getString(R.string.cepm_shared_preferences_request_service_types);
        // commit writes synchronously, so the values are stored before the dashboard starts.
        preferences.edit().putString(notifications, "{}").putString(margin, "40")
                .putString(accounts, "{}").putString(serviceTypes, "[]").commit();

        openDashboard();

        // Starting the dashboard records the signed-in user and an FCM token entry, keeps the
        // notifications and margin entries, and removes the cached accounts and service types.
        assertEquals("ana@example.com", preferences.getString(context.getString(R.string.cepm_shared_preferences_last_logged_user), null));
        assertTrue(preferences.contains(context.getString(R.string.cepm_shared_preferences_last_fcm_registration_token)));
        assertEquals("{}", preferences.getString(notifications, null));
        assertEquals("40", preferences.getString(margin, null));
        assertFalse(preferences.contains(accounts));
        assertFalse(preferences.contains(serviceTypes));
    }

    @Test
    public void customerServiceShowsThePhoneNumberAndCallDialsIt() throws Exception {
        DashboardActivity activity = openDashboard();
        openDrawer(activity);
        pick(activity, ItemType.CUSTOMER_SERVICE);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Llame a servicio al cliente:\n809-555-0100", shadowOf(dialog).getMessage().toString());
        assertTrue(shown(activity) instanceof DashboardFragment);
        // Customer service only shows a dialog, so the selection stays on HOME.
        assertTrue(row(activity, ItemType.HOME).switchView.isChecked());
        assertFalse(row(activity, ItemType.CUSTOMER_SERVICE).switchView.isChecked());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click, which starts the dial intent.
        shadowOf(Looper.getMainLooper()).idle();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        // The intent only dials, with the number from the dialog as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:809-555-0100", dial.getDataString());
    }

    @Test
    public void logoutClearsTheSessionAndOpensTheIntroScreen() throws Exception {
        DashboardActivity activity = openDashboard();
        openDrawer(activity);
        pick(activity, ItemType.LOGOUT);

        // The session lives in its own preferences file, separate from the app's cache file.
        SharedPreferences session = context.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE);
        assertFalse(session.getBoolean("IsLoggedIn", false));
        assertNull(session.getString("KEY_USER_EMAIL", null));
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("mobile.android.cepm_android.LOGOUT", intro.getAction());
        // Logout also finishes the dashboard, so Back cannot return to it.
        assertTrue(activity.isFinishing());
    }
}
