package com.jalsario.lanvitec.model;

import java.io.Serializable;

/**
 * One promoted app. Its media are file names on the ad host's images path; icon and intImage are
 * base names that LanviTecUtils completes with the screen density. Serializable so a promotion
 * screen gets it in its intent.
 */
public class LanviTecApp implements Serializable {
    /**
     * Gson fills every field from the config; one absent from the JSON stays null.
     */
    private String id;
    private String appPackage;
    private String icon;
    private String intImage;
    /**
     * Null when the app has no short video; the interstitial screen then shows intImage instead.
     */
    private String videoHorizontalShort;
    private String videoHorizontalLong;

    public String getId() {
        return id;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The interstitial image, shown when the app has no short video.
     */
    public String getIntImage() {
        return intImage;
    }

    /**
     * The interstitial video.
     */
    public String getVideoHorizontalShort() {
        return videoHorizontalShort;
    }

    /**
     * The rewarded video.
     */
    public String getVideoHorizontalLong() {
        return videoHorizontalLong;
    }
}
