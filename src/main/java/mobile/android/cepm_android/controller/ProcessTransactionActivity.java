/*
 * Collects the card expiry and CVV to confirm one of four transaction types named in the intent,
 * and shows the amount and the card being used. onCreate reads the type, labels the action button
 * to match, and formats the amount and card terminal extras through one shared AmountFormatter;
 * for PAY_BILL it also shows the number of bills and the total again. Listeners are attached in
 * onResume, and the button's listener is removed in onPause. When a launched screen returns
 * RESULT_OK for request code 9 or 13, its data is passed back and this screen finishes. Padding
 * follows the orientation on creation and on configuration change.
 */
package mobile.android.cepm_android.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import app.callbacks.BaseActivity;
import app.callbacks.EditorDoneListener;
import app.callbacks.KeyEnterListener;

import app.clicks.ClickDispatcher;

import utils.AppUtils;

import formatting.AmountFormatter;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.formatter.FormatType;
import mobile.android.cepm_android.networking.TransactionType;

public class ProcessTransactionActivity extends BaseActivity {
    public static final int defaultIndex;
    /**
     * Created in onCreate and reused for every amount and card text on this screen.
     */
    public AmountFormatter amountFormatter;
    public AppCompatSpinner monthSpinner;
    public AppCompatSpinner yearSpinner;
    public EditText cvvField;
    public Button actionButton;
    public RelativeLayout processingScreen;
    /**
     * Parsed from the intent in onCreate. It selects the button label and decides whether the bill
     * details section is shown.
     */
    public TransactionType transactionType;

    static {
        defaultIndex = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_transaction);

        applyContentPadding();

        monthSpinner = findViewById(R.id.credit_card_month_spinner);
        yearSpinner = findViewById(R.id.credit_card_year_spinner);
        cvvField = findViewById(R.id.credit_card_cvv_view);
        actionButton = findViewById(R.id.action_button);
        processingScreen = findViewById(R.id.processing_screen_view);

        // Enum.valueOf throws NullPointerException if the extra is missing, and
        // IllegalArgumentException if the string matches no TransactionType constant name.
        this.transactionType = TransactionType.valueOf(getIntent().getStringExtra("mobile.android.cepm_android.TRANSACTION_TYPE"));

        int textForActionButtonId = 0;
        // Each of the four listed types maps to its own string resource for the action button.
        switch (transactionType) {
            case PAY_BILL:
                textForActionButtonId = R.string.confirm;
                break;
            case ADVANCE:
                textForActionButtonId = R.string.advance;
                break;
            case REFILL:
                textForActionButtonId = R.string.refill_action;
                break;
            case USE_ADVANCE:
                textForActionButtonId = R.string.use_advance;
                break;
        }

        actionButton.setText(textForActionButtonId);

        // Instantiate the transaction information formatter.
        amountFormatter = new AmountFormatter(this);

        // Include the app bar.
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.validate_information));

        // Show the total amount to pay on top.
        TextView topTotalAmountToPayView = findViewById(R.id.top_total_amount_to_pay_view);
        String topTotalToPayText = getString(R.string.total_to_pay_with_semicolon);
        // amountFormatter is a single shared formatter. formatType and amount must both be set
        // right before each format() call, because format() reads whatever they currently hold.
        amountFormatter.formatType = FormatType.MONEY_FOR_PRESENTATION;
        amountFormatter.value = getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_TRANSACTION_AMOUNT");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(topTotalToPayText.concat(" ").concat(amountFormatter.format()));
        // Only the label is bolded. If the label has L characters, the span covers indexes 0 to L,
        // so the space and the formatted amount after it stay regular.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, topTotalToPayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        topTotalAmountToPayView.setText(spannableStringBuilder);

        // Show the credit card number.
        amountFormatter.formatType = FormatType.CREDIT_CARD;
        // The formatter is switched to CREDIT_CARD here, so any later money text must set
        // formatType again.
        amountFormatter.value = getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_TERMINAL");
        TextView creditCardNumberView = findViewById(R.id.credit_card_number_view);
        creditCardNumberView.setText(amountFormatter.format());

        // Populate spinners.
        AppUtils.populateMonthSpinner(this, monthSpinner);
        AppUtils.populateYearSpinner(this, yearSpinner);

        // Only PAY_BILL shows the drop shadow, the bill count and the second total; other types
        // leave those views as the layout defines them.
        if (transactionType.equals(TransactionType.PAY_BILL)) {
            // Show the drop shadow view.
            findViewById(R.id.drop_shadow_view).setVisibility(View.VISIBLE);

            // Show the number of bills to pay.
            findViewById(R.id.number_of_bills_to_pay_container).setVisibility(View.VISIBLE);
            TextView numberOfBillsToPayView = findViewById(R.id.number_of_bills_to_pay_view);
            // The bill count defaults to 0 when the extra is missing; it is turned into a string
            // before being put into the resource text.
            String numberOfBillsToPayText = String.format(getString(R.string.bills_to_pay_number), String.valueOf(getIntent().getIntExtra("mobile.android.cepm_android.EXTRA_NUMBER_OF_BILLS_TO_PAY", 0)));
            numberOfBillsToPayView.setText(numberOfBillsToPayText);

            // Show the total amount to pay.
            TextView totalAmountToPayView = findViewById(R.id.total_amount_to_pay_view);
            // formatType must be reset because the card number above left it at CREDIT_CARD.
            // Without this line, the amount would be formatted as a card number.
            amountFormatter.formatType = FormatType.MONEY_FOR_PRESENTATION;
            amountFormatter.value = getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_TRANSACTION_AMOUNT");
            String totalAmountToPayText = String.format(getString(R.string.total_amount_to_pay_number), amountFormatter.format());
            totalAmountToPayView.setText(totalAmountToPayText);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Detaching the listener here, with a fresh ClickDispatcher attached in onResume, means
        // button clicks are only dispatched while the screen is in the foreground.
        actionButton.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        actionButton.setOnClickListener(new ClickDispatcher(this));
        // The CVV listeners are reattached on every resume. The key listener is added only when
        // AppUtils.hasHardwareKeyboard reports it is needed.
        cvvField.setOnEditorActionListener(new EditorDoneListener(this));
        // The key listener for Enter is added only when AppUtils.hasHardwareKeyboard returns true;
        // the editor action listener above is always set.
        if (AppUtils.hasHardwareKeyboard(this)) {
            cvvField.setOnKeyListener(new KeyEnterListener(this));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and request codes other than 9 and 13, are ignored and
        // this screen stays open. On a match, the returned intent is forwarded unchanged to this
        // screen's caller.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9:
                case 13:
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, but only the up arrow triggers back navigation.
        return true;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs only for configuration changes the activity handles itself. Recomputing the
        // padding lets a rotation switch between the landscape and portrait margins without
        // recreating the screen.
        applyContentPadding();
    }

    /**
     * Called from onCreate and onConfigurationChanged. In landscape it uses a margin specific to
     * this screen, otherwise the shared activity margin; top and bottom always use
     * activity_padding.
     */
    public final void applyContentPadding() {
        // Sets the left and right padding for the activity's content.
        int horizontalMargin;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalMargin = getResources().getDimensionPixelSize(R.dimen.process_transaction_activity_content_left_and_right_margins);
        } else {
            horizontalMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        }

        View mainContainerView = findViewById(R.id.main_container_view);
        mainContainerView.setPadding(
                horizontalMargin,
                getResources().getDimensionPixelSize(R.dimen.activity_padding),
                horizontalMargin,
                getResources().getDimensionPixelSize(R.dimen.activity_padding)
        );
    }
}
