package mobile.android.cepm_android.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;

import app.callbacks.BaseActivity;
import app.callbacks.ScreenCallback;

import java.util.HashMap;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.CardEndpoints;

import com.google.gson.GsonBuilder;

/**
 * Displays a list of the credit cards of the logged in user.
 */
public class ManageCreditCardsActivity extends BaseActivity {

    public static final int NO_RESULT_CODE = 0;

    public RecyclerView creditCardList;

    public int resultCode;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_credit_card);
        // Needs the content view to be set first, since it looks up main_container_view.
        applyContentPadding();
        creditCardList = (RecyclerView) findViewById(R.id.credit_card_list);
        // This will improve performance because changes in content do not change the layout size of the RecyclerView.
        creditCardList.setHasFixedSize(true);
        // Specifies a RecyclerView.LayoutManager; this will organize items in a vertical list.
        RecyclerView.LayoutManager creditCardListLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        creditCardList.setLayoutManager(creditCardListLayoutManager);
        // Starts at 0, the same value as RESULT_CANCELED, so backing out without changes reports a
        // cancel.
        resultCode = NO_RESULT_CODE;
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getResources().getString(R.string.manage_credit_cards));
        loadCreditCards();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.item_add) {
            // Request code 10; a successful result reloads the list in onActivityResult.
            startActivityForResult(new Intent(this, RegisterCreditCardActivity.class), 10);
        }

        return true;
    }

    /**
     * Requests the list of credit cards from the API using the email of the logged in user.
     */
    public final void loadCreditCards() {
        ScreenCallback callback = new ScreenCallback(5, this);

        GenericAsyncTask clientCardsTask =
            new GenericAsyncTask(this, 0,
                R.string.please_wait, callback,
                HttpRequestType.POST, true);

        HashMap<String, String> parameters =
            new HashMap<String, String>();

        // The email is read from the "CEPM_APP" preferences; if it was never stored, null is put
        // into the map as "Cliente".
        String email = getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE).getString("KEY_USER_EMAIL", null);

        parameters.put("Cliente", email);
        // The task receives the endpoint URL and then the JSON body.
        AppUtils.executeTask(clientCardsTask, new String[]{CardEndpoints.clientCardsUrl, new GsonBuilder().create().
            toJson(parameters)});
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful add or change (request 10 or 11), the list is fetched again and the
        // screen remembers to report RESULT_OK.
        if (resultCode == RESULT_OK && ((requestCode == 10) || (requestCode == 11))) {
            loadCreditCards();
            this.resultCode = RESULT_OK;
        }
    }

    @Override
    public final void onBackPressed() {
        // Up also comes here, so either way the caller learns whether any card changed.
        setResult(resultCode);
        finish();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyContentPadding();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.register_credit_card_menu, menu);
        return true;
    }

    /**
     * Applies the appropriate padding to the main container view depending on the screen orientation and size.
     */
    public final void applyContentPadding() {
        // Landscape uses this screen's own side margin; portrait uses the shared horizontal
        // margin.
        int leftAndRightMargins = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? getResources().getDimensionPixelSize(R.dimen.manage_credit_card_activity_item_content_left_and_right_margins) : getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int verticalMargins = getResources().getDimensionPixelSize(R.dimen.activity_padding);
        findViewById(R.id.main_container_view).setPadding(leftAndRightMargins, verticalMargins, leftAndRightMargins, verticalMargins);
    }
}
