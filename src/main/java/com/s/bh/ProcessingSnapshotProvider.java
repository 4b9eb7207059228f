/*
 * Supplies pipeline data: each call copies four values from the session's processing data into a
 * new ProcessingSnapshot.
 */
package com.s.bh;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.s.pipeline.DataProvider;
import com.s.eb.Session;

public final class ProcessingSnapshotProvider implements DataProvider {
  @Override
  public final Object provide(Session session) {
    final ProcessingData d = session.getProcessingData();

    return new ProcessingSnapshot(d.k(), d.i(), d.h(), d.j());
  }
}
