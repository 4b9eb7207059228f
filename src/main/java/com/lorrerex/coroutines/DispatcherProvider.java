/*
 * Contract for supplying a non-null coroutine dispatcher to callers.
 */
package com.lorrerex.coroutines;

import kotlinx.coroutines.CoroutineDispatcher;

import org.jetbrains.annotations.NotNull;

public interface DispatcherProvider {

  @NotNull
  CoroutineDispatcher getDispatcher();
}
