/*
 * Result of a select command, holding a SelectApduError or SelectContent set through the
 * ApduResponse setters. Success means no error is stored, whatever the content.
 */
package com.lorlatec.select;

import apdu.ResponseDefaults;

import com.talrolio.mpos.sdk.card.apdu.base.ApduResponse;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.SelectApduError;
import com.lorlatec.text.Describer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectResponse implements ApduResponse {
  /**
   * This field is public, so it can also be assigned directly, skipping the cast in setError.
   */
  @Nullable
  public SelectApduError error;

  public SelectContent content;

  @Override
  public final ApduError getError() {
    return this.error;
  }

  @Override
  public final void setError(ApduError error) {
    // A value that is not a SelectApduError throws ClassCastException.
    this.error = (SelectApduError)error;
  }

  @Override
  public final void setContent(Object content) {
    this.content = (SelectContent)content;
  }

  @Override
  @NotNull
  public final String toString() {
    return Describer.describe(this);
  }

  @Override
  public final Object getContent() {
    return this.getSelectContent();
  }

  @NotNull
  public final SelectContent getSelectContent() {
    return this.content;
  }

  @Override
  public final boolean isExecutionFailed() {
    return ResponseDefaults.isExecutionFailed(this);
  }

  @Override
  public final boolean isSuccessful() {
    // Unlike AppSelectResponse, missing content does not make this response unsuccessful.
    return this.getError() == null;
  }

}
