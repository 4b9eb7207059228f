/*
 * Mutable holder for a single int count, starting at zero.
 */
package com.s.ei;

public class Counter {
    public int count;
}
