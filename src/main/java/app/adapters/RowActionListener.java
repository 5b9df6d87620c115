package app.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;

import app.billing.NotificationsFragment;
import app.messagebar.ActionClickWrapper;
import app.messagebar.MessageBar;
import app.messagebar.MessageBarCallback;
import app.messagebar.MessageBarManager;
import app.messagebar.MessageBarRecord;
import app.notifications.NotificationItem;

import mobile.android.cepm_android.R;

/**
 * Handles a click on one notification row. The adapter binds three instances per row, one for each
 * action, all sharing the same holder and item.
 */
public final class RowActionListener implements View.OnClickListener {
    // 0: delete, 1: open, anything else: toggle the read state
    public final int action;
    public final NotificationListAdapter adapter;
    public final NotificationViewHolder holder;
    public final NotificationItem item;

    public RowActionListener(NotificationListAdapter adapter, NotificationViewHolder holder, NotificationItem item, int action) {
        this.action = action;
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                androidx.fragment.app.l_2 callbackHolder = (androidx.fragment.app.l_2) this.adapter.listener;
                // The position is read at click time, not bind time, so rows shifted by earlier
                // deletions report their current index.
                int position = this.holder.getAdapterPosition();
                NotificationItem removed = this.item;
                NotificationsFragment fragment = (NotificationsFragment) callbackHolder.b;
                NotificationListAdapter listAdapter = fragment.adapter;
                // The item leaves the list before notifyItemRemoved, so the adapter's count
                // already matches when the RecyclerView reacts.
                listAdapter.items.remove(removed);
                listAdapter.observable.notifyItemRemoved(position);
                fragment.onNotificationsChanged();
                // This shows the empty view once the last notification is gone. It is not hidden
                // again here.
                if (fragment.adapter.items.size() == 0) {
                    fragment.emptyView.setVisibility(0);
                }

                View container = fragment.rootView.findViewById(R.id.main_container_view);
                String message = fragment.getString(R.string.notification_deleted);
                // walk up to a CoordinatorLayout or the content frame, falling back to the outermost FrameLayout
                ViewGroup parentGroup = null;
                // The walk continues upward after passing a FrameLayout, which is kept as the
                // fallback. Without a CoordinatorLayout or content frame, the outermost
                // FrameLayout hosts the bar.
                while (true) {
                    if (container instanceof CoordinatorLayout) {
                        parentGroup = (ViewGroup) container;
                        break;
                    }
                    if (container instanceof FrameLayout) {
                        if (container.getId() == android.R.id.content) {
                            parentGroup = (ViewGroup) container;
                            break;
                        }
                        parentGroup = (ViewGroup) container;
                    }
                    if (container != null) {
                        ViewParent parent = container.getParent();
                        if (parent instanceof View) {
                            container = (View) parent;
                        } else {
                            container = null;
                        }
                    }
                    if (container == null) {
                        break;
                    }
                }
                if (parentGroup == null) {
                    throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                }

                Context context = parentGroup.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                // The newer layout is used only when both theme attributes resolve. If either is
                // -1, the design layout is inflated.
                TypedArray attributes = context.obtainStyledAttributes(MessageBar.STYLE_ATTRS);
                int firstAttribute = attributes.getResourceId(0, -1);
                int secondAttribute = attributes.getResourceId(1, -1);
                // A TypedArray must be recycled after use. Both ids are already copied into
                // locals.
                attributes.recycle();
                SnackbarContentLayout contentLayout = (SnackbarContentLayout) inflater.inflate(firstAttribute != -1 && secondAttribute != -1 ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, parentGroup, false);
                MessageBar bar = new MessageBar(context, parentGroup, contentLayout, contentLayout);
                ((SnackbarContentLayout) bar.view.getChildAt(0)).getMessageView().setText(message);
                bar.duration = 0;
                fragment.callbacks = bar;
                // listener behind the undo action
                ActionClickListener undoListener = new ActionClickListener(fragment, position, removed, 2);
                CharSequence undoText = context.getText(R.string.undo);
                Button actionView = ((SnackbarContentLayout) bar.view.getChildAt(0)).getActionView();
                // With empty undo text the button is hidden and detached. hasAction stays false,
                // so no time is added for an action.
                if (TextUtils.isEmpty(undoText)) {
                    actionView.setVisibility(8);
                    actionView.setOnClickListener(null);
                    bar.hasAction = false;
                }
                else {
                    bar.hasAction = true;
                    actionView.setVisibility(0);
                    actionView.setText(undoText);
                    actionView.setOnClickListener(new ActionClickWrapper(bar, undoListener));
                }

                MessageBarManager manager = MessageBarManager.getInstance();
                int duration = bar.duration;
                // A duration of -2 is passed to the manager unchanged. Otherwise API 29+ asks the
                // system for a recommended timeout, and older versions switch to -2 when there is
                // an action and touch exploration is on.
                int timeout = -2;
                if (duration != -2) {
                    AccessibilityManager accessibilityManager = bar.accessibilityManager;
                    boolean hasAction = bar.hasAction;
                    if (Build.VERSION.SDK_INT >= 29) {
                        // 1|2 are FLAG_CONTENT_ICONS|FLAG_CONTENT_TEXT. FLAG_CONTENT_CONTROLS (4)
                        // is added only when the bar has an action.
                        timeout = accessibilityManager.getRecommendedTimeoutMillis(duration, (hasAction ? 4 : 0) | 1 | 2);
                    }
                    else {
                        timeout = hasAction && accessibilityManager.isTouchExplorationEnabled() ? -2 : duration;
                    }
                }

                MessageBarCallback callback = bar.managerCallback;
                // The manager is a shared singleton, so its records are read and changed only
                // under its lock.
                synchronized (manager.lock) {
                    // If this bar is already current, only its timeout is replaced and
                    // rescheduled.
                    if (manager.isCurrent(callback)) {
                        MessageBarRecord current = manager.currentRecord;
                        current.duration = timeout;
                        manager.handler.removeCallbacksAndMessages(current);
                        manager.scheduleTimeout(manager.currentRecord);
                    }
                    else {
                        MessageBarRecord next = manager.nextRecord;
                        // A bar that is already queued is updated in place rather than getting a
                        // second record.
                        if (next != null && callback != null && next.callback.get() == callback) {
                            manager.nextRecord.duration = timeout;
                        }
                        else {
                            manager.nextRecord = new MessageBarRecord(timeout, callback);
                        }

                        MessageBarRecord current = manager.currentRecord;
                        // When nothing is current, or cancelRecord returns false, the current
                        // record is cleared and the queued one is shown at once.
                        if (current == null || !manager.cancelRecord(current, 4)) {
                            manager.currentRecord = null;
                            manager.showNextRecord();
                        }
                    }
                    return;
                }
            }
            case 1: {
                androidx.fragment.app.l_2 callbackHolder = (androidx.fragment.app.l_2) this.adapter.listener;
                // Opening passes the click-time position along with the item.
                int position = this.holder.getAdapterPosition();
                ((NotificationsFragment) callbackHolder.b).openNotification(position, this.item);
                return;
            }
            default: {
                androidx.fragment.app.l_2 callbackHolder = (androidx.fragment.app.l_2) this.adapter.listener;
                int position = this.holder.getAdapterPosition();
                NotificationsFragment fragment = (NotificationsFragment) callbackHolder.b;
                NotificationItem toggled = this.item;
                // The read flag is flipped on the shared item itself. Only that row is rebound,
                // and then the fragment is told the set changed.
                toggled.setRead(!toggled.isRead());
                fragment.adapter.observable.notifyItemChanged(position);
                fragment.onNotificationsChanged();
                return;
            }
        }
    }
}
