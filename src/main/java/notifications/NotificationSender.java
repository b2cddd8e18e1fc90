/*
 * Posts notifications through NotificationManager under one fixed id. Each send therefore replaces
 * the notification posted before instead of adding another.
 */
package notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.app.Notification;

/**
 * Posts the app's status-bar notification under the id that MainActivity cancels.
 */
public final class NotificationSender {

    public static final int NOTIFICATION_ID = 9146;
    public final Context context;

    public NotificationSender(Context context) {
        this.context = context;
    }

    public void send(Notification notification) {
        context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification);
    }
}
