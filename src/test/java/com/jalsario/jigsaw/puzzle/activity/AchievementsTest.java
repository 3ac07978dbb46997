/*
 * Checks the main screen's achievements tab with the StandInServer rule running. The grid lists
 * AchievementManager.allAchievements and marks the locked ones, and a tap opens the badge dialog
 * with its title and progress. A login with no answer leaves no user, while an answered one stores
 * the user and brings the account's gems from the server. A confirmed logout clears the stored
 * user. The logout test reads the main message queue to see the restart and then resets the queue
 * instead of running it.
 */
package com.jalsario.jigsaw.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.ListAdapter;

import app.achievements.AchievementManager;
import app.achievements.Settings;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.jalsario.jigsaw.puzzle.R;
import com.jalsario.jigsaw.puzzle.StandInServer;
import com.jalsario.jigsaw.puzzle.TestApp;
import com.jalsario.jigsaw.puzzle.dialog.DialogConfirmLogout;
import com.jalsario.jigsaw.puzzle.dialog.DialogLoading;
import com.jalsario.jigsaw.puzzle.dialog.DialogNewAchievement;
import com.jalsario.jigsaw.puzzle.fragment.AchievementsFragment;
import com.jalsario.jigsaw.puzzle.model.Achievement;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
    @Rule public final StandInServer standIn = new StandInServer();

    /**
     * Starts the main screen through LevelListsTest's helpers, taps the achievements tab and
     * returns the shown fragment's view.
     */
    private static View achievementsTab() {
        MainActivity main = LevelListsTest.start(MainActivity.class);
        LevelListsTest.tapTab(main, R.string.tab_achievements);
        return LevelListsTest.shown(main).getView();
    }

    @Test
    public void theGridShowsLockedAndUnlockedAchievementsAndATapOpensOne() {
        Achievement unlocked = AchievementManager.allAchievements.get(0);
        Achievement locked = AchievementManager.allAchievements.get(1);
        // allAchievements is a static list shared by all tests, so the flag is set back in
        // finally; otherwise later tests would see badge 0 unlocked.
        unlocked.setUnlocked(true);
        try {
            RecyclerView grid = achievementsTab().findViewById(R.id.achievementsRecyclerView);
            // The adapter must hold items equal to the manager's own list.
            assertEquals(AchievementManager.allAchievements, ((ListAdapter) grid.getAdapter()).getItems());
            View first = grid.findViewHolderForAdapterPosition(0).itemView;
            View second = grid.findViewHolderForAdapterPosition(1).itemView;
            // On the unlocked cell the overlay is INVISIBLE, not GONE, so it still takes its
            // space. On the locked cell it is VISIBLE and the title is disabled.
            assertEquals(View.INVISIBLE, first.findViewById(R.id.locked_bg).getVisibility());
            assertEquals(View.VISIBLE, second.findViewById(R.id.locked_bg).getVisibility());
            assertTrue(!second.findViewById(R.id.title).isEnabled());

            second.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof DialogNewAchievement);
            assertEquals(dialog.getContext().getString(locked.getTitle()),
                    ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            // Progress reads current/goal: a badge with goal 10 and 3 done shows 3/10.
            assertEquals(locked.getCurrentProgress() + "/" + locked.getGoal(),
                    ((TextView) dialog.findViewById(R.id.progress)).getText().toString());
        } finally {
            unlocked.setUnlocked(false);
        }
    }

    @Test
    public void aLoginStoresTheUserAndACancelledOneLeavesThemLoggedOut() throws Exception {
        // Gives the server account 900 gems before the login, so the last check can see them
        // arrive.
        standIn.server.account("42").gems = 900;
        View tab = achievementsTab();
        TextView login = tab.findViewById(R.id.loginBtn);
        assertEquals(View.VISIBLE, login.getVisibility());

        // With no answer queued, this attempt is cancelled.
        login.performClick();
        // The button is already visible, so this only runs one frame for the cancelled attempt to
        // go through.
        TestApp.waitFor(() -> login.getVisibility() == View.VISIBLE);
        assertNull(Settings.getSocialUserId());

        LoginManager.getInstance().answerNextLogin(
                new AccessToken("42", new JSONObject().put("name", "Ann").put("email", "ann@example.com")));
        login.performClick();
        // waitFor returns as soon as a non-null user id is stored.
        TestApp.waitFor(Settings::getSocialUserId);
        assertEquals("Ann", ((TextView) tab.findViewById(R.id.userName)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.logoutBtn).getVisibility());
        // The sync server's login brings the account's gems.
        TestApp.waitFor(() -> Settings.getUserGemsCount() == 900);
    }

    @Test
    public void aLogoutAsksThenClearsTheData() throws Exception {
        // Stores a logged-in user directly, so the tab opens with the logout button shown.
        Settings.saveSocialLogin("42", "ann@example.com", "Ann", true);
        View tab = achievementsTab();

        tab.findViewById(R.id.logoutBtn).performClick();
        // Runs one frame so the confirmation dialog opened by the click is there.
        TestApp.waitFor(() -> true);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DialogConfirmLogout);
        confirm.findViewById(R.id.dialog_confirm).performClick();
        // Confirming shows a loading dialog, and the clearing goes on while this thread only
        // sleeps below.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLoading);

        // The restart goes on the main queue once the data is cleared; it ends the process, so the
        // queue is not run but dropped.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // Polls for up to ten seconds and never idles the looper in this loop.
        long end = System.currentTimeMillis() + 10_000;
        while (!restartQueued(queue) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Drops every queued message, the restart among them, before the asserts.
        shadowOf(queue).reset();
        // A passed deadline means the restart never appeared, and the test fails here.
        assertTrue(System.currentTimeMillis() < end);
        assertNull(Settings.getSocialUserId());
    }

    /**
     * Walks the queue's linked messages while holding the queue's own lock, which MessageQueue
     * also locks on when it changes that list. It looks for a Runnable callback whose class name
     * starts with AchievementsFragment's name, which covers its inner and lambda classes.
     */
    private static boolean restartQueued(MessageQueue queue) {
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(AchievementsFragment.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
