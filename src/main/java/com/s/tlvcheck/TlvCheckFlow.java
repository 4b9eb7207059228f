/*
 * Runs a nested six-step chain over TLV data, from TlvReadStep through TlvCompleteStep, with data
 * supplied by a provider that the public constructor creates as a TlvDataProvider.
 */
package com.s.tlvcheck;

import com.s.k.Chain;
import com.s.context.TlvData;
import com.s.context.TlvDataProvider;
import com.s.pipeline.ChainBuilder;
import com.s.eb.DataHandler;
import com.s.pipeline.DataProvider;
import com.s.eb.Session;
import com.s.be.TlvCheckStep;
import com.s.tlvsteps.TlvCompleteStep;
import com.s.tlvsteps.TlvMergeStep;
import com.s.tlvsteps.TlvParseStep;
import com.s.tlvsteps.TlvReadStep;
import com.s.tlvsteps.TlvStoreStep;

import org.jetbrains.annotations.NotNull;

public final class TlvCheckFlow implements DataHandler {

  /**
   * Private constructor means only this class can choose a different provider.
   */
  private final DataProvider<TlvData> terminal;

  private TlvCheckFlow(@NotNull DataProvider<TlvData> terminal) {
    this.terminal = terminal;
  }

  public TlvCheckFlow() {
    this(new TlvDataProvider());
  }

  @Override
  public final void handle(@NotNull Session session) {
    final ChainBuilder tlvEventDevice =
        new ChainBuilder().add(new TlvReadStep())
            .add(new TlvParseStep())
            .add(new TlvMergeStep())
            .add(new TlvCheckStep())
            .add(new TlvStoreStep())
            .add(new TlvCompleteStep());

    // Each handle call builds fresh steps but reuses the same provider instance.
    session.runChain(terminal, tlvEventDevice);
  }

  @Override
  public final void execute(Chain chain, Object o) {
    // Casts the untyped argument to Session before delegating; any other type throws
    // ClassCastException.
    DataHandler.DefaultImpls.execute(this, chain, (Session) o);
  }
}
