package app.notifications;

import java.io.Serializable;

/**
 * One push notification kept for the user: shown in the notifications list and opened in
 * NotificationDetailsActivity through an Intent extra.
 */
public final class NotificationItem implements Serializable {
    private int id;
    private String date;
    private String channel;
    private String title;
    private String message;
    private boolean read;

    public NotificationItem(int id, String date, String channel, String title, String message, boolean read) {
        this.id = id;
        this.date = date;
        this.channel = channel;
        this.title = title;
        this.message = message;
        this.read = read;
    }

    public int getId() { return id; }

    public String getDate() { return date; }

    public String getTitle() { return title; }

    public String getMessage() { return message; }

    public boolean isRead() { return read; }

    public void setRead(boolean read) { this.read = read; }
}
