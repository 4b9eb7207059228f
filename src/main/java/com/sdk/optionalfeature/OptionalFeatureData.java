/*
 * Immutable value holding three feature switches copied from ConfigData; the no-arg constructor
 * sets all three to false. equals, hashCode and toString treat the three booleans as the whole
 * value, so two instances with the same switches compare equal and hash alike.
 */
package com.sdk.optionalfeature;

import com.sdk.config.ConfigData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OptionalFeatureData {
    public final boolean dataStorageSupported;
    public final boolean extendedLoggingSupported;
    public final boolean tearingRecoverySupported;

    private OptionalFeatureData(boolean dataStorageSupported, boolean extendedLoggingSupported,
            boolean tearingRecoverySupported) {
        this.dataStorageSupported = dataStorageSupported;
        this.extendedLoggingSupported = extendedLoggingSupported;
        this.tearingRecoverySupported = tearingRecoverySupported;
    }

    public OptionalFeatureData() {
        this(false, false, false);
    }

    /**
     * The switches are copied as primitives at construction, so later changes to the ConfigData
     * are not reflected here.
     */
    public OptionalFeatureData(@NotNull ConfigData connectCodeConfigData) {
        this(connectCodeConfigData.dataStorageSupported, connectCodeConfigData.extendedLoggingSupported,
                connectCodeConfigData.tearingRecoverySupported);
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        // Identity returns true at once. Otherwise only another OptionalFeatureData with all three
        // switches equal matches, and null fails the instanceof test.
        if (this != o) {
            if (o instanceof OptionalFeatureData) {
                OptionalFeatureData other = (OptionalFeatureData) o;
                if (dataStorageSupported == other.dataStorageSupported
                        && extendedLoggingSupported == other.extendedLoggingSupported
                        && tearingRecoverySupported == other.tearingRecoverySupported) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the switches as 0 or 1 with the multiplier 31. For example, true, false, true
        // gives (1*31 + 0)*31 + 1 = 962, and all false gives 0.
        int dataStorageHash = dataStorageSupported ? 1 : 0;
        int partial = (dataStorageHash != 0 ? 1 : dataStorageHash) * 31;
        int extendedLoggingHash = extendedLoggingSupported ? 1 : 0;
        int combined = (partial + (extendedLoggingHash != 0 ? 1 : extendedLoggingHash)) * 31;
        int tearingRecoveryHash = tearingRecoverySupported ? 1 : 0;
        return combined + (tearingRecoveryHash == 0 ? tearingRecoveryHash : 1);
    }

    @Override
    @NotNull
    public final String toString() {
        // Lists all three switches by name, so two unequal instances never print the same text.
        return "OptionalFeatureData(dataStorageSupported=" + dataStorageSupported + ", extendedLoggingSupported="
                + extendedLoggingSupported + ", tearingRecoverySupported=" + tearingRecoverySupported + ")";
    }
}
