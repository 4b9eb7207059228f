/*
 * KeyValueStore backed by a private Android SharedPreferences file with a fixed name, opened
 * lazily.
 */
package com.s.storage;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SharedPreferencesStore
implements KeyValueStore {

    final String prefsName = "SHARED_PREFS_MPOS_SDK";
    private final Lazy preferences$delegate;

    @Override
    public final void putString(@NotNull String value, @NotNull String key) {
        // apply() writes asynchronously, so this returns before the value reaches disk, though
        // later reads through the same preferences see it.
        this.getPreferences().edit().putString(key, value).apply();
    }

    private final SharedPreferences getPreferences() {
        return (SharedPreferences)this.preferences$delegate.getValue();
    }

    public SharedPreferencesStore(@NotNull Context context) {
        // The preferences file is opened on the first get or put, not at construction. The context
        // is captured for that first access.
        this.preferences$delegate = LazyKt.lazy(() -> context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE));
    }

    @Override
    @Nullable
    public final String getString(@NotNull String key) {
        // Returns null for a missing key.
        return this.getPreferences().getString(key, null);
    }
}
