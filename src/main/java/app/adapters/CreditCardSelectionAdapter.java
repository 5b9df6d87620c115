/*
 * Lists credit cards as single-choice rows, each with the formatted number, an optional alias and
 * a radio button checked when the card number equals selectedNumber. Row clicks go to an
 * ActionClickListener holding this adapter, the holder and the card, and each bound radio button
 * is kept by position in radioButtons. An empty list shows one empty-state row, since getItemCount
 * sets isEmpty and getItemViewType maps it to type 0.
 */
package app.adapters;

import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobile.android.cepm_android.R;
import mobile.android.cepm_android.controller.CreditCardSelectionActivity;
import mobile.android.cepm_android.formatter.FormatType;
import app.instanceid.AppIdStore;
import formatting.AmountFormatter;
import utils.AppUtils;
import cards.CreditCard;

public final class CreditCardSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List cards;
    public final AmountFormatter formatter;
    public final SparseArray radioButtons;
    /**
     * Number of the chosen card; while null no radio button is checked, because equals(null) is
     * false.
     */
    public String selectedNumber;
    public boolean isEmpty;
    public final AppIdStore selectionListener;

    public CreditCardSelectionAdapter(CreditCardSelectionActivity activity, List cards, AppIdStore selectionListener) {
        this.cards = cards;
        this.selectionListener = selectionListener;
        this.radioButtons = new SparseArray();
        this.formatter = new AmountFormatter(activity);
        this.formatter.formatType = FormatType.CREDIT_CARD;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CreditCardRowHolder) {
            CreditCard card = (CreditCard) this.cards.get(position);
            CreditCardRowHolder holder = (CreditCardRowHolder) viewHolder;
            holder.innerContainer.setOnClickListener(new ActionClickListener(this, holder,
                    card, 2));
            this.formatter.value = card.getNumber();
            holder.cardNumberText.setText(this.formatter.format());

            if (AppUtils.isEmpty(card.getAlias())) {
                holder.cardAliasText.setVisibility(View.GONE);
            } else {
                holder.cardAliasText.setVisibility(View.VISIBLE);
                holder.cardAliasText.setText(card.getAlias());
            }
            holder.radioButton.setChecked(card.getNumber().equals(this.selectedNumber));
            // Keyed by position; a later bind at the same position replaces the stored button.
            this.radioButtons.put(position, holder.radioButton);
        }
    }

    @Override
    public final int getItemCount() {
        List list = this.cards;
        // Example: 0 cards set isEmpty and return 1; 4 cards return 4 rows of type 1.
        this.isEmpty = list.size() == 0;
        return list.size() + (this.isEmpty ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        return isEmpty ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater factory = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            holder = new EmptyViewHolder(factory.inflate(R.layout.activity_credit_card_selection_empty_view, parent, false));
        } else if (viewType == 1) {
            holder = new CreditCardRowHolder(factory.inflate(R.layout.activity_credit_card_selection_row, parent, false));
        } else {
            AppUtils.log(Log.ERROR, "CreditCardSelectionAdapter.onCreateViewHolder(...)", "Undefined view type found, viewType = " + viewType);
            // Unknown types are logged and given a blank placeholder view instead of null.
            holder = new EmptyViewHolder(new View(parent.getContext()));
        }
        return holder;
    }
}
