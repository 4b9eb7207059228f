/*
 * ContextHolder implementation that keeps the Android Context it is given and exposes no members.
 */
package com.s.el;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class AppContext implements ContextHolder {

    @NotNull
    private final Context context;

    public AppContext(@NotNull Context context) {
        this.context = context;
    }
}
