/*
 * GPO step variant for processing data that carries data storage. It forces the top bit of the
 * flag value, sets extra TLV data from the data storage, and builds a processing options command
 * whose body is a command template TLV around the template data, followed by the extra data.
 */
package com.s.gpo;

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.data.readdatarecord.DataStorage;
import com.s.eb.Session;
import com.s.t.BillingSession;
import com.s.transactiondata.Transaction;
import com.s.util.ByteUtils;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;

public final class DataStorageGpoStep extends GpoStep {
  private final Session<Transaction> session;
  private final int flagMask;
  private final int dataFlags;

  public DataStorageGpoStep(@NotNull Session<Transaction> session) {
    super(session);
    this.session = session;
    this.flagMask = 128;
    final DataStorage dat = session.getProcessingData().b;
    // Computed once at construction; without a DataStorage the base is 0, so getFlags then returns
    // 128.
    dataFlags = dat == null ? 0 : ByteUtils.toInt(dat.b);
  }

  @Override
  public final int getFlags() {
    // OR keeps every stored bit and adds 0x80; for example, stored 0x05 gives 0x85 (133).
    return dataFlags | flagMask;
  }

  @Override
  public final void loadExtraData() {
    final DataStorage data = session.getProcessingData().b;
    // Passes null when the processing data holds no DataStorage.
    setExtraTlv(data != null ? data.a : null);
  }

  @Override
  @NotNull
  public final BillingSession createCommand() {
    return commands.getProcessingOptions()
        .create(getFlags(),
            ArraysKt.plus(new Tlv(Dashboard.COMMAND_TEMPLATE.Build(), getTemplateData(), 0, 0, 12, null)
                .toByteArray(), getExtraData()));
  }
}
