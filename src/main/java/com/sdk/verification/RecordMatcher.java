/*
 * Accepts a record only when its connect, accounts and dashboard segments are each exactly one
 * byte equal to the fixed first byte, the fixed last byte and the constructor's tag.
 */
package com.sdk.verification;

import com.s.cc.CardRecords;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class RecordMatcher {
    public final boolean matches(@NotNull final CardRecords r) {
        return Arrays.equals(r.getConnectSegment(), this.firstByte)
                && Arrays.equals(r.getAccountsSegment(), this.lastByte)
                && Arrays.equals(r.getDashboardSegment(), this.dataTag);
    }

    private final byte[] dataTag;
    private final byte[] firstByte;
    private final byte[] lastByte;

    /**
     * Each value is wrapped in a one-byte array so Arrays.equals also rejects segments of any
     * other length.
     */
    public RecordMatcher(final byte dataTag) {
        this.dataTag = new byte[] { dataTag };
        this.firstByte = new byte[] { Byte.valueOf((byte) 'j') };
        this.lastByte = new byte[] { Byte.valueOf((byte) -68) };
    }
}
