/*
 * Plain mutable holder pairing an int span (start, end) with two chars.
 */
package com.s.ei;

public class Cell {
	public int start, end;

	public char first, second;
}
