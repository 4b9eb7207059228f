/*
 * Single-method contract for stopping ongoing work through cancel.
 */
package com.lorrerex.coroutines;

public interface Cancellable {

  void cancel();
}
