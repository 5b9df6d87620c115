/*
 * Builds, once at class load, a table from each navigation item type's ordinal to a fixed case
 * number from 1 to 14. Code can then branch on these numbers, which stay the same even if the
 * enum's constants are reordered. Slots for types not assigned below stay 0.
 */
package app.callbacks;

import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem;

// Switch lookup table for navigation item type ordinals
public abstract class DashboardItemMap
{
    /**
     * Index is ItemType.ordinal() and the value is the case number, e.g.
     * itemTypeCases[HOME.ordinal()] is 1 and itemTypeCases[NOTIFICATIONS.ordinal()] is 14.
     */
    public static final int[] itemTypeCases = new int[DashboardActivityNavigationViewAdapterItem.ItemType.values().length];

    /**
     * Each assignment has its own try, so a constant missing at run time raises NoSuchFieldError
     * only for that entry; the error is swallowed and the remaining entries are still filled.
     */
    static
    {
        try
        {
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.HOME.ordinal()] = 1;
        } catch (NoSuchFieldError e) { }
        try
        {
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.PROFILE.ordinal()] = 2;
        } catch (NoSuchFieldError e) { }
        try
        {
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.REQUEST_SERVICE.ordinal()] = 3;
        } catch (NoSuchFieldError e) { }
        try
        {
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.CONSUMPTION_CHARTS.ordinal()] = 4;
        } catch (NoSuchFieldError e) { }
        try
        {
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.PAYMENT_HISTORY.ordinal()] = 5;
        } catch (NoSuchFieldError e) { }
        try
        {
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.QUERY_BILLS.ordinal()] = 6;
        } catch (NoSuchFieldError e) { }
        try
        {
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.QUERY_BALANCE.ordinal()] = 7;
        } catch (NoSuchFieldError e) { }
        try
        {
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.BILL_PAYMENT.ordinal()] = 8;
        } catch (NoSuchFieldError e) { }
        try
        {
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.REFILLS.ordinal()] = 9;
        } catch (NoSuchFieldError e) { }
        try
        {
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.REPORT_FAILURE.ordinal()] = 10;
        } catch (NoSuchFieldError e) { }
        try
        {
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.CUSTOMER_SERVICE.ordinal()] = 11;
        } catch (NoSuchFieldError e) { }
        try
        {
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.MANAGE_PAYMENT_METHODS.ordinal()] = 12;
        } catch (NoSuchFieldError e) { }
        try
        {
            // LOGOUT gets 13 and NOTIFICATIONS 14, after all other items: the numbers follow this
            // listing order, not the enum's own ordinals.
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.LOGOUT.ordinal()] = 13;
        } catch (NoSuchFieldError e) { }
        try
        {
            itemTypeCases[DashboardActivityNavigationViewAdapterItem.ItemType.NOTIFICATIONS.ordinal()] = 14;
        } catch (NoSuchFieldError e) { }
    }
}
