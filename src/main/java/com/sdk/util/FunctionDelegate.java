/*
 * Property delegate that computes its value by applying the stored function to the owning object
 * on every read, without caching.
 */
package com.sdk.util;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public final class FunctionDelegate<E, K> {
    private final Function1<E, K> function;

    public FunctionDelegate(@NotNull Function1<? super E, ? extends K> block) {
        // Unchecked cast that narrows the wildcard types so invoke takes E and returns K.
        function = (Function1<E, K>) block;
    }

    public final K getValue(E thisRef, @NotNull KProperty<?> property) {
        return function.invoke(thisRef);
    }
}
