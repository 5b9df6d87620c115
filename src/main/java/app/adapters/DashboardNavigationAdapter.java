/*
 * Builds the dashboard navigation list: items of HEADER type show an AppInfoHolder with the stored
 * user email and app version, and all others show a NavigationItemHolder with a switch, selection
 * indicator and icon. The view type is the item type's ordinal, so onCreateViewHolder picks the
 * header layout when it equals HEADER's ordinal and the item layout for any other value.
 * selectedType records the chosen type; binding selects the matching row and resets the rest, and
 * holders maps positions to bound item holders so ClickHandler can find and uncheck the previous
 * choice before calling selectItem here.
 */
package app.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import mobile.android.cepm_android.R;
import app.navigation.NavigationItemState;
import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem;
import app.instanceid.AppIdStore;
import app.preferences.PreferencesManager;

public final class DashboardNavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * While null, every item row binds unselected.
     */
    public DashboardActivityNavigationViewAdapterItem.ItemType selectedType;
    public final Context context;
    public final ArrayList items;
    public final AppIdStore listener;
    /**
     * Position to NavigationItemHolder; header rows are never stored here.
     */
    public final SparseArray holders;
    public final PreferencesManager preferences;

    public DashboardNavigationAdapter(Context context, ArrayList items, AppIdStore listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.holders = new SparseArray();
        this.preferences = new PreferencesManager(context);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Context context = this.context;
        if (viewHolder instanceof AppInfoHolder) {
            AppInfoHolder holder = (AppInfoHolder) viewHolder;
            TextView versionText = holder.versionText;
            // The email line is set only when KEY_USER_EMAIL is stored; otherwise the layout's
            // text is left as is.
            if (this.preferences.sharedPreferences.getString("KEY_USER_EMAIL", null) != null) {
                String emailText = context.getString(R.string.user_with_semicolon).concat(" ")
                        .concat(this.preferences.sharedPreferences.getString("KEY_USER_EMAIL", null));
                holder.emailText.setText(emailText);
            }

            String versionString = context.getString(R.string.version_with_semicolon);

            // Any exception while reading package info falls back to the no-version message.
            try {
                versionText.setText(versionString.concat(" ")
                        .concat(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName));
            } catch (Exception e) {
                versionText.setText(versionString.concat(context.getString(R.string.error_no_app_version_available)));
            }
            return;
        }
        NavigationItemHolder itemHolder = (NavigationItemHolder) viewHolder;
        View background = itemHolder.itemBackground;
        // resetItemState reads this tag to find the item, so it is set before selection state is
        // applied below.
        background.setTag(Integer.valueOf(position));
        background.setOnClickListener(new ClickHandler(this, position, itemHolder, 0));

        // titleId holds a string resource id.
        String levelText = context.getString(((NavigationItemState) this.items.get(position)).titleId);
        itemHolder.switchView.setText(levelText);

        // Selection is applied on every bind, so a recycled holder never keeps another row's
        // checked state.
        if (this.selectedType != null && this.selectedType.equals(((NavigationItemState) this.items.get(position)).type)) {
            selectItem(itemHolder, position);
        } else {
            resetItemState(itemHolder);
        }
        this.holders.put(position, itemHolder);
    }

    /**
     * Unselects the row. It depends on the position tag set during binding, and iconId is used as a
     * drawable id, where 0 keeps the current icon.
     */
    public final void resetItemState(NavigationItemHolder holder) {
        holder.itemBackground.setSelected(false);
        holder.selectedIndicator.setVisibility(View.GONE);
        holder.switchView.setChecked(false);
        int position = ((Integer) holder.itemBackground.getTag());
        // The item is found from the position tag set during binding, not from a parameter.
        NavigationItemState item = (NavigationItemState) this.items.get(position);
        if (item.iconId != 0) {
            holder.switchView.setCompoundDrawablesWithIntrinsicBounds(item.iconId, 0, 0, 0);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        if (viewType == DashboardActivityNavigationViewAdapterItem.ItemType.HEADER.ordinal()) {
            return new AppInfoHolder(LayoutInflater.from(context).inflate(R.layout.activity_dashboard_navigation_view_header, parent, false));
        } else {
            return new NavigationItemHolder(LayoutInflater.from(context).inflate(R.layout.activity_dashboard_navigation_view_item, parent, false));
        }
    }

    @Override
    public final int getItemViewType(int position) {
        return ((NavigationItemState) this.items.get(position)).type.ordinal();
    }

    /**
     * Linear search returning the first item of the given type, or null when none matches.
     */
    public final NavigationItemState findItem(DashboardActivityNavigationViewAdapterItem.ItemType type) {
        for (int i = 0; i < this.items.size(); i++) {
            if (((NavigationItemState) this.items.get(i)).type.equals(type)) {
                return ((NavigationItemState) this.items.get(i));
            }
        }
        return null;
    }

    /**
     * selectedIconId is used as a drawable id for the selected state, where 0 keeps the current icon.
     */
    public final void selectItem(NavigationItemHolder holder, int position) {
        holder.itemBackground.setSelected(true);
        holder.selectedIndicator.setVisibility(View.VISIBLE);
        holder.switchView.setChecked(true);
        NavigationItemState item = (NavigationItemState) this.items.get(position);
        int selectedIconId = item.selectedIconId;
        if (selectedIconId != 0) {
            holder.switchView.setCompoundDrawablesWithIntrinsicBounds(selectedIconId, 0, 0, 0);
        }
    }
}
