/*
 * Cuts one byte array into named segments read left to right, with a shared offset so each segment
 * starts where the previous one ended. The caller sets only the build segment's width, and the
 * stripe segment takes whatever lies between the fixed front and a fixed 21-byte tail.
 * getConnectSegment returns the dashboard segment, getDashboardSegment returns the billing
 * segment, and toString BCD-encodes the whole input.
 */
package com.s.cc;

import com.s.dr.BcdCodec;
import com.sdk.codec.LengthCodec;
import com.sdk.util.ByteSlicer;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;

public final class StandardRecord implements CardRecords {
    @NotNull
     public final byte[] dashboardSegment;
    @NotNull
     public final byte[] billingSegment;
    @NotNull
     public final byte[] buildSegment;
    @NotNull
     public final byte[] authSegment;
    @NotNull
     public final byte[] connectSegment;
    @NotNull
     public final byte[] saasSegment;
    @NotNull
     public final byte[] sdksSegment;
    @NotNull
     public final byte[] terminalSegment;
    @NotNull
     public final byte[] youSegment;
    @NotNull
     public final byte[] stripeSegment;
    @NotNull
     public final byte[] head;
    @NotNull
     public final byte[] atSegment;
    @NotNull
    public final byte[] accountsSegment;
    private final byte[] data;
    private final ByteSlicer slicer;
    private final AtomicInteger offset;

    /**
     * Keep the assignments in this order, because each read moves the offset. With segmentLength 4
     * and 50 bytes, build covers bytes 2 to 5, auth 6 to 7 and connect 8 to 10, the four single
     * bytes take 11 to 14, stripe takes 15 to 28, at takes 29 to 48 and accounts takes byte 49.
     */
    public StandardRecord(@NotNull byte[] data, @NotNull ByteSlicer slicer, int segmentLength) {
        this.data = data;
        this.slicer = slicer;
        this.offset = new AtomicInteger(0);
        this.dashboardSegment = this.readSegment(1);
        this.billingSegment = this.readSegment(1);
        this.buildSegment = this.readSegment(segmentLength);
        this.authSegment = this.readSegment(2);
        this.connectSegment = this.readSegment(3);
        this.saasSegment = this.readSegment(1);
        this.sdksSegment = this.readSegment(1);
        this.terminalSegment = this.readSegment(1);
        this.youSegment = this.readSegment(1);
        // Everything up to the fixed 21-byte tail (20-byte segment plus one closing byte)
        this.stripeSegment = this.readSegment(data.length - (this.offset.get() + 21));
        final int len = LengthCodec.decodeLength(ArraysKt.first(this.terminalSegment));
        // head keeps the first len bytes of the stripe segment, or the whole segment when it is
        // not longer than len.
        this.head = (this.stripeSegment.length > len) ? ArraysKt.copyOfRange(this.stripeSegment, 0, len) : this.stripeSegment;
        this.atSegment = this.readSegment(20);
        this.accountsSegment = this.readSegment(1);
    }

    private final byte[] readSegment(final int length) {
        // getAndAdd returns the old offset and advances it before get() runs, because Java
        // evaluates arguments left to right, so the slice spans from the old offset to the new
        // one.
        return this.slicer.slice(this.data, this.offset.getAndAdd(length), this.offset.get());
    }

    @NotNull
    @Override
    public final byte[] getAccountsSegment() {
        return this.accountsSegment;
    }

    @NotNull
    @Override
    public final byte[] getConnectSegment() {
        return this.dashboardSegment;
    }

    @NotNull
    @Override
    public final byte[] getDashboardSegment() {
        return this.billingSegment;
    }

    @NotNull
    @Override
    public final String toString() {
        return BcdCodec.encode(this.data);
    }
}
