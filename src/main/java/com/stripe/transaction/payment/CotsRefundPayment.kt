/*
 * A refund payment built from contactless EMV card data. Its init rewrites the inherited
 * restSource into an interac_present card-present source, and toString masks every field with
 * block characters, so printing the object shows none of the card data.
 */
package com.stripe.transaction.payment

import com.stripe.proto.api.rest.RequestedPaymentMethod.RequestedCardPresent
import com.stripe.proto.api.rest.RequestedPaymentMethod.RequestedCardPresent.StandardEncryptionType

data class CotsRefundPayment(
    override val emvData: String? = null,
    override val encryptedTrack2: String? = null,
    override val cryptogram: String? = null,
    override val encryptedEmv: StandardEncryptionType? = null
) : Payment() {
    /**
     * encryption_format and encrypted_terminal_cryptogram are set only when encryptedTrack2 is
     * non-null; e.g. a null encryptedTrack2 leaves both null even if cryptogram is given, and
     * encryptedTrack2's own value is never placed in the source.
     */
    init {
        // Replace the source with a contactless EMV Interac card-present source
        restSource = restSource.copy(
            "interac_present",
            interac_present = RequestedCardPresent(
                "emv",
                read_method = "contactless_emv",
                emv = RequestedCardPresent.Emv(
                    transaction_type = "contactless",
                    emv_data = emvData,
                    encryption_data = RequestedCardPresent.EncryptionData(
                        format = RequestedCardPresent.Emv.Format.track_2,
                        encrypted_emv = encryptedEmv
                    )
                ),
                encryption_format = encryptedTrack2?.let { "pdk_aes" },
                encrypted_terminal_cryptogram = encryptedTrack2?.let { cryptogram }
            )
        )
    }

    /**
     * Ignores all four values, so every instance prints the same string, although equality still
     * compares them.
     */
    override fun toString(): String =
        "CotsRefundPayment(" +
            "emvData=\u2588\u2588, " +
            "encryptedTrack2=\u2588\u2588, " +
            "cryptogram=\u2588\u2588, " +
            "encryptedEmv=\u2588\u2588)"
}
