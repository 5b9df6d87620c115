/*
 * Binds a list of TransactionRecord bills to payment rows showing account, dates, days left until
 * the due date, and amount. One AmountFormatter is reused for every field, so each use sets
 * formatType and value immediately before format(). Checkbox state lives in selectedIds rather
 * than in the views, which keeps it correct when RecyclerView recycles a row, and
 * BillCheckedChangeListener updates that list on each tap. When hideCheckboxes is set, the rows
 * are display-only.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.AccountsCallback;

import formatting.AmountFormatter;

import java.util.ArrayList;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.datahandler.accounts.TransactionRecord;
import mobile.android.cepm_android.formatter.FormatType;

import org.joda.time.DateTime;
import org.joda.time.Days;

import utils.AppUtils;

public final class BillPaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList bills;
    public final AccountsCallback listener;
    public final boolean hideCheckboxes;
    public final AmountFormatter formatter;
    /**
     * Transaction ids of the checked bills, boxed as Integer.
     */
    public final ArrayList selectedIds;
    public final Context context;

    public BillPaymentAdapter(Context context, ArrayList bills, AccountsCallback listener, boolean hideCheckboxes) {
        this.context = context;
        this.bills = bills;
        this.listener = listener;
        this.hideCheckboxes = hideCheckboxes;
        formatter = new AmountFormatter(context);
        selectedIds = new ArrayList();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new BillViewHolder(inflater.inflate(R.layout.fragment_bill_payment_row, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BillViewHolder holder = (BillViewHolder) viewHolder;
        TransactionRecord bill = (TransactionRecord) bills.get(position);
        Context context = this.context;

        if (hideCheckboxes) {
            holder.checkBox.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        } else {
            // The old listener is removed before setChecked, so restoring this bill's stored state
            // does not fire a listener bound to the bill the holder showed before.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selectedIds.contains(Integer.valueOf(bill.getTransactionId())));
            holder.checkBox.setOnCheckedChangeListener(new BillCheckedChangeListener(this, bill));
        }

        if (bill.getDetail() != null && !bill.getDetail().isEmpty()) {
            // With a non-empty detail the label reads the detail and then the account in
            // parentheses, e.g. "Home (12345)"; otherwise it shows only the account.
            holder.accountLabel.setText(bill.getDetail().concat(" (").concat(bill.getAccount()).concat(")"));
        } else {
            holder.accountLabel.setText(bill.getAccount());
        }

        if (bill.getDate() != null) {
            formatter.formatType = FormatType.DATE;
            formatter.value = bill.getDate();
            holder.billDate.setText(formatter.format());
        } else {
            holder.billDate.setText("-");
        }

        // If formatting the due date throws, the error is logged and the raw due string is shown
        // instead.
        try {
            if (bill.getDue() != null) {
                formatter.formatType = FormatType.DATE;
                formatter.value = bill.getDue();
                holder.paymentLimitDate.setText(formatter.format());
            } else {
                holder.paymentLimitDate.setText("-");
            }
        } catch (Exception e) {
            AppUtils.log(Log.ERROR, "BillPaymentAdapter.onBindViewHolder(...) - PaymentLimit", e.getMessage());
            holder.paymentLimitDate.setText(bill.getDue());
        }

        if (bill.getDue() != null) {
            TextView view = holder.daysRemaining;
            String text = context.getString(R.string.number_of_days_remaining);
            String due = bill.getDue();
            int days;
            try {
                DateTime end = DateTime.parse(due);
                // Days are counted between calendar dates, ignoring the time of day; a due date of
                // tomorrow gives 1, and a past date is clamped to 0.
                days = Days.daysBetween(DateTime.now().toLocalDate(), end.toLocalDate()).getDays();
                if (days < 0) days = 0;
            } catch (Exception e) {
                AppUtils.log(Log.ERROR, "BillPaymentAdapter.getRemainingDaysForBill(...) - RemainingDays", e.getMessage());
                days = -999;
            }
            view.setText(String.format(text, String.valueOf(days)));
        } else {
            holder.daysRemaining.setText(String.format(context.getString(R.string.number_of_days_remaining), "-"));
        }

        // The amount uses the presentation money format and is displayed through
        // AppUtils.setAmountText.
        formatter.formatType = FormatType.MONEY_FOR_PRESENTATION;
        formatter.value = bill.getPostpaid();
        String formatted = formatter.format();
        AppUtils.setAmountText(context, formatted, holder.amountToPay);
    }

    @Override
    public final int getItemCount() {
        return bills.size();
    }
}
