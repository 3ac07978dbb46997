package com.jalsario.jigsaw.puzzle.synchronization.body;

/**
 * The request body for register. Only one of the provider id fields is set per request; appleId
 * has no setter and is always null.
 */
public class RegistrationBody {
    /**
     * App version code.
     */
    private int versionCode;
    /**
     * Unique id of the user from google.
     */
    private String googleId;
    /**
     * Unique id of the user from apple.
     */
    private String appleId;
    /**
     * Unique id of the user from facebook.
     */
    private String facebookId;
    /**
     * Android api version.
     */
    private int androidApiLevel;
    /**
     * Device name.
     */
    private String device;
    /**
     * Email.
     */
    private String email;
    /**
     * Locale.
     */
    private String locale;
    /**
     * Name.
     */
    private String name;

    public void setAndroidApiLevel(final int androidApiLevel) {
        this.androidApiLevel = androidApiLevel;
    }

    public void setDevice(final String device) {
        this.device = device;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setFacebookId(final String facebookId) {
        this.facebookId = facebookId;
    }

    public void setGoogleId(final String googleId) {
        this.googleId = googleId;
    }

    public void setLocale(final String locale) {
        this.locale = locale;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setVersionCode(final int versionCode) {
        this.versionCode = versionCode;
    }
}
