package app.notifications;

import java.util.ArrayList;

/**
 * A user's stored notifications, newest first, saved as JSON in the preferences by the push
 * service and by the notifications screen.
 */
public final class NotificationList {
    private ArrayList<NotificationItem> notifications = new ArrayList<>();

    public NotificationItem createNotification(int id, String date, String channel, String title, String message,
                                               boolean read) {
        return new NotificationItem(id, date, channel, title, message, read);
    }

    public ArrayList<NotificationItem> getNotifications() { return notifications; }

    public void setNotifications(ArrayList<NotificationItem> notifications) { this.notifications = notifications; }
}
