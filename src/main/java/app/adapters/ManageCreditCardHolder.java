/*
 * Holds a saved-card row for CreditCardPaymentAdapter's mode 0: alias and formatted number texts,
 * plus delete and validate buttons that binding wires to ItemClickListener.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mobile.android.cepm_android.R;

public final class ManageCreditCardHolder extends RecyclerView.ViewHolder {
    public final TextView alias;
    public final TextView terminal;
    public final Button deleteButton;
    public final Button validateButton;

    public ManageCreditCardHolder(View view) {
        super(view);
        alias = view.findViewById(R.id.credit_card_alias);
        terminal = view.findViewById(R.id.credit_card_terminal);
        deleteButton = view.findViewById(R.id.delete_button);
        validateButton = view.findViewById(R.id.validate_button);
    }
}
