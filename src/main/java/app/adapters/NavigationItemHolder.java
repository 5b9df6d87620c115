/*
 * Holds one navigation row; DashboardNavigationAdapter tags itemBackground with the position,
 * attaches the click handler to it, and toggles all three views together when selecting or
 * resetting the row.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import mobile.android.cepm_android.R;

public final class NavigationItemHolder extends RecyclerView.ViewHolder {
    public final View itemBackground;
    public final SwitchCompat switchView;
    public final View selectedIndicator;

    public NavigationItemHolder(View view) {
        super(view);
        itemBackground = view.findViewById(R.id.item_background_view);
        selectedIndicator = view.findViewById(R.id.selected_item_indicator_view);
        switchView = view.findViewById(R.id.switch_view);
    }
}
