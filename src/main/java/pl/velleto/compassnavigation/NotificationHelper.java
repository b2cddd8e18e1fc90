/*
 * Creates the app's notification channel when constructed, and later posts a notification that
 * reopens the calling activity. Both steps run only on Android 8.0 (API 26) and newer; on older
 * versions no channel is created and showNotification does nothing. Posting is skipped when
 * notification permission is not granted, and any exception while building or sending is printed
 * and swallowed.
 */
package pl.velleto.compassnavigation;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import notifications.NotificationSender;
import androidx.core.content.ContextCompat;

public final class NotificationHelper {

    public Context context;

    public NotificationHelper(Context context) {
        this.context = context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            // This channel id must match the one passed to Notification.Builder in
            // showNotification.
            NotificationChannel channel = new NotificationChannel("channelID_CompassNavi", "CompassNavigation_channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Navigation app");
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public final void showNotification(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(context, activity.getClass());
                // Android 12 and newer require a mutability flag such as FLAG_IMMUTABLE;
                // FLAG_UPDATE_CURRENT updates an existing pending intent with request code 0.
                PendingIntent activityIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Notification notification = new Notification.Builder(context, "channelID_CompassNavi")
                        .setContentIntent(activityIntent)
                        .setSmallIcon(R.drawable.ic_navigation)
                        .setContentTitle(activity.getString(R.string.app_name))
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setWhen(0)
                        .build();
                // The notification is built before this check, so a denied permission only skips
                // sending.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) return;
                NotificationSender notificationSender = new NotificationSender(context);
                notificationSender.send(notification);
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }
}
