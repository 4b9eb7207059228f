/*
 * Carries the ODA inputs collected from the card and builds the objects for each verification
 * stage on first access. connectLazy recovers a key from the CA public key and the issuer
 * certificate. recordLazy recovers one from key and the ICC certificate, and dashboardLazy
 * combines the signed dynamic data with iccKey. key must be assigned before recordLazy is read,
 * and iccKey before dashboardLazy is read. Otherwise the lateinit access throws
 * UninitializedPropertyAccessException.
 */
package com.galvevik.oda

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData
import com.galvevik.keys.KeyRecovery
import com.s.dz.CardKeyRecord
import com.galvevik.signature.DynamicSignatureData
import com.galvevik.util.HexDecoder
import com.galvevik.util.LazyFactory
import com.galvevik.validation.OdaValidator

data class OfflineDataAuthenticationData(
    val processingData: ProcessingData,
    val issuerPKCertificate: Tlv,
    val issuerPKExponent: Tlv,
    val issuerPKReminder: Tlv,
    val iccPKCertificate: Tlv,
    val iccPKExponent: Tlv,
    val caPkIndex: Tlv,
    val rid: String,
    val caPublicKey: TerminalCAPublicKey?
) {
    /**
     * Fetches the record at ProcessingData.X[3] and serialises it. The as-cast throws
     * ClassCastException if the returned object is not a CardKeyRecord.
     */
    private val certificate: Lazy<ByteArray> = LazyFactory.create {
        (processingData.t.a(
            processingData,
            ProcessingData.X[3]
        ) as CardKeyRecord).toBytes()
    }

    /**
     * Both key-recovery configs take their PAN bytes from here.
     */
    fun panTrack2(): ByteArray = certificate.value

    /**
     * Key retrieval based on the CA public key and the issuer certificate.
     */
    val connectLazy = LazyFactory.create {
        val remainder = caPublicKey?.publicKeyModulus

        // With no CA key, no modulus or an undecodable hex modulus, recovery gets an empty key
        // array instead of failing here.
        val ca = if (caPublicKey == null || remainder == null) {
            byteArrayOf()
        } else {
            HexDecoder.decode(remainder)
                ?: byteArrayOf()
        }
        // The recovery exponent is a TLV with an empty tag, built from the CA key's hex exponent.
        // The issuer exponent is passed as the hash exponent, with a fixed panLength of 4.
        KeyRecovery(
            OdaKeyRetrievalConfig(
                ca,
                issuerPKCertificate,
                Tlv("", caPublicKey?.exponentInHex),
                issuerPKExponent,
                issuerPKReminder,
                panTrack2(),
                4,
                OdaValidator(2)
            )
        )
    }

    /**
     * Key retrieval based on [key] and the ICC certificate.
     */
    val recordLazy = LazyFactory.create {
        // Reads key when the value is first accessed. A missing ICC remainder becomes an empty TLV
        // with that tag.
        KeyRecovery(
            OdaKeyRetrievalConfig(
                key,
                iccPKCertificate,
                issuerPKExponent,
                iccPKExponent,
                processingData.b(
                    com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.INTEGRATED_CIRCUIT_CARD_ICC_PUBLIC_KEY_REMAINDER.Build()
                ) ?: Tlv(
                    com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.INTEGRATED_CIRCUIT_CARD_ICC_PUBLIC_KEY_REMAINDER.Build()
                ),
                panTrack2(),
                10,
                OdaValidator(4)
            )
        )
    }
    /**
     * Signed dynamic application data together with the values needed to verify it.
     */
    val dashboardLazy = LazyFactory.create {
        // Missing signed data or cryptogram information becomes an empty TLV with its tag. The CVM
        // list is empty when k or its CVM data is absent.
        DynamicSignatureData(
            processingData.a(
                com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.SIGNED_DYNAMIC_APPLICATION_DATA.Build()
            ) ?: Tlv(com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.SIGNED_DYNAMIC_APPLICATION_DATA.Build()),
            iccPKExponent,
            processingData.f(
                com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.CRYPTOGRAM_INFORMATION_DATA.Build()
            ) ?: Tlv(com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.CRYPTOGRAM_INFORMATION_DATA.Build()),
            iccKey,
            processingData.e,
            OdaValidator(5),
            processingData.g().toByteArray(),
            processingData.k?.cvmData()?.cvmList
                ?: listOf(),
            processingData.K
        )
    }

    /**
     * Not set in the constructor. It must be assigned before recordLazy is read.
     */
    lateinit var key: ByteArray

    /**
     * Must be assigned before dashboardLazy is read.
     */
    lateinit var iccKey: ByteArray

    var extra: ByteArray = byteArrayOf()
}
