package com.sdk.selection

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration
import com.talrolio.mpos.sdk.transaction.processing.a_2
import com.sdk.model.Entry
import com.sdk.response.SelectResponse
import com.sdk.util.Describer

/**
 * Holds the candidates of an application selection together with the response of the selection.
 */
class SelectionContext(
        val candidates: MutableList<Pair<CombinationConfiguration, a_2>>) {

    /**
     * Response of the application selection.
     */
    lateinit var selectedApp: SelectResponse

    private val entries: List<Entry>? = null

    /**
     * Equality and hashing use the same two fields, so contexts that are equal also hash equally;
     * selectedApp is left out and may still be unset.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is SelectionContext && candidates == other.candidates &&
                entries == other.entries
    }

    override fun hashCode(): Int {
        // Uses the usual 31 multiplier; a null entries list counts as 0, so it hashes the same as
        // an empty-hash list.
        return candidates.hashCode() * 31 + (entries?.hashCode() ?: 0)
    }

    /**
     * Describer builds the text, so toString needs no change when fields are added.
     */
    override fun toString(): String = Describer.describe(this)
}
