package charts;

import accounts.Account;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ConsumptionHolder;
import app.adapters.CreditCardPaymentAdapter;
import app.adapters.RowPreDrawListener;
import app.billing.RequestServiceFragment;
import app.callbacks.AccountQueryType;
import app.callbacks.BalanceQueryType;
import app.callbacks.DialogAction;
import app.navigation.PaymentHistoryItem;
import app.response.Envelope;
import app.response.Replies;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.datahandler.accounts.BalanceWrapper;
import mobile.android.cepm_android.datahandler.accounts.ConsumptionRecord;
import mobile.android.cepm_android.datahandler.accounts.TransactionRecord;
import mobile.android.cepm_android.datahandler.accounts.TransactionsResponse;
import mobile.android.cepm_android.formatter.FormatType;
import mobile.android.cepm_android.fragment.ConsumptionType;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.PaymentHistoryActivity;
import mobile.android.cepm_android.controller.QueryBalancePrepaidActivity;
import mobile.android.cepm_android.networking.AsyncTaskCallback;

import formatting.AmountFormatter;

import utils.AppUtils;

/**
 * Draws the consumption charts and expands/collapses the chart rows; made with a target, a kind
 * and a request type it is also the reply callback of the screens that draw charts.
 */
public class ConsumptionChartHelper implements AsyncTaskCallback {

    public Object target;
    public int kind;
    public Object type;

    public ConsumptionChartHelper() {
    }

    // Rows open easing out over 300 ms and close easing in over 250 ms (the pre-draw listeners
    // set the durations).
    public final Interpolator expandInterpolator = new DecelerateInterpolator();
    public final Interpolator collapseInterpolator = new AccelerateInterpolator();

    /**
     * Opens a consumption row: its chart area is shown, and on the next frame the row grows from
     * its present height to the new one.
     */
    public void expandRowContent(RecyclerView recyclerView, ConsumptionHolder holder) {
        int startHeight = holder.rowContainer.getHeight();
        holder.expandCollapseArea.setVisibility(View.VISIBLE);
        ViewTreeObserver observer = recyclerView.getViewTreeObserver();
        observer.addOnPreDrawListener(new RowPreDrawListener(this, observer, holder, startHeight, 0));
    }

    /**
     * Closes a consumption row: the chart area is hidden so the next layout measures the closed
     * height; the pre-draw listener shows it again while the row shrinks.
     */
    public void collapseRowContent(RecyclerView recyclerView, ConsumptionHolder holder) {
        int startHeight = holder.rowContainer.getHeight();
        holder.expandCollapseArea.setVisibility(View.GONE);
        ViewTreeObserver observer = recyclerView.getViewTreeObserver();
        observer.addOnPreDrawListener(new RowPreDrawListener(this, observer, holder, startHeight, 1));
    }

    /**
     * Draws one bar per record, in the records' order, valued by its consumption in kWh; type
     * names the period the records cover (months, the last 30 days or the last 3 days). The bars
     * grow in when animate is set (a first show or a tap), not on a rebind.
     */
    public static void drawChart(Context context, List<ConsumptionRecord> records, HorizontalBarChart chart,
                                 boolean animate, ConsumptionType type) {
        chart.setNoDataText(context.getString(R.string.no_consumption_information_available_to_display));
        if (records == null || records.isEmpty()) {
            chart.clear();
            return;
        }
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            entries.add(new BarEntry(i, Float.parseFloat(records.get(i).getConsumption())));
        }
        chart.setData(new BarData(new BarDataSet(entries, context.getString(R.string.kwh))));
        if (animate) {
            chart.animateY(1000);
        }
    }

    /**
     * Names the row's account: the alias as the title with the number below it, or the number
     * alone as the title.
     */
    public static void bindAccount(Context context, ConsumptionHolder holder, Account account) {
        String number = String.format(context.getString(R.string.account_number_abbreviated), account.getNumber());
        if (AppUtils.hasAlias(account)) {
            holder.accountNumberText.setText(account.getAlias());
            holder.accountNumberView.setText(number);
            holder.accountNumberView.setVisibility(View.VISIBLE);
        } else {
            holder.accountNumberText.setText(number);
            holder.accountNumberView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the row open (chart area visible, arrow turned 180 degrees) or closed. When
     * padLastRow is set, the row whose index equals lastIndex also gets the bottom padding that
     * ends its list.
     */
    public static void bindRowState(Context context, ConsumptionHolder holder, boolean expanded, int index,
                                    int lastIndex, boolean padLastRow) {
        holder.expandCollapseArea.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.expandCollapseImage.setRotation(expanded ? 180f : 0f);
        int padding = padLastRow && index == lastIndex
                ? context.getResources().getDimensionPixelSize(R.dimen.activity_padding) : 0;
        holder.rowContainer.setPadding(0, 0, 0, padding);
    }

    public ConsumptionChartHelper(Object target, int kind, Object type) {
        this.target = target;
        this.kind = kind;
        this.type = type;
    }

    @Override
    public void onTaskCompleted(Envelope envelope) {
        switch (kind) {
            case 5:
                // The dashboard's accounts and consumptions replies; type is the request's kind.
                ((DashboardActivity) target).handleResponse(envelope, (app.callbacks.RequestType) type);
                break;
            case 6: {
                // The payment history screen's two replies, told apart by type. Once both are in,
                // the account's balance and the payments of the period are shown; a failed reply
                // shows its message and closes the screen (DialogAction mode 1).
                PaymentHistoryActivity activity = (PaymentHistoryActivity) target;
                if (type == BalanceQueryType.GET_PAYMENT_HISTORY) {
                    activity.paymentHistoryData = envelope;
                } else {
                    activity.accountBalanceData = envelope;
                }
                activity.counter++;
                if (activity.counter == 2) {
                    activity.progressDialog.dismiss();
                    if (!Replies.hasStatus(activity.paymentHistoryData, "OK") || !Replies.hasStatus(activity.accountBalanceData, "OK")) {
                        AppUtils.showAlertDialog(activity, null, Replies.hasStatus(activity.paymentHistoryData, "OK")
                                        ? Replies.statusMessage(activity.accountBalanceData) : Replies.statusMessage(activity.paymentHistoryData),
                                activity.getString(R.string.accept), null, new DialogAction(activity, 1), false);
                        break;
                    }
                    BalanceWrapper balances = activity.accountBalanceData.getResponse().getBalances();
                    if (balances != null && balances.getBalance() != null) {
                        AmountFormatter formatter = new AmountFormatter(activity, balances.getBalance().getBalance(),
                                FormatType.MONEY_FOR_PRESENTATION);
                        ((TextView) activity.findViewById(R.id.balance_view)).setText(
                                activity.getString(R.string.balance_with_semicolon).concat(" ").concat(formatter.format()));
                    }
                    ArrayList<PaymentHistoryItem> payments = new ArrayList<>();
                    TransactionsResponse transactions = activity.paymentHistoryData.getResponse().getTransactions();
                    if (transactions != null && transactions.getTransactions() != null) {
                        for (TransactionRecord payment : transactions.getTransactions()) {
                            payments.add(new PaymentHistoryItem(payment.getDate(), payment.getType(), payment.getTotal()));
                        }
                    }
                    ((RecyclerView) activity.findViewById(R.id.payment_history_list))
                            .setAdapter(new CreditCardPaymentAdapter(activity, payments));
                }
                break;
            }
            case 7:
                // The prepaid balance screen's balance and consumption replies; type is the query.
                ((QueryBalancePrepaidActivity) target).handleResponse((AccountQueryType) type, envelope);
                break;
            case 9:
                // The service request screen's replies; type is the request's kind.
                ((RequestServiceFragment) target).handleResponse(envelope, (app.billing.RequestType) type);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskCancelled() {
    }
}
