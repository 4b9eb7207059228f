/*
 * Holds the inputs of one signature check and derives the values that SignatureVerificationHandler
 * compares. recover() raises the signature to the exponent modulo the modulus and wraps the bytes
 * in RecoveredData. Lazily built values reuse that result: one hash covers recovered fields plus
 * prefix, and another covers suffix plus the other TLVs.
 */
package com.sdk.signature

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.security.a_2
import com.talrolio.mpos.sdk.security.b_2
import com.sdk.bytes.ByteBuilder
import com.sdk.decoding.Decoder
import com.sdk.settings.VerificationSettings
import com.sdk.util.Lazies
import java.math.BigInteger

/**
 * The hasher is set only here, because the public constructor passes a new b_2.
 */
class SignedData private constructor(
    signature: Tlv,
    exponent: Tlv,
    expected: Tlv,
    val modulus: ByteArray,
    val prefix: ByteArray,
    val settings: VerificationSettings,
    val suffix: ByteArray,
    val tlvs: List<Tlv>,
    private val hasFlag: Boolean,
    private val hasher: a_2
) {
    constructor(
        signature: Tlv,
        exponent: Tlv,
        expected: Tlv,
        modulus: ByteArray,
        prefix: ByteArray,
        settings: VerificationSettings,
        suffix: ByteArray,
        tlvs: List<Tlv>,
        hasFlag: Boolean
    ) : this(signature, exponent, expected, modulus, prefix,
        settings, suffix, tlvs, hasFlag, b_2())

    /**
     * A TLV with null content gives an empty array, and for signature the handler's first check
     * rejects it.
     */
    val signature = signature.content ?: byteArrayOf()
    private val exponent = exponent.content ?: byteArrayOf()
    val expected = expected.content ?: byteArrayOf()

    private val recoverLazy = Lazies.create { recover() }

    // RSA recovery: signature^exponent mod modulus, without the leading sign byte
    fun recover(): RecoveredData {
        // Any exception yields empty recovered bytes, for example when an empty modulus reads as
        // zero and modPow throws ArithmeticException.
        val dataRecovered = kotlin.runCatching {
            // Signum 1 reads each array as unsigned, and toByteArray prepends 00 when the top bit
            // is set, so 0x80 comes back as 00 80 and is trimmed to 80.
            BigInteger(1, modulus).let { modulus ->
                BigInteger(1, exponent).let { exponent ->
                    BigInteger(1, signature).modPow(exponent, modulus).toByteArray().let { data ->
                        if (data[0] == 0.toByte()) data.copyOfRange(1, data.size)
                        else data
                    }
                }
            }
        }.getOrElse { byteArrayOf() }
        return RecoveredData(dataRecovered, Decoder(), hasFlag)
    }

    internal val hashLazy = Lazies.create {
        // Field order is fixed because the handler compares this hash with recovered().hashResult,
        // and each recovered() call here reads recoverLazy.value.
        ByteBuilder()
            .append(recovered().signedDataFormat)
            .append(recovered().hashAlgorithm)
            .append(recovered().dynamicDataLength)
            .append(recovered().dynamicData.raw)
            .append(recovered().padPattern)
            .append(prefix)
            .build()
            .let { (hasher as b_2).a(it) }
    }

    fun recovered(): RecoveredData = recoverLazy.value

    // All TLVs except the signed dynamic application data itself
    private val tlvDataLazy = Lazies.create {
        // Keeps only TLVs that have content and a tag other than the signed dynamic application
        // data, appended in list order.
        ByteBuilder().appendAll(tlvs.filter {
            it.tag != Dashboard.SIGNED_DYNAMIC_APPLICATION_DATA.Build() && (it.content != null)
        }).build()
    }

    internal val transactionHashLazy = Lazies.create {
        // suffix goes first, and the handler compares the hash with
        // recovered().dynamicData.transactionDataHash.
        suffix.plus(tlvDataLazy.value).let { (hasher as b_2).a(it) }
    }

    private val dynamicDataLazy = Lazies.create { recovered().dynamicData }

    fun dynamicData(): DynamicData = dynamicDataLazy.value

}
