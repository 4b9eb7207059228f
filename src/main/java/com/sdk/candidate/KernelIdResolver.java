/*
 * Chooses the kernel identifier for a candidate entry from the card's directory entry, the
 * configured combination or the AID, then BCD-encodes it into the entry and emits it; an empty
 * result ends the chain, so the entry is dropped. The branches are tried in order and the first
 * match decides.
 */
package com.sdk.candidate;

import com.sdk.chain.ChainContext;
import com.sdk.chain.ChainLink;
import com.s.dr.BcdCodec;
import com.sdk.codec.HexCodec;
import com.sdk.entry.CandidateEntry;

import kotlin.collections.ArraysKt;

/**
 * Figure out what kernel-id the application wants based on the record tag value.
 */
public final class KernelIdResolver implements ChainLink {
    /**
     * Never assigned, so it holds 0 and the comparisons below test for a zero byte.
     */
    private byte nextMeaningless;
    private final int maxLength;
    private final byte highBit;
    private final byte lowBitsMask;
    private final int minLength;
    private final int exactLength;

    public KernelIdResolver() {
        maxLength = 8;
        highBit = -128;
        lowBitsMask = (byte) ~-128;
        minLength = 3;
        exactLength = 2;
    }

    /**
     * True when the top bit is set, e.g. 0x85 gives true and 0x05 gives false.
     */
    private final boolean hasFlag(byte value) {
        byte flag = highBit;
        return (byte) (value & flag) == flag;
    }

    @Override
    public final void handle(ChainContext context, Object input) {
        CandidateEntry data = (CandidateEntry) input;
        byte[] kernelId = data.directoryEntry.kernelIdentifier.getContent();
        if (kernelId == null) {
            kernelId = new byte[0];
        }
        Byte firstByte = ArraysKt.firstOrNull(kernelId);
        byte initialKernelId;
        if (firstByte != null) {
            initialKernelId = firstByte;
        } else {
            initialKernelId = 0;
        }
        // If the card gave no kernel identifier and none is configured, the empty array falls to
        // the next branch and the kernel is derived from the AID.
        if (data.directoryEntry.kernelIdentifier.getContent() == null
                && data.combination.getKernelId().length() > 0) {
            // No kernel identifier on the card: use the configured one.
            String configuredKernelId = data.combination.getKernelId();
            data.combination.getApplicationIdentifier();
            kernelId = HexCodec.decode(configuredKernelId);
        } else if (kernelId.length == 0 || kernelId.length == exactLength || kernelId.length > maxLength
                || ArraysKt.first(kernelId) == nextMeaningless) {
            // Unusable value: derive the kernel from the configured AID.
            kernelId = KernelType.Companion.fromIdentifier(data.combination.getApplicationIdentifier()).id;
        } else if (!hasFlag(initialKernelId)) {
            String adfName = data.adfName();
            if ((byte) (ArraysKt.first(kernelId) & lowBitsMask) == nextMeaningless) {
                kernelId = KernelType.Companion.fromIdentifier(adfName).id;
            }
        } else if (hasFlag(initialKernelId)) {
            // With the top bit set, a value shorter than three bytes or with zero low bits is
            // discarded; e.g. 0x81 0x01 0x02 is kept, a single 0x85 is not.
            byte[] currentKernelId = (byte) (ArraysKt.first(kernelId) & lowBitsMask) == nextMeaningless
                    ? new byte[0]
                    : kernelId;
            if (kernelId.length >= minLength) {
                kernelId = currentKernelId;
            } else {
                kernelId = new byte[0];
            }
        } else {
            kernelId = new byte[0];
        }
        // Empty means no usable kernel, so the entry goes no further in the chain.
        if (kernelId.length == 0) {
            context.complete();
            return;
        }
        data.kernelId = BcdCodec.encode(kernelId);
        context.emit(data);
    }
}
