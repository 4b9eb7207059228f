/*
 * Marks the processing data's status as updated and copies a response flag into its eighth bit,
 * then passes control on.
 */
package com.s.outcome;

import com.s.bits.ByteInfo;
import com.s.k.Chain;
import com.s.gpodata.GpoData;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.status.StatusData;

import org.jetbrains.annotations.NotNull;

public final class StatusUpdateStep implements DataHandler {
  @Override
  public final void handle(@NotNull Session session) {
    final StatusData qualifier = session.getProcessingData().j();
    qualifier.setUpdated(true);
    // Read from the GpoData input's response data, so this step only works in a chain whose input
    // is GpoData.
    final boolean flagValue = ((GpoData) session.getInput()).responseData.f;
    qualifier.flags.set(ByteInfo.Bit.EIGHTH, flagValue);
    session.proceed();
  }

  @Override
  public final void execute(Chain chain, Object o) {
    DataHandler.DefaultImpls.execute(this, chain, (Session) o);
  }
}
