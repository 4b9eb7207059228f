/*
 * Splits a byte array into four leading single bytes, a nested block, a middle chunk and a 21-byte
 * trailer, all read through one running offset. The fourth byte sets the nested block's length,
 * and that block is handed with the useQr flag to SegmentReader for its own parsing. The getters
 * return the first byte as the connect segment, the second as the dashboard segment and the last
 * byte as the accounts segment.
 */
package com.s.cg;

import com.s.dr.BcdCodec;
import com.s.cc.CardRecords;
import com.sdk.util.ByteSlicer;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;

public final class NestedRecord implements CardRecords {
    @NotNull
     final SegmentReader reader;
    @NotNull
     final byte[] dashboardChunk;
    @NotNull
     final byte[] connectChunk;
    @NotNull
     final byte[] billingChunk;
    @NotNull
     final byte[] authChunk;
    @NotNull
     final byte[] saasChunk;
    private final int trailerLength;
    @NotNull
    private final byte[] sdksChunk;
    @NotNull
    private final byte[] youChunk;
    private final byte[] data;
    private final ByteSlicer sliceFactory;
    private final AtomicInteger offset;

    public NestedRecord(@NotNull byte[] data, @NotNull ByteSlicer sliceFactory, boolean useQr) {
        this.data = data;
        this.sliceFactory = sliceFactory;
        this.offset = new AtomicInteger(0);
        // Width of everything after authChunk: 20 bytes of saasChunk plus the one closing byte of
        // youChunk.
        this.trailerLength = 21;
        this.sdksChunk = this.readChunk(1);
        this.dashboardChunk = this.readChunk(1);
        this.connectChunk = this.readChunk(1);
        this.billingChunk = this.readChunk(1);
        // billingChunk holds the length of the nested block
        this.reader = new SegmentReader(this.readChunk(ArraysKt.first(this.billingChunk)), useQr, this.sliceFactory);
        // With 60 bytes and a nested length of 10, the offset stands at 14, so authChunk takes 60
        // - (14 + 21) = 25 bytes, saasChunk takes bytes 39 to 58 and youChunk takes byte 59.
        this.authChunk = this.readChunk(data.length - (this.offset.get() + this.trailerLength));
        this.saasChunk = this.readChunk(20);
        this.youChunk = this.readChunk(1);
    }

    private final byte[] readChunk(final int length) {
        // The slice runs from the offset before the advance to the offset after it, because the
        // arguments are evaluated left to right.
        return this.sliceFactory.slice(this.data, this.offset.getAndAdd(length), this.offset.get());
    }

    @NotNull
    @Override
    public final byte[] getAccountsSegment() {
        return this.youChunk;
    }

    @NotNull
    @Override
    public final byte[] getConnectSegment() {
        return this.sdksChunk;
    }

    @NotNull
    @Override
    public final byte[] getDashboardSegment() {
        return this.dashboardChunk;
    }

    @NotNull
    @Override
    public final String toString() {
        return BcdCodec.encode(this.data);
    }
}
