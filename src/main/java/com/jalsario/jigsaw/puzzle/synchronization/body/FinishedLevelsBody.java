/*
 * Request body for addFinishedLevels, serialized by Gson from its field names. Fields never set
 * stay null, and Gson leaves null fields out of the JSON by default. The gems and versionCode
 * fields are always sent, as 0 when unset.
 */
package com.jalsario.jigsaw.puzzle.synchronization.body;

import java.util.List;

public class FinishedLevelsBody {
    private String sku;
    private int gems;
    private List<String> unlockedLevels;
    private List<String> unlockedPacks;
    private String pushToken;
    private List<FinishedLevel> finishedLevels;
    private int versionCode;

    public void setFinishedLevels(final List<FinishedLevel> finishedLevels) {
        this.finishedLevels = finishedLevels;
    }

    public void setGems(final int gems) {
        this.gems = gems;
    }

    public void setUnlockedLevels(final List<String> unlockedLevels) {
        this.unlockedLevels = unlockedLevels;
    }

    public void setUnlockedPacks(final List<String> unlockedPacks) {
        this.unlockedPacks = unlockedPacks;
    }

    public void setVersionCode(final int versionCode) {
        this.versionCode = versionCode;
    }
}
