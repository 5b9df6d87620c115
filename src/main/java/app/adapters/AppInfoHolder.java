/*
 * Holds the navigation header views; DashboardNavigationAdapter fills versionText with the app
 * version and emailText with the stored user email when one is saved.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.TextView;

import mobile.android.cepm_android.R;

public final class AppInfoHolder extends RecyclerView.ViewHolder {
    public final TextView versionText;
    public final TextView emailText;

    public AppInfoHolder(View view) {
        super(view);
        this.versionText = view.findViewById(R.id.app_version_name_view);
        this.emailText = view.findViewById(R.id.email_address_view);
    }
}
