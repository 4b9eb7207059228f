/*
 * Combines a byte payload with clearing. Its helper delegates to the BinaryPayload helper, so both
 * render text identically.
 */
package com.s.du;

import org.jetbrains.annotations.NotNull;

public interface ClearablePayload
extends BinaryPayload,
Clearable {
    public static final class ClearablePayloadHelper {
        @NotNull
        public static String asString(@NotNull ClearablePayload clearablePayload) {
            return BinaryPayload.BinaryPayloadHelper.asString(clearablePayload);
        }
    }
}
