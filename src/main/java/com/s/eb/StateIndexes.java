package com.s.eb;

// Maps each Phase constant to its position in a switch.
public final class StateIndexes {
    /**
     * Phase values start at 1, so each phase is stored at index value minus 1.
     */
    public static final int[] indexes;

    static {
        indexes = new int[Phase.values().length];
        StateIndexes.indexes[Phase.FIRST - 1] = 1;
        StateIndexes.indexes[Phase.THIRD - 1] = 2;
        StateIndexes.indexes[Phase.SECOND - 1] = 3;
    }
}
