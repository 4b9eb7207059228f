/*
 * Builds and steps the four-word long state used by KeystreamInputStream; all of its arithmetic
 * overflows silently.
 */
package com.s.ei;

public class SeedState {
    private static long mix(long v, long y, int z, int w) {
        return w + (y * (v ^ (v >> z)));
    }

    private static long initValue(long value, int i) {
        return mix(value, 1812433253L, 30, i);
    }

    public static long[] createState(int seed, int initSeed) {
        // Puts seed in the high 32 bits and initSeed in the low 32; the masks stop a negative int
        // from sign-extending over the high half.
        long value = ((long) initSeed & 0xFFFFFFFFL) | (long) (((long) seed & 0xFFFFFFFFL) << 32);
        long[] state = new long[4];
        state[0] = value;

        // Each later word is i + 1812433253 * (prev ^ (prev >> 30)).
        for (int i = 1; i < 4; ++i) {
            long v = state[i - 1];
            v = initValue(v, i);
            state[i] = v;
        }

        return state;
    }

    public static void update(long[] state, long[] carry, int offset) {
        long x = state[offset % 4] * 2147483085L + carry[(offset + 2) % 4];
        long t = x % 2147483647L;
        // This must run before the next line, which overwrites the state word it reads; offset 1
        // reads state[1] and carry[3] and writes slot 0. Since % keeps the dividend's sign, t can
        // be negative.
        carry[(offset + 3) % 4] = (state[(offset + 3) % 4] * 2147483085L + carry[(offset + 2) % 4]) / 2147483647L;
        state[(offset + 3) % 4] = t;
    }
}
