/*
 * Validates the stored processing options response. With no response the session aborts; otherwise
 * the response is wrapped in a GpoDataProvider and a nested chain runs a status check, length
 * checks on five tags and, last, a status update.
 */
package com.s.gporesponse;

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard;
import com.s.k.Chain;
import com.s.gpodata.GpoDataProvider;
import com.s.gpostatus.GpoStatusStep;
import com.s.outcome.StatusUpdateStep;
import com.s.pipeline.ChainBuilder;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.t.BillingSession;
import com.s.validation.TlvLengthCheck;

import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;

public final class GpoResponseStep implements DataHandler {

  /**
   * Each of these fields is passed as both bounds of an IntRange, giving one-value ranges: 2..2
   * for AIP, ATC and CPR, and 1..1 for CID.
   */
  private final int aipIndex = 2;

  private final int atcIndex = 2;

  private final int cidIndex = 1;

  private final int cprIndex = 2;

  @Override
  public final void handle(@NotNull Session session) {
    final BillingSession transaction = session.getProcessingData().k;
    // Without a stored response there is nothing to validate, so the nested chain is never built.
    if (transaction == null) {
      session.abort();
    } else {
      final GpoDataProvider unpackedTransaction = new GpoDataProvider(transaction);
      final ChainBuilder chain =
          new ChainBuilder<>()
              .add(new GpoStatusStep())
              .add(
                  new TlvLengthCheck(
                      Dashboard.APPLICATION_INTERCHANGE_PROFILE,
                      new IntRange(this.aipIndex, this.aipIndex)))
              .add(
                  new TlvLengthCheck(
                      Dashboard.APPLICATION_TRANSACTION_COUNTER_ATC,
                      new IntRange(this.atcIndex, this.atcIndex)))
              .add(new TlvLengthCheck(Dashboard.ISSUER_APPLICATION_DATA))
              .add(
                  new TlvLengthCheck(
                      Dashboard.CRYPTOGRAM_INFORMATION_DATA,
                      new IntRange(this.cidIndex, this.cidIndex)))
              .add(
                  new TlvLengthCheck(
                      Dashboard.CARD_PROCESSING_REQUIREMENTS_CPR,
                      new IntRange(this.cprIndex, this.cprIndex)))
              .add(new StatusUpdateStep());
      // The provider built from the response is handed to the session with the chain, and
      // StatusUpdateStep sits after every check.
      session.runChain(unpackedTransaction, chain);
    }
  }

  @Override
  public final void execute(Chain chain, Object o) {
    DataHandler.DefaultImpls.execute(this, chain, (Session) o);
  }
}
