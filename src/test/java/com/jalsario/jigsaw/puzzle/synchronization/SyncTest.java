/*
 * Checks that progress syncs both ways between the app and an account on the StandInServer rule's
 * server. Before each test, the catalogue is loaded through JigsawApi and the LevelRepository is
 * taken. logIn saves a social login and runs SyncDataAsyncTask.login on its own thread. One test
 * fills an account, logs in, checks that its data reaches Settings and the repository, then checks
 * that a later completion reaches the account. The other stops the server, lets a sync fail, and
 * checks that the unsent level goes out with the next successful sync.
 */
package com.jalsario.jigsaw.puzzle.synchronization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.achievements.Settings;

import com.jalsario.jigsaw.puzzle.StandInServer;
import com.jalsario.jigsaw.puzzle.TestApp;
import com.jalsario.jigsaw.puzzle.api.JigsawApi;
import com.jalsario.jigsaw.puzzle.model.Level;
import com.jalsario.jigsaw.puzzle.model.Pack;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import repository.LevelRepository;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The rule's server keeps accounts by id: a test fills an account's fields before logging in
     * and reads them afterwards to see what a sync sent.
     */
    @Rule public final StandInServer standIn = new StandInServer();
    private LevelRepository repository;

    @Before
    public void loadCatalogue() throws Exception {
        // getCategories starts the catalogue load, and the wait polls isDataLoaded until it is
        // true, so any level id a test looks up is already in the catalogue.
        JigsawApi.getInstance().getCategories();
        TestApp.waitFor(JigsawApi.getInstance()::isDataLoaded);
        repository = LevelRepository.getInstance();
    }

    /**
     * A social login as the achievements screen does it: saved, which starts a sync, then the
     * server's login off the main thread; returns once that sync went through.
     */
    private static void logIn(String id) throws InterruptedException {
        Settings.saveSocialLogin(id, "ann@example.com", "Ann", true);
        // join waits only for login itself; the sync that the login starts is awaited by the log
        // check below.
        Thread login = new Thread(SyncDataAsyncTask::login);
        login.start();
        login.join();
        // A FirebaseAnalytics log entry containing UserUpdated is the sign that the sync went
        // through; waitFor polls Robolectric's captured logs until one appears.
        TestApp.waitFor(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("UserUpdated")));
    }

    private static boolean synchronizing() {
        // Reads the private static flag by reflection; the tests use it to tell when a sync is
        // running.
        return ReflectionHelpers.getStaticField(SyncDataAsyncTask.class, "isSynchronizing");
    }

    @Test
    public void aLoginImportsTheServerAccountAndSavesTheToken() throws Exception {
        // get(1) is the second pack, so the catalogue must hold at least two packs.
        Pack pack = JigsawApi.getInstance().getPacks().get(1);
        StubServer.Account account = standIn.server.account("7");
        account.gems = 700;
        account.finishedLevels.put("animals_fox_01", 1L);
        account.unlockedLevels.add("animals_premium_2024_01_05_10_00_00_000");
        account.unlockedPacks.add(pack.getStringId());

        logIn("7");
        assertEquals(700, Settings.getUserGemsCount());
        assertTrue(repository.getLevel("animals_fox_01").isFinished());
        assertTrue(repository.getLevel("animals_premium_2024_01_05_10_00_00_000").isUnlocked());
        assertTrue(Settings.isPackUnlocked(pack));

        // The saved token is what lets a later sync into the account.
        repository.completeLevel(repository.getLevel("daily_2024_06_01_1"));
        // The test passes only once the server's account records the level; a sync without the
        // saved token would never get it there.
        TestApp.waitFor(() -> account.finishedLevels.containsKey("daily_2024_06_01_1"));
    }

    @Test
    public void finishedLevelsAreMarkedSyncedOnceSentAndSentAgainAfterAFailedCall() throws Exception {
        logIn("8");
        Level first = repository.getLevel("animals_fox_01");
        // With the server stopped, the sync that completeLevel starts cannot reach it.
        standIn.server.stop();
        repository.completeLevel(first);
        // Waiting for the flag to rise and then fall makes sure the failed sync has ended; waiting
        // only for false could pass before the sync began.
        TestApp.waitFor(SyncTest::synchronizing);
        TestApp.waitFor(() -> !synchronizing());
        assertFalse(first.isFinishedSynchronized());

        standIn.server.start(8765);
        Level second = repository.getLevel("daily_2024_06_01_1");
        repository.completeLevel(second);
        TestApp.waitFor(second::isFinishedSynchronized);
        // first, left unsent by the failed call, went out with the sync started for second.
        assertTrue(first.isFinishedSynchronized());
        // The account holds exactly these two ids, so nothing else was sent and neither level was
        // lost.
        assertEquals(new HashSet<>(Arrays.asList(first.getId(), second.getId())), standIn.server.account("8").finishedLevels.keySet());
    }
}
