/*
 * Mutable start and end int pair with no range checks.
 */
package com.s.ei;

public class Span {
    public int start;
    public int end;
}
