/*
 * Builds a command APDU as bytes: the header, then a one-byte data length and the data when data
 * is set, then the expected response length when one is given; the hex form comes from those
 * bytes.
 */
package com.talrolio.mpos.sdk.card.apdu.base

import com.s.dt.ByteAccumulator
import com.s.du.BinaryPayload
import com.shared.utils.ByteConversion

open class ApduRequest<Data>(
    private val commandHeader: RequestHeader,
    private val requestData: RequestData<Data>? = null,
    private val expectedResponseLength: Int? = null
): BinaryPayload {
    override fun toByteArray(): ByteArray {
        val requestDataArray = requestData?.toByteArray()
        // Command APDU layout: header, Lc, data field, Le
        return ByteAccumulator().append(commandHeader.toByteArray())
            .appendByte(requestDataArray?.size?.toByte()).append(requestDataArray)
            .append(expectedResponseLength?.let { ByteConversion.fromInt(it) })
            .build()
    }

    override fun toHexString() = BinaryPayload.BinaryPayloadHelper.toHexString(this)

    /**
     * Logging a request prints its encoded hex bytes instead of the object fields.
     */
    override fun toString() = toHexString()
}
