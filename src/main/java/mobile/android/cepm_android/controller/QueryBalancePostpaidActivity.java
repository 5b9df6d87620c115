/*
 * Shows a postpaid account's consumption summary and a horizontal bar chart. onCreate sets the
 * padding, the toolbar and the titles of six summary rows. If an account extra is present, it then
 * posts a JSON body from buildConsumptionQuery to the ServiceEndpoints.consumos15min endpoint
 * through a GenericAsyncTask whose handler is an AppIdStore. The two period buttons get a
 * ClickDispatcher on each resume and lose it on pause. hasData is a static check that a response
 * envelope holds the list for a chosen consumption window.
 */
package mobile.android.cepm_android.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.BaseActivity;

import app.clicks.ClickDispatcher;

import app.instanceid.AppIdStore;

import utils.AppUtils;

import com.github.mikephil.charting.charts.HorizontalBarChart;

import app.response.Envelope;

import accounts.Account;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.fragment.ConsumptionType;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints;

import org.joda.time.DateTime;

import com.google.gson.GsonBuilder;

import charts.ConsumptionChartHelper;

public class QueryBalancePostpaidActivity extends BaseActivity {
    public static final int defaultIndex;
    public Envelope consumptionData;
    public Button eachDayButton;
    public Button every15MinutesButton;
    public HorizontalBarChart barChart;
    public ConsumptionChartHelper dataLoader;
    public int selectedPeriod;

    static {
        defaultIndex = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_balance_postpaid);
        applyContentPadding();
        eachDayButton = findViewById(R.id.each_day_button);
        every15MinutesButton = findViewById(R.id.every_15_minutes_button);
        barChart = findViewById(R.id.horizontal_bar_chart);
        // The chart shows this loading text until data is set on it.
        barChart.setNoDataText(getString(R.string.loading));
        dataLoader = new ConsumptionChartHelper();
        selectedPeriod = 0;
        AppUtils.setViewVisibility(findViewById(R.id.expand_collapse_area), View.VISIBLE);
        // Include the app bar.
        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getResources().getString(R.string.nav_balance_query));
        String headerText = String.format(getString(R.string.query_of_balance_for_account_number_with_semicolon), getIntent().getStringExtra("mobile.android.cepm_android.EXTRA_ACCOUNT_PRESENTATION_TEXT"));
        TextView headerTextView = findViewById(R.id.header_text_view);
        headerTextView.setText(headerText);
        // Each summary row includes a view with the same title_view id, so the lookup is scoped to
        // its container; an activity-wide lookup would keep finding the same view.
        TextView initialReadingDateTitle = findViewById(R.id.initial_reading_date_container).findViewById(R.id.title_view);
        initialReadingDateTitle.setText(getString(R.string.initial_reading_date));
        TextView finalReadingDateTitle = findViewById(R.id.final_reading_date_container).findViewById(R.id.title_view);
        finalReadingDateTitle.setText(getString(R.string.final_reading_date));
        TextView consumedTitle = findViewById(R.id.consumed_container).findViewById(R.id.title_view);
        consumedTitle.setText(getString(R.string.consumption));
        TextView dailyAverageTitle = findViewById(R.id.daily_average_container).findViewById(R.id.title_view);
        dailyAverageTitle.setText(getString(R.string.daily_average));
        TextView projection30DaysTitle = findViewById(R.id.projection_30_days_container).findViewById(R.id.title_view);
        projection30DaysTitle.setText(getString(R.string.projection_30_days));
        TextView approximateCostTitle = findViewById(R.id.approximate_cost_container).findViewById(R.id.title_view);
        approximateCostTitle.setText(getString(R.string.approximate_cost));
        AppIdStore appIdStore = new AppIdStore(10, this);
        GenericAsyncTask genericAsyncTask = new GenericAsyncTask(this, 0, R.string.please_wait, appIdStore, HttpRequestType.POST, true);
        Account account = (Account) getIntent().getSerializableExtra("mobile.android.cepm_android.EXTRA_ACCOUNT");
        // With no account extra no request is sent, and the chart keeps showing the loading text.
        if (account != null) {
            String requestBody = buildConsumptionQuery(account.getNumber());
            AppUtils.executeTask(genericAsyncTask, new String[]{ServiceEndpoints.consumos15min, requestBody});
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        eachDayButton.setOnClickListener(null);
        every15MinutesButton.setOnClickListener(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new dispatcher is attached on each resume and cleared in onPause, so period clicks are
        // only handled while the screen is in the foreground.
        eachDayButton.setOnClickListener(new ClickDispatcher(this));
        every15MinutesButton.setOnClickListener(new ClickDispatcher(this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only the up arrow, goes back.
        onBackPressed();
        return true;
    }

    /**
     * Static and stateless. LAST_30_DAYS requires the daily consumption list and LAST_3_DAYS
     * requires the 15-minute list. A null envelope, a null response, a missing list or any other
     * consumption type gives false.
     */
    public static boolean hasData(ConsumptionType consumptionType, Envelope consumptionData) {
        boolean hasData = false;
        if (consumptionData != null && consumptionData.getResponse() != null) {
            hasData = consumptionType == ConsumptionType.LAST_30_DAYS ? consumptionData.getResponse().getDailyConsumptions() != null && consumptionData.getResponse().getDailyConsumptions().getConsumptionDaily() != null : consumptionType == ConsumptionType.LAST_3_DAYS && consumptionData.getResponse().getConsumptions15m() != null && consumptionData.getResponse().getConsumptions15m().getConsumption15Min() != null;
        }
        return hasData;
    }

    /**
     * Builds the JSON body for the two consumption windows, both ending today at
     * 23:59:59.999. If today is day D, FechaIni is D-2 at 00:00, which gives three calendar days.
     * FechaIniDia is D-30 at 00:00, which gives 31 days.
     */
    public static String buildConsumptionQuery(String accountNumber) {
        Calendar currentDate = Calendar.getInstance();
        // Calendar months start at 0, so adding 1 gives the 1-based month Joda expects. Seconds
        // are dropped here, but withTime below replaces the whole time anyway.
        DateTime currentDateTime = new DateTime(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH) + 1, currentDate.get(Calendar.DAY_OF_MONTH), currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE));
        // Both window ends are today at its last millisecond, so today's readings are included.
        DateTime filteredCurrentDate = currentDateTime.withTime(23, 59, 59, 999);
        Map<String, String> keyValuePairs = new HashMap<>();
        keyValuePairs.put("Cuenta", accountNumber);
        // Joda's toString gives ISO-8601 text with the default time zone offset. The keys go into
        // a HashMap, so their order in the JSON is not fixed.
        keyValuePairs.put("FechaIni", filteredCurrentDate.minusDays(2).withTime(0, 0, 0, 0).toString());
        keyValuePairs.put("FechaFin", filteredCurrentDate.toString());
        keyValuePairs.put("FechaIniDia", filteredCurrentDate.minusDays(30).withTime(0, 0, 0, 0).toString());
        keyValuePairs.put("FechaFinDia", filteredCurrentDate.toString());
        return new GsonBuilder().create().toJson(keyValuePairs);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the padding when the activity handles a configuration change itself, such as
        // a rotation.
        applyContentPadding();
    }

    /**
     * Called from onCreate and onConfigurationChanged. Landscape uses this screen's own side
     * margin, otherwise the shared activity margin; top and bottom always use activity_padding.
     */
    public final void applyContentPadding() {
        // Sets the left and right padding for the activity's content.
        int horizontalMargin;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalMargin = getResources().getDimensionPixelSize(R.dimen.query_balance_postpaid_activity_content_left_and_right_margins);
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
