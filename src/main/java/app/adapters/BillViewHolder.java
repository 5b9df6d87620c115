/*
 * Holds the views of one bill payment row, looked up once by id when the row is inflated so that
 * binding does not search the layout again.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import mobile.android.cepm_android.R;

import androidx.recyclerview.widget.RecyclerView;

public final class BillViewHolder extends RecyclerView.ViewHolder {

    public AppCompatCheckBox checkBox;
    public TextView divider;
    public TextView accountLabel;
    public TextView billDate;
    public TextView paymentLimitDate;
    public TextView daysRemaining;
    public TextView amountToPay;

    /**
     * The casts assume the layout's view types; a different type in fragment_bill_payment_row
     * fails with ClassCastException here.
     */
    public BillViewHolder(View view) {
        super(view);
        // The checkbox and its divider are always shown or hidden together, according to
        // BillPaymentAdapter's hideCheckboxes flag.
        checkBox = (AppCompatCheckBox) view.findViewById(R.id.bill_selected_view);
        divider = (TextView) view.findViewById(R.id.bill_selected_view_divider);
        accountLabel = (TextView) view.findViewById(R.id.account_number_or_alias_view);
        billDate = (TextView) view.findViewById(R.id.bill_date_view);
        paymentLimitDate = (TextView) view.findViewById(R.id.payment_limit_date_view);
        daysRemaining = (TextView) view.findViewById(R.id.days_remaining_view);
        amountToPay = (TextView) view.findViewById(R.id.total_amount_to_pay_view);
    }
}
