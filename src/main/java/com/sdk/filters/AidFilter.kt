package com.sdk.filters

import com.sdk.candidates.Amount
import com.sdk.chain.Chain
import com.sdk.chain.Handler

/**
 * Passes a candidate on when its AID equals the AID of its configuration, or when the two
 * match through [b0] and the candidate allows such a match; otherwise the candidate is discarded.
 */
class AidFilter : Handler<Amount> {
    override fun handle(chain: Chain, item: Amount) {
        // Both values are non-null Strings, so the equality check cannot fail on null.
        val kernelSignature: String = item.visaSignature()
        val applicationIdentifier: String = item.visaKernel.applicationIdentifier

        val areEqual = kernelSignature == applicationIdentifier
        val partialMatch = kernelSignature.b0(applicationIdentifier)

        // An exact match passes at once; otherwise both the b0 match and isApplication must hold.
        if (!areEqual) {
            val visaSignature = item.isApplication()
            if (!partialMatch || !visaSignature) {
                // Returns right after discard so that a discarded candidate is never also emitted.
                chain.discard()
                return
            }
        }
        chain.emit(item)
    }
}
