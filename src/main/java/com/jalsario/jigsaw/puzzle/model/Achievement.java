/*
 * Holds one achievement for a list row. Id, title, description and icon are fixed ints set in the
 * constructor, while the progress count and the unlocked flag can change later. Nothing here
 * compares progress with the goal, so raising currentProgress to or past goal leaves isUnlocked as
 * it was until setUnlocked is called.
 */
package com.jalsario.jigsaw.puzzle.model;

public class Achievement implements ListItem {

    private int id;
    private boolean isUnlocked;
    private int title;
    private int description;
    private int icon;
    private int currentProgress;
    private int goal;

    public Achievement(int id, boolean isUnlocked, int title, int description, int icon, int currentProgress, int goal) {
        this.id = id;
        this.isUnlocked = isUnlocked;
        this.title = title;
        this.description = description;
        this.icon = icon;
        this.currentProgress = currentProgress;
        this.goal = goal;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public int getDescription() {
        return description;
    }

    public int getGoal() {
        return goal;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public boolean isUnlocked() {
        return isUnlocked;
    }

    /**
     * Stores any value as given, with no clamp to the range 0 to goal.
     */
    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getId() {
        return id;
    }

    public void setUnlocked(boolean unlocked) {
        isUnlocked = unlocked;
    }
}
