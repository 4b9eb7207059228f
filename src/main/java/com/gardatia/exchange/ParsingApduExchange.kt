/*
 * Wraps an APDU request, a result typed as ExchangeResponse or ApduError, and an exchange function
 * in ApduExchange, and overrides parser so responses are read by the ExchangeResponseParser held
 * in responseParser.
 */
package com.gardatia.exchange

import com.talrolio.mpos.sdk.card.apdu.base.ApduExchange
import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.talrolio.mpos.sdk.card.apdu.error.ApduError
import com.gardatia.core.ExchangeFunction
import com.s.q.ApduResult
import com.gardatia.util.createLazy

class ParsingApduExchange(req: ApduRequest<ByteArray>, result: (ApduResult<ExchangeResponse, ApduError>), exchangeFunction: ExchangeFunction<ByteArray>) : ApduExchange(req, result, exchangeFunction) {
    private val responseParser = createLazy { ExchangeResponseParser() }
    override fun parser(): ExchangeResponseParser {
        return responseParser.value
    }
}
