package mobile.android.cepm_android.adapteritem;

/**
 * Ordinal values follow declaration order, so reordering constants changes them.
 */
public enum DashboardActivityNavigationViewAdapterItem$ItemType {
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
