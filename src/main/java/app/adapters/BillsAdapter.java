/*
 * Binds bill records to the rows of a RecyclerView. Each row is inflated from one layout into a
 * BillViewHolder2 and then filled from the TransactionRecord at its position: a click listener on
 * the card, the date with its start in bold, and the postpaid amount. One AmountFormatter is
 * shared by both fields and by all rows, so each use sets its type and value right before
 * format().
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import formatting.AmountFormatter;
import app.instanceid.AppIdStore;
import utils.AppUtils;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.QueryBillsActivity;
import mobile.android.cepm_android.datahandler.accounts.TransactionRecord;
import mobile.android.cepm_android.formatter.FormatType;

public final class BillsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * This is a raw list, and every element must be a TransactionRecord because binding casts it
     * and fails otherwise.
     */
    public final List bills;
    public final AppIdStore listener;
    public final AmountFormatter formatter;

    public BillsAdapter(QueryBillsActivity context, List bills, AppIdStore listener) {
        this.context = context;
        this.bills = bills;
        this.listener = listener;
        this.formatter = new AmountFormatter(context);
    }

    @Override
    public final int getItemCount() {
        return this.bills.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BillViewHolder2 billHolder = (BillViewHolder2) holder;
        TransactionRecord record = (TransactionRecord) this.bills.get(position);
        billHolder.container.setOnClickListener(new ItemClickListener(this, 3, record));
        // Both type and value must be reset before each format(), since the shared formatter keeps
        // whatever the previous row or field left in it.
        this.formatter.formatType = FormatType.DATE_WITH_MONTH_UPPERCASE_AND_BREAK_LINE_BEFORE_YEAR;
        this.formatter.value = record.getDate();
        SpannableString dateText = new SpannableString(this.formatter.format());
        // bold the first six characters of the formatted date
        dateText.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        billHolder.billDateView.setText(dateText);
        this.formatter.formatType = FormatType.MONEY_FOR_PRESENTATION;
        this.formatter.value = record.getPostpaid();
        AppUtils.setAmountText(this.context, this.formatter.format(), billHolder.billAmountView);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself, while the parent still
        // supplies the layout params. Only one view type exists.
        return new BillViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_query_bills_row, parent, false));
    }
}
