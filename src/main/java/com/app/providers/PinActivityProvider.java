/*
 * Returns a non-null activity name, letting callers get it without a concrete class.
 */
package com.app.providers;

import org.jetbrains.annotations.NotNull;

public interface PinActivityProvider {
    @NotNull
    String getPinActivityName();
}
