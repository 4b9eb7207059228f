/*
 * Holds fourteen boolean flags taken from a session for terminal action analysis, as an immutable
 * value: every field is final and is set once by the constructor. Equality, hashing and the text
 * form all use the same fourteen fields in declaration order, so two snapshots with identical
 * flags behave as the same key in hash-based collections.
 */
package com.sdk.analysisdata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances come from TerminalActionAnalysisDataProvider. The flags are stored exactly as passed,
 * and nothing here relates one flag to another, for example isAAC to isTc.
 */
public final class TerminalActionAnalysisData {
    public final boolean isAAC;
    public final boolean pidLimitReached;
    public final boolean offlineDataAuthenticationWasNotPerformed;
    public final boolean cdaFailed;
    public final boolean isTc;
    public final boolean switchOtherInterfaceIfOdaFailed;
    public final boolean processOnlineIfCdaFailed;
    public final boolean requestedServiceNotAllowedForCardProduct;
    public final boolean cardAppearsOnTerminalExceptionFile;
    public final boolean iccDataMissing;
    public final boolean expiredApplication;
    public final boolean declineIfCardExpired;
    public final boolean processOnlineIfCardExpired;
    public final boolean applicationNotEffectiveYet;

    /**
     * All fourteen parameters are booleans passed by position, so swapping two arguments in a call
     * still compiles. Any caller, including the provider, must follow this parameter order
     * exactly.
     */
    public TerminalActionAnalysisData(boolean isAAC, boolean pidLimitReached, boolean offlineDataAuthenticationWasNotPerformed, boolean cdaFailed, boolean isTc, boolean switchOtherInterfaceIfOdaFailed, boolean processOnlineIfCdaFailed, boolean requestedServiceNotAllowedForCardProduct, boolean cardAppearsOnTerminalExceptionFile, boolean iccDataMissing, boolean expiredApplication, boolean declineIfCardExpired, boolean processOnlineIfCardExpired, boolean applicationNotEffectiveYet) {
        this.isAAC = isAAC;
        this.pidLimitReached = pidLimitReached;
        this.offlineDataAuthenticationWasNotPerformed = offlineDataAuthenticationWasNotPerformed;
        this.cdaFailed = cdaFailed;
        this.isTc = isTc;
        this.switchOtherInterfaceIfOdaFailed = switchOtherInterfaceIfOdaFailed;
        this.processOnlineIfCdaFailed = processOnlineIfCdaFailed;
        this.requestedServiceNotAllowedForCardProduct = requestedServiceNotAllowedForCardProduct;
        this.cardAppearsOnTerminalExceptionFile = cardAppearsOnTerminalExceptionFile;
        this.iccDataMissing = iccDataMissing;
        this.expiredApplication = expiredApplication;
        this.declineIfCardExpired = declineIfCardExpired;
        this.processOnlineIfCardExpired = processOnlineIfCardExpired;
        this.applicationNotEffectiveYet = applicationNotEffectiveYet;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference returns true at once. Otherwise the conditional cast turns a null or
        // non-instance argument into null, and that case falls through to false.
        if (this != other) {
            TerminalActionAnalysisData data = (TerminalActionAnalysisData) (other instanceof TerminalActionAnalysisData ? other : null);
            if (data != null) {
                // Every one of the fourteen flags must be equal; a single differing flag makes the
                // two snapshots unequal.
                if (this.isAAC == data.isAAC && this.pidLimitReached == data.pidLimitReached && this.offlineDataAuthenticationWasNotPerformed == data.offlineDataAuthenticationWasNotPerformed && this.cdaFailed == data.cdaFailed && this.isTc == data.isTc && this.switchOtherInterfaceIfOdaFailed == data.switchOtherInterfaceIfOdaFailed && this.processOnlineIfCdaFailed == data.processOnlineIfCdaFailed && this.requestedServiceNotAllowedForCardProduct == data.requestedServiceNotAllowedForCardProduct && this.cardAppearsOnTerminalExceptionFile == data.cardAppearsOnTerminalExceptionFile && this.iccDataMissing == data.iccDataMissing && this.expiredApplication == data.expiredApplication && this.declineIfCardExpired == data.declineIfCardExpired && this.processOnlineIfCardExpired == data.processOnlineIfCardExpired && this.applicationNotEffectiveYet == data.applicationNotEffectiveYet) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Builds the hash in Horner style: each step adds the flag as 0 or 1 and then multiplies
        // by 31, so the first flag ends up weighted by 31 to the thirteenth power, and int
        // overflow simply wraps. For example, only applicationNotEffectiveYet set gives 1, and
        // only processOnlineIfCardExpired set gives 31.
        int result = (this.isAAC ? 1 : 0) * 31;
        result = (result + (this.pidLimitReached ? 1 : 0)) * 31;
        result = (result + (this.offlineDataAuthenticationWasNotPerformed ? 1 : 0)) * 31;
        result = (result + (this.cdaFailed ? 1 : 0)) * 31;
        result = (result + (this.isTc ? 1 : 0)) * 31;
        result = (result + (this.switchOtherInterfaceIfOdaFailed ? 1 : 0)) * 31;
        result = (result + (this.processOnlineIfCdaFailed ? 1 : 0)) * 31;
        result = (result + (this.requestedServiceNotAllowedForCardProduct ? 1 : 0)) * 31;
        result = (result + (this.cardAppearsOnTerminalExceptionFile ? 1 : 0)) * 31;
        result = (result + (this.iccDataMissing ? 1 : 0)) * 31;
        result = (result + (this.expiredApplication ? 1 : 0)) * 31;
        result = (result + (this.declineIfCardExpired ? 1 : 0)) * 31;
        result = (result + (this.processOnlineIfCardExpired ? 1 : 0)) * 31;
        // The last flag is added without a further multiply, which completes the 31 * h + x
        // pattern that equal objects need to hash alike.
        return result + (this.applicationNotEffectiveYet ? 1 : 0);
    }

    @Override
    @NotNull
    public String toString() {
        // Lists every field as name=value in declaration order, so a logged snapshot shows all
        // fourteen flags.
        return "TerminalActionAnalysisData(isAAC=" + this.isAAC + ", pidLimitReached=" + this.pidLimitReached + ", offlineDataAuthenticationWasNotPerformed=" + this.offlineDataAuthenticationWasNotPerformed + ", cdaFailed=" + this.cdaFailed + ", isTc=" + this.isTc + ", switchOtherInterfaceIfOdaFailed=" + this.switchOtherInterfaceIfOdaFailed + ", processOnlineIfCdaFailed=" + this.processOnlineIfCdaFailed + ", requestedServiceNotAllowedForCardProduct=" + this.requestedServiceNotAllowedForCardProduct + ", cardAppearsOnTerminalExceptionFile=" + this.cardAppearsOnTerminalExceptionFile + ", iccDataMissing=" + this.iccDataMissing + ", expiredApplication=" + this.expiredApplication + ", declineIfCardExpired=" + this.declineIfCardExpired + ", processOnlineIfCardExpired=" + this.processOnlineIfCardExpired + ", applicationNotEffectiveYet=" + this.applicationNotEffectiveYet + ")";
    }
}
