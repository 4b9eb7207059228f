package com.s.util

/**
 * Creates a [Lazy] using [LazyThreadSafetyMode.NONE], so the initializer runs without synchronization.
 */
fun <T> lazyNone(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
