/*
 * Collects the amount for an advance, a refill or a use of an advance, choosing the title,
 * description and input rules from the transaction type in the intent. onResume attaches listeners
 * for the continue button, the editor action, the formatting text watcher and, with a hardware
 * keyboard, the Enter key. onPause detaches the button listener and the watcher, so the watcher is
 * rebuilt on each resume. When a screen launched with request code 7 or 12 returns RESULT_OK, this
 * screen passes RESULT_OK back and closes. Side padding is recomputed on each configuration
 * change.
 */
package mobile.android.cepm_android.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import utils.AppUtils;

import app.callbacks.BaseActivity;
import app.callbacks.EditorDoneListener;
import app.callbacks.KeyEnterListener;

import app.clicks.ClickDispatcher;

import formatting.AmountFormatter;
import formatting.PhoneTextWatcher;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.formatter.FormatType;
import mobile.android.cepm_android.networking.TransactionType;

public class TransactionAmountActivity extends BaseActivity
{
    public EditText amountView;
    public AmountFormatter amountFormatter;
    public Button continueButton;
    /**
     * Set once in onCreate from the intent extra, and every branch of this screen keys off it.
     */
    public TransactionType transactionType;
    public PhoneTextWatcher amountWatcher;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_amount);

        // Set padding
        setContentPadding();

        continueButton = (Button)findViewById(R.id.continue_button);
        amountView = (EditText)findViewById(R.id.transaction_amount_view);
        // Enum valueOf throws NullPointerException when the extra is absent and
        // IllegalArgumentException for a name that matches no constant. The caller must therefore
        // always pass a valid type name.
        transactionType = TransactionType.valueOf(getIntent().getStringExtra("mobile.android.cepm_android.TRANSACTION_TYPE"));
        if(transactionType.equals(TransactionType.USE_ADVANCE))
        {
            amountView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        amountFormatter = new AmountFormatter(this);

        Toolbar toolbar = (Toolbar)findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A type other than these three leaves the title and the description below empty.
        String actionBarTitle = "";
        if(transactionType.equals(TransactionType.ADVANCE))
        {
            actionBarTitle = getString(R.string.advance);
        }
        else if(transactionType.equals(TransactionType.REFILL))
        {
            actionBarTitle = getString(R.string.refill_action);
        }
        else if(transactionType.equals(TransactionType.USE_ADVANCE))
        {
            actionBarTitle = getString(R.string.use_advance);
        }
        setTitle(actionBarTitle);

        String transactionAmountDescription = "";
        if(transactionType.equals(TransactionType.ADVANCE))
        {
            transactionAmountDescription = getString(R.string.advance_amount);
        }
        else if(transactionType.equals(TransactionType.REFILL))
        {
            transactionAmountDescription = getString(R.string.refill_amount);
        }
        else if(transactionType.equals(TransactionType.USE_ADVANCE))
        {
            transactionAmountDescription = getString(R.string.use_advance_amount);
        }
        TextView amountViewDescription = (TextView)findViewById(R.id.transaction_description_view);
        amountViewDescription.setText(transactionAmountDescription);

        if(transactionType.equals(TransactionType.USE_ADVANCE))
        {
            TextView advanceAvailableBalanceView = (TextView)findViewById(R.id.available_balance_view);
            // The shared formatter is switched to presentation format and given the available
            // balance from the intent before format is called.
            amountFormatter.formatType = FormatType.MONEY_FOR_PRESENTATION;
            amountFormatter.value = getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_ADVANCE_AVAILABLE_BALANCE");
            String amount = amountFormatter.format();
            String advanceAvailableBalanceText = getString(R.string.available_balance_with_semicolon);
            advanceAvailableBalanceText = advanceAvailableBalanceText.concat(" ").concat(amount);
            // The bold span covers the first occurrence of the formatted amount. For example, with
            // the label "Balance:" and the amount "$50.00", the text is "Balance: $50.00", so
            // start is 9 and end is 15.
            int start = advanceAvailableBalanceText.indexOf(amount);
            int end = start + amount.length();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(advanceAvailableBalanceText);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            advanceAvailableBalanceView.setText(spannableStringBuilder);
            advanceAvailableBalanceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        continueButton.setOnClickListener(null);
        // The amount's watcher goes too, so each resume leaves only one formatting the field.
        amountView.removeTextChangedListener(amountWatcher);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        continueButton.setOnClickListener(new ClickDispatcher(this));
        amountView.setOnEditorActionListener(new EditorDoneListener(this));
        // A new watcher is created on each resume and kept in a field, so onPause can remove
        // exactly this instance.
        amountWatcher = new PhoneTextWatcher(this, amountView, 0);
        amountView.addTextChangedListener(amountWatcher);

        if(AppUtils.hasHardwareKeyboard(this))
        {
            amountView.setOnKeyListener(new KeyEnterListener(this));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK)
        {
            // Only results from request codes 7 and 12 close this screen. Other codes and
            // cancelled results leave it open.
            if(requestCode == 7 || requestCode == 12)
            {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        // onConfigurationChanged runs only when the activity handles the change itself instead of
        // being recreated, so the padding is reapplied here for the new orientation.
        super.onConfigurationChanged(newConfig);
        setContentPadding();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }

    /**
     * Uses the wider dimension for the left and right sides in landscape and the standard
     * horizontal margin otherwise. Top and bottom always use the activity padding.
     */
    public final void setContentPadding()
    {
        int margin;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            margin = getResources().getDimensionPixelSize(R.dimen.transaction_amount_activity_content_left_and_right_margins);
        }
        else
        {
            margin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        }
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.activity_padding);
        findViewById(R.id.main_container_view).setPadding(margin, verticalMargin, margin, verticalMargin);
    }
}
