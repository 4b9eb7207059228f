/*
 * Carries the result of an application-select command: a SelectApduError or an AppSelectContent,
 * each stored through the ApduResponse setters after a downcast. It counts as successful only when
 * content is present and no error is set.
 */
package com.lorlatec.appselect;

import apdu.ResponseDefaults;

import com.talrolio.mpos.sdk.card.apdu.base.ApduResponse;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.SelectApduError;
import com.lorlatec.text.Describer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppSelectResponse implements ApduResponse {
  @Nullable
  private SelectApduError selectError;
  public AppSelectContent content;

  @Override
  public final ApduError getError() {
    return this.selectError;
  }

  @Override
  public final void setError(ApduError error) {
    // Any ApduError other than a SelectApduError throws ClassCastException here, while null clears
    // the error.
    this.selectError = (SelectApduError)error;
  }

  @NotNull
  public final AppSelectContent getAppSelectContent() {
    return this.content;
  }

  @Override
  public final void setContent(Object content) {
    this.content = (AppSelectContent)content;
  }

  @Override
  public final boolean isSuccessful() {
    // This is stricter than an error check alone, because a response with no error but no content
    // set still counts as unsuccessful.
    return this.selectError == null && this.content != null;
  }

  @Override
  @NotNull
  public final String toString() {
    return Describer.describe(this);
  }

  @Override
  public final Object getContent() {
    return this.getAppSelectContent();
  }

  @Override
  public final boolean isExecutionFailed() {
    return ResponseDefaults.isExecutionFailed(this);
  }
}
