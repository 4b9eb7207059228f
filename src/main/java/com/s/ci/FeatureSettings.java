/*
 * Payload wrapping a BitFlags set in which setFlag drives only the EIGHTH bit. clear resets the
 * whole set, and toByteArray returns the set's serialized bytes, so the flag must be set before
 * serializing.
 */
package com.s.ci;

import com.sdk.bits.BitFlags;
import com.sdk.payload.PayloadHandler;

import org.jetbrains.annotations.NotNull;

public final class FeatureSettings implements PayloadHandler {
    BitFlags flags = new BitFlags(null, 1, null);
    final int capacity;

    public FeatureSettings() {
        capacity = 31;
    }

    /**
     * Writes the given value to the EIGHTH bit and leaves every other bit as it was.
     */
    public final void setFlag(boolean value) {
        flags.setValue(BitFlags.Bit.EIGHTH, value);
    }

    @Override
    public final void clear() {
        flags.reset();
    }

    @Override
    @NotNull
    public final byte[] toByteArray() {
        return flags.toByteArray();
    }
}
