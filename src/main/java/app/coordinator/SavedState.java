/*
 * Saved view state that carries, on top of the parent's state, a sparse map from int keys to
 * Parcelable states. After the parent data, the parcel holds the entry count, then the int array
 * of keys, then the Parcelable array of values, and the constructor reads them back in that order.
 */
package app.coordinator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.appcompat.widget.d3_2;

import viewstate.ViewSavedState;

public final class SavedState extends ViewSavedState {
	public static final Parcelable.Creator<SavedState> CREATOR;
    public SparseArray parcelableStates;

    static {
        CREATOR = new d3_2(14);
    }

	public SavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        final int int1 = source.readInt();
        final int[] array = new int[int1];
        source.readIntArray(array);
        final Parcelable[] readParcelableArray = source.readParcelableArray(loader);
        // Entries are appended in stored key order; a saved count of 0 gives an empty map, not
        // null.
        this.parcelableStates = new SparseArray(int1);
        for (int i = 0; i < int1; ++i) {
            this.parcelableStates.append(array[i], readParcelableArray[i]);
        }
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        final SparseArray parcelableStates = this.parcelableStates;
        int size;
        // A null map is written as count 0 with two empty arrays.
        if (parcelableStates != null) {
            size = parcelableStates.size();
        } else {
            size = 0;
        }
        dest.writeInt(size);
        final int[] array = new int[size];
        final Parcelable[] array2 = new Parcelable[size];
        for (int i = 0; i < size; ++i) {
            array[i] = this.parcelableStates.keyAt(i);
            array2[i] = (Parcelable)this.parcelableStates.valueAt(i);
        }
        dest.writeIntArray(array);
        dest.writeParcelableArray(array2, flags);
    }

	public SavedState(Parcelable superState) {
        super(superState);
    }
}
