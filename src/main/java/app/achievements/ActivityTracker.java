/*
 * Counts non-ad activities in the resumed state with one lifecycle listener registered on the
 * Application, and uses the count to tell foreground from background. Ad activities are ignored
 * throughout, and resumes and pauses that happen in portrait orientation are not counted. Each
 * counted resume starts music. When a non-ad activity stops with the count at zero or below, music
 * stops and alarms are scheduled.
 */
package app.achievements;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.android.gms.ads.AdActivity;
import com.jalsario.jigsaw.puzzle.App;

/**
 * This class is used to track if the app is in foreground or background despite the number
 * of activities being shown.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityTracker instance;

    /**
     * Starts at zero; onActivityStopped treats zero or less as background.
     */
    private int resumedActivities = 0;

    private ActivityTracker() {
    }

    /**
     * Only the first call creates and registers the listener; later calls do nothing, so callbacks
     * are never delivered twice.
     */
    public static void register(Application application) {
        if (instance == null) {
            instance = new ActivityTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof AdActivity) {
            return;
        }
        Configuration config = App.getInstance().getResources().getConfiguration();
        // Only counted while the device is not in portrait orientation
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        resumedActivities--;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof AdActivity) {
            return;
        }
        Configuration config = App.getInstance().getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        resumedActivities++;
        SoundManager.playMusic();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof AdActivity) {
            return;
        }
        // Android calls onPause before onStop, so this activity's pause has already been
        // subtracted. If every pause and resume so far came in portrait, the counter is still zero
        // and every non-ad stop takes this branch.
        if (resumedActivities <= 0) {
            SoundManager.stopMusic();
            NotificationHelper.scheduleAlarms();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
