/*
 * Holds one consumption row's date, consumption and paid amount text views plus a divider, each
 * found by id once when the row view is created.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import mobile.android.cepm_android.R;

public final class ConsumptionViewHolder extends RecyclerView.ViewHolder {
    public TextView dateView;
    public TextView consumptionView;
    public TextView paidAmountView;
    public View dividerView;

    public ConsumptionViewHolder(View view) {
        super(view);
        this.dateView = (TextView) view.findViewById(R.id.date_view);
        this.consumptionView = (TextView) view.findViewById(R.id.consumption_view);
        this.paidAmountView = (TextView) view.findViewById(R.id.paid_amount_view);
        // The divider is kept as a plain View, so any view type works for this id.
        this.dividerView = view.findViewById(R.id.row_divider_view);
    }
}
