/*
 * Holds the views of one notification row, found by id once when the row is inflated. The two
 * frames are the click targets for delete and for toggling the read state, the image is the read
 * dot, and the text views show the date and the title.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mobile.android.cepm_android.R;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {
    public FrameLayout deleteButtonContainer;
    public TextView dateView;
    public TextView titleView;
    public FrameLayout readIndicatorContainer;
    public ImageView readIndicator;

    public NotificationViewHolder(View view) {
        super(view);
        this.deleteButtonContainer = (FrameLayout) view.findViewById(R.id.delete_notification_button_container);
        this.dateView = (TextView) view.findViewById(R.id.notification_date);
        this.titleView = (TextView) view.findViewById(R.id.notification_title);
        this.readIndicatorContainer = (FrameLayout) view.findViewById(R.id.read_indicator_view_container);
        this.readIndicator = (ImageView) view.findViewById(R.id.read_indicator_view);
    }
}
