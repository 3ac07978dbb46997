// Stand-in for Firebase Analytics, which no registry serves: writes each event to the Android log
// instead of sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + params);
    }

    /**
     * Names of event parameters.
     */
    public static class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String QUANTITY = "quantity";
    }
}
