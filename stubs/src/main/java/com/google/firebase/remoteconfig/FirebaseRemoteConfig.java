// Stand-in for Firebase Remote Config, which no registry serves: there is no remote server, so it
// answers from the defaults XML resource it is handed (<defaultsMap><entry><key/><value/></entry>),
// read with the application's Resources. Its Tasks are completed play-services-tasks Tasks.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * Takes no Context, so the application is had from ActivityThread, on a device and under
     * Robolectric alike.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(currentApplication());
        }
        return instance;
    }

    private static Context currentApplication() {
        Object application;
        try {
            application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to read Remote Config defaults with", e);
        }
        if (application == null) {
            throw new IllegalStateException("No application to read Remote Config defaults with");
        }
        return (Context) application;
    }

    /**
     * Nothing is ever fetched, so the fetch interval has nothing to pace.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /**
     * Reads the key and value of each entry of the XML resource; a later entry replaces an earlier
     * one with the same key. The Task fails when the resource cannot be read.
     */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        Map<String, String> defaults = new HashMap<>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(xmlResId);
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = "";
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText().trim();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        synchronized (values) {
            values.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /**
     * Completes with false: there is no server, so nothing new is fetched or activated.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /**
     * 0 for a missing key or a value that is not a whole number.
     */
    public long getLong(String key) {
        String value = value(key);
        try {
            return value == null ? 0L : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * True only for "true" (in any case); false for a missing key.
     */
    public boolean getBoolean(String key) {
        // Only "true" counts here; Remote Config also reads "1", "yes", "on" and the like as true.
        return Boolean.parseBoolean(value(key));
    }

    private String value(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }
}
