/*
 * Handles an unsuccessful processing options response. A command-not-allowed error, with or
 * without display, asks the session to try again with CD_CVM; any other error terminates, and a
 * missing error object reports a failure with code 7.
 */
package com.s.statussteps;

import com.talrolio.mpos.sdk.card.apdu.error.GetProcessingOptionsError;
import com.talrolio.mpos.sdk.transaction.outcome.TryAgainOutcomeType;
import com.s.k.Chain;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.eb.UiListener;
import com.s.t.BillingSession;

import org.jetbrains.annotations.NotNull;

public final class GpoErrorStep implements DataHandler {
  @Override
  public final void handle(@NotNull Session session) {
    final BillingSession transaction = ((BillingSession) session.getInput());
    final GetProcessingOptionsError error = transaction.error;

    if (error != null) {
      if (error.isErrorCommandNotAllowedDisplayNotPresent()
          || error.isErrorCommandNotAllowedDisplayPresent()) {
        error.getStatusWord();
        session.tryAgain(TryAgainOutcomeType.CD_CVM);
      } else {
        error.getStatusWord();
        session.terminate();
      }
    } else {
      // Reached when the response carries no error object; reported with phase 0 and code 7, and
      // control is not passed on.
      UiListener.DefaultImpls.onFailure(session, 0, null, false, 7);
    }
  }

  @Override
  public final void execute(Chain chain, Object o) {
    DataHandler.DefaultImpls.execute(this, chain, (Session) o);
  }
}
