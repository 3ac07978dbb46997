/*
 * Gson maps the catalogue JSON onto this class: the keys "new" and "new_today" fill _new and
 * newToday, and all other keys match by field name. all holds level lists by category folder plus
 * "daily", packs holds lists by pack string id, and time is compared with the stored last update.
 * Any absent key leaves its field null.
 */
package com.jalsario.jigsaw.puzzle.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class JigsawData {

    @SerializedName("new")
    private List<String> _new;
    @SerializedName("new_today")
    private Set<String> newToday;
    private Map<String, List<JsonLevel>> all;
    private Map<String, List<JsonLevel>> packs;
    private List<JsonLevel> mega630;
    private List<String> popular;
    private long time;

    public Map<String, List<JsonLevel>> getAll() {
        return all;
    }

    public List<JsonLevel> getMega630() {
        return mega630;
    }

    public List<String> getNew() {
        return _new;
    }

    public Set<String> getNewToday() {
        return this.newToday;
    }

    public Map<String, List<JsonLevel>> getPacks() {
        return packs;
    }

    public long getTime() {
        return time;
    }
}
