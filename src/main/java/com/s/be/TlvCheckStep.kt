/*
 * Gate step: continues the session only when the second TLV is present, has the tag built from
 * Dashboard.APPLICATION_LABEL and has non-null content; otherwise fails it.
 */
package com.s.be

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard
import com.s.context.TlvData
import com.s.eb.DataHandler
import com.s.eb.Session

class TlvCheckStep : DataHandler {
    override fun handle(you: Session) {
        val callbacks = you.payload() as TlvData
        val tlv = callbacks.second
        if (tlv != null && tlv.tag == Dashboard.APPLICATION_LABEL.Build() && tlv.content != null) {
            you.next()

        } else {
            you.fail()
        }
    }
}
