/*
 * Shows the screen where the user picks a payment card. For bill payments it also shows the bill
 * count and formatted total taken from intent extras. The card list is requested by posting the
 * stored user email as JSON to the client-cards endpoint, through a GenericAsyncTask paired with a
 * ScreenCallback. The continue button's ClickDispatcher is attached only while the activity is
 * resumed. A successful card registration reloads the list, and a successful result for request
 * code 8 is passed back to the caller before the activity finishes.
 */
package mobile.android.cepm_android.controller;

import app.adapters.CreditCardSelectionAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BaseActivity;

import app.callbacks.ScreenCallback;
import app.clicks.ClickDispatcher;

import java.util.HashMap;

import formatting.AmountFormatter;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.formatter.FormatType;
import mobile.android.cepm_android.networking.CardEndpoints;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.TransactionType;

import com.google.gson.GsonBuilder;

import utils.AppUtils;

public class CreditCardSelectionActivity extends BaseActivity {

  public static final int DEFAULT_VALUE = 0;

  // Request codes for activities started for a result.
  private static final int TRANSACTION_COMPLETED = 8;
  /**
   * Used when starting RegisterCreditCardActivity; results for any other request code are ignored
   * in onActivityResult.
   */
  private static final int CREDIT_CARD_ADDED = 10;

  public RecyclerView creditCardList;
  public TextView errorMessageView;
  public Button continueButton;
  public CreditCardSelectionAdapter adapter;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_credit_card_selection);
    // Must follow setContentView, because updateContentPadding looks up main_container_view in the
    // inflated layout.
    updateContentPadding();
    setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    setTitle(getResources().getString(R.string.payment_method));
    // The caller must pass an exact enum constant name in this extra; if it is missing or unknown,
    // valueOf throws and onCreate fails.
    TransactionType transactionType =
        TransactionType.valueOf(
            getIntent().getStringExtra("mobile.android.cepm_android.TRANSACTION_TYPE"));
    creditCardList = (RecyclerView) findViewById(R.id.credit_card_list);
    errorMessageView = (TextView) findViewById(R.id.error_message_view);
    // Only PAY_BILL reveals the summary views; other transaction types leave them as the layout
    // declares them.
    if (transactionType.equals(TransactionType.PAY_BILL)) {
      findViewById(R.id.drop_shadow_view).setVisibility(View.VISIBLE);
      // The count defaults to 0 when the extra is absent; an extra of 3 becomes the string "3"
      // inside the bills_to_pay_number format.
      findViewById(R.id.number_of_bills_to_pay_container).setVisibility(View.VISIBLE);
      ((TextView) findViewById(R.id.number_of_bills_to_pay_view))
          .setText(
              String.format(
                  getString(R.string.bills_to_pay_number),
                  String.valueOf(
                      getIntent()
                          .getIntExtra(
                              "mobile.android.cepm_android.EXTRA_NUMBER_OF_BILLS_TO_PAY", 0))));
      // The raw amount extra is formatted for presentation, then placed into the
      // total_amount_to_pay_number string.
      AmountFormatter amountFormatter =
          new AmountFormatter(this,
              getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_TRANSACTION_AMOUNT"),
              FormatType.MONEY_FOR_PRESENTATION);
      ((TextView) findViewById(R.id.total_amount_to_pay_view))
          .setText(
              String.format(
                  getString(R.string.total_amount_to_pay_number),
                  amountFormatter.format()));
    }
    continueButton = (Button) findViewById(R.id.continue_button);
    loadCreditCards();
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // Returns true for every item, including ones that fall to the default case.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      // On RESULT_OK from registration, onActivityResult reloads the card list.
      case R.id.item_add:
        Intent addCreditCardIntent = new Intent(this, RegisterCreditCardActivity.class);
        startActivityForResult(addCreditCardIntent, CREDIT_CARD_ADDED);
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Clearing the listener while paused stops clicks from being dispatched off-screen; onResume
    // attaches a fresh ClickDispatcher.
    continueButton.setOnClickListener(null);
  }

  @Override
  public final void onResume() {
    super.onResume();
    continueButton.setOnClickListener(new ClickDispatcher(this));
  }

  public final void loadCreditCards() {
    String email =
        getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE)
            .getString("KEY_USER_EMAIL", null);
    HashMap<String, String> data = new HashMap<>();
    data.put("Cliente", email);
    ScreenCallback callback = new ScreenCallback(0, this);
    GenericAsyncTask loadCreditCardsTask =
        new GenericAsyncTask(
            this, 0, R.string.please_wait, callback, HttpRequestType.POST, true);
    // The body has the form {"Cliente":"<email>"}, keyed as the endpoint expects.
    String encodedData = new GsonBuilder().create().toJson(data);
    // The request arguments are ordered as the endpoint URL first, then the JSON body.
    String[] requestArgs = new String[2];
    requestArgs[0] = CardEndpoints.clientCardsUrl;
    requestArgs[1] = encodedData;
    AppUtils.executeTask(loadCreditCardsTask, requestArgs);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results fall through, so the list stays as it is and the activity
    // remains open.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case CREDIT_CARD_ADDED:
          loadCreditCards();
          break;
        // Forwards the completed transaction's data to this activity's own caller, then closes it
        // so the flow unwinds in one step.
        case TRANSACTION_COMPLETED:
          setResult(RESULT_OK, data);
          finish();
      }
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Padding is recomputed here only when the activity handles configuration changes itself
    // instead of being recreated.
    updateContentPadding();
  }

  // Wider side margins in landscape; top padding comes from the shared helper.
  public final void updateContentPadding() {
    int orientation = getResources().getConfiguration().orientation;
    int horizontalMargins;
    // Landscape uses a dedicated side margin and all other orientations use the default activity
    // margin; bottom padding is always 0.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      horizontalMargins =
          getResources()
              .getDimensionPixelSize(
                  R.dimen.credit_card_selection_activity_item_content_left_and_right_margins);
    } else {
      horizontalMargins =
          getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
    }
    findViewById(R.id.main_container_view)
        .setPadding(horizontalMargins, AppUtils.getTopPadding(this), horizontalMargins,
            0);
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    // This inflated menu supplies item_add, which onOptionsItemSelected handles.
    getMenuInflater().inflate(R.menu.credit_card_selection_activity_menu, menu);
    return true;
  }
}
