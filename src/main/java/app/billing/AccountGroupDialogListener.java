/*
 * Answers the confirmation dialog that appears after a group row is swiped out of the groups list.
 * The positive button posts an update to the server. The update carries the signed-in user's
 * email, every account number in the group and an empty group name, and GroupRemovalCallback
 * handles the reply. Any other button puts the group back into the adapter at the index it was
 * swiped from.
 */
package app.billing;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.ConsumptionGroupsAdapter;
import accounts.Account;
import app.navigation.NavigationSection;
import utils.AppUtils;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.ServiceEndpoints;

public final class AccountGroupDialogListener implements DialogInterface.OnClickListener {

  public final GroupsFragment    fragment;
  /**
   * Kept from the swipe so that a cancel can restore the same group at the same index.
   */
  public final int               position;
  public final NavigationSection group;

  public AccountGroupDialogListener(GroupsFragment fragment, int position, NavigationSection group) {
    this.fragment = fragment;
    this.position = position;
    this.group = group;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      // Removes the group from all its accounts on the server.
      GroupRemovalCallback requestCallback = new GroupRemovalCallback(fragment, position, group, 4);
      GenericAsyncTask task = new GenericAsyncTask(fragment.context, 0, R.string.please_wait, requestCallback,
          HttpRequestType.POST, true);
      // The task takes the endpoint in slot 0 and the JSON body in slot 1.
      String[] params = new String[2];
      params[0] = ServiceEndpoints.updateGroup;
      HashMap<String, Object> body = new HashMap<>();
      // Read from the app's private preferences; if no email is stored, the value put here is
      // null.
      body.put("Cliente", fragment.context.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE).getString("KEY_USER_EMAIL", null));
      ArrayList<String> accountNumbers = new ArrayList<>();
      // Every account in the group contributes its number, so the request covers the whole group
      // in one call.
      for (Account account : (ArrayList<Account>) group.items) {
        accountNumbers.add(account.getNumber());
      }
      body.put("Cuenta", accountNumbers);
      body.put("Grupo", "");
      params[1] = new com.google.gson.GsonBuilder().create().toJson(body);
      AppUtils.executeTask(task, params);
    } else {
      ConsumptionGroupsAdapter adapter = fragment.adapter;
      adapter.groupList.add(position, group);
      adapter.notifyItemInserted(position);
    }
  }
}
