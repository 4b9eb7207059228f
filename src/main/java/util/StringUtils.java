/*
 * Stateless static helpers, kept behind a private constructor.
 */
package util;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.List;

// String and toast helpers shared by the screens and the data layer.
public final class StringUtils {
    private StringUtils() {
    }

    public static void addAll(List<String> list, String... values) {
        Collections.addAll(list, values);
    }

    /**
     * Returns the whole builder's text, not just the new part, and leaves the builder extended: a
     * builder holding "a" with "b" and "c" gives "abc".
     */
    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String concat(String value, String suffix) {
        return value + suffix;
    }

    // appendInt(4, "Table ") gives "Table 4".
    public static String appendInt(int number, String prefix) {
        return prefix + number;
    }

    public static StringBuilder builderOf(String value, String suffix) {
        // Returns a new builder holding value and then suffix, ready for more appends.
        return new StringBuilder(value).append(suffix);
    }

    public static void showToast(Fragment fragment, int resId, Context context, int duration) {
        // fragment only supplies the string, which requires it to be attached; the toast itself is
        // shown through context.
        Toast.makeText(context, fragment.getString(resId), duration).show();
    }
}
