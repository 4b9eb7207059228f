/*
 * Holds a card application's label and priority TLVs, and clear passes on to both.
 */
package com.s.s

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.gardatia.core.Clearable

data class CardApplication(
    val applicationLabel: Tlv,
    val applicationPriority: Tlv
) : Clearable {

    override fun clear() {
        applicationLabel.clear()
        applicationPriority.clear()
    }

}
