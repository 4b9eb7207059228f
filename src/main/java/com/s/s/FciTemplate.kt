/*
 * Pairs a DF name with optional proprietary data whose type must be Clearable.
 */
package com.s.s

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.gardatia.core.Clearable

data class FciTemplate<out ProprietaryTemplateData>(
    val dfName: Tlv,
    val fciProprietaryTemplate: ProprietaryTemplateData?
) where ProprietaryTemplateData : Clearable
