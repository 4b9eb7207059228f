/*
 * Holds one configuration entry made of text fields, two Tlv tags, several flags and a list.
 * Equality and hashing use only name, label, value, tag, flag and fallbackTag. Two entries that
 * differ only in enabled, verified, available, active or items are therefore equal. toString is
 * delegated to ObjectFormatter.
 */
package app.emv

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.runtime.format.ByteValues
import com.runtime.format.ObjectFormatter

class ConfigData(
    val name: String,
    val label: String,
    val value: String,
    val tag: Tlv,
    val flag: Boolean?,
    val fallbackTag: Tlv,
    val enabled: Boolean,
    val verified: Boolean,
    val available: Boolean,
    val active: Boolean,
    val items: List<*>
) {
    /**
     * Takes the ByteValues length of the first element of tag.content. A length of zero or below,
     * or an empty or null content, gives 15.
     */
    val priority = tag.content?.firstOrNull()?.let {
        val length = ByteValues.length(it)
        if (length > 0) length else null
    } ?: 15

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this::class.java != other?.javaClass) return false

        other as ConfigData

        if (name != other.name) return false
        if (label != other.label) return false
        if (value != other.value) return false
        if (tag != other.tag) return false
        if (flag != other.flag) return false
        if (fallbackTag != other.fallbackTag) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + tag.hashCode()
        // Calling hashCode on a null Boolean? gives 0 through Kotlin's nullable hashCode
        // extension.
        result = 31 * result + flag.hashCode()
        result = 31 * result + fallbackTag.hashCode()
        return result
    }

    override fun toString(): String {
        return ObjectFormatter.describe(this)
    }
}
