/*
 * Drives a RecyclerView in one of two modes, fixed by the constructor used. The context-taking
 * constructor sets mode 0: notification rows with a date, a title, a read dot and three click
 * targets, each handled by a RowActionListener. The list-only constructor sets mode 1: account
 * rows with a radio button, where the checked state comes from comparing each account with the
 * formatter field, and each bound radio button is recorded by position for getCheckedPosition. The
 * listener and formatter fields change meaning by mode, so their casts are only valid in the
 * matching mode.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import accounts.Account;
import app.callbacks.ScreenCallback;
import app.dialogs.SelectionViewHolder;
import formatting.AmountFormatter;
import app.notifications.NotificationItem;
import utils.AppUtils;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.formatter.FormatType;

public final class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 0: notification rows, 1: single-selection rows
    public final int mode;
    /**
     * The element type follows the mode: NotificationItem in mode 0 and Account in mode 1.
     */
    public ArrayList items;
    // click callback holder for notification rows, position to RadioButton map for selection rows
    public final Object listener;
    // date formatter for notification rows, selected account for selection rows
    public Object formatter;

    public NotificationListAdapter(Context context, ArrayList items, ScreenCallback listener) {
        super();
        this.mode = 0;
        this.items = items;
        this.listener = listener;
        AmountFormatter dateFormatter = new AmountFormatter(context);
        this.formatter = dateFormatter;
        // The format type is set once here, and binding only swaps the value.
        dateFormatter.formatType = FormatType.DATE;
    }

    public NotificationListAdapter(ArrayList items) {
        super();
        this.mode = 1;
        this.items = items;
        this.listener = new HashMap<>();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0: {
                NotificationViewHolder notificationHolder = (NotificationViewHolder) holder;
                NotificationItem item = (NotificationItem) this.items.get(position);
                // With a null callback the rows still show their data but react to no clicks.
                if (this.listener != null) {
                    notificationHolder.deleteButtonContainer.setOnClickListener(new RowActionListener(this, notificationHolder, item, 0));
                    notificationHolder.itemView.setOnClickListener(new RowActionListener(this, notificationHolder, item, 1));
                    notificationHolder.readIndicatorContainer.setOnClickListener(new RowActionListener(this, notificationHolder, item, 2));
                }

                ((AmountFormatter) this.formatter).value = item.getDate();
                notificationHolder.dateView.setText(((AmountFormatter) this.formatter).format());
                notificationHolder.titleView.setText(item.getTitle());
                // Read items show the grey dot and unread ones the accent dot, and
                // RowActionListener relies on a rebind to refresh it.
                notificationHolder.readIndicator.setBackgroundResource(item.isRead() ? R.drawable.circle_battleship_grey_color : R.drawable.circle_accent_color);
                return;
            }
            default: {
                SelectionViewHolder selectionHolder = (SelectionViewHolder) holder;
                selectionHolder.rowView.setOnClickListener(new ClickHandler(this, selectionHolder, position));
                selectionHolder.radioButton.setChecked(((Account) this.items.get(position)).equals((Account) this.formatter));
                Account account = (Account) this.items.get(position);
                // For example, alias "Home" and number "1234" give "Home (1234)"; without an alias
                // only the number shows.
                String label = AppUtils.hasAlias(account) ? account.getAlias().concat(" (").concat(account.getNumber()).concat(")") : account.getNumber();
                selectionHolder.titleView.setText(label);
                ((HashMap) this.listener).put(position, selectionHolder.radioButton);
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; the mode alone picks the layout and the holder class.
        switch (this.mode) {
            case 0:
                return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_notifications_row, parent, false));
            default: {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_selection_dialog_row, parent, false);
                return new SelectionViewHolder(row);
            }
        }
    }

    // index of the first checked radio button, 0 when none is checked
    public final int getCheckedPosition() {
        int checked = 0;
        // The loop walks keys 0 to size-1 and looks each one up, so it relies on every position
        // from 0 to size-1 having been bound.
        for (int index = 0; index < ((HashMap) this.listener).size(); index++) {
            if (((RadioButton) ((HashMap) this.listener).get(index)).isChecked()) {
                checked = index;
                break;
            }
        }
        return checked;
    }
}
