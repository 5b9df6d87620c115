/*
 * Serves two lists from one adapter, fixed by the constructor: saved credit cards with delete and
 * validate buttons (mode 0), or payment history rows with date, description, amount and a divider
 * (mode 1). An empty list becomes a single empty-state row: getItemCount sets hasEmptyState,
 * getItemViewType returns 0 for it and 1 otherwise, and onCreateViewHolder inflates the mode's
 * empty or row layout for that type. One AmountFormatter is shared by every row, so its formatType
 * and value are assigned before each format call.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.ManageCreditCardsActivity;
import mobile.android.cepm_android.controller.PaymentHistoryActivity;
import mobile.android.cepm_android.formatter.FormatType;
import app.callbacks.CreditCardErrorCallback;
import app.navigation.PaymentHistoryItem;
import formatting.AmountFormatter;
import utils.AppUtils;
import cards.CreditCard;

public final class CreditCardPaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List items;
    // 0 lists saved credit cards, 1 lists the payment history.
    public final int viewMode;
    /**
     * The CreditCardErrorCallback in mode 0; the PaymentHistoryActivity in mode 1, which history
     * binding casts to Context.
     */
    public final Object host;
    public final AmountFormatter formatter;
    /**
     * Written by getItemCount and read by getItemViewType, so view types follow the most recent
     * count.
     */
    public boolean hasEmptyState;

    /**
     * Mode 0 constructor; formatType stays CREDIT_CARD because card binding never changes it.
     */
    public CreditCardPaymentAdapter(List items, ManageCreditCardsActivity activity, CreditCardErrorCallback callback) {
        this.viewMode = 0;
        this.items = items;
        this.host = callback;
        this.formatter = new AmountFormatter(activity);
        this.formatter.formatType = FormatType.CREDIT_CARD;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (this.viewMode != 0) {
            if (viewHolder instanceof ConsumptionViewHolder) {
                PaymentHistoryItem item = (PaymentHistoryItem) ((ArrayList) this.items).get(position);
                ConsumptionViewHolder holder = (ConsumptionViewHolder) viewHolder;
                // The shared formatter is switched to DATE and then to MONEY_FOR_PRESENTATION
                // within one row, so each format call must follow its own type and value
                // assignment.
                this.formatter.formatType = FormatType.DATE;
                this.formatter.value = item.date;
                holder.dateView.setText(this.formatter.format());
                holder.consumptionView.setText(item.description);
                this.formatter.formatType = FormatType.MONEY_FOR_PRESENTATION;
                this.formatter.value = item.amount;
                AppUtils.setAmountText((Context) this.host, this.formatter.format(), holder.paidAmountView);
                // The last row has no divider. With 4 rows, positions 0 to 2 show one.
                holder.dividerView.setVisibility(position < this.getItemCount() - 1 ? View.VISIBLE : View.GONE);
            }

            return;
        }

        if (viewHolder instanceof ManageCreditCardHolder) {
            ManageCreditCardHolder holder = (ManageCreditCardHolder) viewHolder;
            CreditCard creditCard = (CreditCard) this.items.get(position);
            // Depends on formatType still being CREDIT_CARD from the constructor.
            this.formatter.value = creditCard.getNumber();
            holder.terminal.setText(this.formatter.format());

            // Both branches set visibility explicitly, so a recycled holder does not keep the
            // previous card's alias state.
            if (AppUtils.isEmpty(creditCard.getAlias())) {
                holder.alias.setVisibility(View.GONE);
            } else {
                holder.alias.setVisibility(View.VISIBLE);
                holder.alias.setText(creditCard.getAlias());
            }

            holder.deleteButton.setOnClickListener(new ItemClickListener(this, 2, creditCard));
            // Validated cards hide the validate button; others show it and get a listener bound to
            // this card.
            if (creditCard.isValidated()) {
                holder.validateButton.setVisibility(View.GONE);
            } else {
                holder.validateButton.setVisibility(View.VISIBLE);
                holder.validateButton.setOnClickListener(new ItemClickListener(this, 2, creditCard));
            }
        }
    }

    @Override
    public final int getItemCount() {
        if (this.viewMode != 0) {
            List list = this.items;
            // Example: an empty list sets hasEmptyState and returns 1, giving one empty-state row;
            // 3 items return 3.
            this.hasEmptyState = ((ArrayList) list).size() == 0;
            return list.size() + (this.hasEmptyState ? 1 : 0);
        }

        List list = this.items;
        this.hasEmptyState = list.size() == 0;
        return list.size() + (this.hasEmptyState ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (this.viewMode != 0) {
            // Every position gets the same type, since an empty-state row and real rows never
            // appear together.
            return this.hasEmptyState ? 0 : 1;
        }
        return this.hasEmptyState ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // In both modes an unknown view type is logged and null is returned.
        if (this.viewMode != 0) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_payment_history_empty_view, parent, false);
                holder = new EmptyViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_payment_history_content_row, parent, false);
                holder = new ConsumptionViewHolder(view);
            } else {
                AppUtils.log(Log.ERROR, "PaymentHistoryAdapter.onCreateViewHolder(...)", "Undefined view type found, viewType = " + viewType);
            }

            return holder;
        }

        LayoutInflater factory = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View view = factory.inflate(R.layout.activity_manage_credit_card_empty_view, parent, false);
            holder = new EmptyViewHolder(view);
        } else if (viewType == 1) {
            View view = factory.inflate(R.layout.activity_manage_credit_card_row, parent, false);
            holder = new ManageCreditCardHolder(view);
        } else {
            AppUtils.log(Log.ERROR, "ManageCreditCardAdapter.onCreateViewHolder(...)", "Undefined view type found, viewType = " + viewType);
        }

        return holder;
    }

    /**
     * Mode 1 constructor; no formatType is set here because history binding assigns one before
     * each format.
     */
    public CreditCardPaymentAdapter(PaymentHistoryActivity host, ArrayList items) {
        this.viewMode = 1;
        this.items = items;
        this.host = host;
        this.formatter = new AmountFormatter(host);
    }
}
