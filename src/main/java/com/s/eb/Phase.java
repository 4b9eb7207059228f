/*
 * Three int constants, 1 to 3. values() returns a clone, so callers cannot change the shared
 * array.
 */
package com.s.eb;

public final class Phase {
    public static final int THIRD;
    public static final int SECOND;
    public static final int FIRST;
    private static final int[] VALUES;

    static {
        THIRD = 3;
        SECOND = 2;
        FIRST = 1;
        VALUES = new int[]{1, 2, 3};
    }

    public static int[] values() {
        return (int[])VALUES.clone();
    }

    protected Phase() {
    }
}
