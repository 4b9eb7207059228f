/*
 * String store keyed by name, where getString may return null. putString takes the value before
 * the key.
 */
package com.s.storage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KeyValueStore {

    @Nullable
    String getString(@NotNull String key);
    void putString(@NotNull String value, @NotNull String key);
}
