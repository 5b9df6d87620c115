package app.dialogs;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import mobile.android.cepm_android.R;

/**
 * One row of a single-choice dialog list: the whole row takes the click, the radio button shows
 * the choice and the title names the item.
 */
public final class SelectionViewHolder extends RecyclerView.ViewHolder {
    public final View rowView;
    public final RadioButton radioButton;
    public final TextView titleView;

    public SelectionViewHolder(View view) {
        super(view);
        rowView = view.findViewById(R.id.row_view);
        radioButton = view.findViewById(R.id.radio_button_view);
        titleView = view.findViewById(R.id.title_view);
    }
}
