package app.navigation;

import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem;

public final class NavigationItemState
{
    public DashboardActivityNavigationViewAdapterItem.ItemType type;
    public int count;
    public int order;
    public int level;
    public boolean selected;

    /**
     * A plain holder. count, order and level are stored as given, with no range checks, and type
     * may be null.
     */
    public NavigationItemState(DashboardActivityNavigationViewAdapterItem.ItemType type, int count, int order, int level,
                        boolean selected)
    {
        this.type = type;
        this.count = count;
        this.order = order;
        this.level = level;
        this.selected = selected;
    }
}
