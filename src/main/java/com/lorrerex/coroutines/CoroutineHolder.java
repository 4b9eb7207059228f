/*
 * Exposes one ManagedScope object in three roles: coroutine scope, dispatcher provider and
 * cancellation handle. stopJob cancels that same object, which is also the scope that getScope
 * returns.
 */
package com.lorrerex.coroutines;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public final class CoroutineHolder {

  @NotNull
  private final DispatcherProvider dispatcherHolder;

  @NotNull
  private final CoroutineScope scope;

  private final ManagedScope managedScope = new ManagedScope(null, null, null, 7, null);

  private Cancellable cancellable;

  public CoroutineHolder() {
    super();
    // One scope object serves as the scope, the dispatcher provider and the cancellation handle
    this.scope = this.managedScope;
    // Each cast throws ClassCastException during construction if ManagedScope does not implement
    // that interface.
    this.dispatcherHolder = (DispatcherProvider) this.scope;
    this.cancellable = (Cancellable) this.dispatcherHolder;
  }

  public final void stopJob() {
    this.cancellable.cancel();
  }

  @NotNull
  public final DispatcherProvider getDispatcherProvider() {
    return this.dispatcherHolder;
  }

  @NotNull
  public final CoroutineScope getScope() {
    return this.scope;
  }
}
