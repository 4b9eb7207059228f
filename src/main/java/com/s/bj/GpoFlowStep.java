/*
 * Runs a nested four-step chain against the session: preparation, select, response handling and
 * completion. The same TransactionDataTerminal instance is passed in on every handle call of one
 * GpoFlowStep.
 */
package com.s.bj;

import com.s.k.Chain;
import com.s.completion.CompletionStep;
import com.s.gpo.GpoSelectStep;
import com.s.gporesponse.GpoResponseStep;
import com.s.pdol.GpoPrepareStep;
import com.s.pipeline.ChainBuilder;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.elvevo.transactiondata.TransactionDataTerminal;

import org.jetbrains.annotations.NotNull;

public final class GpoFlowStep implements DataHandler {

  @NotNull
  private final TransactionDataTerminal transactionData;

  /**
   * Private, so only the public constructor below can supply the terminal data.
   */
  private GpoFlowStep(@NotNull TransactionDataTerminal transactionData) {
    this.transactionData = transactionData;
  }

  public GpoFlowStep() {
    this(new TransactionDataTerminal());
  }

  @Override
  public final void handle(@NotNull Session session) {
    // A fresh builder and fresh step instances are made on each call, so no step state carries
    // over between sessions.
    final ChainBuilder device =
        new ChainBuilder()
            .add(new GpoPrepareStep())
            .add(new GpoSelectStep())
            .add(new GpoResponseStep())
            .add(new CompletionStep());
    session.runChain(transactionData, device);
  }

  @Override
  public final void execute(Chain chain, Object o) {
    // Bridges the untyped execute entry point to the interface default; an argument that is not a
    // Session throws ClassCastException at the cast.
    DataHandler.DefaultImpls.execute(this, chain, (Session) o);
  }
}
