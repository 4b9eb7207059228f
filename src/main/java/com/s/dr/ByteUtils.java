/*
 * Byte helpers for hex text, packed BCD, big-endian lengths and bit arrays, all built on the
 * uppercase digit table in hexCharArray. Hex output goes through byteToHex, and hex input is
 * matched against the same table case-sensitively, so lowercase letters are not found. bcdFromInt
 * and decimalToBcd convert their input to a long and pass it to longToBcd.
 */
package com.s.dr;

import app.actions.TextHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class ByteUtils {
    private static final String hexCharArray = "0123456789ABCDEF";

    // Maps every character to its hex digit value, one byte per character.
    @NotNull
    public static final byte[] hexToBytes(@NotNull String hex) {
        char[] charArray = hex.toCharArray();
        ArrayList arrayList = new ArrayList<>(charArray.length);
        for (char c : charArray) {
            arrayList.add(Byte.valueOf((byte) StringsKt.indexOf(hexCharArray, c, 0, false)));
        }
        return CollectionsKt.toByteArray(arrayList);
    }

    @NotNull
    public static final CharSequence byteToHex(byte b) {
        // Masking first stops a negative byte from indexing the table with a negative value. For
        // example, 0xA5 becomes 165, giving 'A' from 165 >>> 4 = 10 and '5' from 165 & 15.
        int u = toUnsigned(b);
        return new StringBuilder(2).append(hexCharArray.charAt(u >>> 4)).append(hexCharArray.charAt(u & 15));
    }

    public static final int toUnsigned(byte b) {
        return b & 255;
    }

    @NotNull
    public static final String byteToHexString(byte b) {
        return byteToHex(b).toString();
    }

    @NotNull
    public static final byte[] bcdFromInt(int value, int size) {
        return longToBcd((long) value, size);
    }

    // Single byte below 128; otherwise 0x80 | count followed by the big-endian value bytes.
    @NotNull
    public static final byte[] encodeLength(int length) {
        if (length < 128) {
            byte[] b = new byte[1];
            b[0] = (byte) length;
            return b;
        }
        byte[] result = new byte[4];
        int i = 0;
        int remaining = length;
        while (remaining > 0) {
            result[i] = (byte) (remaining & 255);
            remaining >>>= 8;
            i++;
        }
        // Example for 300 (0x012C): the loop stores 2C and then 01, ending with i = 2. The copy
        // reads result[2..0] into three bytes, and the first is then overwritten with 0x82, giving
        // 82 01 2C.
        byte[] reversed = new byte[i + 1];
        int ri = 0;
        while (ri < reversed.length) {
            reversed[ri] = result[i - ri];
            ri++;
        }
        reversed[0] = (byte) (i | 128);
        return reversed;
    }

    @NotNull
    public static final byte[] intToFixedBytes(int value, int size) {
        // Writes big-endian from the last byte backwards and leaves the leading bytes zero; for
        // example, 258 with size 3 gives 00 01 02. High bytes that do not fit in size are not
        // written.
        byte[] result = new byte[size];
        int i = size - 1;
        int remaining = value;
        while (remaining > 0 && i >= 0) {
            result[i] = (byte) (remaining & 255);
            remaining >>>= 8;
            i--;
        }
        return result;
    }

    @NotNull
    public static final byte[] parseHexStrict(@NotNull String hexString) {
        String source = StringsKt.trim(hexString).toString();
        if (StringsKt.isBlank(source)) {
            return new byte[0];
        }
        // Each pair of characters becomes one byte. Any character outside the uppercase table,
        // including a lowercase letter, makes indexOf return -1 and raises
        // IllegalArgumentException.
        int length = source.length() >>> 1;
        byte[] output = new byte[length];
        int i = 0;
        for (int j = 0; j < length; j++) {
            int high = StringsKt.indexOf(hexCharArray, source.charAt(i), 0, false);
            int low = StringsKt.indexOf(hexCharArray, source.charAt(i + 1), 0, false);
            if (high >= 0 && low >= 0) {
                output[j] = (byte) ((high << 4) | low);
                i += 2;
            } else {
                throw new IllegalArgumentException(TextHelpers.concatThree("String is not a hexadecimal: \"", source, "\"}"));
            }
        }
        return output;
    }

    public static final int bitsToInt(@NotNull boolean[] bits) {
        int value = 0;
        // bits[0] is the least significant bit. The loop walks from the last index down and shifts
        // left each time, so {true, false, true, true} gives 13.
        int i = ArraysKt.getLastIndex(bits);
        if (i >= 0) {
            while (true) {
                int bit = bits[i] ? 1 : 0;
                value = (value << 1) | bit;
                if (i == 0) {
                    break;
                }
                i--;
            }
        }
        return value;
    }

    @NotNull
    public static final byte[] longToBcd(long value, int minByteLength) {
        byte[] result = new byte[minByteLength];
        // Fills from the last byte backwards, two decimal digits per byte, with the lower digit in
        // the low nibble. For example, 1234 with length 3 gives 00 12 34; only the lowest 2 *
        // minByteLength digits are stored.
        int index = minByteLength - 1;
        long remaining = value;
        while (remaining > 0 && index >= 0) {
            int lowNibble = (int) (remaining % 10);
            remaining /= 10;
            int highNibble = (int) (remaining % 10);
            remaining /= 10;
            result[index] = (byte) ((highNibble << 4) | lowNibble);
            index--;
        }
        return result;
    }

    @NotNull
    public static final byte[] decimalToBcd(@NotNull BigDecimal amount, int byteLength, int decimals) {
        // longValue drops the fractional part after scaling, so 12.345 with 2 decimals becomes
        // 1234.
        long scaled = amount.multiply(BigDecimal.valueOf(Math.pow(10.0d, decimals))).longValue();
        return longToBcd(scaled, byteLength);
    }

    @NotNull
    public static final boolean[] byteToBits(byte b) {
        int v = b;
        // Uses the same order bitsToInt reads, with bits[0] as the lowest bit, so
        // bitsToInt(byteToBits(b)) returns the unsigned value of b.
        boolean[] bits = new boolean[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = (v & 1) != 0;
            v >>>= 1;
        }
        return bits;
    }
}
