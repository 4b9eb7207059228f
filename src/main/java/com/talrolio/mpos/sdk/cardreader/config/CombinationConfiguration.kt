/*
 * Holds one application and kernel combination with its support flags and read list. Every limit
 * and flag getter reads through to the optional entry point settings and gives null when those are
 * absent.
 */
package com.talrolio.mpos.sdk.cardreader.config

import com.shared.utils.ObjectDescriber

/**
 * Generated equals and hashCode use the current kernelId, and compare dataContainerReadList arrays
 * by identity, so equal bytes in distinct arrays make configurations unequal.
 */
data class CombinationConfiguration (
    val applicationIdentifier: String,
    var kernelId: String,
    val entryPointConfigurationData: EntryPointConfigurationData?,
    val deferredAuthorizationSupported: Boolean,
    val dataStorageSupported: Boolean,
    val extendedLoggingSupported: Boolean,
    val tearingRecoverySupported: Boolean,
    val dataContainerReadList : List<ByteArray>?
){
    val statusCheckSupported
        get() = entryPointConfigurationData?.statusCheckSupported

    val zeroAmountAllowed
        get() = entryPointConfigurationData?.zeroAmountAllowed

    val zeroAmountAllowedForOfflineAllowed
        get() = entryPointConfigurationData?.zeroAmountAllowedForOfflineAllowed

    val terminalTransactionQualifiers
        get() = entryPointConfigurationData?.terminalTransactionQualifiers

    val readerContactlessFloorLimit
        get() = entryPointConfigurationData?.readerContactlessFloorLimit

    val extendedSelectionSupportFlag
        get() = entryPointConfigurationData?.extendedSelectionSupportFlag

    val readerContactlessTransactionLimit
        get() = entryPointConfigurationData?.readerContactlessTransactionLimit

    val readerCvmRequiredLimit
        get() = entryPointConfigurationData?.readerCvmRequiredLimit

    val terminalFloorLimit
        get() = entryPointConfigurationData?.terminalFloorLimit


    /**
     * Uses ObjectDescriber instead of the generated data class text.
     */
    override fun toString() = ObjectDescriber.describe(this)
}
