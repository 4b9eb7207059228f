/*
 * Single-method interface for setting a boolean flag, implemented by ProcessingState.
 */
package com.s.ds;

public interface Switchable {
    void setFlag(boolean value);
}
