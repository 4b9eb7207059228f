/*
 * Record content exposed as a list of TLV entries that can be cleared through ClearableData.
 */
package com.lorlatec.record;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.lorlatec.core.ClearableData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RecordData extends ClearableData {
    @NotNull
    public List<Tlv> getTlvList();
}
