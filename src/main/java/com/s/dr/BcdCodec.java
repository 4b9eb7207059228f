/*
 * Converts between packed BCD bytes, digit values, numbers and hex text. toNibbles splits each
 * byte into two digit values, and bcdToLong and bcdToDouble fold those digits into numbers.
 * parseDigits folds bytes that already hold one digit each.
 */
package com.s.dr;

import org.jetbrains.annotations.NotNull;

public final class BcdCodec {
    @NotNull
    public static final String toHexString(@NotNull byte[] input) {
        StringBuilder sb = new StringBuilder(input.length * 2);
        for (byte b : input) {
            sb.append(ByteUtils.byteToHex(b));
        }
        return sb.toString();
    }

    /**
     * Each byte is taken as a digit value, not a character, over the inclusive range start..stop.
     * For example, {1, 2, 3} with 0..2 gives 123, and start > stop gives 0.
     */
    public static final int parseDigits(@NotNull byte[] bytes, int start, int stop) {
        int acc = 0;
        if (start <= stop) {
            while (true) {
                acc = (acc * 10) + bytes[start];
                if (start == stop) {
                    break;
                }
                start++;
            }
        }
        return acc;
    }

    /**
     * Example: {0x12, 0x34} yields the nibbles 1, 2, 3, 4 and so 1234. bcdToDouble with 2 places
     * then turns that into 12.34.
     */
    public static final long bcdToLong(@NotNull byte[] bytes) {
        long value = 0;
        for (byte b : toNibbles(bytes)) {
            value = (value * 10) + b;
        }
        return value;
    }

    @NotNull
    public static final byte[] toNibbles(@NotNull byte[] bytes) {
        byte[] result = new byte[bytes.length << 1];
        int bi = 0;
        for (byte b : bytes) {
            // The byte is sign-extended to an int before the shift, so the & 15 mask is what keeps
            // the high nibble of 0xA5 at 10.
            int highNibble = (b >>> 4) & 15;
            int lowNibble = b & 15;
            int offset = bi << 1;
            result[offset] = (byte) highNibble;
            result[offset + 1] = (byte) lowNibble;
            bi++;
        }
        return result;
    }

    public static final double bcdToDouble(@NotNull byte[] bytes, int decimalPlaces) {
        return bcdToLong(bytes) / Math.pow(10.0d, decimalPlaces);
    }
}
