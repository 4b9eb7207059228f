/*
 * A one-argument function that casts its argument to b_2, calls d on it with
 * IndexComparator.timestampKey and the timestamp given at construction, and returns null.
 */
package app.sync;

import kotlin.jvm.functions.Function1;

public final class DatastoreLongUpdater implements Function1 {
    public final long timestamp;

    public DatastoreLongUpdater(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object obj) {
        ((androidx.datastore.preferences.core.b_2) obj).d(IndexComparator.timestampKey, this.timestamp);
        return null;
    }
}
