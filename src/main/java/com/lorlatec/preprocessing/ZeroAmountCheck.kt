/*
 * Sets flag c or d on each configuration's options from its zero-amount settings, only when As on
 * the authorized amount with 0.0 returns true, then continues.
 */
package com.lorlatec.preprocessing

import com.talrolio.mpos.sdk.transaction.processing.b_2
import com.s.eb.DataHandler
import com.s.eb.Session

class ZeroAmountCheck : DataHandler {

    override fun handle(you: Session) {
        val data = you.payload() as b_2

        you.transactionData
        data.a.forEach { (configuration, options) ->
            val offlineApproved = configuration.zeroAmountAllowedForOfflineAllowed
            val amountExceeded = data.b.amountAuthorized.As(0.0)

            if (amountExceeded) {

                // A null offline setting counts as not approved; a null zeroAmountAllowed falls to
                // the else branch and sets d, just like true.
                if (offlineApproved !=true) {
                    if(configuration.zeroAmountAllowed == false) {
                        options.c = true
                    }else{
                        options.d = true
                    }
                }
            }
        }
        you.next()
    }
}
