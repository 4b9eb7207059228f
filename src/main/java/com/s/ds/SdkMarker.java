/*
 * Marker interface with no methods; ProcessingState keeps its implementations in a list.
 */
package com.s.ds;

public interface SdkMarker {
}
