/*
 * Mutable holder for a start and end index pair.
 */
package com.s.ei;

public class Range {
	public int startIndex, endIndex;
}
