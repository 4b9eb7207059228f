package com.galvevik.formfactor

import com.talrolio.mpos.sdk.cardreader.config.FormFactorIdentifier
import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.s.eb.DataHandler
import com.s.eb.Session
import com.galvevik.settings.KernelSettings

/**
 * Sets the form factor identifier bits in the TLV of the terminal settings.
 */
class FormFactorHandler : DataHandler {

    override fun handle(session: Session) {
        val readerContext = session.processingData().readerContext
        val wds = (readerContext?.readerConfig?.settings as KernelSettings?)?.terminalSettings?.formFactorTlv

        /**
         * A missing or invalid form factor identifier is rebuilt from an empty value.
         */
        if (wds == null || wds.tag != EmvTag.FORM_FACTOR_IDENTIFIER.tag() || wds.content == null) {
            wds?.content = byteArrayOf(0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0)
            val ffi = com.talrolio.mpos.sdk.cardreader.config.FormFactorIdentifier(wds?.content)
            ffi.setFirstByteBit8(true)
            ffi.setFirstByteBit7(false)
            ffi.setFirstByteBit6(true)
            ffi.setFirstByteBit5(true)

            wds?.content = ffi.toByteArray()

            val builtTlv = session.processingData().findTlv("") ?: Tlv("")
        }

        wds!!.let {
            val formFactorIdentifier = com.talrolio.mpos.sdk.cardreader.config.FormFactorIdentifier(it.content)
            formFactorIdentifier.setLastByteBit1(false)
            formFactorIdentifier.setLastByteBit2(false)
            formFactorIdentifier.setLastByteBit3(false)
            formFactorIdentifier.setLastByteBit4(true)

            formFactorIdentifier.toString()
            formFactorIdentifier.toHexString()
            /**
             * Writes the updated form factor identifier back into the TLV object.
             */
            it.content = formFactorIdentifier.toByteArray()

            session.processingData().findTlv("") ?: Tlv("")
        }

        session.proceed()
    }
}
