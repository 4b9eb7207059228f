/*
 * Immutable set of three feature flags, fixed at construction.
 */
package com.sdk.config;

/**
 * The optional features a configuration turns on, as OptionalFeatureData reads them.
 */
public final class ConfigData {
    /**
     * Each flag is true when the configuration supports that feature; none has a default, so all
     * three must be given.
     */
    public final boolean dataStorageSupported;
    public final boolean extendedLoggingSupported;
    public final boolean tearingRecoverySupported;

    public ConfigData(boolean dataStorageSupported, boolean extendedLoggingSupported,
            boolean tearingRecoverySupported) {
        this.dataStorageSupported = dataStorageSupported;
        this.extendedLoggingSupported = extendedLoggingSupported;
        this.tearingRecoverySupported = tearingRecoverySupported;
    }
}
