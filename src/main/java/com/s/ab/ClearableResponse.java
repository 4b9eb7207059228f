/*
 * A generic command response whose content is a ClearableBytes wrapper. Any ApduError is accepted,
 * success means no error is stored, and clear wipes the bytes if present.
 */
package com.s.ab;

import apdu.ResponseDefaults;

import com.talrolio.mpos.sdk.card.apdu.base.ApduResponse;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.lorlatec.core.Clearable;
import com.lorlatec.text.Describer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClearableResponse implements ApduResponse, Clearable {
  @Nullable
  private ApduError error;
  public ClearableBytes content;

  @Override
  @Nullable
  public final ApduError getError() {
    return this.error;
  }

  @Override
  public final void setError(@Nullable ApduError error) {
    // Any ApduError subtype is taken without a cast, unlike the type-specific responses.
    this.error = error;
  }

  @Override
  public final Object getContent() {
    return this.getBytesContent();
  }

  @Override
  public final void setContent(Object content) {
    // Content that is not a ClearableBytes throws ClassCastException.
    this.content = (ClearableBytes)content;
  }

  @Override
  @NotNull
  public final String toString() {
    return Describer.describe(this);
  }


  @NotNull
  private ClearableBytes getBytesContent() {
    return this.content;
  }

  @Override
  public final void clear() {
    // Before setContent has been called, this is a no-op.
    if (this.content != null) {
      this.getBytesContent().clear();
    }

  }

  @Override
  public final boolean isExecutionFailed() {
    return ResponseDefaults.isExecutionFailed(this);
  }

  @Override
  public final boolean isSuccessful() {
    return this.getError() == null;
  }

}
