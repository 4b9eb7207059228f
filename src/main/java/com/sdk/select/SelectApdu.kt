/*
 * Specializes ApduExchange for the Select command. Requests carry a String, and outcomes are a
 * SelectApplicationResponseContent or a SelectApduError. Like ReadRecordApdu, it adds only the
 * response parser.
 */
package com.sdk.select

import com.talrolio.mpos.sdk.card.apdu.base.ApduExchange
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.talrolio.mpos.sdk.card.apdu.error.SelectApduError
import com.sdk.core.Transceiver
import com.s.q.ApduResult
import com.sdk.util.platformLazy

/**
 * Select APDU exchange.
 */
class SelectApdu(
    request: ApduRequest<String>,
    result: ApduResult<SelectApplicationResponseContent, SelectApduError>,
    transceiver: Transceiver<ByteArray>
) : ApduExchange<String, SelectApplicationResponseContent, SelectApduError>(request,result , transceiver) {

    /**
     * Held by the platformLazy delegate, so each access to responseParser returns that delegate's
     * instance.
     */
    private val parser by platformLazy { SelectResponseParser() }

    /**
     * Narrows the base parser type to SelectResponseParser.
     */
    override val responseParser: SelectResponseParser
        get() = parser
}
