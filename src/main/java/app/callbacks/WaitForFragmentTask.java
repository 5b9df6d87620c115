/*
 * Waits on a background thread until the dashboard's homeEnabled flag reads false, then navigates
 * the dashboard to its notifications item on the main thread. The callback's target must be a
 * DashboardActivity, since both steps cast it.
 */
package app.callbacks;

import android.os.AsyncTask;
import android.util.Log;


import utils.AppUtils;
import app.navigation.NavigationItemState;
import mobile.android.cepm_android.adapteritem.DashboardActivityNavigationViewAdapterItem;
import mobile.android.cepm_android.controller.DashboardActivity;

public final class WaitForFragmentTask extends AsyncTask<Void, Void, Void>
{
    public final ScreenCallback callback;

    public WaitForFragmentTask(ScreenCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids)
    {
        DashboardActivity dashboard = (DashboardActivity) callback.target;
        boolean homeEnabled = dashboard.homeEnabled;
        // Polls the flag continuously, logging each pass, and returns only once it reads false.
        while (homeEnabled)
        {
            AppUtils.log(Log.INFO, "WaitForFragmentConfigurationToCompleteTask", "Waiting");
            homeEnabled = dashboard.homeEnabled;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        DashboardActivity dashboard = (DashboardActivity) callback.target;
        NavigationItemState notifications = dashboard.navigationAdapter.findItem(DashboardActivityNavigationViewAdapterItem.ItemType.NOTIFICATIONS);
        dashboard.navigateTo(notifications);
    }
}
