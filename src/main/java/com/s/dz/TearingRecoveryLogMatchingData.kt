/*
 * Carries the candidate AID, card feature descriptor and version number that a recovery log is
 * matched against, with value equality over all three fields.
 */
package com.s.dz

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.sdk.card.CardFeatureDescriptor

class TearingRecoveryLogMatchingData(
    val candidateAid: String?,
    val cardFeatureDescriptor: CardFeatureDescriptor?,
    val cardVersionNumber: Tlv?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TearingRecoveryLogMatchingData) return false

        // The fields compare with ==, so the descriptor and the Tlv count as equal only as their
        // own equals defines.
        if (candidateAid != other.candidateAid) return false
        if (cardFeatureDescriptor != other.cardFeatureDescriptor) return false
        if (cardVersionNumber != other.cardVersionNumber) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields contribute 0 and each step multiplies by 31, which keeps the hash consistent
        // with equals.
        var result = candidateAid?.hashCode() ?: 0
        result = 31 * result + (cardFeatureDescriptor?.hashCode() ?: 0)
        result = 31 * result + (cardVersionNumber?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TearingRecoveryLogMatchingData(" +
                "candidateAid=$candidateAid, " +
                "cardFeatureDescriptor=$cardFeatureDescriptor, " +
                "cardVersionNumber=$cardVersionNumber" +
                ")"
    }
}
