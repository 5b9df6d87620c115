/*
 * Asks for a validation code for a stored credit card, naming the card by its alias or, when there
 * is no alias, by the terminal extra from the intent. onResume attaches listeners for the validate
 * button, the editor action and, with a hardware keyboard, the Enter key. onPause removes the
 * button listener. Side padding widens in landscape and is recomputed on each configuration
 * change.
 */
package mobile.android.cepm_android.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import utils.AppUtils;

import app.callbacks.BaseActivity;
import app.callbacks.EditorDoneListener;
import app.callbacks.KeyEnterListener;

import app.clicks.ClickDispatcher;

import mobile.android.cepm_android.R;

public class ValidateCreditCardActivity extends BaseActivity
{
    public static final int NO_KEY_VALUE = 0;
    public EditText validationCodeView;
    public Button validateButton;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_credit_card);

        // Set padding
        setContentPadding();

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.validate_card));

        validationCodeView = (EditText) findViewById(R.id.validation_code_view);
        validateButton = (Button) findViewById(R.id.validate_button);

        // Prefixing "" keeps the terminal non-null even when its extra is absent; a missing alias
        // stays null, which counts as empty below.
        String creditCardTerminal = "" + getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_TERMINAL");
        String creditCardAlias = getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_CREDIT_CARD_ALIAS");

        TextView informativeMessageView = (TextView) findViewById(R.id.informative_message_view);
        // The view lookup is checked for null, so a layout without the message view still opens.
        if(informativeMessageView != null)
        {
            String informativeMessage = getString(R.string.validate_credit_card_message);
            // Example: the alias Work gives the argument "Work" in quotes. With an empty or null
            // alias and the terminal 1234, the argument is the finished-in text, a space, then
            // "1234" in quotes.
            if(!AppUtils.isEmpty(creditCardAlias))
            {
                informativeMessage = String.format(informativeMessage, "\"" + creditCardAlias + "\"");
            }
            else
            {
                informativeMessage = String.format(informativeMessage, getString(R.string.finished_in) + " \"" + creditCardTerminal + "\"");
            }
            informativeMessageView.setText(informativeMessage);
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // Only the click listener is cleared. The editor and key listeners set in onResume are
        // replaced on the next resume.
        validateButton.setOnClickListener(null);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        validateButton.setOnClickListener(new ClickDispatcher(this));
        validationCodeView.setOnEditorActionListener(new EditorDoneListener(this));

        if(AppUtils.hasHardwareKeyboard(this))
        {
            validationCodeView.setOnKeyListener(new KeyEnterListener(this));
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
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
     * Uses the landscape dimension for the sides in landscape and the standard horizontal margin
     * otherwise, with activity padding on top and bottom. It is called from onCreate and after
     * each configuration change.
     */
    public final void setContentPadding()
    {
        int margin;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            margin = getResources().getDimensionPixelSize(R.dimen.validate_credit_card_activity_content_left_and_right_margins);
        }
        else
        {
            margin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        }
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.activity_padding);
        findViewById(R.id.main_container_view).setPadding(margin, verticalMargin, margin, verticalMargin);
    }
}
