/*
 * Starts offline data authentication only when the card returned signed dynamic application data.
 * Otherwise it finishes the session at once. When the data is present, it builds a chain of
 * validation, account setup, key recovery, signature verification and final validation steps. It
 * then hands that chain, with an OdaDataCollector, to session.process.
 */
package com.galvevik.odastep

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard
import com.galvevik.flow.ChainBuilder
import com.s.eb.DataHandler
import com.s.eb.Session
import com.galvevik.keys.KeyRecoveryStep
import com.galvevik.oda.OdaDataCollector
import com.s.payments.AccountSetup
import com.galvevik.signature.SignatureVerificationStep
import com.galvevik.validation.FinalValidationStep
import com.galvevik.validation.InitialValidationStep

class OfflineDataAuthenticationStep : DataHandler {

    override fun handle(session: Session) {
        val tlv =
            session.processingData().a(Dashboard.SIGNED_DYNAMIC_APPLICATION_DATA.Build())
        tlv?.content

        if (tlv != null) {
            // signed dynamic application data is present: collect the ODA data and run the verification chain
            val chain = ChainBuilder<Session>().add(InitialValidationStep())
                    .add(AccountSetup())
                    .add(KeyRecoveryStep())
                    .add(SignatureVerificationStep())
                    .add(FinalValidationStep())
                    .add { current: Session -> current.finish() }.build()
            // Steps run in the order they were added, and the last link finishes the session after
            // final validation.
            session.process(OdaDataCollector(), chain)
        } else session.finish()
    }
}
