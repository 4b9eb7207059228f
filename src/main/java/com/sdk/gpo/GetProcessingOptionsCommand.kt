/*
 * Passes a processing-options request, its typed result and a byte-array response handler to the
 * a_2 base. It then gives that base a BillingSession that LazyProvider builds lazily.
 */
package com.sdk.gpo

import com.talrolio.mpos.sdk.card.apdu.base.ApduRequest
import com.talrolio.mpos.sdk.card.apdu.base.a_2
import com.talrolio.mpos.sdk.card.apdu.error.GetProcessingOptionsError
import com.sdk.lazy.LazyProvider
import com.sdk.response.ResponseHandler
import com.s.q.ApduResult

/**
 * The constructor arguments go straight to a_2 and are not stored here, so this class owns only
 * the session.
 */
class GetProcessingOptionsCommand(
    request: ApduRequest<ByteArray>,
    apduResult: ApduResult<ProcessingOptions, GetProcessingOptionsError>,
    responseHandler: ResponseHandler<ByteArray>,

) : a_2<ProcessingOptions, GetProcessingOptionsError, BillingSession, ByteArray>(request, apduResult, responseHandler) {

    // Created on first use and returned by every later build.
    private val session by LazyProvider.create {
        BillingSession()
    }

    override fun Build(): BillingSession = session
}
