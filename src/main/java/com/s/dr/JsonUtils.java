/*
 * Serializes any object with the shared Gson from GsonProvider, so its registered adapters and
 * pretty printing apply.
 */
package com.s.dr;

import com.s.ds.GsonProvider;

import org.jetbrains.annotations.NotNull;

public final class JsonUtils {
    @NotNull
    public static final String toJson(@NotNull Object jsonElement) {
        return GsonProvider.instance.getGson().toJson(jsonElement);
    }
}
