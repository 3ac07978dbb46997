/*
 * Checks the two notifications NotificationReceiver posts, id 1 a reminder and id 2 a premium
 * level, and the alarms that schedule them. receive calls the receiver directly with the id and
 * returns what the shadow NotificationManager holds under that id, or null. Leaving MainActivity
 * must schedule both alarms, the premium one after the reminder; the receiver must skip the
 * premium notice once premium is bought and the reminder once notifications are off; and tapping
 * the premium notice must open its level.
 */
package com.jalsario.jigsaw.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.TestApp;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Level;
import com.jalsario.jigsaw.puzzle.receiver.NotificationReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import repository.LevelRepository;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * No alarm is involved; onReceive runs at once on the test thread.
     */
    private static Notification receive(int id) {
        new NotificationReceiver().onReceive(App.getInstance(),
                new Intent(App.getInstance(), NotificationReceiver.class).putExtra(NotificationReceiver.NOTIFICATION_ID_KEY, id));
        return shadowOf(App.getInstance().getSystemService(NotificationManager.class)).getNotification(id);
    }

    private static void loadCatalogue() {
        // The categories call comes first; the wait then polls until the catalogue is loaded, with
        // no activity started.
        JigsawApi.getInstance().getCategories();
        TestApp.waitFor(JigsawApi.getInstance()::isDataLoaded);
    }

    @Test
    public void leavingTheAppSchedulesTheReminderAndThePremiumAlarm() {
        ActivityController<MainActivity> main = LevelListsTest.launch(MainActivity.class);
        AlarmManager alarms = App.getInstance().getSystemService(AlarmManager.class);
        // Nothing is scheduled while the main screen is in front.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // Pausing then stopping, as leaving the app does, must schedule exactly two alarms.
        main.pause().stop();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // Alarm times by notification id: the reminder first, the premium level after it.
        long[] at = new long[3];
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // Each alarm's pending intent holds the notification id; an alarm without it would
            // land in at[0].
            at[shadowOf(alarm.operation).getSavedIntent().getIntExtra(NotificationReceiver.NOTIFICATION_ID_KEY, 0)] = alarm.getTriggerAtMs();
        }
        // The reminder must lie in the future and fire before the premium notice.
        assertTrue(System.currentTimeMillis() < at[1] && at[1] < at[2]);
    }

    @Test
    public void theReceiverPostsTheReminderAndThePremiumLevelOnlyWithoutPremium() {
        loadCatalogue();
        assertNotNull(receive(1));

        // The premium notice's tap intent names the offered level in its extra.
        Intent tap = shadowOf(receive(2).contentIntent).getSavedIntent();
        Level offered = LevelRepository.getInstance().getLevel(tap.getStringExtra("premium_unlocked_level_filename"));
        assertEquals("premium", offered.getUnlockType());
        // The offered level is a premium-type level and is unlocked once the notice is posted.
        assertTrue(offered.isUnlocked());

        // Cleared so the null checks below see only what the next receives post.
        App.getInstance().getSystemService(NotificationManager.class).cancelAll();
        Settings.startPremium("premiumversion");
        // With premium active, id 2 posts nothing.
        assertNull(receive(2));
        Settings.setNotificationsEnabled(false);
        assertNull(receive(1));
    }

    @Test
    public void aTappedPremiumNotificationOpensItsLevel() {
        LevelListsTest.start(MainActivity.class);
        Intent tap = shadowOf(receive(2).contentIntent).getSavedIntent();

        // Opening the main screen with the notice's tap intent must go straight to GameActivity
        // for that level and log the click to analytics.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(tap.getStringExtra("premium_unlocked_level_filename"), game.getStringExtra("level_id"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.contains("NotificationClicked") && log.msg.contains("PremiumUnlockedNotification")));
    }
}
