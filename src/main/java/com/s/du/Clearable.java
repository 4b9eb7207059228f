/*
 * Single-method contract for objects whose contents can be cleared.
 */
package com.s.du;

public interface Clearable {
    void clear();
}
