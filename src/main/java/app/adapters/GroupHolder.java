/*
 * Caches the views of an account group row, each found by id once at creation, so binding code
 * reaches the header, name and count texts, accounts container and expand/collapse image as fields
 * without repeated lookups.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobile.android.cepm_android.R;

public final class GroupHolder extends RecyclerView.ViewHolder {
    public LinearLayout mainContainer;
    public LinearLayout groupHeaderContainer;
    public LinearLayout accountsContainer;
    public TextView numberOfAccountsText;
    public TextView groupNameText;
    public ImageView expandCollapseImage;

    public GroupHolder(View view) {
        super(view);
        mainContainer = view.findViewById(R.id.main_container_view);
        groupHeaderContainer = view.findViewById(R.id.group_header_container);
        accountsContainer = view.findViewById(R.id.accounts_container);
        numberOfAccountsText = view.findViewById(R.id.number_of_accounts_in_group_view);
        groupNameText = view.findViewById(R.id.group_name_view);
        expandCollapseImage = view.findViewById(R.id.expand_collapse_image);
    }
}
