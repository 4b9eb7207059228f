/*
 * For each configuration entry whose statusCheckSupported is exactly true, sets flag b on its
 * options when As on the authorized amount returns true, then always continues the session.
 */
package com.lorlatec.preprocessing

import com.talrolio.mpos.sdk.transaction.processing.b_2
import com.s.eb.DataHandler
import com.s.eb.Session

// check if status check is supported and amount threshold exceeded
class StatusCheckStep : DataHandler {

    private val amountThreshold = 1.0

    override fun handle(you: Session) {
        val data = you.payload() as b_2
        // A null statusCheckSupported counts as unsupported, so that entry's options are left
        // unchanged.
        data.a.forEach { (configuration, processingOptions) ->
            if (configuration.statusCheckSupported == true) {
                val amountExceeded = data.b.amountAuthorized.As(amountThreshold)
                if(amountExceeded) {
                    processingOptions.b = true
                }
            }
        }
        you.next()
    }
}
