package com.galvevik.readrecord

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.galvevik.record.RecordLocation

/**
 * Mutable holder for read-record state: an optional AFL TLV, a list of ReadRecordParameters, a
 * RecordLocation and the GPO TLVs.
 */
data class ReadRecordData(
        var aflTlv: Tlv? = null,
        var readRecordParameters: List<ReadRecordParameters> = listOf(),
        val parser: RecordLocation = RecordLocation(),
        val gpoTlvs: List<Tlv> = listOf()
)
