/*
 * Combines dispatcher supply, cancellation and coroutine scope in one type.
 */
package com.lorrerex.coroutines;

import kotlinx.coroutines.CoroutineScope;

public interface DispatcherScope extends DispatcherProvider, Cancellable, CoroutineScope {

}
