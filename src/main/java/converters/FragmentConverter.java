package converters;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores a level's fragment ids in one text column, separated by commas; ids never hold a comma.
 * Null stays null, and an empty list is stored as an empty string.
 */
public class FragmentConverter {
    @TypeConverter
    public static String fragmentsToString(List<String> fragmentIds) {
        return fragmentIds == null ? null : TextUtils.join(",", fragmentIds);
    }

    @TypeConverter
    public static List<String> stringToFragments(String value) {
        if (value == null) {
            return null;
        }
        // An empty string gives an empty list, since splitting it would give one empty id; "a,b"
        // gives [a, b]. Copied into an ArrayList so the result can grow.
        return value.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }
}
