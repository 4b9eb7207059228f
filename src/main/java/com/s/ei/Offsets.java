/*
 * Mutable holder grouping three int offsets.
 */
package com.s.ei;

public class Offsets {

    public int offsetA, offsetB, offsetC;
}
