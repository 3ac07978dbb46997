/*
 * Sends the player's local progress to the sync server and registers the signed-in account.
 * synchronize() reads unsynced finished levels and then unlocked levels from the database on an IO
 * thread, adds the packs waiting in SyncManager, and hands the three sets to a new task whose
 * background step posts them; on success the main thread marks them synced. Two static flags
 * shared by all runs collapse overlapping requests into one follow-up run. login() posts
 * registration data, merges what the server returns into local storage and reports progress
 * through EventBus.
 */
package com.jalsario.jigsaw.puzzle.synchronization;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import org.greenrobot.eventbus.EventBus;

import com.jalsario.jigsaw.puzzle.App;
import com.jalsario.jigsaw.puzzle.database.AppDatabase;
import com.jalsario.jigsaw.puzzle.synchronization.body.FinishedLevel;
import com.jalsario.jigsaw.puzzle.synchronization.body.FinishedLevelsBody;
import com.jalsario.jigsaw.puzzle.synchronization.body.LoginResult;
import com.jalsario.jigsaw.puzzle.synchronization.body.RegistrationBody;
import com.jalsario.jigsaw.puzzle.synchronization.body.SynchronizationResult;

import events.LoadingFinishedEvent;
import events.LoginSuccessEvent;
import events.ProgressEvent;

import app.game.SyncManager;

import app.achievements.Analytics;
import app.achievements.Settings;

import repository.LevelRepository;

import com.jalsario.jigsaw.puzzle.model.Level;

import retrofit2.Call;
import retrofit2.Response;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SyncDataAsyncTask extends AsyncTask<Void, Void, SynchronizationResult> {

    /**
     * True from when synchronize() starts a run until onPostExecute, or a successful login, clears
     * it.
     */
    private static boolean isSynchronizing = false;
    /**
     * Set by calls to synchronize() made during a run; three such calls still yield only one
     * follow-up run, started from onPostExecute.
     */
    private static boolean requestNewSynchronization = false;

    /**
     * A null set is left out of the request body and skipped in onPostExecute; an empty set is
     * sent as an empty list.
     */
    private final Set<FinishedLevel> finishedLevels;
    private final Set<String> unlockedLevels;
    private final Set<String> unlockedPacks;

    private SyncDataAsyncTask(Set<FinishedLevel> finishedLevels, Set<String> unlockedLevels, Set<String> packsToUnlock) {
        this.finishedLevels = finishedLevels;
        this.unlockedLevels = unlockedLevels;
        this.unlockedPacks = packsToUnlock;
    }

    @Override
    protected SynchronizationResult doInBackground(Void... voids) {
        try {
            // An IOException, such as a timeout, yields null, which onPostExecute treats as a
            // failed sync.
            return sendSynchronizationRequest();
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }
    }

    @Override
    protected void onPostExecute(SynchronizationResult result) {
        // Local records change only when the server reports success, so after a failure the same
        // items are still unsynced and go out again on the next run.
        if (result != null && result.isSuccess()) {
            Analytics.log(Analytics.AnalyticsEvent.UserUpdated);

            if (finishedLevels != null) {
                LevelRepository.getInstance().markFinishedLevelsSynced(finishedLevels);
            }

            if (unlockedLevels != null) {
                LevelRepository.getInstance().updateUnlockedLevels(unlockedLevels);
            }

            if (unlockedPacks != null) {
                SyncManager.getInstance().removeUnlockedPacks(unlockedPacks);
            }
        }

        // Cleared whether or not the sync worked; then any call that arrived meanwhile starts one
        // new run, which reads the database again.
        isSynchronizing = false;
        if (requestNewSynchronization) {
            synchronize();
        }
    }

    private SynchronizationResult sendSynchronizationRequest() throws IOException {
        FinishedLevelsBody body = new FinishedLevelsBody();
        body.setVersionCode(271);
        body.setGems(Settings.getUserGemsCount());

        // The sets are copied into lists because the body holds lists; a list left null is not set
        // at all.
        if (finishedLevels != null) {
            body.setFinishedLevels(new ArrayList<>(finishedLevels));
        }
        if (unlockedLevels != null) {
            body.setUnlockedLevels(new ArrayList<>(unlockedLevels));
        }
        if (unlockedPacks != null) {
            body.setUnlockedPacks(new ArrayList<>(unlockedPacks));
        }

        Call<SynchronizationResult> call = App.getInstance().getApiService().addFinishedLevels(body);
        // Blocks the background thread; a non-2xx status returns null, and a 2xx response with no
        // body also yields null from body().
        Response<SynchronizationResult> response = call.execute();

        if (response.isSuccessful()) {
            return response.body();
        }

        return null;
    }

    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer "acme" with model "acme x1" gives "Acme x1",
        // while model "X1" gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character; null or empty gives "", and a string that already
     * starts in uppercase comes back unchanged.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Takes the first locale of the current configuration, or null when the list is empty.
     */
    private static Locale getLocale() {
        LocaleListCompat locales = ConfigurationCompat.getLocales(App.getInstance().getResources().getConfiguration());
        if (locales.isEmpty()) {
            return null;
        }

        return locales.get(0);
    }

    public static void synchronize() {
        // A call during a run only records that another pass is wanted; the flag is reset below
        // when a new run starts.
        if (isSynchronizing) {
            requestNewSynchronization = true;

            return;
        }

        String accountId = Settings.getSocialUserId();
        // Without a signed-in account id no run starts and isSynchronizing stays as it was.
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        requestNewSynchronization = false;
        isSynchronizing = true;

        loadFinishedLevels();
    }

    private static void loadFinishedLevels() {
        // The query runs on an IO thread and the result comes back on the main thread; a failed
        // read still continues with an empty set, so unlocked levels and packs are sent.
        AppDatabase.getInstance().getSavedLevelDao().getFinishedUnsynced()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<List<Level>>() {
                    @Override
                    public void onError(Throwable e) {
                        loadUnlockedLevels(new HashSet<>());
                    }

                    @Override
                    public void onSuccess(List<Level> records) {
                        Set<FinishedLevel> finishedLevels = new HashSet<>();
                        // Each record becomes an id and finish-time pair; two records with the
                        // same id but different times stay distinct in the set.
                        for (Level record : records) {
                            finishedLevels.add(new FinishedLevel(record.getId(), record.getFinishedMillis()));
                        }

                        loadUnlockedLevels(finishedLevels);
                    }
                });
    }

    private static void loadUnlockedLevels(final Set<FinishedLevel> finishedLevels) {
        AppDatabase.getInstance().getSavedLevelDao().getUnsyncedUnlocked()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<List<Level>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed read of unlocked levels still sends the finished levels, with
                        // an empty unlocked set.
                        SyncDataAsyncTask.startSynchronization(finishedLevels, new HashSet<>());
                    }

                    @Override
                    public void onSuccess(List<Level> records) {
                        Set<String> unlockedLevels = new HashSet<>();
                        for (Level record : records) {
                            unlockedLevels.add(record.getId());
                        }

                        startSynchronization(finishedLevels, unlockedLevels);
                    }
                });
    }

    private static void startSynchronization(final Set<FinishedLevel> finishedLevels, Set<String> unlockedLevels) {
        Set<String> packsToUnlock = SyncManager.getInstance().getUnlockedPacks();

        // execute runs doInBackground off the main thread and onPostExecute back on it.
        new SyncDataAsyncTask(finishedLevels, unlockedLevels, packsToUnlock).execute();
    }

    /**
     * Runs the registration request with execute, which blocks, so it must not be called on the
     * main thread; ServiceGenerator's authenticator calls it from an OkHttp thread.
     */
    public static void login() {
        String accountId = Settings.getSocialUserId();
        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        RegistrationBody body = new RegistrationBody();
        body.setAndroidApiLevel(Build.VERSION.SDK_INT);
        body.setVersionCode(271);
        body.setDevice(getDeviceName());
        body.setLocale(getLocale().toString());
        body.setEmail(Settings.getSocialUserEmail());
        body.setName(Settings.getSocialUserName());
        if (Settings.isFacebookLogin()) {
            body.setFacebookId(accountId);
        } else {
            body.setGoogleId(accountId);
        }

        // Progress goes 10, 20, 30, 40 and then 100 on success; any failure jumps from 10 straight
        // to 100. The one-element array serves as a mutable counter.
        final int[] progress = {10};

        EventBus.getDefault().post(new ProgressEvent(progress[0]));
        progress[0] += 10;

        Call<LoginResult> call = App.getInstance().getApiService().register(body);

        try {
            Response<LoginResult> response = call.execute();
            if (response.isSuccessful() && response.body() != null) {
                EventBus.getDefault().post(new ProgressEvent(progress[0]));
                progress[0] += 10;

                LoginResult result = response.body();
                String token = result.getToken();
                // Keeps the larger gem count: local 50 and server 30 leaves 50, while local 20 and
                // server 30 sets 30.
                if (Settings.getUserGemsCount() < result.getGems()) {
                    Settings.setUserGemsCount(result.getGems());
                }
                if (result.getFinishedLevels() != null) {
                    LevelRepository.getInstance().importFinishedLevels(result.getFinishedLevels());
                }

                EventBus.getDefault().post(new ProgressEvent(progress[0]));
                progress[0] += 10;

                if (result.getUnlockedLevels() != null) {
                    LevelRepository.getInstance().updateUnlockedLevels(result.getUnlockedLevels());
                }

                if (result.getUnlockedPacks() != null) {
                    Settings.unlockPacks(result.getUnlockedPacks());
                }

                EventBus.getDefault().post(new ProgressEvent(progress[0]));

                // The token is saved after the server's levels and packs are applied; the flag is
                // then cleared so a later synchronize() call is not deferred.
                App.getInstance().saveToken(token);

                isSynchronizing = false;

                EventBus.getDefault().post(new LoginSuccessEvent());

                progress[0] = 100;
                EventBus.getDefault().post(new ProgressEvent(progress[0]));
            } else {
                progress[0] = 100;
                EventBus.getDefault().post(new ProgressEvent(progress[0]));
            }
        } catch (IOException e) {
            e.printStackTrace();
            progress[0] = 100;
            EventBus.getDefault().post(new ProgressEvent(progress[0]));
        }

        // Posted on every path, including the IOException one, so listeners always hear that
        // loading ended.
        EventBus.getDefault().post(new LoadingFinishedEvent());
    }
}
