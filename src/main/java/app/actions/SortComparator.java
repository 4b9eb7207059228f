/*
 * Compares two objects by a rule fixed by mode. Mode 0 orders LabelInfo by label text, 1 orders
 * constructors by parameter count from most to fewest, and 4 orders views by top edge ascending.
 * Any other mode orders views by Z, highest first. Objects of the wrong type for the mode throw
 * ClassCastException.
 */
package app.actions;

import android.view.View;

import androidx.core.view.ViewCompat;

import app.pos.LabelInfo;

import java.lang.reflect.Constructor;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
    public final int mode;

    public SortComparator(int mode) {

        this.mode = mode;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int mode = this.mode;
        if (mode == 0) {
            return ((LabelInfo) obj).label.compareTo(((LabelInfo) obj2).label);
        }
        if (mode == 1) {
            // More constructor parameters come first
            return ComparisonsKt.compareValues(((Constructor) obj2).getParameterTypes().length, ((Constructor) obj).getParameterTypes().length);
        }
        if (mode == 4) {
            return ((View) obj).getTop() - ((View) obj2).getTop();
        }
        float z = ViewCompat.getZ((View) obj);
        float z2 = ViewCompat.getZ((View) obj2);

        // Higher views come first
        float signum = Math.signum(z - z2);
        if (signum > 0) return -1;
        if (signum < 0) return 1;
        return 0;
    }
}
