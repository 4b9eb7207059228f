package com.s.k;

import org.jetbrains.annotations.NotNull;

/**
 * [Middleware] instances process the elements passed along a [Chain] and may pass
 * them on to the next [Middleware] on the chain through the given [ChainController].
 */
public interface Middleware<K> {

    /**
     * Handles data and may call emit, stop or start on the controller.
     */
    void handle(@NotNull ChainController<? super K> controller, K data);
}
