/*
 * Immutable value of seven booleans read by the signature and no-CVM decisions. Equality, hashing
 * and the text form each cover all seven fields. SignatureAndNoCvmDataProvider builds instances,
 * and NoCvmHandler reads one from the session data.
 */
package com.s.cvmdata;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SignatureAndNoCvmData {

	public final boolean isSignatureRequired;

	public final boolean isSignatureSupported;

	public final boolean isCvmFallbackToSignatureAllowed;

	public final boolean isCdCvmSupported;

	public final boolean isCvmFallbackToNoCvmAllowed;

	public final boolean isNoCvmRequired;

	public final boolean isCdCvmPerformed;

	public SignatureAndNoCvmData(boolean isSignatureRequired, boolean isSignatureSupported, boolean isCvmFallbackToSignatureAllowed, boolean isCdCvmSupported,
					boolean isCvmFallbackToNoCvmAllowed, boolean isNoCvmRequired, boolean isCdCvmPerformed) {
		this.isSignatureRequired = isSignatureRequired;
		this.isSignatureSupported = isSignatureSupported;
		this.isCvmFallbackToSignatureAllowed = isCvmFallbackToSignatureAllowed;
		this.isCdCvmSupported = isCdCvmSupported;
		this.isCvmFallbackToNoCvmAllowed = isCvmFallbackToNoCvmAllowed;
		this.isNoCvmRequired = isNoCvmRequired;
		this.isCdCvmPerformed = isCdCvmPerformed;
	}

	/**
	 * The private no-argument constructor yields an instance with every flag false.
	 */
	private SignatureAndNoCvmData() {
		this(false, false, false, false, false, false, false);
	}

	@Override
	public final boolean equals(@Nullable Object other) {
		// Identity returns true at once; otherwise the other object must be a
		// SignatureAndNoCvmData with all seven flags equal, and null or another type gives false.
		if (this != other) {
			if (other instanceof SignatureAndNoCvmData) {
				SignatureAndNoCvmData that = (SignatureAndNoCvmData) other;
				if (this.isSignatureRequired == that.isSignatureRequired && this.isSignatureSupported == that.isSignatureSupported && this.isCvmFallbackToSignatureAllowed == that.isCvmFallbackToSignatureAllowed &&
						this.isCdCvmSupported == that.isCdCvmSupported && this.isCvmFallbackToNoCvmAllowed == that.isCvmFallbackToNoCvmAllowed && this.isNoCvmRequired == that.isNoCvmRequired &&
						this.isCdCvmPerformed == that.isCdCvmPerformed) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	@Override
	public final int hashCode() {
		// Each flag contributes 1 or 0 to a base-31 polynomial in declaration order. With only
		// isSignatureRequired true, the first step gives 31 and five more multiplications give
		// 31^6 = 887503681. With only isCdCvmPerformed true, the hash is 1, and with all flags
		// false it is 0.
		int signatureRequired = this.isSignatureRequired ? 1 : 0;
		int trueValue = 1;
		int hash = (signatureRequired != 0 ? 1 : signatureRequired) * 31;
		int signatureSupported = this.isSignatureSupported ? 1 : 0;
		hash = (hash + (signatureSupported != 0 ? 1 : signatureSupported)) * 31;
		int fallbackToSignature = this.isCvmFallbackToSignatureAllowed ? 1 : 0;
		hash = (hash + (fallbackToSignature != 0 ? 1 : fallbackToSignature)) * 31;
		int cdCvmSupported = this.isCdCvmSupported ? 1 : 0;
		hash = (hash + (cdCvmSupported != 0 ? 1 : cdCvmSupported)) * 31;
		int fallbackToNoCvm = this.isCvmFallbackToNoCvmAllowed ? 1 : 0;
		hash = (hash + (fallbackToNoCvm != 0 ? 1 : fallbackToNoCvm)) * 31;
		int noCvmRequired = this.isNoCvmRequired ? 1 : 0;
		hash = (hash + (noCvmRequired != 0 ? 1 : noCvmRequired)) * 31;
		int cdCvmPerformed = this.isCdCvmPerformed ? 1 : 0;
		return hash + (cdCvmPerformed == 0 ? cdCvmPerformed : trueValue);
	}

	@Override
	@NotNull
	public final String toString() {
		// Fields appear in declaration order, e.g.
		// "SignatureAndNoCvmData(isSignatureRequired=true, isSignatureSupported=false, ...)".
		return "SignatureAndNoCvmData(isSignatureRequired=" + this.isSignatureRequired + ", isSignatureSupported=" + this.isSignatureSupported
				+ ", isCvmFallbackToSignatureAllowed=" + this.isCvmFallbackToSignatureAllowed + ", isCdCvmSupported=" + this.isCdCvmSupported + ", isCvmFallbackToNoCvmAllowed="
				+ this.isCvmFallbackToNoCvmAllowed + ", isNoCvmRequired=" + this.isNoCvmRequired + ", isCdCvmPerformed=" + this.isCdCvmPerformed + ")";
	}
}
