/*
 * Marker interface with no members; AudioModule binds it to AppContext.
 */
package com.s.el;

public interface ContextHolder {
}
