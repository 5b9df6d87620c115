/*
 * Robolectric tests for push notifications: delivery to MyFirebaseMessagingService, per-user
 * storage as JSON in shared preferences, the system tray, and NotificationsFragment inside
 * DashboardActivity. A push is stored and shown only when a user is signed in, so most tests call
 * TestServer.signIn before push. The stored list can be read back with stored(), and it keeps the
 * same newest-first order as the screen. Helpers open the screen from the drawer, fetch rows by
 * position and confirm menu dialogs, idling the main looper after each action so the list and
 * storage reflect it.
 */
package mobile.android.cepm_android;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.adapters.NavigationItemHolder;
import app.adapters.NotificationViewHolder;
import app.billing.NotificationsFragment;
import app.notifications.NotificationItem;
import app.notifications.NotificationList;
import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.NotificationDetailsActivity;
import mobile.android.cepm_android.services.MyFirebaseMessagingService;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes as the platform delivers them, the notifications screen reached from the drawer, and the
 * push token sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The same address is used both to sign in and to build the storage key, so stored() reads
     * what the service wrote.
     */
    private static final String EMAIL = "ana@example.com";

    /**
     * Kept so the token test can read the server's record of each user.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pushBehindTheScreenPostsANotificationThatOpensIt() throws Exception {
        TestServer.signIn(app, EMAIL);
        push("Corte programado", "Mañana de 8 a 12 en su sector.");

        // Only one item exists here, so index 0 is the pushed one.
        assertEquals("Corte programado", stored().get(0).getTitle());
        // No dashboard is open, so the push must reach the tray.
        List<Notification> posted = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Corte programado", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The tap: the dashboard opens from the notification's intent, goes to NOTIFICATIONS and
        // opens the pushed item.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // The dashboard is built from the intent saved in the notification's PendingIntent, as a
        // tap would deliver it.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, tap).setup().get();
        // Waits for the stub-server requests the dashboard makes on start.
        TestServer.idleUntilRequestsDone();
        assertTrue(shownFragment(dashboard) instanceof NotificationsFragment);
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Opening the item persists its read flag.
        assertTrue(stored().get(0).isRead());

        NotificationDetailsActivity detailsScreen =
                Robolectric.buildActivity(NotificationDetailsActivity.class, details).setup().get();
        assertEquals("Corte programado",
                ((TextView) detailsScreen.findViewById(R.id.notification_title_view)).getText().toString());
        assertEquals("Mañana de 8 a 12 en su sector.",
                ((TextView) detailsScreen.findViewById(R.id.notification_message_view)).getText().toString());
    }

    @Test
    public void pushRefreshesTheScreenInFrontAndNotifiesOnceItIsLeftUntilLogout() throws Exception {
        TestServer.signIn(app, EMAIL);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        NotificationsFragment screen = openFromDrawer(dashboard);
        // With nothing stored, the empty-state container shows.
        assertEquals(View.VISIBLE, screen.emptyViewContainer.getVisibility());

        push("Factura disponible", "Su factura de mayo ya está disponible.");
        // Runs whatever the push posted to the main thread so the visible list can refresh.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screen.adapter.getItemCount());
        assertEquals("Factura disponible", row(screen, 0).titleView.getText().toString());
        assertEquals(View.GONE, screen.emptyViewContainer.getVisibility());
        // While the notifications screen is in front, the push updates it and posts nothing to the
        // tray.
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());

        // Back to HOME: the screen is behind now, so the next push shows in the tray.
        dashboard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        push("Pago recibido", "Gracias por su pago.");
        // Exactly one tray entry, because the first push posted none.
        assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());
        // Both pushes are stored, whichever screen was in front.
        assertEquals(2, stored().size());

        // The user who logs out takes their notifications out of the tray.
        RecyclerView drawerList = dashboard.findViewById(R.id.navigation_view_items_list);
        // Scrolls the drawer to its last position and lays it out before the logout row is picked.
        drawerList.scrollToPosition(drawerList.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        DashboardTest.pick(dashboard, DashboardActivityNavigationViewAdapterItem.ItemType.LOGOUT);
        // The tray is empty after logout.
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void pushForNobodyLoggedInIsDropped() {
        push("Aviso", "Texto");

        // Nothing is stored under the user's key when nobody is signed in.
        assertNull(app.getSharedPreferences(app.getString(R.string.cepm_shared_preferences_file_name),
                Context.MODE_PRIVATE).getString(storageKey(), null));
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    @Test
    public void screenListsNewestFirstAndOpensOrTogglesARow() {
        TestServer.signIn(app, EMAIL);
        // Pushed oldest first, so "Segunda" must head the list.
        push("Primera", "Uno");
        push("Segunda", "Dos");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        NotificationsFragment screen = openFromDrawer(dashboard);

        assertEquals("Segunda", row(screen, 0).titleView.getText().toString());
        assertEquals("Primera", row(screen, 1).titleView.getText().toString());
        // A fresh push starts unread.
        assertMarked(row(screen, 1), false);

        // Tapping the row opens it and marks it read.
        row(screen, 1).itemView.performClick();
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        // The details screen receives the item itself as a serializable extra under this key.
        NotificationItem opened = (NotificationItem) details.getSerializableExtra(
                "mobile.android.cepm_android.EXTRA_NOTIFICATION_CONTENT");
        assertEquals("Uno", opened.getMessage());
        // Lets the read state reach the row before checking its dot.
        shadowOf(Looper.getMainLooper()).idle();
        assertMarked(row(screen, 1), true);
        assertTrue(stored().get(1).isRead());

        // The dot toggles read / not read.
        row(screen, 1).readIndicatorContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertMarked(row(screen, 1), false);
        assertFalse(stored().get(1).isRead());
    }

    @Test
    public void deleteARowThenUndo() {
        TestServer.signIn(app, EMAIL);
        push("Primera", "Uno");
        push("Segunda", "Dos");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        NotificationsFragment screen = openFromDrawer(dashboard);

        // Deletes row 0, the newest item ("Segunda"), from both the list and storage.
        row(screen, 0).deleteButtonContainer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.adapter.getItemCount());
        assertEquals("Primera", stored().get(0).getTitle());
        assertEquals(1, stored().size());

        // The undo button is the snackbar's action view, found by the Material library's id.
        TextView undo = screen.undoSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(app.getString(R.string.undo), undo.getText().toString());
        undo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Undo puts the item back at its old position, first in both the list and storage.
        assertEquals("Segunda", row(screen, 0).titleView.getText().toString());
        assertEquals("Segunda", stored().get(0).getTitle());
        assertEquals(2, stored().size());
    }

    @Test
    public void menuMarksAllReadOrUnreadAndDeletesAllAfterConfirmation() {
        TestServer.signIn(app, EMAIL);
        push("Primera", "Uno");
        push("Segunda", "Dos");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        NotificationsFragment screen = openFromDrawer(dashboard);

        // Each confirm picks a menu item and presses a button on the dialog it opens.
        confirm(dashboard, R.id.item_mark_all_as_read, AlertDialog.BUTTON_POSITIVE);
        assertTrue(stored().get(0).isRead() && stored().get(1).isRead());
        assertMarked(row(screen, 0), true);

        confirm(dashboard, R.id.item_mark_all_as_not_read, AlertDialog.BUTTON_POSITIVE);
        assertFalse(stored().get(0).isRead() || stored().get(1).isRead());

        // Cancelling leaves the list as it is.
        confirm(dashboard, R.id.item_delete_all, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, stored().size());

        confirm(dashboard, R.id.item_delete_all, AlertDialog.BUTTON_POSITIVE);
        assertTrue(stored().isEmpty());
        assertEquals(0, screen.adapter.getItemCount());
        assertEquals(View.VISIBLE, screen.emptyViewContainer.getVisibility());
    }

    @Test
    public void newTokenIsSentForALoggedInUserOnly() throws Exception {
        // One service instance receives both tokens, before and after sign-in.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The server's token for the user before any change; a token arriving while signed out
        // must leave it unchanged.
        String before = server.store.users.get(EMAIL).pushToken;
        service.onNewToken("token-fuera");
        TestServer.idleUntilRequestsDone();
        assertEquals(before, server.store.users.get(EMAIL).pushToken);
        // A token arriving while signed out is not saved locally either.
        assertNull(savedToken());

        TestServer.signIn(app, EMAIL);
        service.onNewToken("token-nuevo");
        TestServer.idleUntilRequestsDone();
        // Once signed in, the new token reaches the server and is saved locally.
        assertEquals("token-nuevo", server.store.users.get(EMAIL).pushToken);
        assertEquals("token-nuevo", savedToken());
    }

    private String savedToken() {
        return app.getSharedPreferences(app.getString(R.string.cepm_shared_preferences_file_name), Context.MODE_PRIVATE)
                .getString(app.getString(R.string.cepm_shared_preferences_last_fcm_registration_token), null);
    }

    /** Delivers a data push as the platform does: to a created service. */
    private static void push(String title, String message) {
        // The data payload carries only the keys "title" and "message", which the service reads.
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("message", message);
        // A new service is built and created for each push, so no state carries over between
        // calls.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }

    private NotificationsFragment openFromDrawer(DashboardActivity dashboard) {
        RecyclerView drawerList = dashboard.findViewById(R.id.navigation_view_items_list);
        // Finds where the NOTIFICATIONS entry sits in the drawer adapter so its view holder can be
        // fetched.
        int position = dashboard.navigationAdapter.items.indexOf(dashboard.navigationAdapter.findItem(
                DashboardActivityNavigationViewAdapterItem.ItemType.NOTIFICATIONS));
        // A view holder exists only for laid-out positions, so the list scrolls there and idles
        // first.
        drawerList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        ((NavigationItemHolder) drawerList.findViewHolderForAdapterPosition(position)).itemBackground.performClick();
        // Runs the fragment change the click posts before checking which fragment is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dashboard.notificationsFragment, shownFragment(dashboard));
        return dashboard.notificationsFragment;
    }

    private static Object shownFragment(DashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static NotificationViewHolder row(NotificationsFragment screen, int position) {
        // Returns null for a position that is not laid out.
        return (NotificationViewHolder) screen.notificationsList.findViewHolderForAdapterPosition(position);
    }

    private void assertMarked(NotificationViewHolder row, boolean read) {
        // Read rows show the grey dot and unread rows the accent dot; comparing constant states
        // matches drawables loaded from the same resource.
        int dot = read ? R.drawable.circle_battleship_grey_color : R.drawable.circle_accent_color;
        assertEquals(app.getDrawable(dot).getConstantState(), row.readIndicator.getBackground().getConstantState());
    }

    private static void confirm(DashboardActivity dashboard, int menuItem, int button) {
        // Opens the options-menu item, then presses the given button on the most recent dialog.
        shadowOf(dashboard).clickMenuItem(menuItem);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String storageKey() {
        // Each user's notifications sit under a shared prefix followed by their email.
        return app.getString(R.string.cepm_shared_preferences_notifications_content_for_user_) + EMAIL;
    }

    private ArrayList<NotificationItem> stored() {
        String json = app.getSharedPreferences(app.getString(R.string.cepm_shared_preferences_file_name),
                Context.MODE_PRIVATE).getString(storageKey(), null);
        // Parses the stored JSON through NotificationList, so the order matches what the service
        // saved.
        return new Gson().fromJson(json, NotificationList.class).getNotifications();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
