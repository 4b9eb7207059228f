/*
 * Holds supported container IDs together with a privately kept PdolUpdate.
 */
package com.sdk.storage

import com.talrolio.mpos.sdk.data.external.readdatarecord.PdolUpdate

data class ReadDataStorageData(
    @JvmField val supportedContainerIds: SupportedContainerIds,
    private val pdolUpdate: PdolUpdate
)
