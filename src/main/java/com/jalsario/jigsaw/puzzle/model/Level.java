package com.jalsario.jigsaw.puzzle.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Level implements ListItem, Parcelable {
    public static final String UNLOCK_TYPE_FREE = "free";
    public static final String UNLOCK_TYPE_DIAMONDS = "diamonds";
    public static final String UNLOCK_TYPE_VIDEO = "video";
    public static final String UNLOCK_TYPE_PREMIUM = "premium";

    private int id;
    private boolean isUnlocked;
    private boolean isNewToday;
    private String fileName;
    private Integer unlockPrice;
    private String unlockType;
    private int elements;
    private String author;
    private String url;
    private List<Level> fragments = new ArrayList<>();

    private String nameEn;
    private String nameRu;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added, removed or moved
     * must change both methods together.
     */
    protected Level(Parcel in) {
        id = in.readInt();
        isUnlocked = in.readByte() != 0;
        isNewToday = in.readByte() != 0;
        fileName = in.readString();
        // A presence byte comes first so a null unlockPrice survives the round trip. Here 0 means
        // null, and 1 means an int follows.
        if (in.readByte() == 0) {
            unlockPrice = null;
        } else {
            unlockPrice = in.readInt();
        }
        unlockType = in.readString();
        elements = in.readInt();
        author = in.readString();
        url = in.readString();
        fragments = new ArrayList<>();
        // Fragments are nested Levels, so each one is rebuilt through this same constructor.
        in.readList(fragments, Level.class.getClassLoader());
        nameEn = in.readString();
        nameRu = in.readString();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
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
        // The parcel carries no file descriptors.
        return 0;
    }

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
