/*
 * Holds a bill row's card and its date and amount text views, found by id once at inflation so
 * binding skips repeated lookups.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import mobile.android.cepm_android.R;

public final class BillViewHolder2 extends RecyclerView.ViewHolder {
    public CardView container;
    public TextView billDateView;
    public TextView billAmountView;

    public BillViewHolder2(View view) {
        super(view);
        // If the inflated layout gives these ids other view types, these casts fail here.
        this.container = (CardView) view.findViewById(R.id.container_view);
        this.billDateView = (TextView) view.findViewById(R.id.bill_date_view);
        this.billAmountView = (TextView) view.findViewById(R.id.bill_amount_view);
    }
}
