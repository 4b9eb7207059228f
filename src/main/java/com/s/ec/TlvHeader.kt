/*
 * Tag and one-byte length; isConstructed is fixed when built by checking whether constructedTags
 * contains the tag.
 */
package com.s.ec

import com.lorlatec.util.ByteUtils

data class TlvHeader(
    val tag: String,
    val length: Int
) {

    val isConstructed = constructedTags.contains(tag)

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(tag)
        builder.append(ByteUtils.toHexString(length))
        return builder.toString()
    }
}
