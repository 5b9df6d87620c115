/*
 * Confirms a finished advance, refill, use of an advance or bill payment, reading the transaction
 * type and details from the intent. onCreate sets the title from the type and builds a spanned
 * message. For an advance, a refill or a bill payment, the message shows the formatted amount in
 * colour and the authorization code in bold. For a use of an advance, it shows the payment
 * transaction number in bold. Back presses are ignored and the up arrow is hidden. For a bill
 * payment, the options menu is the path shown here that finishes the screen, returning RESULT_OK
 * with a reload action.
 */
package mobile.android.cepm_android.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.BaseActivity;

import app.clicks.ClickDispatcher;

import formatting.AmountFormatter;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.formatter.FormatType;
import mobile.android.cepm_android.networking.TransactionType;

import androidx.core.content.ContextCompat;

public class TransactionSuccessfulActivity extends BaseActivity
{
    public TransactionType transactionType;
    public Button actionButton;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_successful);

        // Padding is fixed in every orientation: the standard horizontal margin on the sides and
        // the activity padding on top and bottom.
        int margin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.activity_padding);
        findViewById(R.id.main_container_view).setPadding(margin, verticalMargin, margin, verticalMargin);

        actionButton = (Button)findViewById(R.id.action_button);
        // valueOf throws when the extra is absent or names no constant, so the caller must pass
        // the type.
        transactionType = TransactionType.valueOf(getIntent().getStringExtra("mobile.android.cepm_android.TRANSACTION_TYPE"));

        Toolbar toolbar = (Toolbar)findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            // The up arrow is hidden, matching the ignored back press below.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        String successfullMessage = "";
        // A type with no case here leaves the title empty.
        switch(transactionType)
        {
            case ADVANCE:
                successfullMessage = getString(R.string.advance_confirmed);
                break;
            case REFILL:
                successfullMessage = getString(R.string.refill_confirmed);
                break;
            case USE_ADVANCE:
                successfullMessage = getString(R.string.use_advance_confirmed);
                break;
            case PAY_BILL:
                successfullMessage = getString(R.string.payment_confirmed);
                break;
        }
        setTitle(successfullMessage);

        if(transactionType.equals(TransactionType.ADVANCE) || transactionType.equals(TransactionType.REFILL) || transactionType.equals(TransactionType.PAY_BILL))
        {
            // The amount extra is formatted for presentation before it goes into the message. The
            // span search below therefore looks for the formatted text, not the raw extra.
            String amount = new AmountFormatter(this, getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_TRANSACTION_AMOUNT"), FormatType.MONEY_FOR_PRESENTATION).format();
            // Prefixing "" makes the code a non-null String, so the indexOf and length calls below
            // cannot throw on it.
            String authorizationCode = "" + getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_PAYMENT_TRANSACTION_AUTHORIZATION_CODE");
            // The message resource takes three arguments in order: the lowercase name of the
            // transaction kind, the formatted amount and the authorization code. The nested
            // conditional picks the kind word from the type.
            String successfulTransactionMessage = String.format(getString(R.string.successful_transaction_message), transactionType.equals(TransactionType.ADVANCE) || transactionType.equals(TransactionType.USE_ADVANCE) ?
                                                                                                                    getString(R.string.advance_lowercase) :
                                                                                                                    transactionType.equals(TransactionType.REFILL) ?
                                                                                                                                                            getString(R.string.refill_lowercase) :
                                                                                                                                                            transactionType.equals(TransactionType.PAY_BILL) ?
                                                                                                                                                                                                    getString(R.string.payment_lowercase) :
                                                                                                                                                                                                    "",
                                                                                                                                                                                                    amount,
                                                                                                                                                                                                    authorizationCode);
            // Each span starts at the first occurrence of its value. The value must appear in the
            // formatted text, because a -1 from indexOf makes setSpan throw. For example, in "Your
            // refill of $20.00 was approved", the amount "$20.00" gives start 15 and end 21.
            int start = successfulTransactionMessage.indexOf(amount);
            int end = start + amount.length();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(successfulTransactionMessage);
            int textColor = ContextCompat.getColor(this,R.color.green_blue);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(textColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = successfulTransactionMessage.indexOf(authorizationCode);
            end = start + authorizationCode.length();
            // The authorization code is made bold rather than coloured.
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView informativeMessageView = (TextView) findViewById(R.id.informative_message_view);
            informativeMessageView.setText(spannableStringBuilder);

            // Bill payments point the user to payment history, and every other type in this branch
            // points to the new balance.
            if(transactionType.equals(TransactionType.PAY_BILL))
            {
                TextView additionalMessageView = (TextView)findViewById(R.id.additional_message_view);
                additionalMessageView.setText(getString(R.string.click_to_view_payment_history));
            }
            else
            {
                TextView additionalMessageView = (TextView)findViewById(R.id.additional_message_view);
                additionalMessageView.setText(getString(R.string.to_see_your_new_balance_click_here));
            }

            if(transactionType.equals(TransactionType.PAY_BILL))
            {
                // Only a bill payment relabels the action button; the other types keep the
                // layout's text.
                actionButton.setText(getString(R.string.nav_payments_history));
            }
        }
        else if(transactionType.equals(TransactionType.USE_ADVANCE))
        {
            // The same non-null prefix as for the authorization code above, so the search and span
            // below work on a String.
            String paymentTransactionNumber = "" + getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_PAYMENT_TRANSACTION_NUMBER");
            String successfulTransactionMessage = String.format(getString(R.string.use_advance_successful_transaction_message), paymentTransactionNumber);
            int start = successfulTransactionMessage.indexOf(paymentTransactionNumber);
            int end = start + paymentTransactionNumber.length();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(successfulTransactionMessage);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView informativeMessageView = (TextView) findViewById(R.id.informative_message_view);
            informativeMessageView.setText(spannableStringBuilder);

            TextView additionalMessageView = (TextView)findViewById(R.id.additional_message_view);
            additionalMessageView.setText(getString(R.string.to_see_your_new_balance_click_here));
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // The listener is dropped on pause and re-created on resume, so the button holds one
        // ClickDispatcher while the screen is in front.
        actionButton.setOnClickListener(null);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        actionButton.setOnClickListener(new ClickDispatcher(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        // The null check guards a menu request made before the type is set. Returning false means
        // no options menu for any type other than bill payment.
        if(transactionType != null && transactionType.equals(TransactionType.PAY_BILL))
        {
            getMenuInflater().inflate(R.menu.bill_payment_successfull_menu, menu);
            return true;
        }

        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Every item takes the same path: the screen finishes with RESULT_OK and an intent whose
        // action is the reload-bills action.
        Intent intent = new Intent();
        intent.setAction("mobile.android.cepm_android.RELOAD_BILLS_TO_PAY_LIST");
        setResult(RESULT_OK, intent);
        finish();

        return true;
    }

    @Override
    public final void onBackPressed()
    {
        // Back navigation is disabled on this screen
    }
}
