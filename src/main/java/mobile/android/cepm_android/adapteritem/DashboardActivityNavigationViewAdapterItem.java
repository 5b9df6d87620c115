package mobile.android.cepm_android.adapteritem;

public final class DashboardActivityNavigationViewAdapterItem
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
    public DashboardActivityNavigationViewAdapterItem(DashboardActivityNavigationViewAdapterItem.ItemType type, int count, int order, int level,
                        boolean selected)
    {
        this.type = type;
        this.count = count;
        this.order = order;
        this.level = level;
        this.selected = selected;
    }

    /**
     * Ordinal values follow declaration order, so reordering constants changes them.
     */
    public enum ItemType {
        HOME,
        REQUEST_SERVICE,
        CONSUMPTION_CHARTS,
        PAYMENT_HISTORY,
        QUERY_BILLS,
        QUERY_BALANCE,
        BILL_PAYMENT,
        REFILLS,
        REPORT_FAILURE,
        CUSTOMER_SERVICE,
        MANAGE_PAYMENT_METHODS,
        LOGOUT,
        HEADER,
        PROFILE,
        NOTIFICATIONS
    }
}
