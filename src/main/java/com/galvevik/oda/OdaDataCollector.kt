/*
 * Gathers the card data needed for offline data authentication from a session and bundles it into
 * an OfflineDataAuthenticationData. provide reads the processing data, cuts the RID from the start
 * of data.h.c, reads the CA public key index tag, converts it from BCD to text, and asks the
 * session for the matching CA public key. Every tag field in the result comes from findOrEmpty, so
 * a missing tag becomes an empty TLV with that tag. The CA key itself may still be null.
 */
package com.galvevik.oda

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.galvevik.flow.DataProvider
import com.s.eb.Session
import com.s.dr.BcdCodec

class OdaDataCollector : DataProvider {
    private var offset: Int = 0
    private val maxLength: Int = 10

    override fun provide(session: Session) : Any {
        val data = session.processingData()

        // leading part of the identifier, used as the RID
        val ifd = data.h.c
        // If the identifier is absent, the RID is an empty string, and that is what goes to
        // findCaPublicKey.
        val index = if (ifd != null) {
            // Takes the identifier's first maxLength characters, or the whole string if it is
            // shorter. A 16-character value gives its first 10 characters, and a 6-character value
            // is kept as is.
            ifd.c.substring(offset, minOf(ifd.c.length, maxLength))
        } else {
            ""
        }
        val caPublicKeyIndex = findOrEmpty(
            data.As(),
            Dashboard.CERTIFICATION_AUTHORITY_PUBLIC_KEY_INDEX_CARD
        )
        // The card holds the index as BCD, so it is turned into text for the key lookup. It
        // becomes "" when the tag has no content.
        var remainder = caPublicKeyIndex.content?.let { BcdCodec.toText(it) }
            ?: ""
        val caPublicKey = session.findCaPublicKey(
            index, remainder
        )

        return OfflineDataAuthenticationData(
            data,
            findOrEmpty(data.As(),
                Dashboard.ISSUER_PUBLIC_KEY_CERTIFICATE),
            findOrEmpty(data.As(),
                Dashboard.ISSUER_PUBLIC_KEY_EXPONENT),
            findOrEmpty(data.As(),
                Dashboard.ISSUER_PUBLIC_KEY_REMAINDER),
            findOrEmpty(data.As(),
                Dashboard.INTEGRATED_CIRCUIT_CARD_ICC_PUBLIC_KEY_CERTIFICATE),
            findOrEmpty(data.As(),
                Dashboard.INTEGRATED_CIRCUIT_CARD_ICC_PUBLIC_KEY_EXPONENT),
            caPublicKeyIndex,
            index,
            caPublicKey
        )
    }

    companion object {
        /**
         * Returns the first TLV with the given tag, or an empty TLV with that tag.
         */
        private fun findOrEmpty(
            list: List<Tlv>,
            item: Dashboard
        ): Tlv {
            // Only the first TLV with a matching tag is used, so later duplicates are ignored.
            val tlv = list.find { it.tag == item }

            return tlv
                ?: Tlv(item)
        }
    }
}
