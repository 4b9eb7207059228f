/*
 * Mutable holder for a single int offset.
 */
package com.s.ei;

public class OffsetHolder {

    public int offset;
}
