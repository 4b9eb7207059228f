/*
 * Routes the processing options response: it wraps the response held in the GpoData input in a
 * ValueProvider and runs a two-step chain, a success check followed by error handling.
 */
package com.s.gpostatus;

import com.s.k.Chain;
import com.s.gpodata.GpoData;
import com.s.pipeline.ChainBuilder;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.pipeline.ValueProvider;
import com.s.statussteps.GpoErrorStep;
import com.s.statussteps.SuccessCheckStep;

import org.jetbrains.annotations.NotNull;

public final class GpoStatusStep implements DataHandler {
  @Override
  public final void handle(@NotNull Session session) {
    final ValueProvider layered =
        new ValueProvider(
            ((GpoData) session.getInput()).response);
    session.runChain(layered,
        new ChainBuilder()
            .add(new SuccessCheckStep())
            .add(new GpoErrorStep()));
  }

  @Override
  public final void execute(Chain chain, Object o) {
    DataHandler.DefaultImpls.execute(this, chain, (Session) o);
  }
}
