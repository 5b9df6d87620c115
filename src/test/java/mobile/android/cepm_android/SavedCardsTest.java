/*
 * Tests saved payment cards in ManageCreditCardsActivity and CreditCardSelectionActivity, and the
 * register and validate screens they start. saveCard puts cards straight into the stub server's
 * store for the signed-in email. Store writes are made while holding the lock on the store object.
 * Screens are built from captured intents, and results are handed back with receiveResult, after
 * which each list asks the server again. acceptLatestDialog reads and accepts the latest alert.
 * rows() lays the RecyclerView out by hand so its children exist.
 */
package mobile.android.cepm_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.adapters.NavigationItemHolder;
import app.navigation.NavigationItemState;
import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem;
import mobile.android.cepm_android.controller.CreditCardSelectionActivity;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.ManageCreditCardsActivity;
import mobile.android.cepm_android.controller.RegisterCreditCardActivity;
import mobile.android.cepm_android.controller.ValidateCreditCardActivity;
import stubserver.PaymentsHandler;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saved cards, from the drawer's "manage cards" item: list, register, validate, delete.
 * Each test signs in a customer of its own, so the cards it saves stay apart from other tests'.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedCardsTest {

    /**
     * Extras that carry a card's last four digits and its alias into the validation screen.
     */
    private static final String EXTRA_TERMINAL = "mobile.android.cepm_android.EXTRA_CREDIT_CARD_TERMINAL";
    private static final String EXTRA_ALIAS = "mobile.android.cepm_android.EXTRA_CREDIT_CARD_ALIAS";

    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private String email;

    @Before
    public void signIn() throws Exception {
        server = TestServer.start();
        // A new address for every test, so cards saved in one test never show in another.
        email = "tarjetas" + System.nanoTime() + "@example.com";
        Store.User user = new Store.User();
        user.email = email;
        user.password = "Clave789";
        // Locks the store object while writing, as saveCard does, so the write does not interleave
        // with other code that holds the same lock.
        synchronized (server.store) {
            server.store.users.put(email, user);
        }
        TestServer.signIn(context, email);
    }

    @Test
    public void listShowsMaskedNumberAliasAndValidateOnlyOnCardsNotValidated() throws Exception {
        // The list shows cards in the order they were added: the validated card first, then the
        // one that is not validated.
        saveCard("1111", "Visa personal", true);
        saveCard("4242", "", false);
        List<View> rows = rows(openFromDrawer());
        assertEquals(2, rows.size());
        // Only the last four digits are shown, after three masked groups.
        assertEquals("**** **** **** 1111", text(rows.get(0), R.id.credit_card_terminal));
        assertEquals("Visa personal", text(rows.get(0), R.id.credit_card_alias));
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.validate_button).getVisibility());
        assertEquals("**** **** **** 4242", text(rows.get(1), R.id.credit_card_terminal));
        // An empty alias hides the alias view, and the validate button shows only on a card that
        // is not validated.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.credit_card_alias).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.validate_button).getVisibility());
    }

    @Test
    public void addRegistersTheCardAndTheListReloadsWithIt() throws Exception {
        ManageCreditCardsActivity manage = openFromDrawer();
        // With no cards, the list's only child is a TextView holding the no_credit_cards text.
        assertEquals(context.getString(R.string.no_credit_cards), ((TextView) rows(manage).get(0)).getText().toString());
        shadowOf(manage).clickMenuItem(R.id.item_add);
        ShadowActivity.IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
        // The register screen is started with request code 10.
        assertEquals(10, add.requestCode);
        RegisterCreditCardActivity register = Robolectric.buildActivity(RegisterCreditCardActivity.class, add.intent).setup().get();
        fill(register, "Ana Pérez", "4111111111111111", "123", "Trabajo");
        // Picks the second entry of the year spinner.
        register.yearSpinner.setSelection(1);
        register.sendButton.performClick();
        TestServer.idleUntilRequestsDone();

        // When there is an alias, the success message uses the _2 string with the alias. Without
        // one, it uses the plain string with the last four digits, as the expiry test below shows.
        assertEquals(String.format(context.getString(R.string.credit_card_registered_successfully_2), "Trabajo"),
                acceptLatestDialog());
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The card is stored under the last four digits of the number, so "4111111111111111"
        // becomes "1111". A new card starts unvalidated.
        Store.Card saved = server.store.card(email, "1111");
        assertEquals("Trabajo", saved.alias);
        assertFalse(saved.validated);

        // Handing back RESULT_OK makes the list reload from the server. The new card then shows
        // its validate button.
        shadowOf(manage).receiveResult(add.intent, Activity.RESULT_OK, null);
        TestServer.idleUntilRequestsDone();
        List<View> rows = rows(manage);
        assertEquals("**** **** **** 1111", text(rows.get(0), R.id.credit_card_terminal));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.validate_button).getVisibility());
    }

    @Test
    public void cardSelectionOfAPaymentOffersTheSameAdd() throws Exception {
        Intent intent = new Intent(context, CreditCardSelectionActivity.class)
                .putExtra("mobile.android.cepm_android.TRANSACTION_TYPE", "REFILL");
        CreditCardSelectionActivity selection = Robolectric.buildActivity(CreditCardSelectionActivity.class, intent).setup().get();
        TestServer.idleUntilRequestsDone();
        assertEquals(0, selection.adapter.cards.size());
        shadowOf(selection).clickMenuItem(R.id.item_add);
        ShadowActivity.IntentForResult add = shadowOf(selection).getNextStartedActivityForResult();
        assertEquals(RegisterCreditCardActivity.class.getName(), add.intent.getComponent().getClassName());
        // The card is put straight into the store, standing in for what the register screen would
        // have saved.
        saveCard("5454", "", false);
        // Handing back the result reloads the selection list, which now has the one card.
        shadowOf(selection).receiveResult(add.intent, Activity.RESULT_OK, null);
        TestServer.idleUntilRequestsDone();
        assertEquals(1, selection.adapter.cards.size());
    }

    @Test
    public void emptyFieldsAndAPastExpiryAreRefusedBeforeSending() throws Exception {
        RegisterCreditCardActivity register = Robolectric.buildActivity(RegisterCreditCardActivity.class).setup().get();
        register.sendButton.performClick();
        assertEquals(context.getString(R.string.error_required_field), register.cardNameInput.getError().toString());

        fill(register, "Ana Pérez", "4111111111111111", "123", "");
        // Calendar.MONTH counts from zero, the same as the spinner index that the code selects.
        // For example, in March month is 2: index 1 (February) is refused and index 2 passes.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Only this year's months before this one are refused (any other year passes the app's
        // check), so in January no date is refused.
        if (month > 0) {
            register.monthSpinner.setSelection(month - 1);
            register.sendButton.performClick();
            TestServer.idleUntilRequestsDone();
            assertEquals(context.getString(R.string.invalid_credit_card_expiration_date), acceptLatestDialog());
            assertFalse(register.isFinishing());
            // The refusal happens in the app, so no card reaches the store.
            assertNull(server.store.card(email, "1111"));
        }
        // This month still passes.
        register.monthSpinner.setSelection(month);
        register.sendButton.performClick();
        TestServer.idleUntilRequestsDone();
        // No alias was given, so the message names the card by its last four digits.
        assertEquals(String.format(context.getString(R.string.credit_card_registered_successfully), "1111"),
                acceptLatestDialog());
    }

    @Test
    public void validateSendsTheCodeOfThatCardAndTheListShowsItValidated() throws Exception {
        saveCard("1111", "Visa personal", true);
        Store.Card card = saveCard("4242", "Nómina", false);
        ManageCreditCardsActivity manage = openFromDrawer();
        // The second row is the card that is not validated, the only one with a validate button.
        rows(manage).get(1).findViewById(R.id.validate_button).performClick();
        ShadowActivity.IntentForResult validate = shadowOf(manage).getNextStartedActivityForResult();
        // The validate screen is started with request code 11, with the card's last four digits in
        // the extra.
        assertEquals(11, validate.requestCode);
        assertEquals("4242", validate.intent.getStringExtra(EXTRA_TERMINAL));
        ValidateCreditCardActivity screen = Robolectric.buildActivity(ValidateCreditCardActivity.class, validate.intent).setup().get();
        // The screen's message quotes the alias.
        assertEquals(String.format(context.getString(R.string.validate_credit_card_message), "\"Nómina\""),
                text(screen.findViewById(R.id.main_container_view), R.id.informative_message_view));

        // card.code is the code that saveCard gave the card.
        sendCode(screen, card.code);
        assertEquals("Tarjeta validada", acceptLatestDialog());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(card.validated);
        // After the result, the list reloads and the validated card's button is hidden.
        shadowOf(manage).receiveResult(validate.intent, Activity.RESULT_OK, null);
        TestServer.idleUntilRequestsDone();
        assertEquals(View.GONE, rows(manage).get(1).findViewById(R.id.validate_button).getVisibility());
    }

    @Test
    public void wrongCodesShowTheServersMessageUntilTheTriesRunOut() throws Exception {
        Store.Card card = saveCard("4242", "", false);
        Intent intent = new Intent(context, ValidateCreditCardActivity.class)
                .putExtra(EXTRA_TERMINAL, "4242").putExtra(EXTRA_ALIAS, "");
        ValidateCreditCardActivity screen = Robolectric.buildActivity(ValidateCreditCardActivity.class, intent).setup().get();
        // Picks a wrong code that is sure to differ from the card's.
        String wrong = card.code.equals("000000") ? "111111" : "000000";
        // The loop sends MAX_TRIES − 1 wrong codes. If MAX_TRIES were 3, two "incorrect" replies
        // would come back, and the third wrong code would get the no-more-attempts message.
        for (int tries = 1; tries < PaymentsHandler.MAX_TRIES; tries++) {
            sendCode(screen, wrong);
            assertEquals("Código de validación incorrecto", acceptLatestDialog());
        }
        sendCode(screen, wrong);
        assertEquals(context.getString(R.string.validate_card_no_more_attempts), acceptLatestDialog());
        // Once the tries are spent even the right code is refused.
        sendCode(screen, card.code);
        assertEquals(context.getString(R.string.validate_card_no_more_attempts), acceptLatestDialog());
        assertFalse(card.validated);
        // A refused validation leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheCardAndTheListReloads() throws Exception {
        saveCard("4242", "", false);
        ManageCreditCardsActivity manage = openFromDrawer();
        rows(manage).get(0).findViewById(R.id.delete_button).performClick();
        // Deleting starts no validation screen; it asks for confirmation.
        assertNull(shadowOf(manage).getNextStartedActivity());
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.format(context.getString(R.string.delete_credit_card_confirmation_message), "4242"),
                shadowOf(confirmation).getMessage().toString());
        // Deletion happens only after the positive button confirms.
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntilRequestsDone();

        // Accepting the success dialog makes the list reload, so requests are awaited a second
        // time.
        assertEquals("Tarjeta eliminada", acceptLatestDialog());
        TestServer.idleUntilRequestsDone();
        assertNull(server.store.card(email, "4242"));
        assertEquals(context.getString(R.string.no_credit_cards), ((TextView) rows(manage).get(0)).getText().toString());
    }

    /**
     * Starts the dashboard and taps the drawer's "manage cards" row, then starts the screen it asked for.
     */
    private ManageCreditCardsActivity openFromDrawer() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Looks for the drawer item's position by type. If the item were absent, the index would
        // run past the list and the test would fail.
        int position = 0;
        while (((NavigationItemState) dashboard.navigationAdapter.items.get(position)).type
                != DashboardActivityNavigationViewAdapterItem.ItemType.MANAGE_PAYMENT_METHODS) {
            position++;
        }
        RecyclerView drawer = dashboard.findViewById(R.id.navigation_view_items_list);
        // Scrolling and laying out the list makes it bind the row.
        // findViewHolderForAdapterPosition returns null for a row that is not bound.
        drawer.scrollToPosition(position);
        layOut(drawer);
        ((NavigationItemHolder) drawer.findViewHolderForAdapterPosition(position)).itemBackground.performClick();
        // The row tap starts the manage screen; that intent is taken before the queue is cleared.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        // The dashboard also asked for the notification permission.
        shadowOf(dashboard).clearNextStartedActivities();
        // The screen loads its cards on creation, so requests are awaited before the list is
        // returned.
        ManageCreditCardsActivity manage = Robolectric.buildActivity(ManageCreditCardsActivity.class, started).setup().get();
        TestServer.idleUntilRequestsDone();
        return manage;
    }

    private Store.Card saveCard(String last4, String alias, boolean validated) {
        Store.Card card = new Store.Card();
        card.last4 = last4;
        card.alias = alias;
        card.validated = validated;
        card.owner = email;
        // Every seeded card shares this validation code.
        card.code = "482913";
        synchronized (server.store) {
            server.store.cards.add(card);
        }
        return card;
    }

    private static void fill(RegisterCreditCardActivity register, String name, String number, String cvv, String alias) {
        register.cardNameInput.setText(name);
        register.cardNumberInput.setText(number);
        register.cardCvvInput.setText(cvv);
        register.cardAliasInput.setText(alias);
    }

    private static void sendCode(ValidateCreditCardActivity screen, String code) throws Exception {
        screen.validationCodeView.setText(code);
        screen.validateButton.performClick();
        TestServer.idleUntilRequestsDone();
    }

    /**
     * The latest dialog's message, after tapping its accept button.
     */
    private static String acceptLatestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Accepting runs the dialog's handler, which may finish the screen or reload a list.
        // Idling lets that posted work run before the caller asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private static List<View> rows(ManageCreditCardsActivity manage) {
        // Rows exist as children only after a layout pass. Only rows that fit in the 1920-pixel
        // height are returned.
        layOut(manage.creditCardList);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < manage.creditCardList.getChildCount(); i++) {
            rows.add(manage.creditCardList.getChildAt(i));
        }
        return rows;
    }

    private static void layOut(View view) {
        // A fixed 1080 × 1920 size, so the layout does not depend on the device qualifiers.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
