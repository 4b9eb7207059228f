/*
 * Contract for running a block that yields R, with optional success and error callbacks, and for
 * cancelling it.
 */
package com.lorrerex.jobs;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Task<R> {

  void execute(@NotNull Function0<? extends R> block, @Nullable Function1<? super R, Unit> onSuccess, @Nullable Function1<? super Throwable, Unit> onError);

  void cancel();

  final class DefaultImpls {
    public static void execute$default(Task task, Function0 block, Function1 onSuccess, Function1 onError, int mask, Object marker) {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: execute");
      } else {
        // Bits 2 and 4 of mask set onSuccess and onError to null: mask 6 passes both as null, and
        // mask 2 keeps onError. block is always passed through unchanged.
        if ((mask & 2) != 0) {
          onSuccess = null;
        }

        if ((mask & 4) != 0) {
          onError = null;
        }

        task.execute(block, onSuccess, onError);
      }
    }
  }
}
