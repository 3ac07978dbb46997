/*
 * Builds and schedules two local notifications: a general reminder and a premium-level offer.
 * scheduleAlarms registers the notification channel and sets two one-shot alarms that broadcast to
 * the notification receiver with ids 1 and 2. The two build methods create matching notifications
 * whose tap opens the main activity, carrying the same id and an analytics name. pickPremiumLevel
 * chooses a random locked premium level from the loaded catalogue to attach to the premium
 * notification.
 */
package app.achievements;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.activity.MainActivity;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Category;
import com.jalsario.jigsaw.puzzle.receiver.NotificationReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import com.jalsario.jigsaw.puzzle.model.Level;

public class NotificationHelper {

    /**
     * The channel id here must match the one passed to both notification builders. Below API 26 no
     * channel is needed, and nothing happens.
     */
    private static void createChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = App.getInstance().getString(2131886542);
            String description = App.getInstance().getString(2131886541);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("Jigsaw Channel", name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = App.getInstance().getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Returns null when the catalogue is not loaded yet or every premium level is already
     * unlocked; otherwise each candidate has an equal chance.
     */
    public static Level pickPremiumLevel() {
        List<Level> premiumList = new ArrayList<>();
        List<Category> categories = JigsawApi.getInstance().getCategories();
        if (categories == null) {
            return null;
        }
        for (Category category : categories) {
            for (Level level : category.getLevels()) {
                // Get all premium not unlocked levels
                if (level.getUnlockType().equals("premium") && !level.isUnlocked()) {
                    premiumList.add(level);
                }
            }
        }

        Level level = null;
        if (premiumList.size() == 0) {
            return level;
        }

        // Seeding with the current time gives a different pick across calls, but two calls in the
        // same millisecond pick the same index.
        Random generator = new Random(System.currentTimeMillis());
        int index = generator.nextInt(premiumList.size());
        level = premiumList.get(index);
        return level;
    }

    /**
     * A null level still gives a notification, just without the level extra for the activity to
     * open.
     */
    @Nullable
    public static Notification buildPremiumNotification(Level level) {
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        intent.putExtra("notification_id_key", 2);
        intent.putExtra("from_reminder", true);
        if (level != null) {
            intent.putExtra("premium_unlocked_level_filename", level.getId());
        }

        // Both builders inflate the same custom layout with the same images and colours. Only the
        // title, text, extras and request code differ.
        RemoteViews contentView = new RemoteViews(App.getInstance().getPackageName(), 2131558455);
        contentView.setImageViewResource(R.id.background_image, 2131231486);
        contentView.setImageViewResource(R.id.piece_image, 2131231495);
        contentView.setTextColor(R.id.text, Color.parseColor("#fbf1e1"));
        contentView.setTextColor(androidx.media.R.id.title, Color.parseColor("#a0e3fd"));
        intent.putExtra("notification_analytics_name_key", "PremiumUnlockedNotification");
        contentView.setImageViewResource(androidx.media.R.id.icon, 2131231493);

        contentView.setTextViewText(androidx.media.R.id.title, App.getInstance().getString(2131886582));
        contentView.setTextViewText(R.id.text, App.getInstance().getString(2131886581));

        // Adds any parents declared for the main activity beneath the launched intent, so back
        // navigation after a tap follows that hierarchy.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 2 keeps this pending intent apart from the reminder's code 1.
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same code, such as a
        // different level id.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(
                2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Auto-cancel removes the notification once tapped, and the custom view replaces the
        // standard content layout.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), "Jigsaw Channel")
                .setSmallIcon(2131689472)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setCustomContentView(contentView)
                ;
        return builder.build();
    }

    /**
     * Uses the same layout as the premium notification, titled with the app name, with id 1 and
     * request code 1.
     */
    public static Notification buildRemindNotification() {
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        intent.putExtra("notification_id_key", 1);
        intent.putExtra("from_reminder", true);

        RemoteViews contentView = new RemoteViews(App.getInstance().getPackageName(), 2131558455);
        contentView.setImageViewResource(R.id.background_image, 2131231486);
        contentView.setImageViewResource(R.id.piece_image, 2131231495);
        contentView.setTextColor(R.id.text, Color.parseColor("#fbf1e1"));
        contentView.setTextColor(androidx.media.R.id.title, Color.parseColor("#a0e3fd"));
        intent.putExtra("notification_analytics_name_key", "RemindNotification");
        contentView.setImageViewResource(androidx.media.R.id.icon, 2131231493);

        contentView.setTextViewText(androidx.media.R.id.title, App.getInstance().getString(R.string.app_name));
        contentView.setTextViewText(R.id.text, App.getInstance().getString(2131886543));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getInstance());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent contentIntent = stackBuilder.getPendingIntent(
                1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.getInstance(), "Jigsaw Channel")
                .setSmallIcon(2131689472)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setCustomContentView(contentView)
                ;
        return builder.build();
    }

    /**
     * Safe to call more than once: the pending intents use fixed request codes with
     * FLAG_UPDATE_CURRENT, so setting them again replaces the earlier alarms instead of adding
     * more.
     */
    static void scheduleAlarms() {
        createChannel();
        Intent intentRemind = new Intent(App.getInstance(), NotificationReceiver.class);
        // The id extra tells the receiver which notification to build. The request code keeps the
        // two broadcasts distinct, because intents that differ only in extras would share one
        // pending intent.
        intentRemind.putExtra(NotificationReceiver.NOTIFICATION_ID_KEY, 1);
        PendingIntent pendingIntentRemind = PendingIntent.getBroadcast(App.getInstance(), 1,
                intentRemind, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent intentPremium = new Intent(App.getInstance(), NotificationReceiver.class);
        intentPremium.putExtra(NotificationReceiver.NOTIFICATION_ID_KEY, 2);
        PendingIntent pendingIntentPremium = PendingIntent.getBroadcast(App.getInstance(), 2,
                intentPremium, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {

            // Example: called Monday at 10:00 local time, the reminder is set for Tuesday 19:00
            // and the premium alarm for Friday 19:00. The day is added after the hour is set, so
            // even a call after 19:00 targets tomorrow.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 19);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            // RTC alarms do not wake the device; a due alarm is delivered when the device next
            // wakes.
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntentRemind);

            // The premium reminder fires two days after the first one
            calendar.add(Calendar.DAY_OF_YEAR, 2);
            alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntentPremium);
        }
    }
}
