package com.jalsario.jigsaw.puzzle;

import android.app.Application;
import android.content.SharedPreferences;

import app.achievements.ActivityTracker;
import app.achievements.AdsPrefs;
import app.achievements.SoundManager;

import billing.BillingManager;

import com.jalsario.jigsaw.puzzle.synchronization.APIService;
import com.jalsario.jigsaw.puzzle.synchronization.ServiceGenerator;

/**
 * The application: reachable from everywhere through getInstance once onCreate has run.
 */
public class App extends Application {
    /**
     * Set by LoadingActivity once the catalogue is loaded; a screen started without it sends the
     * process back through LoadingActivity.
     */
    public static boolean initialized = false;

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the managers below start, because SoundManager reaches the app through
        // getInstance.
        instance = this;
        ActivityTracker.register(this);
        AdsPrefs.init(this);
        SoundManager.loadSounds(this);
        BillingManager.start(this);
    }

    public SharedPreferences getPreferences() {
        // The same file and mode on every call. The sync token below is kept in it under
        // "api_token".
        return getSharedPreferences("jigsaw_preferences", MODE_PRIVATE);
    }

    /**
     * A client of the sync server that sends the token saved from the last login, if any.
     */
    public APIService getApiService() {
        // Builds a new client on every call, so a token saved after login is used by the next
        // call. With no token saved, null is passed.
        return ServiceGenerator.createService(APIService.class, getPreferences().getString("api_token", null));
    }

    public void saveToken(String token) {
        getPreferences().edit().putString("api_token", token).apply();
    }
}
