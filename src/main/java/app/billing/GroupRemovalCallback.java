package app.billing;


import java.util.ArrayList;

import accounts.Account;
import app.navigation.NavigationSection;
import app.response.Envelope;
import app.response.Replies;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.networking.AsyncTaskCallback;
import utils.AppUtils;

/**
 * A reply callback of the groups tab. Kind 4 answers the removal of the group swiped away at
 * position: on OK its accounts leave the group, in the cached accounts too, and the groups are
 * rebuilt; otherwise the message is shown and the group goes back to its place.
 */
public final class GroupRemovalCallback implements AsyncTaskCallback {

    public final GroupsFragment fragment;
    public final int position;
    public final NavigationSection group;
    public final int kind;

    public GroupRemovalCallback(GroupsFragment fragment, int position, NavigationSection group, int kind) {
        this.fragment = fragment;
        this.position = position;
        this.group = group;
        this.kind = kind;
    }

    @Override
    public void onTaskCompleted(Envelope envelope) {
        switch (kind) {
            case 4:
                if (Replies.hasStatus(envelope, "OK")) {
                    // The group's accounts are the same objects as the fragment's accounts.
                    for (Account account : (ArrayList<Account>) group.items) {
                        account.setGroupName("");
                    }
                    AppUtils.saveUserAccounts(fragment.context, fragment.accounts);
                    fragment.setAccounts(fragment.accounts);
                } else {
                    fragment.adapter.groupList.add(position, group);
                    fragment.adapter.notifyItemInserted(position);
                    AppUtils.showAlertDialog(fragment.context, null, Replies.statusMessage(envelope),
                            fragment.context.getString(R.string.accept), null, null, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskCancelled() {
    }
}
