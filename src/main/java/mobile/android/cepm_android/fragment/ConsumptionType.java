/*
 * Names three consumption views: monthly, the last 30 days, and the last 3 days.
 */
package mobile.android.cepm_android.fragment;

public enum ConsumptionType {
    MONTHLY,
    LAST_30_DAYS,
    LAST_3_DAYS,
}
