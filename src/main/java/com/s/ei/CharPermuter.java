/*
 * Reorders a char array by key bits: up to four chars whose key bit equals bit move to the front,
 * and the rest fill from index 4 onward.
 */
package com.s.ei;

public class CharPermuter {

    public int countA, countB;

    /**
     * Example: abcdef with only key bits 1 and 3 matching gives bdefac, because e and f find the
     * tail full and fall back to the front.
     */
    public static char[] permute(long key, char[] data, int bit) {
        char[] ret = new char[data.length];
        int pos0 = 0, pos1 = 4;
        for(int i = 0; i < data.length; i++) {
            int posX;
            if(((key >>> i) & 1) == bit && pos0 < 4) {
                posX = pos0;
            }
            else if(pos1 < ret.length) {
                ret[pos1] = data[i];
                pos1++;
                continue;
            }
            else {
                posX = pos0;
            }
            ret[posX] = data[i];
            pos0++;
        }
        return ret;
    }
}
