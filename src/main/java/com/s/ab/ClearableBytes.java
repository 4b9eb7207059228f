/*
 * Wraps a byte array so that it can be wiped through Clearable using Bytes.fillZero.
 */
package com.s.ab;

import com.lorlatec.core.Clearable;
import com.lorlatec.util.Bytes;

import org.jetbrains.annotations.NotNull;

public final class ClearableBytes implements Clearable {
  @NotNull
  private final byte[] bytes;

  public ClearableBytes(@NotNull byte[] bytes) {
    // The caller's array is kept, not a copy, so clearing also changes the caller's array.
    this.bytes = bytes;
  }

  @Override
  public final void clear() {
    Bytes.fillZero(this.bytes);
  }
}
