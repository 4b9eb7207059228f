/*
 * Writes stored PDOL values back into the session's TLV list when data storage state exists, then
 * always proceeds.
 */
package com.lorrerex.storagesteps;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.data.external.readdatarecord.PdolUpdate;
import com.talrolio.mpos.sdk.data.readdatarecord.DataStorage;
import com.lorrerex.callbacks.Callback;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.lorrerex.tlv.TlvEntry;
import com.s.ec.TlvList;

import org.jetbrains.annotations.NotNull;

public final class PdolUpdateStep implements DataHandler {

  @Override
  public final void handle(@NotNull final Session session) {
    DataStorage storage = session.getData().dataStorage;
    // When the session has no DataStorage, the step does nothing but proceed.
    if (storage != null) {
      final TlvList tlvList = session.getData().getTlvList();
      final PdolUpdate update = storage.pdolUpdate;

      // Copies the exported PDOL values into the TLV entries with the same tag
      for (Tlv each : update.export$mpos_sdk_card_reader_offlineRegularRelease()) {
        // A tag with no matching entry in the list is skipped, not added.
        TlvEntry entry = tlvList.findByTag(each.getTag());
        if (entry != null) {
          entry.value = each.getContent();
        }
      }

      // Called only after every exported value has been written.
      update.updatedTags$mpos_sdk_card_reader_offlineRegularRelease();
    }

    session.proceed();
  }

  @Override
  public final void process(Callback callback, Object data) {
    DataHandler.DefaultImpls.process(this, callback, (Session) data);
  }

}
