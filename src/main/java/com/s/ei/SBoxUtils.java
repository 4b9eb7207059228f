/*
 * Static int helpers: reverse swaps array elements in place, and substitute splits a word into
 * four bytes, highest first, each indexing one of four S-box tables.
 */
package com.s.ei;

public class SBoxUtils {

    public int countA, countB, countC;

    public static void reverse(int[] values) {
        for(int i = 0; i < values.length / 2; i++) {
            int tmp = values[i];
            values[i] = values[values.length - i - 1];
            values[values.length - i - 1] = tmp;
        }
    }

    // Blowfish-style F function over the four S-boxes
    public static int substitute(int num0) {
        // Result is ((S0[b3] + S1[b2]) ^ S2[b1]) + S3[b0], with b3 the top byte and the sums
        // wrapping modulo 2^32.
        return (((CipherTables.INSTANCE.sBoxes[0][(num0 >>> 24) & 0xFF] + CipherTables.INSTANCE.sBoxes[1][(num0 >>> 16) & 0xFF]) ^ CipherTables.INSTANCE.sBoxes[2][(num0 >>> 8) & 0xFF]) + CipherTables.INSTANCE.sBoxes[3][num0 & 0xFF]);
    }
}
