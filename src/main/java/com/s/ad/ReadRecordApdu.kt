/*
 * Specializes ApduExchange for the Read Record command. Requests carry raw bytes, and outcomes are
 * a ReadResponseContent or a ReadRecordError. The only addition is the response parser; request
 * handling and transceiving come from the base class.
 */
package com.s.ad

import com.talrolio.mpos.sdk.card.apdu.base.ApduExchange
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.talrolio.mpos.sdk.card.apdu.error.ReadRecordError
import com.sdk.core.Transceiver
import com.s.q.ApduResult
import com.sdk.util.platformLazy

/**
 * Read Record
 */
class ReadRecordApdu(
    request: ApduRequest<ByteArray>,
    result: ApduResult<ReadResponseContent, ReadRecordError>,
    transceiver: Transceiver<ByteArray>
) : ApduExchange<ByteArray, ReadResponseContent, ReadRecordError>(request,result, transceiver) {

    /**
     * Created through the platformLazy delegate rather than per access, so responseParser hands
     * out the delegate's instance.
     */
    private val parser by platformLazy { ReadRecordResponseParser() }

    /**
     * Narrows the base type to ReadRecordResponseParser.
     */
    override val responseParser: ReadRecordResponseParser get() = parser

}
