/*
 * Turns an incoming broadcast into a posted notification. The int extra under NOTIFICATION_ID_KEY
 * chooses what to build, and the same number becomes the notification id, so a later post with
 * that id replaces the earlier one.
 */
package com.jalsario.jigsaw.puzzle.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalsario.jigsaw.puzzle.model.Level;

import app.achievements.NotificationHelper;
import app.achievements.Settings;

import repository.LevelRepository;

public class NotificationReceiver extends BroadcastReceiver {
    public static String NOTIFICATION_ID_KEY = "notification_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Settings.isNotificationsEnabled()) {
            return;
        }

        int id = intent.getIntExtra(NOTIFICATION_ID_KEY, 0);
        Notification notification = null;

        // Id 1 builds the reminder and id 2 builds the premium-level notification. Any other id,
        // including 0 when the extra is missing, builds nothing.
        switch (id) {
            case 1:
                notification = NotificationHelper.buildRemindNotification();
                break;

            case 2:
                // Players with premium get no notification, and no level is unlocked.
                if (Settings.hasPremium()) {
                    break;
                }

                Level level = NotificationHelper.pickPremiumLevel();
                if (level != null) {
                    // The level is unlocked before the notification is built, and it stays
                    // unlocked even when no notification manager is available.
                    LevelRepository.getInstance().unlockLevel(level);
                    notification = NotificationHelper.buildPremiumNotification(level);
                }

                break;
        }

        if (notification != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                notificationManager.notify(id, notification);
            }
        }
    }
}
