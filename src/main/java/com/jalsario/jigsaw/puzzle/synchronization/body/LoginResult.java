/*
 * Holds the register response as Gson fills it; a key missing from the JSON leaves its set null
 * and gems at 0, so SyncDataAsyncTask.login checks each set before use.
 */
package com.jalsario.jigsaw.puzzle.synchronization.body;

import java.util.Set;

public class LoginResult {
    private Set<String> finishedLevels;
    private int gems;
    private String token;
    private Set<String> unlockedLevels;
    private Set<String> unlockedPacks;

    public Set<String> getFinishedLevels() {
        return finishedLevels;
    }

    public int getGems() {
        return gems;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getUnlockedLevels() {
        return unlockedLevels;
    }

    public Set<String> getUnlockedPacks() {
        return unlockedPacks;
    }
}
