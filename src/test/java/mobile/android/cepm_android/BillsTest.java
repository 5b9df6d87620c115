/*
 * Covers the bill-query, payment-history and bill-payment screens under Robolectric against the
 * stub server, checking both screen text and the store's bills and payments. start saves each
 * bill's paid flag and the payment count, and restoreStore puts them back after every test along
 * with the card's validated flag, so each test starts from the same store state. A payment runs
 * through the dashboard, card selection, CVV, confirmation and success screens. next records each
 * started screen and its intent in order, so handBack can return the success screen's result down
 * that list as the platform would. Requests are awaited after every tap that sends one.
 */
package mobile.android.cepm_android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.adapters.BillViewHolder;
import app.adapters.BillViewHolder2;
import app.adapters.ConsumptionViewHolder;
import app.adapters.CreditCardRowHolder;
import app.adapters.NavigationItemHolder;
import app.billing.BillPaymentFragment;
import app.billing.PaymentHistoryFragment;
import app.billing.QueryBalanceFragment;
import app.billing.QueryBillsFragment;
import app.callbacks.QueryBillsCallback;
import app.callbacks.ScreenCallback;
import app.instanceid.AppIdStore;
import app.response.Envelope;
import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem.ItemType;
import mobile.android.cepm_android.controller.BillPaymentConfirmationActivity;
import mobile.android.cepm_android.controller.CreditCardSelectionActivity;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.PaymentHistoryActivity;
import mobile.android.cepm_android.controller.ProcessTransactionActivity;
import mobile.android.cepm_android.controller.QueryBillsActivity;
import mobile.android.cepm_android.controller.TransactionSuccessfulActivity;
import mobile.android.cepm_android.networking.HttpRequestHandler;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Query bills, payment history and paying pending bills with a saved card, from the drawer
 * against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BillsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Paid flags by bill index, saved before the test so restoreStore can put each back.
     */
    private final List<Boolean> paid = new ArrayList<>();
    /**
     * Number of stored payments before the test; payments added later sit after this index.
     */
    private int payments;
    /** The screens of a payment in the order they started, and the intent each was started with. */
    private final List<Activity> screens = new ArrayList<>();
    /**
     * Holds one entry fewer than screens: intents[i] is the intent that started screens[i + 1],
     * because the dashboard was not started here.
     */
    private final List<Intent> intents = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        // Saved by index, so the store's bill list must keep its order for the restore to match.
        for (Store.Bill bill : server.store.bills) {
            paid.add(bill.paid);
        }
        payments = server.store.payments.size();
        TestServer.signIn(context, "ana@example.com");
    }

    @After
    public void restoreStore() {
        for (int i = 0; i < paid.size(); i++) {
            server.store.bills.get(i).paid = paid.get(i);
        }
        // Truncates back to the saved count. A test that adds two payments leaves size payments +
        // 2, and clearing subList(payments, size) removes just those two.
        server.store.payments.subList(payments, server.store.payments.size()).clear();
        // The card may be absent from the store, hence the check. One test sets its validated flag
        // false, so it is reset here.
        if (server.store.card("ana@example.com", "1111") != null) {
            server.store.card("ana@example.com", "1111").validated = true;
        }
    }

    @Test
    public void queryBillsListsThePeriodAndOpensTheTappedBillsPdf() throws Exception {
        DashboardActivity dashboard = openFromDrawer(ItemType.QUERY_BILLS);
        QueryBillsFragment form = shown(dashboard);
        pick(form.accountsSpinner, 0);
        pick(form.monthsSpinner, 1);
        form.queryButton.performClick();
        // The query button starts the bills screen without a result, so it is taken from the plain
        // started queue and built here instead of through next.
        QueryBillsActivity bills = Robolectric.buildActivity(QueryBillsActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        TestServer.idleUntilRequestsDone();

        assertEquals("Consulta de facturas de la cuenta: Casa (100200)", text(bills, R.id.header_text_view));
        RecyclerView list = bills.findViewById(R.id.query_bills_recycler_view);
        // Account 0 with month option 1 must list exactly two bills.
        assertEquals(2, list.getAdapter().getItemCount());
        BillViewHolder2 row = (BillViewHolder2) list.findViewHolderForAdapterPosition(1);
        // The date shows a Spanish month abbreviation without dots, upper-cased, with a newline
        // before the year: 2024-05-01 would read "01 MAY\n2024". Store bill 2 is the one at row 1.
        assertEquals(LocalDate.parse(server.store.bills.get(2).date).format(DateTimeFormatter.ofPattern("dd MMM'\n'yyyy",
                new Locale("es"))).replace(".", "").toUpperCase(), row.billDateView.getText().toString());
        assertEquals("RD$ 1,105.75", row.billAmountView.getText().toString());

        // With nothing installed that views PDFs, the tap shows a dialog instead of starting
        // anything.
        row.container.performClick();
        TestServer.idleUntilRequestsDone();
        assertEquals(context.getString(R.string.no_application_can_handle_pdf),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Registers a viewer activity whose ACTION_VIEW filter accepts application/pdf, so the
        // second tap resolves and starts it.
        ComponentName viewer = new ComponentName("com.example.pdf", "com.example.pdf.Viewer");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW);
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        pdfs.addDataType("application/pdf");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, pdfs);
        row.container.performClick();
        TestServer.idleUntilRequestsDone();
        Intent opened = shadowOf(bills).getNextStartedActivity();
        assertEquals("application/pdf", opened.getType());
        // The PDF is saved in a bills folder under the app's files dir. ISO-8859-1 maps each byte
        // to one char, so the header and text checks work on the raw bytes.
        String pdf = new String(Files.readAllBytes(new File(new File(bills.getFilesDir(), "bills"),
                "bill_100200_3.pdf").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("(Monto: RD$ 1105.75)"));
    }

    @Test
    public void paymentHistoryListsThePaymentsAndTheBalance() throws Exception {
        DashboardActivity dashboard = openFromDrawer(ItemType.PAYMENT_HISTORY);
        PaymentHistoryFragment form = shown(dashboard);
        pick(form.accountsSpinner, 0);
        // Month option 5 must reach back far enough to include the stored payment.
        pick(form.monthsSpinner, 5);
        form.searchButton.performClick();
        PaymentHistoryActivity history = Robolectric.buildActivity(PaymentHistoryActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        TestServer.idleUntilRequestsDone();

        assertEquals("Balance: RD$ 2,085.75", text(history, R.id.balance_view));
        RecyclerView list = history.findViewById(R.id.payment_history_list);
        assertEquals(1, list.getAdapter().getItemCount());
        ConsumptionViewHolder row = (ConsumptionViewHolder) list.findViewHolderForAdapterPosition(0);
        // Payment dates show as day/month/year, so 2024-05-01 would read 01/05/2024.
        assertEquals(LocalDate.parse(server.store.payments.get(0).date).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                row.dateView.getText().toString());
        assertEquals("Pago de factura", row.consumptionView.getText().toString());
        assertEquals("RD$ 1,250.50", row.paidAmountView.getText().toString());
    }

    @Test
    public void payingTheTickedBillsMarksThemPaidAndShowsTheAuthorizationCode() throws Exception {
        DashboardActivity dashboard = openFromDrawer(ItemType.BILL_PAYMENT);
        BillPaymentFragment pending = shown(dashboard);
        RecyclerView list = pending.billsList;
        // The pending list holds two bills: the first row shows the account label and the second
        // its days remaining.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Casa (100200)", ((BillViewHolder) list.findViewHolderForAdapterPosition(0)).accountLabel.getText().toString());
        assertEquals("Días restantes: 10", ((BillViewHolder) list.findViewHolderForAdapterPosition(1)).daysRemaining.getText().toString());
        // Ticking both bills makes the total the sum of their amounts.
        tick(list, 0);
        tick(list, 1);
        assertEquals("Total a pagar: RD$ 2,085.75", pending.totalAmountView.getText().toString());

        BillPaymentConfirmationActivity confirmation = payUpToConfirmation(dashboard, pending);
        assertEquals("Facturas a pagar: 2", text(confirmation, R.id.number_of_bills_to_pay_view));
        TextView count = confirmation.findViewById(R.id.number_of_bills_to_pay_view);
        // The total has no id of its own, so it is read as the sibling placed right after the
        // count view in the same parent.
        ViewGroup summary = (ViewGroup) count.getParent();
        assertEquals("Total a pagar: RD$ 2,085.75",
                ((TextView) summary.getChildAt(summary.indexOfChild(count) + 1)).getText().toString());
        confirmation.findViewById(R.id.pay_bills_button).performClick();
        TestServer.idleUntilRequestsDone();

        TransactionSuccessfulActivity success = next(confirmation, TransactionSuccessfulActivity.class);
        Intent successIntent = success.getIntent();
        // The success text must end with the authorization code the store issued last.
        String code = String.valueOf(server.store.lastAuthorization);
        assertTrue(text(success, R.id.informative_message_view).endsWith("RD$ 2,085.75 fue realizada con éxito. "
                + "Código de autorización: " + code));
        // Both bills are now paid, one payment is stored per bill, and the first new payment is
        // dated today.
        assertEquals(0, server.store.unpaidBills("100200").size());
        assertEquals(payments + 2, server.store.payments.size());
        assertEquals(LocalDate.now().toString(), server.store.payments.get(payments).date);

        // Its menu: the result travels back to the pending bills, which reload without the paid ones.
        shadowOf(success).clickMenuItem(R.id.item_done);
        // Sends the finished result back down to the dashboard. The pending fragment reloads,
        // finds nothing unpaid and shows its empty view.
        handBack();
        assertEquals(View.VISIBLE, pending.emptyViewContainer.getVisibility());

        // Its button ("payment history") opens the payment history in the dashboard.
        success = Robolectric.buildActivity(TransactionSuccessfulActivity.class, successIntent).setup().get();
        assertEquals(context.getString(R.string.nav_payments_history), text(success, R.id.action_button));
        success.findViewById(R.id.action_button).performClick();
        // Delivered straight to the fragment with request code 7 instead of through handBack; with
        // this result the dashboard must swap in the payment history.
        pending.onActivityResult(7, Activity.RESULT_OK, shadowOf(success).getResultIntent());
        TestServer.idleUntilRequestsDone();
        assertTrue(shown(dashboard) instanceof PaymentHistoryFragment);
    }

    @Test
    public void refusedPaymentShowsTheServersErrorAndPaysNothing() throws Exception {
        DashboardActivity dashboard = openFromDrawer(ItemType.BILL_PAYMENT);
        BillPaymentFragment pending = shown(dashboard);
        tick(pending.billsList, 0);
        BillPaymentConfirmationActivity confirmation = payUpToConfirmation(dashboard, pending);
        // The card is unvalidated only after reaching confirmation, so the server refuses the
        // payment itself; restoreStore sets the flag back.
        server.store.card("ana@example.com", "1111").validated = false;
        confirmation.findViewById(R.id.pay_bills_button).performClick();
        TestServer.idleUntilRequestsDone();

        assertEquals("La tarjeta no ha sido validada",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the refusal the processing overlay is hidden again.
        assertEquals(View.GONE, confirmation.processingScreenView.getVisibility());
        assertNull(shadowOf(confirmation).getNextStartedActivity());
        // Both bills stay unpaid after the refused payment.
        assertEquals(2, server.store.unpaidBills("100200").size());
    }

    @Test
    public void cvvMustHaveExactlyThreeDigits() throws Exception {
        DashboardActivity dashboard = openFromDrawer(ItemType.BILL_PAYMENT);
        BillPaymentFragment pending = shown(dashboard);
        tick(pending.billsList, 0);
        ProcessTransactionActivity card = payUpToCvv(dashboard, pending);
        // Empty, two-digit and four-digit CVVs are each refused with the same dialog, and nothing
        // starts; setText replaces the field every round.
        for (String cvv : new String[]{"", "12", "1234"}) {
            card.cvvField.setText(cvv);
            card.actionButton.performClick();
            assertEquals(context.getString(R.string.invalid_credit_card_cvv),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertNull(shadowOf(card).getNextStartedActivity());
        }
    }

    @Test
    public void payingNeedsATickedBillAndAPickedCard() throws Exception {
        DashboardActivity dashboard = openFromDrawer(ItemType.BILL_PAYMENT);
        BillPaymentFragment pending = shown(dashboard);
        // With nothing ticked, paying shows the inline error instead of starting card selection;
        // ticking a bill hides it again.
        pending.payBillsButton.performClick();
        assertEquals(View.VISIBLE, pending.errorMessageView.getVisibility());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        tick(pending.billsList, 1);
        assertEquals(View.GONE, pending.errorMessageView.getVisibility());
        pending.payBillsButton.performClick();
        CreditCardSelectionActivity cards = next(dashboard, CreditCardSelectionActivity.class);
        // No card picked, so continuing shows the inline error on the card screen and starts
        // nothing.
        cards.continueButton.performClick();
        assertEquals(View.VISIBLE, cards.errorMessageView.getVisibility());
        assertNull(shadowOf(cards).getNextStartedActivity());
    }

    @Test
    public void aUserWithNoAccountsIsToldSoAndNotLeftWaiting() throws Exception {
        // Removing 100300 leaves the user signed in below with no accounts. The finally block puts
        // it back even if an assertion fails, so later tests still find it.
        Store.Account account = server.store.accounts.remove("100300");
        try {
            TestServer.signIn(context, "luis@example.com");
            BillPaymentFragment pending = shown(openFromDrawer(ItemType.BILL_PAYMENT));
            // The no-accounts dialog must appear and the progress dialog must already be closed,
            // so the screen is not left waiting.
            assertEquals(context.getString(R.string.user_with_no_accounts), latestMessage());
            assertFalse(pending.progressDialog.isShowing());

            // The first dialog is dismissed so that isShowing below can only be true for a new
            // dialog raised by the balance screen.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            QueryBalanceFragment balance = shown(openFromDrawer(ItemType.QUERY_BALANCE));
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals(context.getString(R.string.user_with_no_accounts), latestMessage());
            assertFalse(balance.progressDialog.isShowing());
        } finally {
            server.store.accounts.put("100300", account);
        }
    }

    /**
     * A reply that is not JSON (a proxy's error page, say) has no status: each screen shows the
     * generic error instead of crashing.
     */
    @Test
    public void aReplyThatIsNotJsonShowsTheGenericError() throws Exception {
        // An HTML body run through the app's response parser gives an envelope with no status.
        Envelope page = HttpRequestHandler.parseResponse(new BufferedInputStream(
                new ByteArrayInputStream("<html>Service Unavailable</html>".getBytes(StandardCharsets.UTF_8))));
        String generic = context.getString(R.string.generic_error_message);

        // Each callback is built by hand with a request code and the screen on display, then fed
        // the envelope directly, without any network request.
        new ScreenCallback(12, shown(openFromDrawer(ItemType.QUERY_BALANCE))).onTaskCompleted(page);
        assertEquals(generic, latestMessage());
        new AppIdStore(15, shown(openFromDrawer(ItemType.BILL_PAYMENT))).onTaskCompleted(page);
        assertEquals(generic, latestMessage());

        DashboardActivity dashboard = openFromDrawer(ItemType.QUERY_BILLS);
        QueryBillsFragment form = shown(dashboard);
        pick(form.accountsSpinner, 0);
        form.queryButton.performClick();
        QueryBillsActivity bills = Robolectric.buildActivity(QueryBillsActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        TestServer.idleUntilRequestsDone();
        // The bills screen is opened first so the callback has a live screen to raise its dialog
        // on.
        new QueryBillsCallback(bills, 0).onTaskCompleted(page);
        assertEquals(generic, latestMessage());
    }

    private DashboardActivity openFromDrawer(ItemType type) throws Exception {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Drains every queued start, the permission request included, so next later sees only the
        // starts caused by taps.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the notification permission request
        }
        RecyclerView drawer = activity.findViewById(R.id.navigation_view_items_list);
        // The row position is looked up through the adapter instead of being fixed, so it follows
        // the drawer's order.
        int position = activity.navigationAdapter.items.indexOf(activity.navigationAdapter.findItem(type));
        ((NavigationItemHolder) drawer.findViewHolderForAdapterPosition(position)).itemBackground.performClick();
        TestServer.idleUntilRequestsDone();
        return activity;
    }

    /**
     * "Pay" with the ticked bills, pick the saved card and continue: the CVV screen.
     */
    private ProcessTransactionActivity payUpToCvv(DashboardActivity dashboard, BillPaymentFragment pending)
            throws Exception {
        // The dashboard goes first in screens because it starts card selection and receives the
        // final result.
        screens.add(dashboard);
        pending.payBillsButton.performClick();
        CreditCardSelectionActivity cards = next(dashboard, CreditCardSelectionActivity.class);
        ((CreditCardRowHolder) cards.creditCardList.findViewHolderForAdapterPosition(0)).innerContainer.performClick();
        cards.continueButton.performClick();
        return next(cards, ProcessTransactionActivity.class);
    }

    private BillPaymentConfirmationActivity payUpToConfirmation(DashboardActivity dashboard,
                                                                BillPaymentFragment pending) throws Exception {
        ProcessTransactionActivity card = payUpToCvv(dashboard, pending);
        // A three-digit CVV passes the screen's check and leads to the confirmation screen.
        card.cvvField.setText("123");
        card.actionButton.performClick();
        return next(card, BillPaymentConfirmationActivity.class);
    }

    /**
     * Starts the screen that the given one asked for with its result.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started class is checked before building, so a wrong screen fails here with both
        // class names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        TestServer.idleUntilRequestsDone();
        // Appended in start order, which is the order handBack relies on to pair each screen with
        // its starter.
        screens.add(screen);
        intents.add(intent);
        return screen;
    }

    /**
     * Hands the finished success screen's result back through the screens that started it, as
     * the platform does, down to the dashboard's pending bills.
     */
    private void handBack() throws Exception {
        // Walks from the last screen down: screens[i + 1] must be finishing, and its result
        // reaches screens[i] with the intent that started it. With dashboard, cards, CVV,
        // confirmation and success (five screens), i runs from 3 to 0, making four hand-backs.
        for (int i = screens.size() - 2; i >= 0; i--) {
            Activity finished = screens.get(i + 1);
            assertTrue(finished.isFinishing());
            shadowOf(screens.get(i)).receiveResult(intents.get(i), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        // Screens that got a result may reload, so their requests are awaited.
        TestServer.idleUntilRequestsDone();
    }

    /**
     * Clicks the row's checkbox as a user would; the row must already be laid out, or the holder
     * lookup returns null.
     */
    private static void tick(RecyclerView list, int position) {
        ((BillViewHolder) list.findViewHolderForAdapterPosition(position)).checkBox.performClick();
    }

    /**
     * Idles the main looper so the selection callback runs, but does not wait for any requests it
     * sends; callers do that when needed.
     */
    private static void pick(android.widget.Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(DashboardActivity dashboard) {
        return (T) dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
