/*
 * Parses a feature byte array into flags and values. When the array has more than three bytes, the
 * first byte becomes a BitFlags set, and the byte positions for tagBits, tagFlags and tail come
 * from BitFlags.Bit accessors looked up by name through reflection, with each name built by
 * decodeName. Shorter arrays give zero values, an empty bit set and a one-byte zero tail. The
 * public booleans summarize these results for the pipeline steps. clear zeroes the source in
 * place, and toByteArray hands out that same array.
 */
package com.sdk.optionalfeature;

import com.sdk.bits.BitFlags;
import com.sdk.memory.ByteArrays;
import com.sdk.numbers.ByteConversions;
import com.sdk.payload.PayloadHandler;

import java.util.Arrays;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;

public final class FeatureBytes implements PayloadHandler {
    /**
     * Table of deltas that decodeName reads to build accessor names.
     */
    private static final byte[] ENCODED_NAME = {};
    private static final int STRING_KEY;
    private final byte[] source;
    private final int tagIndex;
    private final int headerLength;
    /**
     * True only when source has more than three bytes; every parsed field below depends on it.
     */
    public final boolean hasExtended;
    private final BitFlags features;
    /**
     * Upper five bits of the byte at the SECOND bit's index. For example, byte 0x48 (72) shifted
     * right by three gives 9.
     */
    public final int tagBits;
    private final int tagFlags;
    @NotNull
    public final byte[] tail;
    public final boolean hasAllFlags;
    public final boolean hasThirdFlag;
    public final boolean hasSecondFlag;

    static {
        STRING_KEY = 119;
    }

    public FeatureBytes(@NotNull byte[] source) {
        try {
            this.source = source;
            tagIndex = 3;
            headerLength = 3;
            int length = source.length;
            boolean flag = true;
            boolean longEnough;
            // Four bytes is the minimum, so a three-byte array gives longEnough false and is
            // parsed as if empty.
            if (length > 3) {
                longEnough = true;
            } else {
                longEnough = false;
            }
            hasExtended = longEnough;
            // The first byte supplies the bit set only when parsing happens; otherwise the set is
            // built with the empty-set constructor.
            features = longEnough ? new BitFlags(ArraysKt.first(source)) : new BitFlags(null, 1, null);
            Throwable failure;
            // Labeled block: a reflection failure breaks out to the rethrow code below, skipping
            // the remaining field assignments.
            parse: {
                // each bit's byte index is read through an accessor looked up by its encoded name
                int bits;
                if (longEnough) {
                    BitFlags.Bit bit = BitFlags.Bit.SECOND;
                    byte offsetSeed = (byte) 0;
                    byte indexSeed = (byte) offsetSeed;
                    byte lengthSeed = (byte) indexSeed;
                    int index;
                    try {
                        Object[] nameHolder = new Object[1];
                        decodeName(offsetSeed, indexSeed, lengthSeed, nameHolder);
                        // Resolves the accessor by its decoded name and invokes it on the Bit
                        // constant, yielding the byte index to read.
                        index = (Integer) BitFlags.Bit.class.getMethod((String) nameHolder[0], null)
                                .invoke(bit, null);
                    } catch (Throwable error) {
                        failure = error;
                        break parse;
                    }
                    bits = ByteConversions.toInt(source[index]) >> 3;
                } else {
                    bits = 0;
                }
                tagBits = bits;
                int flagsValue;
                if (longEnough) {
                    BitFlags.Bit bit = BitFlags.Bit.THIRD;
                    byte offsetSeed = (byte) 0;
                    byte indexSeed = (byte) offsetSeed;
                    byte lengthSeed = (byte) indexSeed;
                    int index;
                    try {
                        Object[] nameHolder = new Object[1];
                        decodeName(offsetSeed, indexSeed, lengthSeed, nameHolder);
                        index = (Integer) BitFlags.Bit.class.getMethod((String) nameHolder[0], null)
                                .invoke(bit, null);
                    } catch (Throwable error) {
                        failure = error;
                        break parse;
                    }
                    // The whole byte at the THIRD bit's index is kept as tagFlags, without
                    // shifting.
                    flagsValue = ByteConversions.toInt(source[index]);
                } else {
                    flagsValue = 0;
                }
                tagFlags = flagsValue;
                byte[] remainder;
                if (longEnough) {
                    BitFlags.Bit bit = BitFlags.Bit.FOURTH;
                    byte offsetSeed = (byte) 0;
                    byte indexSeed = (byte) offsetSeed;
                    byte lengthSeed = (byte) indexSeed;
                    int index;
                    try {
                        Object[] nameHolder = new Object[1];
                        decodeName(offsetSeed, indexSeed, lengthSeed, nameHolder);
                        index = (Integer) BitFlags.Bit.class.getMethod((String) nameHolder[0], null)
                                .invoke(bit, null);
                    } catch (Throwable error) {
                        failure = error;
                        break parse;
                    }
                    // If the index equals source.length, the tail is an empty array rather than an
                    // error.
                    remainder = ArraysKt.copyOfRange(source, index, source.length);
                } else {
                    remainder = new byte[]{0};
                }
                tail = remainder;
                // True only when the FIRST bit is set and both tagBits and tagFlags are positive.
                // For example, FIRST set with tagFlags 0 gives false.
                hasAllFlags = !features.isSet(BitFlags.Bit.FIRST) || tagBits <= 0 || tagFlags <= 0 ? false : flag;
                hasThirdFlag = features.isSet(BitFlags.Bit.THIRD);
                hasSecondFlag = features.isSet(BitFlags.Bit.SECOND);
                return;
            }
            // Reflection wraps exceptions thrown by the accessor, so the underlying cause is
            // rethrown when present in place of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged, including checked ones, without the constructor
            // declaring them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a name of lengthSeed*2+7 characters whose first byte is offsetSeed*3+111. Each
     * following byte adds the next table entry minus one, starting at table position
     * indexSeed*4+4, and the result is returned through out[0].
     */
    private static void decodeName(int offsetSeed, int indexSeed, int lengthSeed, Object[] out) {
        int index = indexSeed * 4 + 4;
        int length = lengthSeed * 2 + 7;
        int start = offsetSeed * 3 + 111;
        byte[] encoded = ENCODED_NAME;
        byte[] chars = new byte[length];
        int value;
        int pos;
        if (encoded == null) {
            value = index++ + start - 1;
            pos = 0;
        } else {
            value = start;
            pos = 0;
        }
        while (true) {
            int next = pos + 1;
            chars[pos] = (byte) value;
            if (next == length) {
                // The high-byte String constructor maps each byte to a char whose high byte is
                // zero.
                out[0] = new String(chars, 0);
                return;
            }
            byte delta = encoded[index];
            index++;
            value = value + delta - 1;
            pos = next;
        }
    }

    @NotNull
    public final FeatureBytes copy() {
        byte[] source;
        return new FeatureBytes(Arrays.copyOf(source = this.source, source.length));
    }

    @NotNull
    public final String describe() {
        return PayloadHandler.DefaultImpls.describe(this);
    }

    @Override
    public final void clear() {
        // Zeroes source in place; the parsed fields keep their values, but toByteArray then
        // returns zeroed bytes.
        ByteArrays.fillZero(source);
    }

    @Override
    @NotNull
    public final byte[] toByteArray() {
        // Returns the internal array itself, so writes by the caller change this instance's
        // source.
        return source;
    }

    @Override
    @NotNull
    public final String toString() {
        return describe();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
