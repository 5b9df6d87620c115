/*
 * Tests the profile screen that opens from the dashboard drawer, against a stub server whose store
 * each test both seeds and inspects. openProfile puts a new user and a linked account in the
 * store, signs in through TestServer, and builds DashboardActivity. It then picks the profile item
 * with DashboardTest helpers and keeps the ProfileFragment that is shown. Each test drives the
 * fragment through the edit toggle in each field's container, the toolbar's save item, or the
 * delete-account button. It then checks the server store, the "CEPM_APP" shared preferences and
 * the dialogs shown.
 */
package mobile.android.cepm_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.billing.ProfileFragment;
import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem.ItemType;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.DeleteAccountActivity;
import mobile.android.cepm_android.controller.MainActivity;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile from the drawer after a login: its data, editing and saving it, and deleting the
 * account from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ProfileTest {

    /**
     * The Robolectric application context. Sign-in and every preference read go through it, so
     * they all see the same "CEPM_APP" file.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity dashboard;
    private ProfileFragment profile;

    @Before
    public void openProfile() throws Exception {
        // The seeding below writes into the store of this StubServer, and the assertions later
        // read that same store.
        server = TestServer.start();
        // A user of its own, made afresh for each test: the store outlives a test class.
        Store.User user = new Store.User();
        user.email = "marta@example.com";
        user.password = "Clave789";
        user.names = "Marta";
        user.lastNames = "Díaz";
        user.phone = "8295550303";
        user.address = "Calle 5, La Vega";
        // Users are keyed by email, and every later lookup in these tests uses the same key.
        server.store.users.put(user.email, user);
        Store.Account account = new Store.Account();
        account.number = "100400";
        account.owner = user.email;
        // The account's owner is the user's email. The delete test later expects accountsOf for
        // that email to come back empty, so this record is what it sees removed.
        server.store.accounts.put(account.number, account);
        // Signing in happens before the dashboard is built, so the dashboard starts with the
        // session already in place.
        TestServer.signIn(context, user.email);
        // setup() runs the activity through create, start and resume, so the view tree and the
        // toolbar menu exist before the drawer item is picked.
        controller = Robolectric.buildActivity(DashboardActivity.class, new Intent(context, DashboardActivity.class)).setup();
        dashboard = controller.get();
        DashboardTest.pick(dashboard, ItemType.PROFILE);
        // The cast makes setup fail at once if the drawer pick shows any fragment other than
        // ProfileFragment.
        profile = (ProfileFragment) DashboardTest.shown(dashboard);
    }

    /**
     * Every field row has a child with the same id, such as image_view. The search is narrowed to
     * the row's container first, because a search from the root alone would return the first match
     * in the whole layout.
     */
    private View field(int container, int child) {
        return profile.getView().findViewById(container).findViewById(child);
    }

    private Menu menu() {
        return ((Toolbar) dashboard.findViewById(R.id.app_toolbar)).getMenu();
    }

    /**
     * Saving goes through the toolbar menu, as a tap would. The method then waits for the requests
     * to finish, so callers can assert on the server's reply straight away.
     */
    private void save() throws InterruptedException {
        menu().performIdentifierAction(R.id.item_save, 0);
        TestServer.idleUntilRequestsDone();
    }

    /**
     * The cached profile JSON, or null if it has never been written.
     */
    private String stored() {
        return context.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE).getString("USER_PERSONAL_INFORMATION", null);
    }

    @Test
    public void profileShowsTheStoredDataAndSavesTheEditedFields() throws Exception {
        assertEquals("Mi perfil", DashboardTest.title(dashboard));
        assertEquals("Marta", profile.nameInput.getText().toString());
        assertEquals("Díaz", profile.lastNameInput.getText().toString());
        assertEquals("marta@example.com", profile.userNameInput.getText().toString());
        // The ten stored digits are shown formatted, so "8295550303" appears as "(829) 555-0303".
        assertEquals("(829) 555-0303", profile.phoneInput.getText().toString());
        assertEquals("Calle 5, La Vega", profile.addressInput.getText().toString());
        assertFalse(profile.nameInput.isEnabled());
        assertFalse(menu().findItem(R.id.item_save).isVisible());
        // The user-name row has no edit toggle, so that field cannot be switched to editing.
        assertEquals(View.GONE, field(R.id.user_name_container, R.id.image_view).getVisibility());

        // Each toggle enables only its own field. After these two taps, name and phone are
        // editable and address stays disabled.
        field(R.id.name_container, R.id.image_view).performClick();
        field(R.id.phone_number_container, R.id.image_view).performClick();
        // Runs the work posted to the main looper, such as enabling fields and refreshing the
        // menu, before the checks that depend on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(profile.nameInput.isEnabled());
        assertFalse(profile.addressInput.isEnabled());
        assertTrue(menu().findItem(R.id.item_save).isVisible());
        profile.nameInput.setText("Marta Elena");
        // The phone is typed as plain digits. The store later holds exactly "8095559999", with no
        // formatting.
        profile.phoneInput.setText("8095559999");
        save();

        // The user is read again from the store. The edited fields hold their new values and the
        // address that was not touched keeps its old one.
        Store.User user = server.store.users.get("marta@example.com");
        assertEquals("Marta Elena", user.names);
        assertEquals("8095559999", user.phone);
        assertEquals("Calle 5, La Vega", user.address);
        // A successful save also rewrites the cached JSON, where the name appears under the key
        // "Nombres".
        assertTrue(stored().contains("\"Nombres\":\"Marta Elena\""));
        // After the save, fields go back to read-only and the save item is hidden again.
        assertFalse(profile.nameInput.isEnabled());
        assertFalse(menu().findItem(R.id.item_save).isVisible());
    }

    @Test
    public void turningThePhoneKeepsTheProfileAndWidensItsMargins() {
        // "+land" adds the landscape qualifier on top of the class's h1200dp, and
        // configurationChange applies the resulting configuration to the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(context.getResources().getConfiguration());

        // The references were taken in setup, so assertSame passes only if the same fragment
        // object is still the one shown.
        assertSame(profile, DashboardTest.shown(dashboard));
        assertEquals("Mi perfil", DashboardTest.title(dashboard));
        // The expected padding is the dimension resource resolved under the new landscape
        // configuration.
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.profile_fragment_content_left_and_right_margins),
                profile.containerLayout.getPaddingLeft());
    }

    @Test
    public void profileErrorReplyShowsItsMessageAndKeepsTheData() throws Exception {
        // A snapshot of the cached JSON before the save. A refused save must leave it exactly as
        // it was.
        String before = stored();
        // The field has to be enabled through its toggle before it is edited. A blank last name is
        // what the server refuses.
        field(R.id.last_name_container, R.id.image_view).performClick();
        ((EditText) profile.lastNameInput).setText(" ");
        save();

        // The refusal appears as an alert with this message, while the store keeps the old last
        // name and the cached profile is unchanged.
        assertEquals("Nombres y apellidos son requeridos",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Díaz", server.store.users.get("marta@example.com").lastNames);
        assertEquals(before, stored());
    }

    @Test
    public void deleteAccountFromTheProfileEndsTheSessionOnTheIntroScreen() throws Exception {
        // The delete button sits in the fragment's main_container_view, and tapping it starts
        // DeleteAccountActivity from the dashboard.
        field(R.id.main_container_view, R.id.delete_account_button).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not launch the started screen on its own, so it is built from the
        // captured intent.
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class, started).setup().get();
        assertEquals("Eliminar cuenta", activity.getTitle().toString());
        // Drops anything started during setup, so the assertNull below sees only what the dialog
        // buttons start.
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.delete_account_button).performClick();
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling sends nothing: the user stays in the store and no screen starts.
        confirmation.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.idleUntilRequestsDone();
        assertTrue(server.store.users.containsKey("marta@example.com"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.delete_account_button).performClick();
        // Confirming removes the user and their accounts and clears the saved email. It then
        // starts MainActivity with the LOGOUT action and finishes the delete screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntilRequestsDone();

        assertFalse(server.store.users.containsKey("marta@example.com"));
        assertTrue(server.store.accountsOf("marta@example.com").isEmpty());
        assertNull(context.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE).getString("KEY_USER_EMAIL", null));
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("mobile.android.cepm_android.LOGOUT", intro.getAction());
        assertTrue(activity.isFinishing());
    }
}
