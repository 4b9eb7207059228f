/*
 * Parses the nested block handed over by NestedRecord with its own offset from zero. The block
 * holds a length byte, a data chunk of that length, one head byte, an eight-byte tag chunk, a
 * twenty-byte trailer and, only when building is true, another twenty bytes. The whole parse
 * happens in the constructor.
 */
package com.s.cg;

import com.sdk.util.ByteSlicer;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.ArraysKt;
import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;

public final class SegmentReader {
    private final int firstLength;
    private final int secondLength;
    private final int thirdLength;
    @NotNull
     final IntRange range;
    private final int separatorLength;
    private final int tailLength;
    private final int saasLength;
    @NotNull
     final byte[] bytes;
    private final AtomicInteger offset;
    @NotNull
    private final byte[] firstChunk;
    final int chunkLength;
    @NotNull
    private final byte[] dataChunk;
    @NotNull
     final byte[] headChunk;
    @NotNull
     final byte[] tagChunk;
    @NotNull
     final byte[] trailerChunk;
    @NotNull
     final byte[] saasChunk;
    private final boolean building;
    private final ByteSlicer slicer;

    public SegmentReader(@NotNull byte[] bytes, boolean building, @NotNull ByteSlicer slicer) {
        this.bytes = bytes;
        this.building = building;
        this.slicer = slicer;
        this.firstLength = 20;
        this.secondLength = 8;
        this.thirdLength = 1;
        this.range = new IntRange(2, 8);
        this.separatorLength = 1;
        this.tailLength = 20;
        int length;
        // The building flag decides whether a second twenty-byte chunk follows the trailer.
        if (building) {
            length = 20;
        } else {
            length = 0;
        }

        this.saasLength = length;
        this.offset = new AtomicInteger(0);
        // The first byte gives the length of the data chunk that follows it
        this.firstChunk = this.readChunk(1);
        // Taken as a signed byte, so the data chunk width is valid for values 0 to 127.
        this.chunkLength = ArraysKt.first(this.firstChunk);
        // With a first byte of 5, the data chunk takes bytes 1 to 5, head byte 6, tag 7 to 14 and
        // trailer 15 to 34, giving a 35-byte block, or 55 when building.
        this.dataChunk = this.readChunk(this.chunkLength);
        this.headChunk = this.readChunk(this.thirdLength);
        this.tagChunk = this.readChunk(this.secondLength);
        this.trailerChunk = this.readChunk(this.tailLength);
        // When building is false, no read happens and the offset stays put, so saasChunk is a
        // fresh empty array.
        this.saasChunk = building ? this.readChunk(this.saasLength) : new byte[0];
    }

    private final byte[] readChunk(final int length) {
        // getAndAdd runs before get(), so each chunk covers exactly length bytes from the previous
        // position.
        return this.slicer.slice(this.bytes, this.offset.getAndAdd(length), this.offset.get());
    }
}
