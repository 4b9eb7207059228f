/*
 * Turns FCI template bytes into an FciTemplate: TlvDecoder pulls out the DF name and proprietary
 * template entries, and the template's content goes to the child parser given at construction.
 */
package com.gardatia.parser

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag
import com.gardatia.core.Clearable
import com.s.s.FciTemplate
import com.gardatia.tlv.TlvDecoder

class FciTemplateParser<FciTemplateData : Clearable>(childParser: Parser<FciTemplateData>) : ChainedParser<FciTemplate<FciTemplateData>, FciTemplateData>(childParser) {
    override fun parseBytes(value: ByteArray): FciTemplate<FciTemplateData> {
        return parse(value)
    }

    fun parse(data: ByteArray): FciTemplate<FciTemplateData> {

        val resultTlv = TlvDecoder.decode(
                data = data,
                expectedTags = *arrayOf(EmvTag.DEDICATED_FILE_DF_NAME.tag(), EmvTag.FILE_CONTROL_INFORMATION_FCI_PROPRIETARY_TEMPLATE.tag())
        )

        // A missing tag yields an empty TLV carrying that tag rather than null, so dfName is never
        // null.
        val dfName = findTlv(resultTlv, EmvTag.DEDICATED_FILE_DF_NAME.tag())
        val proprietaryTemplate = findTlv(resultTlv, EmvTag.FILE_CONTROL_INFORMATION_FCI_PROPRIETARY_TEMPLATE.tag())
        // Null content skips the child parser and leaves the proprietary data null.
        val proprietaryTemplateData = proprietaryTemplate.content?.let { parseChild(it) }
        return FciTemplate(dfName, proprietaryTemplateData)
    }
}
