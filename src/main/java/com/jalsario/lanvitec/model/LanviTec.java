package com.jalsario.lanvitec.model;

import java.util.List;
import java.util.Map;

/**
 * The promotion config (lanvitec.json), parsed with Gson: the promoted apps, and per host package
 * the apps it may show as interstitials and as rewarded promotions.
 */
public class LanviTec {
    /**
     * Gson fills these fields, so a key absent from the JSON leaves its field null.
     */
    private List<LanviTecApp> apps;
    private Map<String, InterstitialApp> interstitialApps;
    private Map<String, List<String>> rewardedApps;

    public List<LanviTecApp> getApps() {
        return apps;
    }

    public Map<String, InterstitialApp> getInterstitialApps() {
        return interstitialApps;
    }

    /**
     * Ids of the apps a host package may show as rewarded promotions, by host package.
     */
    public Map<String, List<String>> getRewardedApps() {
        return rewardedApps;
    }
}
