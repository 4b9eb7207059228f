/*
 * Mutable holder for a char range with offset, length, value and ordinal.
 */
package com.s.ei;

public class CharRange {
    public char minChar;
    public char maxChar;

    public int offset;
    public int start;
    public int length;

    public int value;
    public int ordinal;
}
