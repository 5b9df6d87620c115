/*
 * Shows the account groups derived from the account list, or an empty view when no account is
 * grouped. onCreateView reads the accounts from the arguments, attaches GroupSwipeCallback for
 * swipe removal, styles the '+' in the empty message and calls updateViewState. setAccounts swaps
 * in new accounts later. buildGroups rebuilds the groups from the accounts each time, collecting
 * the distinct group names and gathering each name's accounts into a NavigationSection.
 * updateViewState creates the adapter only when a group exists; setAccounts then refreshes that
 * adapter in place.
 */
package app.billing;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;

import app.adapters.ConsumptionGroupsAdapter;
import accounts.Account;
import app.navigation.NavigationSection;
import utils.AppUtils;

import mobile.android.cepm_android.R;

public class GroupsFragment extends Fragment {

  public static final int DEFAULT_INDEX = 0;

  public Context      context;
  public View         rootView;
  public View         emptyView;

  /**
   * A raw list of Account objects. Every method here casts it, so it must hold only Accounts and
   * be non-null before buildGroups or isGroupsEmpty runs.
   */
  public ArrayList                accounts;
  public ConsumptionGroupsAdapter adapter;
  public RecyclerView             groupsList;
  public GroupsFragmentListener   listener;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle bundle = getArguments();
    if (bundle != null) {
      accounts = (ArrayList) bundle.getSerializable("mobile.android.cepm_android.EXTRA_ACCOUNTS");
    }

    rootView = inflater.inflate(R.layout.fragment_consumptions_groups, container, false);

    groupsList = (RecyclerView) rootView.findViewById(R.id.groups_list);

    // Attach the swipe helper to the groups list.
    new ItemTouchHelper(new GroupSwipeCallback(this)).attachToRecyclerView(groupsList);

    emptyView = rootView.findViewById(R.id.consumptions_groups_empty_view);
    // context is set in onAttach, before onCreateView. The message must contain a '+', or indexOf
    // gives -1 and setSpan throws. Example: in "Tap + to add", the '+' at index 4 gets span 4..5,
    // colored and doubled in size.
    String emptyViewSecondaryMessage = context.getString(R.string.empty_groups_tab_secondary_message);
    int toReplaceIndex = emptyViewSecondaryMessage.indexOf("+");
    SpannableString emptyViewSecondaryMessageSpannable = new SpannableString(emptyViewSecondaryMessage);
    emptyViewSecondaryMessageSpannable.setSpan(
        new ForegroundColorSpan(ContextCompat.getColor(context, R.color.dark_sky_blue_two)),
        toReplaceIndex, toReplaceIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    emptyViewSecondaryMessageSpannable.setSpan(new RelativeSizeSpan(2.0f), toReplaceIndex, toReplaceIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    TextView emptyViewSecondaryMessageTextView = (TextView) emptyView.findViewById(R.id.secondary_message_text_view);
    emptyViewSecondaryMessageTextView.setText(emptyViewSecondaryMessageSpannable);

    updateViewState();

    return rootView;
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // Throws ClassCastException if the host does not implement GroupsFragmentListener.
    listener = (GroupsFragmentListener) context;
    this.context = context;
  }

  /**
   * Must run after onCreateView, since it touches emptyView and groupsList. If an adapter exists,
   * the groups are rebuilt and the visibility is toggled here. Otherwise updateViewState decides,
   * and it creates the adapter once a group exists.
   */
  public final void setAccounts(ArrayList accounts) {
    this.accounts = accounts;
    if (adapter != null) {
      adapter.groupList = buildGroups();
      // Runs after groupList is replaced and before notifyDataSetChanged, so the refresh sees the
      // new list.
      adapter.updateMaxChildCount();
      adapter.notifyDataSetChanged();
      if (!isGroupsEmpty()) {
        emptyView.setVisibility(View.GONE);
        groupsList.setVisibility(View.VISIBLE);
      } else {
        groupsList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
      }
    } else {
      updateViewState();
    }
  }

  /**
   * Each call while groups exist builds a fresh adapter and layout manager.
   */
  public final void updateViewState() {
    if (isGroupsEmpty()) {
      groupsList.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
      groupsList.setVisibility(View.VISIBLE);
      adapter = new ConsumptionGroupsAdapter(context, groupsList, buildGroups());
      groupsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
      groupsList.setAdapter(adapter);
    }
  }

  public final ArrayList buildGroups() {
    // The HashSet drops duplicate names, so the section order follows hash iteration, not account
    // order. Example: accounts in groups A, B, A yield two sections, A with two accounts and B
    // with one.
    HashSet<String> groups = new HashSet<>();
    for (Account account : (ArrayList<Account>) accounts) {
      if (AppUtils.isGrouped(account)) {
        groups.add(account.getGroupName());
      }
    }
    ArrayList<NavigationSection> groupedAccounts = new ArrayList<>();
    for (String group : groups) {
      ArrayList<Account> accountsInGroup = new ArrayList<>();
      // Each name scans all accounts again, so the cost grows with groups times accounts.
      for (Account account : (ArrayList<Account>) accounts) {
        if (group.equals(account.getGroupName())) {
          accountsInGroup.add(account);
        }
      }
      groupedAccounts.add(new NavigationSection(group, accountsInGroup));
    }
    return groupedAccounts;
  }

  /**
   * Uses the same test as the first loop of buildGroups and stops at the first grouped account; an
   * empty list gives true.
   */
  public final boolean isGroupsEmpty() {
    for (Account account : (ArrayList<Account>) accounts) {
      if (AppUtils.isGrouped(account)) {
        return false;
      }
    }
    return true;
  }
}
