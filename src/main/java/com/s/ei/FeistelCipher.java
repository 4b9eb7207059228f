/*
 * Runs a Feistel network on a block split into two ints, with a round function built from four
 * 256-entry S-box lookups.
 */
package com.s.ei;

public class FeistelCipher {
    private static int roundFunction(int x, int[][] sbox) {
        // Because + binds tighter than ^, this is ((S0[a] + S1[b]) ^ S2[c]) + S3[d], where a is
        // the top byte of x.
        return (sbox[0][(x >>> 24) & 255] + sbox[1][(x >>> 16) & 255] ^ sbox[2][(x >>> 8) & 255]) + sbox[3][x & 255];
    }

    // Runs the Feistel rounds over the two block halves; decryption uses the round keys reversed
    public static void process(int l, int r, boolean forEncryption, int rounds, int[] roundKeys, int[][] sbox, int[] result) {
        if (!forEncryption) {
            reverseKeys(roundKeys);
        }

        for(int round = 0; round < rounds; ++round) {
            int v = l ^ roundKeys[round];
            l = r ^ roundFunction(v, sbox);
            r = v;
        }

        // Needs roundKeys.length ≥ rounds + 2. With 16 rounds and 18 keys, the rounds use keys
        // 0..15 and these final XORs use 16 and 17; reversed, the rounds use 17..2 and the XORs
        // use 1 and 0.
        l ^= roundKeys[roundKeys.length - 2];
        r ^= roundKeys[roundKeys.length - 1];
        // Reverses the keys back, so the shared array leaves this call as it came in.
        if (!forEncryption) {
            reverseKeys(roundKeys);
        }

        // The halves are returned swapped.
        result[0] = r;
        result[1] = l;
    }

    private static void reverseKeys(int[] roundKeys) {
        for(int left = 0; left < roundKeys.length / 2; ++left) {
            int temp = roundKeys[left];
            roundKeys[left] = roundKeys[roundKeys.length - left - 1];
            roundKeys[roundKeys.length - left - 1] = temp;
        }

    }
}
