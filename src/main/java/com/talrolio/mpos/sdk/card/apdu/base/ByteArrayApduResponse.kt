/*
 * Wraps a raw byte response with an optional error; success only means no error is set, while
 * DrawableUtils decides execution failure.
 */
package com.talrolio.mpos.sdk.card.apdu.base

import com.talrolio.mpos.sdk.card.apdu.error.ApduError
import helpers.DrawableUtils

class ByteArrayApduResponse(override var content: ByteArray, override var error: ApduError? = null) : ApduResponse<ByteArray, ApduError> {
    override val isExecutionFailed: Boolean
        get() = DrawableUtils.isExecutionFailed(this)

    override val isSuccessful: Boolean
        get() = error == null
}
