/*
 * Picks the GPO variant and runs it at once: the data storage step when a DataStorage is present
 * and its a field has non-null content, the default step otherwise.
 */
package com.s.gpo;

import com.talrolio.mpos.sdk.data.readdatarecord.DataStorage;
import com.s.k.Chain;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import org.jetbrains.annotations.NotNull;

public final class GpoSelectStep implements DataHandler {
  @Override
  public final void handle(@NotNull Session session) {
    final DataStorage newState = session.getProcessingData().b;
    // Short-circuit order matters: a.getContent() is reached only when a DataStorage exists.
    boolean isDEK = newState != null && newState.a.getContent() != null;
    (isDEK ? new DataStorageGpoStep(session) : new DefaultGpoStep(session)).run();
  }

  @Override
  public final void execute(Chain chain, Object o) {
    DataHandler.DefaultImpls.execute(this, chain, (Session) o);
  }
}
