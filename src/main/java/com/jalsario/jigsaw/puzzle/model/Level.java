/*
 * Models one puzzle level that is filled in three ways: from a JsonLevel, by Room from a
 * SavedLevel row, or from a Parcel through CREATOR. Its fields split into catalogue data (id,
 * price, unlock type, elements, author, url, names, fragment ids) and player state (unlocked,
 * finished, clicked, the two synchronized flags, finish time). updateFrom carries the player state
 * onto a catalogue copy, and a parcel carries only the catalogue data plus isUnlocked and
 * isNewToday.
 */
package com.jalsario.jigsaw.puzzle.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.jalsario.jigsaw.puzzle.api.JsonLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * One level: built from the catalogue's JSON, shown in the lists, and saved as a row of the
 * SavedLevel table, whose key is the level's id (its file name).
 */
@Entity(tableName = "SavedLevel")
public class Level implements ListItem, Parcelable {
    /**
     * The four values unlockType is expected to take; nothing in this class checks it, so a JSON
     * value outside them is stored unchanged.
     */
    public static final String UNLOCK_TYPE_FREE = "free";
    public static final String UNLOCK_TYPE_DIAMONDS = "diamonds";
    public static final String UNLOCK_TYPE_VIDEO = "video";
    public static final String UNLOCK_TYPE_PREMIUM = "premium";

    private boolean isUnlocked;
    private boolean isNewToday;
    /**
     * Starts as the empty string so an instance made with the empty constructor already has a
     * non-null key.
     */
    @PrimaryKey
    @NonNull
    private String fileName = "";
    /**
     * Kept as Integer so the parcel can mark a price as absent; getUnlockPrice still reports null
     * as 0.
     */
    private Integer unlockPrice;
    private String unlockType;
    private int elements;
    private String author;
    private String url;
    /**
     * Ids of the fragment levels, for a picture played as separate pieces.
     */
    private List<String> fragments = new ArrayList<>();

    private String nameEn;
    private String nameRu;

    /**
     * Each synchronized flag is kept apart from its matching isUnlocked or isFinished flag; no
     * setter here changes both.
     */
    private boolean isUnlockedSynchronized;
    private boolean isFinished;
    private boolean isFinishedSynchronized;
    private boolean isClicked;
    private long finishedMillis;
    /**
     * Not saved: a locked level is left out of the lists of levels by state.
     */
    @Ignore
    private boolean locked;

    public Level() {
    }

    /**
     * A missing price reads as 0; fragments are listed by id only, and the fragment levels are
     * built by the caller.
     */
    public Level(JsonLevel jsonLevel) {
        fileName = jsonLevel.getId();
        author = jsonLevel.getAuthor();
        elements = jsonLevel.getElements();
        nameEn = jsonLevel.getNameEn();
        nameRu = jsonLevel.getNameRu();
        unlockPrice = jsonLevel.getUnlockPrice() == null ? 0 : jsonLevel.getUnlockPrice();
        unlockType = jsonLevel.getUnlockType();
        url = jsonLevel.getUrl();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, moving or dropping a
     * field on one side only misreads every field after it. Player state other than isUnlocked is
     * not in the parcel and starts as false or 0.
     */
    protected Level(Parcel in) {
        isUnlocked = in.readByte() != 0;
        isNewToday = in.readByte() != 0;
        fileName = in.readString();
        // A presence byte comes first: price 50 is written as byte 1 then int 50 and read back as
        // 50, while a null price is only byte 0 and stays null.
        if (in.readByte() == 0) {
            unlockPrice = null;
        } else {
            unlockPrice = in.readInt();
        }
        unlockType = in.readString();
        elements = in.readInt();
        author = in.readString();
        url = in.readString();
        // readList appends into the list it is given, so a fresh empty list is made first.
        fragments = new ArrayList<>();
        in.readList(fragments, Level.class.getClassLoader());
        nameEn = in.readString();
        nameRu = in.readString();
    }

    /**
     * Copies the saved state of the same level onto this one, built from the catalogue.
     */
    public void updateFrom(Level saved) {
        // Catalogue fields, isNewToday and locked keep this instance's values.
        isUnlocked = saved.isUnlocked;
        isUnlockedSynchronized = saved.isUnlockedSynchronized;
        isFinished = saved.isFinished;
        isFinishedSynchronized = saved.isFinishedSynchronized;
        isClicked = saved.isClicked;
        finishedMillis = saved.finishedMillis;
    }

    /**
     * The file name serves as the level id and as the Room primary key.
     */
    public String getId() {
        return fileName;
    }

    public void setId(@NonNull String id) {
        fileName = id;
    }

    public String getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(String unlockType) {
        this.unlockType = unlockType;
    }

    /**
     * A level whose price was never set reports 0 rather than null.
     */
    public int getUnlockPrice() {
        return unlockPrice == null ? 0 : unlockPrice;
    }

    public void setUnlockPrice(int unlockPrice) {
        this.unlockPrice = unlockPrice;
    }

    public boolean isNewToday() {
        return isNewToday;
    }

    public void setNewToday(boolean newToday) {
        isNewToday = newToday;
    }

    public boolean isUnlocked() {
        return isUnlocked;
    }

    public void setUnlocked(boolean unlocked) {
        isUnlocked = unlocked;
    }

    public boolean isUnlockedSynchronized() {
        return isUnlockedSynchronized;
    }

    public void setUnlockedSynchronized(boolean unlockedSynchronized) {
        isUnlockedSynchronized = unlockedSynchronized;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public boolean isFinishedSynchronized() {
        return isFinishedSynchronized;
    }

    public void setFinishedSynchronized(boolean finishedSynchronized) {
        isFinishedSynchronized = finishedSynchronized;
    }

    public int getElements() {
        return elements;
    }

    public void setElements(int elements) {
        this.elements = elements;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameRu() {
        return nameRu;
    }

    public void setNameRu(String nameRu) {
        this.nameRu = nameRu;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    /**
     * Returns the stored list itself, so the caller's changes alter this level.
     */
    public List<String> getFragmentIds() {
        return fragments;
    }

    /**
     * A null list, as read from an empty column, is kept as an empty one.
     */
    public void setFragmentIds(List<String> fragmentIds) {
        fragments = fragmentIds == null ? new ArrayList<>() : fragmentIds;
    }

    public long getFinishedMillis() {
        return finishedMillis;
    }

    public void setFinishedMillis(long finishedMillis) {
        this.finishedMillis = finishedMillis;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Inverse of locked, which starts false in every constructor, so a level reads as available
     * until setLocked(true) is called.
     */
    public boolean isAvailable() {
        return !locked;
    }

    /**
     * Booleans go out as single bytes, 1 or 0. The synchronized flags, isFinished, isClicked,
     * finishedMillis and locked are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isUnlocked ? 1 : 0));
        dest.writeByte((byte) (isNewToday ? 1 : 0));
        dest.writeString(fileName);
        if (unlockPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(unlockPrice);
        }
        dest.writeString(unlockType);
        dest.writeInt(elements);
        dest.writeString(author);
        dest.writeString(url);
        dest.writeList(fragments);
        dest.writeString(nameEn);
        dest.writeString(nameRu);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds a Parcelable's creator through this public static field named CREATOR; each
     * level is rebuilt with the Parcel constructor.
     */
    public static final Creator<Level> CREATOR = new Creator<Level>() {
        @Override
        public Level createFromParcel(Parcel in) {
            return new Level(in);
        }

        @Override
        public Level[] newArray(int size) {
            return new Level[size];
        }
    };
}
