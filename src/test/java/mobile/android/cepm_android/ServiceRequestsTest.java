/*
 * Drives the dashboard under Robolectric to file service requests and failure reports against the
 * stub server, then checks what the server's store received and which dialog or screen follows.
 * Each test builds the activity, opens a form through a drawer row with open, fills and sends it
 * with send or assertRefused, and inspects server.store. Every tap is followed by
 * TestServer.idleUntilRequestsDone, so the form's background requests and their main-thread
 * results have finished before any assertion. The store is shared by all tests of the class, so
 * tests read the last filing or compare counts, and tests that change the store put it back in a
 * finally block.
 */
package mobile.android.cepm_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.NavigationItemHolder;
import app.billing.ReportFailureFragment;
import app.billing.RequestServiceFragment;
import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem.ItemType;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.ReportFailureSuccessfulActivity;
import mobile.android.cepm_android.controller.RequestServiceSuccessfulActivity;
import stubserver.StubServer;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Service requests and failure reports, opened from the drawer after a login, against the stub
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ServiceRequestsTest {

    /**
     * The application context is the one signIn writes the session into, and assertRefused
     * resolves its string ids with it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void start() throws Exception {
        // The server must be started before signIn, because signIn looks the user up in the
        // server's store and saves that user's push token there.
        server = TestServer.start();
        TestServer.signIn(context, "ana@example.com");
    }

    @Test
    public void requestServiceIsFiledAndTheTypesAreKept() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RequestServiceFragment form = (RequestServiceFragment) open(activity, ItemType.REQUEST_SERVICE);
        // The first account is listed with its alias and the number in parentheses, the second by
        // number alone; both come from the accounts reply fetched while the form opened.
        assertEquals(Arrays.asList("Casa (100200)", "100201"), entries(form.accountsSpinner));
        assertEquals(Arrays.asList("Reconexión", "Cambio de medidor", "Revisión de instalación"),
                entries(form.serviceTypesSpinner));
        // The progress dialog has to be closed again once the form's loading requests are done.
        assertFalse(form.progressDialog.isShowing());

        // Position 1 picks account "100201", and the type at position 1 is "Cambio de medidor",
        // which the store records under type code "20".
        form.accountsSpinner.setSelection(1);
        form.serviceTypesSpinner.setSelection(1);
        send(form.getView(), form.phoneNumberView, form.descriptionView, "8095551234", "Cambiar el medidor dañado");

        // The store keeps filings from earlier tests, so only the newest entry belongs to this
        // send.
        Store.Ticket filed = server.store.serviceRequests.get(server.store.serviceRequests.size() - 1);
        assertEquals(Arrays.asList("100201", "20", "Cambio de medidor", "8095551234", "Cambiar el medidor dañado"),
                Arrays.asList(filed.account, filed.type, filed.typeName, filed.phone, filed.description));
        // Consumes the intent the successful send started and checks that it opens the
        // request-service success screen.
        closeSuccessScreen(activity, RequestServiceSuccessfulActivity.class);

        // Back on the form later, the types come from the kept reply, not from the server.
        List<Store.ServiceType> offered = new ArrayList<>(server.store.serviceTypes);
        // With the server offering no types, a form that still lists all 3 entries must have taken
        // them from the saved reply; the finally block restores the list for later tests.
        server.store.serviceTypes.clear();
        try {
            // Going to HOME first makes the next tap build a new form fragment rather than reuse
            // the one on screen.
            open(activity, ItemType.HOME);
            form = (RequestServiceFragment) open(activity, ItemType.REQUEST_SERVICE);
            assertEquals(3, entries(form.serviceTypesSpinner).size());
        } finally {
            server.store.serviceTypes.addAll(offered);
        }
    }

    @Test
    public void reportFailureIsFiled() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ReportFailureFragment form = (ReportFailureFragment) open(activity, ItemType.REPORT_FAILURE);
        // Unlike the request form, this form lists plain account numbers with no alias.
        assertEquals(Arrays.asList("100200", "100201"), entries(form.accountsSpinner));
        assertEquals(Arrays.asList("Sin energía", "Poste caído", "Cable suelto"), entries(form.failureTypesSpinner));

        // Account 0 is "100200"; failure type 2 is "Cable suelto", stored with type code "3".
        form.accountsSpinner.setSelection(0);
        form.failureTypesSpinner.setSelection(2);
        send(form.getView(), form.phoneNumberView, form.descriptionView, "8295550202", "Cable suelto en la esquina");

        Store.Ticket filed = server.store.failureReports.get(server.store.failureReports.size() - 1);
        assertEquals(Arrays.asList("100200", "3", "Cable suelto", "8295550202", "Cable suelto en la esquina"),
                Arrays.asList(filed.account, filed.type, filed.typeName, filed.phone, filed.description));
        closeSuccessScreen(activity, ReportFailureSuccessfulActivity.class);
    }

    @Test
    public void requestServiceRefusesAnIncompleteForm() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RequestServiceFragment form = (RequestServiceFragment) open(activity, ItemType.REQUEST_SERVICE);
        // The count before any tap is compared at the end to show that no refused send reached the
        // server.
        int filed = server.store.serviceRequests.size();
        Button send = form.getView().findViewById(R.id.send_button);

        // The form checks its fields one at a time, in this order: account, type, phone,
        // description. Each step fills one field so the next check is the one that fails. A
        // 9-digit phone is refused, and the 10-digit one that is then set gets past that check.
        assertRefused(send, R.string.must_select_account);
        form.accountsSpinner.setSelection(0);
        assertRefused(send, R.string.no_service_request_type_available);
        form.serviceTypesSpinner.setSelection(0);
        form.phoneNumberView.setText("809555123");
        assertRefused(send, R.string.invalid_phone_number);
        form.phoneNumberView.setText("8095551234");
        form.descriptionView.setText("Reconexió");
        assertRefused(send, R.string.invalid_description_message);
        // Four refusals and still no new request in the store.
        assertEquals(filed, server.store.serviceRequests.size());
    }

    @Test
    public void reportFailureRefusesAnIncompleteForm() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ReportFailureFragment form = (ReportFailureFragment) open(activity, ItemType.REPORT_FAILURE);
        int filed = server.store.failureReports.size();
        Button send = form.getView().findViewById(R.id.send_button);

        // Same order of checks as the request form. Here the 6-digit phone is refused, and "Sin
        // luz" is the description that is refused.
        assertRefused(send, R.string.must_select_account);
        form.accountsSpinner.setSelection(1);
        assertRefused(send, R.string.no_report_failure_type_available);
        form.failureTypesSpinner.setSelection(0);
        form.phoneNumberView.setText("829555");
        assertRefused(send, R.string.invalid_phone_number);
        form.phoneNumberView.setText("8295550202");
        form.descriptionView.setText("Sin luz");
        assertRefused(send, R.string.invalid_description_message);
        assertEquals(filed, server.store.failureReports.size());
    }

    @Test
    public void aRefusedRequestShowsTheServerMessage() throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RequestServiceFragment form = (RequestServiceFragment) open(activity, ItemType.REQUEST_SERVICE);
        form.accountsSpinner.setSelection(0);
        // Position 2 is "Revisión de instalación", the type removed from the store just below.
        form.serviceTypesSpinner.setSelection(2);

        // The server stops offering the chosen service before the form is sent.
        Store.ServiceType withdrawn = server.store.serviceTypes.remove(2);
        try {
            send(form.getView(), form.phoneNumberView, form.descriptionView, "8095551234", "Revisar la instalación");
        } finally {
            server.store.serviceTypes.add(withdrawn);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the server's own refusal text, not a string from the app.
        assertEquals("Tipo no disponible: Revisión de instalación", shadowOf(dialog).getMessage().toString());
        assertFalse(form.progressDialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        // An intent without a component is tolerated; only an intent that names one of the app's
        // screens would mean a success screen was opened.
        assertFalse("no screen of the app starts", started != null && started.getComponent() != null);
    }

    /**
     * Taps the drawer row of the item and waits for the screen's requests.
     */
    private static Object open(DashboardActivity activity, ItemType type) throws Exception {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // drawer rows must already be bound when this runs.
        RecyclerView drawer = activity.findViewById(R.id.navigation_view_items_list);
        // The item's index in the adapter's list is the adapter position of its drawer row.
        int position = activity.navigationAdapter.items.indexOf(activity.navigationAdapter.findItem(type));
        ((NavigationItemHolder) drawer.findViewHolderForAdapterPosition(position)).itemBackground.performClick();
        // Waits for the requests the new screen starts, so the fragment's spinners are filled
        // before the caller reads them.
        TestServer.idleUntilRequestsDone();
        // Returns whatever fragment now sits in the container; the caller casts it to the form it
        // expects.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The real entries of a spinner (its adapter hides the trailing hint).
     */
    private static List<String> entries(Spinner spinner) {
        List<String> entries = new ArrayList<>();
        // getCount stops before the hint, so the list holds only selectable entries.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            entries.add((String) spinner.getAdapter().getItem(i));
        }
        return entries;
    }

    private static void send(android.view.View form, EditText phone, EditText description, String digits,
                             String text) throws Exception {
        phone.setText(digits);
        description.setText(text);
        // The click uses the form's own send button, so the form's validation and request path run
        // exactly as a user's tap would.
        form.findViewById(R.id.send_button).performClick();
        TestServer.idleUntilRequestsDone();
    }

    private void assertRefused(Button send, int message) throws Exception {
        send.performClick();
        TestServer.idleUntilRequestsDone();
        // The latest alert dialog is the one raised by this click, because the previous one was
        // dismissed at the end of the last call.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(message), shadowOf(dialog).getMessage().toString());
        // Dismissing it keeps refusal dialogs from piling up between steps.
        dialog.dismiss();
    }

    /**
     * The success screen that the form started shows, and its button closes it.
     */
    private static void closeSuccessScreen(DashboardActivity activity, Class<?> screen) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is checked
        // only once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the started intent, so it receives whatever extras the form
        // passed to it.
        android.app.Activity shown = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), started)
                .setup().get();
        shown.findViewById(R.id.action_button).performClick();
        // isFinishing is true only if the action button called finish on the screen.
        assertTrue(shown.isFinishing());
    }
}
