package app.actions;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.pos.LabelInfo;
import n0.ViewUtils;
import o1.ViewHolderItem;
import o2.SortableItem;
import s.ItemPosition;

import java.lang.reflect.Constructor;
import java.util.Comparator;
import java.util.WeakHashMap;

import kotlin.comparisons.ComparisonsKt;

/**
 * The mode picks the element type and the ordering; passing the wrong type for a mode throws
 * ClassCastException.
 */
public final class SortComparator implements Comparator {
    public final int mode;

    public SortComparator(int mode) {

        this.mode = mode;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int first = 0;
        int second = 0;
        int result;
        int mode = this.mode;
        if (mode == 0) {
            return ((LabelInfo) obj).label.compareTo(((LabelInfo) obj2).label);
        }
        if (mode == 1) {
            // More constructor parameters come first
            return ComparisonsKt.compareValues(((Constructor) obj2).getParameterTypes().length, ((Constructor) obj).getParameterTypes().length);
        }
        result = 0;
        if (mode == 2) {
            SortableItem item = (SortableItem) obj;
            SortableItem item2 = (SortableItem) obj2;
            int order = item.order;
            int order2 = item2.order;
            if (order > order2) {
                result = 1;
            } else if (order != order2) {
                result = -1;
            }
            return result;
        } else if (mode != 3) {
            if (mode == 4) {
                // Subtracting top positions gives ascending order; screen coordinates are far too
                // small to overflow an int.
                return ((View) obj).getTop() - ((View) obj2).getTop();
            } else if (mode != 5) {
                WeakHashMap viewMap = ViewCompat.a;

                float z = ViewUtils.getZ((View) obj);
                float z2 = ViewUtils.getZ((View) obj2);

                // Higher views come first
                float signum = Math.signum(z - z2);
                if (signum > 0) return -1;
                if (signum < 0) return 1;
                return 0;
            } else {
                ItemPosition position = (ItemPosition) obj;

                return position.position - ((ItemPosition) obj2).position;
            }
        } else {
            ViewHolderItem task = (ViewHolderItem) obj;
            ViewHolderItem task2 = (ViewHolderItem) obj2;
            RecyclerView view = task.recyclerView;
            // Items without a RecyclerView go last, then immediate ones first,
            // then by descending velocity and ascending distance
            if ((view == null) != (task2.recyclerView == null)) {
                if (view == null) {
                    return 1;
                }
                return -1;
            } else if (task.immediate == task2.immediate) {
                int diff = task2.velocity - task.velocity;
                if (diff == 0) {
                    first = task.distance;
                    second = task2.distance;
                } else {
                    return diff;
                }
            } else if (task.immediate) {
                return -1;
            } else {
                return 1;
            }
        }
        return first - second;
    }
}
