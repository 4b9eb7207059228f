/*
 * Clearing empties each directory entry, then sets the list to null.
 */
package com.s.s

import com.gardatia.core.Clearable

data class FciIssuerDataPpse(
    var directoryEntries: List<DirectoryEntry>? = null
) : Clearable {

    override fun clear() {
        directoryEntries?.forEach { it.clear() }
        directoryEntries = null
    }
}
