package com.gardatia.parser

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

/**
 * Base for parsers that hand an inner template's bytes on to an optional child parser.
 */
abstract class ChainedParser<Result, ChildResult>(private val child: Parser<ChildResult>? = null) : Parser<Result> {

    companion object {
        // Falls back to an empty TLV carrying the requested tag when no entry matches
        @JvmStatic
        fun findTlv(tlvs: List<Tlv>, tag: String) = tlvs.find { it.tag == tag } ?: Tlv(tag)
    }

    /**
     * Returns null when no child parser was given.
     */
    fun parseChild(value: ByteArray): ChildResult? = child?.parseBytes(value)
}
