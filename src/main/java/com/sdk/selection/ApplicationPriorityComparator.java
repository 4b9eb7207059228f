package com.sdk.selection;

import com.sdk.directory.DirectoryEntry;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders directory entries by the first byte of their priority indicator; a missing one counts as 15.
 */
public final class ApplicationPriorityComparator<T> implements Comparator<T> {
    /**
     * Smaller first bytes sort first, and an entry without an indicator sorts with priority 15.
     * Bytes are signed, so a first byte of 0x80 or above compares as negative and sorts ahead.
     */
    @Override
    public final int compare(T first, T second) {
        // An empty but non-null content array would throw on index 0.
        byte[] content = ((DirectoryEntry) first).application.priorityIndicator.getContent();
        Byte priority = content != null ? content[0] : (byte) 15;
        byte[] otherContent = ((DirectoryEntry) second).application.priorityIndicator.getContent();
        return ComparisonsKt.compareValues(priority, otherContent != null ? otherContent[0] : (byte) 15);
    }
}
