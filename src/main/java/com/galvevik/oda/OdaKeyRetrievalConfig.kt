/*
 * Holds the inputs for one KeyRecovery run: recovery key, certificate, exponents, remainder, PAN
 * bytes, a length and a validator.
 */
package com.galvevik.oda

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.galvevik.validation.OdaValidator

data class OdaKeyRetrievalConfig(
    val key: ByteArray,
    val certificate: Tlv,
    val exponentUsedInDataRecovering: Tlv,

    val exponentUsedInHash: Tlv,
    val reminder: Tlv,
    val panTrack2: ByteArray,
    val panLength: Int,
    val validator: OdaValidator
)
