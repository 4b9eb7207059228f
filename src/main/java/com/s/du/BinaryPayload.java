/*
 * Exposes a payload as raw bytes, and its helper renders those bytes as text through
 * BcdCodec.toHexString.
 */
package com.s.du;

import com.s.dr.BcdCodec;

import org.jetbrains.annotations.NotNull;

public interface BinaryPayload {

    @NotNull
    byte[] toByteArray();
    final class BinaryPayloadHelper {
        @NotNull
        public static String asString(@NotNull BinaryPayload binaryPayload) {
            return BcdCodec.toHexString(binaryPayload.toByteArray());
        }
    }
}
