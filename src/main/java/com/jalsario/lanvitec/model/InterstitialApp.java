package com.jalsario.lanvitec.model;

import java.util.List;

/**
 * A host package's interstitial entry: the ids of the apps it may show, and the percentage of
 * chances on which one is shown.
 */
public class InterstitialApp {
    /**
     * A percentage: 25 means one chance in four.
     */
    private int frequency;
    private List<String> apps;

    public int getFrequency() {
        return frequency;
    }

    public List<String> getApps() {
        return apps;
    }
}
