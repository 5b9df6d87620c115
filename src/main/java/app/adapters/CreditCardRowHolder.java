/*
 * Holds a selectable card row for CreditCardSelectionAdapter: the inner container takes the row
 * click, the radio button shows whether this card is the selected one, and the alias text hides
 * when empty.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import mobile.android.cepm_android.R;

public final class CreditCardRowHolder extends RecyclerView.ViewHolder {
    public LinearLayout innerContainer;
    public TextView cardNumberText;
    public RadioButton radioButton;
    public TextView cardAliasText;

    public CreditCardRowHolder(View view) {
        super(view);
        innerContainer = view.findViewById(R.id.inner_container_view);
        radioButton = view.findViewById(R.id.radio_button_view);
        cardNumberText = view.findViewById(R.id.credit_card_number_view);
        cardAliasText = view.findViewById(R.id.credit_card_alias_view);
    }
}
