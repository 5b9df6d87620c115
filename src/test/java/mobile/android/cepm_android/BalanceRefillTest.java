/*
 * Drives the balance-query, refill, advance and use-of-advance screens under Robolectric against
 * the stub server that TestServer starts. Each test checks both the text on screen and the
 * balances left in the server's store. Every test signs in first, then either taps a drawer row on
 * a fresh dashboard or builds a screen straight from an intent shaped like the one the app builds.
 * Screens started for a result are opened through next, which records the starter of each in
 * callers; finishChain later walks that map back, passing each result down as the platform would.
 * TestServer.idleUntilRequestsDone follows each tap that sends a request, so replies land before
 * the assertions.
 */
package mobile.android.cepm_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import accounts.Account;
import app.adapters.NavigationItemHolder;
import app.billing.QueryBalanceFragment;
import app.billing.RefillServiceFragment;
import com.google.gson.Gson;
import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem.ItemType;
import mobile.android.cepm_android.controller.ConfirmUseAdvanceActivity;
import mobile.android.cepm_android.controller.CreditCardSelectionActivity;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.ProcessTransactionActivity;
import mobile.android.cepm_android.controller.QueryBalancePostpaidActivity;
import mobile.android.cepm_android.controller.QueryBalancePrepaidActivity;
import mobile.android.cepm_android.controller.TransactionAmountActivity;
import mobile.android.cepm_android.controller.TransactionSuccessfulActivity;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Balance queries, prepaid refills, advances and the use of the advance, from the drawer after a
 * login, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BalanceRefillTest {

    /**
     * Prefix of every intent extra key the screens read; each key here is this prefix plus the
     * extra's name.
     */
    private static final String EXTRA = "mobile.android.cepm_android.";

    private StubServer server;
    /**
     * Read from the store's live map, so its credit and advance fields change as the server
     * records payments; tests copy them before acting to compare afterwards.
     */
    private Store.Account prepaid;

    @Before
    public void start() throws Exception {
        server = TestServer.start();
        TestServer.signIn(RuntimeEnvironment.getApplication(), "ana@example.com");
        // 100201 is the prepaid account used by the refill and advance tests, shown second in the
        // account spinners.
        prepaid = server.store.accounts.get("100201");
    }

    @Test
    public void queryBalanceListsTheBalancesAndOpensTheScreenOfTheAccountType() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        QueryBalanceFragment query = (QueryBalanceFragment) fromDrawer(dashboard, ItemType.QUERY_BALANCE);
        // A row is the account's label text (name and number for the first account, only the
        // number for the prepaid one), then " - " and the balance scaled to two decimals.
        assertEquals("Casa (100200) - " + server.store.balance(server.store.accounts.get("100200")).setScale(2),
                query.accountsSpinner.getAdapter().getItem(0));
        assertEquals("100201 - " + prepaid.credit.setScale(2), query.accountsSpinner.getAdapter().getItem(1));
        // The button starts disabled even though the spinner already has rows; select below turns
        // it on.
        assertFalse(query.queryButton.isEnabled());

        // Index 1 is prepaid and must open the prepaid screen; index 0 further down must open the
        // postpaid one.
        select(query.accountsSpinner, 1);
        query.queryButton.performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(QueryBalancePrepaidActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries both the serialized account and the exact spinner text of the
        // selected row.
        assertEquals("100201", ((Account) started.getSerializableExtra(EXTRA + "EXTRA_ACCOUNT")).getNumber());
        assertEquals(query.accountsSpinner.getSelectedItem(), started.getStringExtra(EXTRA + "EXTRA_ACCOUNT_PRESENTATION_TEXT"));

        select(query.accountsSpinner, 0);
        query.queryButton.performClick();
        assertEquals(QueryBalancePostpaidActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postpaidScreenShowsTheSummaryAndDrawsTheDailyAndQuarterHourCharts() throws Exception {
        QueryBalancePostpaidActivity screen = open(balanceScreen(QueryBalancePostpaidActivity.class, "100200"));
        BarDataSet days = screen.barChart.getData().getDataSetByIndex(0);
        // The daily chart must hold at least thirty bars.
        assertTrue(days.getEntryCount() >= 30);
        // The consumed row must equal the bar heights summed and formatted in US locale to two
        // decimals, so bars of 10.5 and 4.25 give "14.75 kWh".
        float total = 0;
        for (int i = 0; i < days.getEntryCount(); i++) {
            total += days.getEntryForIndex(i).getY();
        }
        assertEquals(String.format(Locale.US, "%.2f kWh", total),
                value(screen, R.id.consumed_container));
        assertTrue(value(screen, R.id.approximate_cost_container).startsWith("RD$ "));

        // Switching to quarter hours replaces the chart's data set. Its bar count must equal the
        // 15-minute readings in the reply already held by the screen, which must outnumber the
        // daily bars.
        screen.every15MinutesButton.performClick();
        BarDataSet quarters = screen.barChart.getData().getDataSetByIndex(0);
        assertEquals(screen.consumptionData.getResponse().getConsumptions15m().getConsumption15Min().size(),
                quarters.getEntryCount());
        assertTrue(quarters.getEntryCount() > days.getEntryCount());
    }

    @Test
    public void accountWithoutReadingsShowsNoConsumptionInformation() throws Exception {
        // The store has no readings for 100300, so a message dialog appears and the chart is left
        // with no data at all.
        QueryBalancePostpaidActivity screen = open(balanceScreen(QueryBalancePostpaidActivity.class, "100300"));
        assertEquals(screen.getString(R.string.no_consumption_information_available_to_display), message());
        assertNull(screen.barChart.getData());
    }

    @Test
    public void prepaidScreenRefillsAPresetAmountByCard() throws Exception {
        BigDecimal credit = prepaid.credit;
        QueryBalancePrepaidActivity screen = open(balanceScreen(QueryBalancePrepaidActivity.class, "100201"));
        // The balance view uses the same US-grouped two-decimal money text that money builds here.
        assertEquals(money(credit), text(screen, R.id.service_balance_view));
        assertTrue(screen.balanceChart.getData().getDataSetByIndex(0).getEntryCount() >= 30);
        // No preset picked: "refill" cannot be pressed.
        assertFalse(screen.refillButton.isEnabled());

        // Picking the 500 preset enables the refill button and sends "500", with no decimals, as
        // the amount extra to card selection.
        screen.refill500Button.performClick();
        assertTrue(screen.refillButton.isEnabled());
        screen.refillButton.performClick();
        CreditCardSelectionActivity cards = next(screen, CreditCardSelectionActivity.class);
        assertEquals("500", cards.getIntent().getStringExtra(EXTRA + "EXTRA_TRANSACTION_AMOUNT"));
        TransactionSuccessfulActivity done = payWithCard(cards);
        // The server's stored credit, not only the screen, must have grown by the refill.
        assertEquals(credit.add(new BigDecimal("500")), prepaid.credit);
        assertTrue(text(done, R.id.informative_message_view).contains(money(new BigDecimal("500"))));

        // Returning through the chain makes the prepaid screen reload, so its balance view must
        // match the store's new credit.
        finishChain(done, screen);
        assertEquals(money(prepaid.credit), text(screen, R.id.service_balance_view));

        // "Other amount" goes through the amount screen with type REFILL and the account number as
        // a plain string extra.
        screen.refillOtherAmountButton.performClick();
        TransactionAmountActivity other = next(screen, TransactionAmountActivity.class);
        assertEquals("REFILL", other.getIntent().getStringExtra(EXTRA + "TRANSACTION_TYPE"));
        assertEquals("100201", other.getIntent().getStringExtra(EXTRA + "EXTRA_ACCOUNT"));
        credit = prepaid.credit;
        // Typed key by key, so the field's watcher formats as a user types: "1500" shows as
        // "1,500", with no decimals since none were typed.
        type(other.amountView, "1500");
        assertEquals("1,500", other.amountView.getText().toString());
        other.continueButton.performClick();
        payWithCard(next(other, CreditCardSelectionActivity.class));
        assertEquals(credit.add(new BigDecimal("1500")), prepaid.credit);
    }

    @Test
    public void advancePaidByCardRaisesTheAdvanceBalanceAndTheRefillsScreenReloadsIt() throws Exception {
        BigDecimal advance = prepaid.advance;
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RefillServiceFragment refills = (RefillServiceFragment) fromDrawer(dashboard, ItemType.REFILLS);
        // Index 1 selects the prepaid account, which shows the "Prepago" type and its current
        // advance balance.
        select(refills.accountsSpinner, 1);
        assertEquals("Prepago", refills.accountTypeView.getText().toString());
        assertEquals(money(advance), refills.serviceAdvanceBalanceView.getText().toString());

        refills.advanceButton.performClick();
        TransactionAmountActivity amount = next(dashboard, TransactionAmountActivity.class);
        type(amount.amountView, "1250");
        amount.continueButton.performClick();
        TransactionSuccessfulActivity done = payWithCard(next(amount, CreditCardSelectionActivity.class));
        // The card payment for the advance raises the store's advance by exactly the typed 1250.
        assertEquals(advance.add(new BigDecimal("1250")), prepaid.advance);

        // After results flow back to the dashboard, the refills fragment reloads and must show the
        // store's new advance.
        finishChain(done, dashboard);
        assertEquals(money(prepaid.advance), refills.serviceAdvanceBalanceView.getText().toString());
    }

    @Test
    public void useOfAdvanceMovesTheAdvanceOntoTheAccount() throws Exception {
        BigDecimal credit = prepaid.credit;
        // Fixes a known advance of 1500.00, so using 1200 must leave 300.00 of advance and add
        // 1200 to the credit.
        BigDecimal advance = prepaid.advance = new BigDecimal("1500.00");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RefillServiceFragment refills = (RefillServiceFragment) fromDrawer(dashboard, ItemType.REFILLS);
        select(refills.accountsSpinner, 1);

        refills.useAdvanceButton.performClick();
        TransactionAmountActivity amount = next(dashboard, TransactionAmountActivity.class);
        type(amount.amountView, "1200");
        amount.continueButton.performClick();
        ConfirmUseAdvanceActivity confirm = next(amount, ConfirmUseAdvanceActivity.class);
        confirm.confirmButton.performClick();
        // Confirming sends the request; waiting lets the reply start the success screen before
        // next looks for it.
        TestServer.idleUntilRequestsDone();
        TransactionSuccessfulActivity done = next(confirm, TransactionSuccessfulActivity.class);
        // The success message ends with the transaction number the store issued last.
        assertTrue(text(done, R.id.informative_message_view).endsWith(String.valueOf(server.store.lastTransaction)));
        assertEquals(credit.add(new BigDecimal("1200")), prepaid.credit);
        assertEquals(advance.subtract(new BigDecimal("1200")), prepaid.advance);

        finishChain(done, dashboard);
        assertEquals(money(prepaid.credit), refills.serviceBalanceView.getText().toString());
        assertEquals(money(prepaid.advance), refills.serviceAdvanceBalanceView.getText().toString());
    }

    @Test
    public void amountOfZeroIsRefused() throws Exception {
        // A REFILL is opened with a null advance balance extra, since only the use of an advance
        // checks against it.
        TransactionAmountActivity amount = open(amountScreen("REFILL", null));
        amount.amountView.setText("0");
        amount.continueButton.performClick();
        // The refusal quotes the amount in money format, so 0 appears as "RD$ 0.00" inside the
        // invalid-amount text.
        assertEquals(String.format(amount.getString(R.string.invalid_transaction_amount), "RD$ 0.00"), message());
        assertNull(shadowOf(amount).getNextStartedActivity());
    }

    @Test
    public void useOfAdvanceNeedsAnAdvanceBalanceAndNoMoreThanIt() throws Exception {
        // The advance balance arrives as formatted text, "RD$ 200.00". Typing 250 exceeds it, so a
        // dialog appears and no screen starts.
        TransactionAmountActivity amount = open(amountScreen("USE_ADVANCE", "RD$ 200.00"));
        amount.amountView.setText("250");
        amount.continueButton.performClick();
        assertEquals(amount.getString(R.string.use_advance_invalid_amount), message());
        assertNull(shadowOf(amount).getNextStartedActivity());

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RefillServiceFragment refills = (RefillServiceFragment) fromDrawer(dashboard, ItemType.REFILLS);
        // Index 0 is the postpaid account. The use-advance button shows the no-advance dialog
        // there instead of opening the amount screen.
        select(refills.accountsSpinner, 0);
        refills.useAdvanceButton.performClick();
        assertEquals(dashboard.getString(R.string.no_advance_balance_available), message());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void refusedUseOfAdvanceShowsTheServerMessageAndChangesNothing() throws Exception {
        BigDecimal advance = prepaid.advance;
        // Goes straight to the confirmation screen with an amount one above the store's advance,
        // while the balance extra shows ten above. The screen's own check passes, and only the
        // server's reply can refuse it.
        Intent intent = amountScreen("USE_ADVANCE", money(advance.add(BigDecimal.TEN)))
                .setClass(RuntimeEnvironment.getApplication(), ConfirmUseAdvanceActivity.class)
                .putExtra(EXTRA + "EXTRA_TRANSACTION_AMOUNT", advance.add(BigDecimal.ONE).toPlainString());
        ConfirmUseAdvanceActivity confirm = open(intent);
        confirm.confirmButton.performClick();
        TestServer.idleUntilRequestsDone();
        // The dialog shows the server's message text verbatim, and the stored advance stays as it
        // was.
        assertEquals("El monto debe ser mayor que 0 y no mayor que el balance de avance", message());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals(advance, prepaid.advance);
    }

    /**
     * Picks the card ending in 1111, types the CVV and pays: the success screen that opens.
     */
    private TransactionSuccessfulActivity payWithCard(CreditCardSelectionActivity cards) throws Exception {
        // Position 0 must already be laid out; its inner container takes the tap, not the row
        // itself.
        RecyclerView list = cards.creditCardList;
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.inner_container_view).performClick();
        cards.continueButton.performClick();
        ProcessTransactionActivity process = next(cards, ProcessTransactionActivity.class);
        // The CVV is set before the action button sends the payment; the wait lets the reply open
        // the success screen.
        process.cvvField.setText("123");
        process.actionButton.performClick();
        TestServer.idleUntilRequestsDone();
        return next(process, TransactionSuccessfulActivity.class);
    }

    /**
     * Presses the success screen's button and hands each screen's result back to the one that
     * started it, down to first.
     */
    private void finishChain(Activity done, Activity first) throws Exception {
        ((TextView) done.findViewById(R.id.action_button)).performClick();
        // Walks from the success screen back toward first. Each screen must already be finishing,
        // and its result code and data go to the screen recorded as its caller. Every screen in
        // between must have been opened through next, or the caller lookup finds nothing.
        Activity screen = done;
        while (screen != first) {
            assertTrue(screen.isFinishing());
            Activity caller = callers.get(screen);
            shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                    shadowOf(screen).getResultIntent());
            screen = caller;
        }
        // Screens that receive a result may reload and send requests, so they are awaited before
        // the caller's assertions.
        TestServer.idleUntilRequestsDone();
    }

    /**
     * Maps each screen opened by next to the activity that started it, for finishChain to route
     * results back. JUnit builds a new instance per test, so the map starts empty each time.
     */
    private final Map<Activity, Activity> callers = new HashMap<>();

    /**
     * Opens the screen the activity started for a result, after checking it is the expected one.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Consumes the next start-for-result queued on from, so calls must follow the order in
        // which screens were started.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = open(started.intent);
        callers.put(screen, from);
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The class comes from the intent's component name, so the cast to T is unchecked and
        // rests on the caller's expected type.
        T screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        // Waits for any requests the new screen sends while being created and resumed.
        TestServer.idleUntilRequestsDone();
        return screen;
    }

    /**
     * Taps the drawer row of the item and waits for the screen's requests: the fragment shown.
     */
    private static Object fromDrawer(DashboardActivity dashboard, ItemType type) throws Exception {
        // The notifications permission request it made on start is not one of these screens.
        shadowOf(dashboard).clearNextStartedActivities();
        // The row position is looked up through the adapter's items instead of being fixed, so it
        // follows the drawer's order.
        RecyclerView drawer = dashboard.findViewById(R.id.navigation_view_items_list);
        int position = dashboard.navigationAdapter.items.indexOf(dashboard.navigationAdapter.findItem(type));
        ((NavigationItemHolder) drawer.findViewHolderForAdapterPosition(position)).itemBackground.performClick();
        TestServer.idleUntilRequestsDone();
        // Returns whatever fragment now fills the container; callers cast it to the screen they
        // expect.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Types the digits into the field key by key, as the keyboard does. */
    private static void type(EditText field, String digits) {
        // Each character maps to a key by its offset from KEYCODE_0, so only digits work: '7'
        // gives KEYCODE_0 + 7, which is KEYCODE_7. Only key-down events are sent.
        for (char digit : digits.toCharArray()) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
        }
    }

    private static void select(android.widget.Spinner spinner, int position) throws Exception {
        // The selection callback is posted, so the main looper is idled to run it, and the wait
        // then lets any requests it sent finish.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.idleUntilRequestsDone();
    }

    /**
     * The balance screen's intent as the query button builds it.
     */
    private static Intent balanceScreen(Class<?> screen, String number) {
        // The account is built from JSON holding only the Cuenta field, so all other fields keep
        // Gson's defaults. The presentation text is just the number.
        Account account = new Gson().fromJson("{\"Cuenta\":\"" + number + "\"}", Account.class);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(EXTRA + "EXTRA_ACCOUNT", account)
                .putExtra(EXTRA + "EXTRA_ACCOUNT_PRESENTATION_TEXT", number);
    }

    /**
     * The amount screen's intent as the refills screen builds it for the prepaid account.
     */
    private static Intent amountScreen(String type, String advanceBalance) {
        // The advance balance extra may be null or formatted money text, matching what the two
        // amount-screen tests pass.
        return new Intent(RuntimeEnvironment.getApplication(), TransactionAmountActivity.class)
                .putExtra(EXTRA + "TRANSACTION_TYPE", type).putExtra(EXTRA + "EXTRA_ACCOUNT", "100201")
                .putExtra(EXTRA + "EXTRA_ADVANCE_AVAILABLE_BALANCE", advanceBalance);
    }

    private static String value(Activity screen, int row) {
        // Each row is a container holding its own value_view, so the value is looked up inside the
        // given row rather than across the whole screen.
        return ((TextView) screen.findViewById(row).findViewById(R.id.value_view)).getText().toString();
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    private static String message() {
        // Reads the most recent alert dialog shown by any screen, so each call must follow the
        // action that raised the expected dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    private static String money(BigDecimal amount) {
        // US grouping and two decimals, matching the app's presentation: 1500.5 gives "RD$
        // 1,500.50".
        return String.format(Locale.US, "RD$ %,.2f", amount);
    }
}
