package app.navigation;

import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem;

public final class NavigationItemState
{
    public DashboardActivityNavigationViewAdapterItem.ItemType type;
    public int selectedIconId;
    public int iconId;
    public int titleId;
    public boolean selectable;

    /**
     * A plain holder. The icon and title resource ids are stored as given, with no range checks,
     * and type may be null.
     */
    public NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType type, int selectedIconId, int iconId, int titleId,
                        boolean selectable)
    {
        this.type = type;
        this.selectedIconId = selectedIconId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.selectable = selectable;
    }
}
