/*
 * Mutable holder for one int value.
 */
package com.s.ei;

public class Slot {
	public int value;
}
