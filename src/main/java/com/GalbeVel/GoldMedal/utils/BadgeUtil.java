/*
 * Shows the unread count as the number on one fixed notification (id 1) on a low-importance
 * channel. Launchers that badge from notifications can then show it on the icon. A count of zero
 * or less cancels that notification.
 */
package com.GalbeVel.GoldMedal.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Launcher badges are a launcher's own feature; plain Android shows a badge from a notification
 * number, so the unread count is posted as one quiet notification (cancelled at 0).
 */
public class BadgeUtil {

    private static final String CHANNEL_ID = "badge";
    private static final int NOTIFICATION_ID = 1;

    public static void setBadgeCount(Context context, int count, int iconRes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (count <= 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // The app's label names both the channel and the notification title.
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created on every call; creating a channel whose id already exists leaves its
            // importance as it was.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconRes)
                .setContentTitle(label)
                .setNumber(count)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .build());
    }
}
