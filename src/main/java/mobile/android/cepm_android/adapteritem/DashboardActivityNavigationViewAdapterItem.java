/*
 * Declares the drawer's item kinds as an enum nested in a class whose private constructor blocks
 * instances.
 */
package mobile.android.cepm_android.adapteritem;

/**
 * Holds the drawer's item types; the items themselves are {@link app.navigation.NavigationItemState}.
 */
public final class DashboardActivityNavigationViewAdapterItem
{
    /**
     * Private, so the class only serves as a namespace for ItemType.
     */
    private DashboardActivityNavigationViewAdapterItem()
    {
    }

    /**
     * Declaration order fixes each constant's ordinal, so reordering or inserting values changes
     * what ordinal() returns.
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
