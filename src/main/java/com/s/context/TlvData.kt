/*
 * Holds up to three optional TLV values, an optional card record and a completion flag, all
 * defaulting to null or false.
 */
package com.s.context

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.s.card.CardRecord
import com.s.util.ObjectFormatter

data class TlvData(
        val first: Tlv? = null,
        val stripe: CardRecord? = null,
        val second: Tlv? = null,
        val third: Tlv? = null,
        val complete: Boolean = false
) {
        /**
         * Text form comes from ObjectFormatter, not the generated data-class format.
         */
        override fun toString(): String = ObjectFormatter.format(this)
}
