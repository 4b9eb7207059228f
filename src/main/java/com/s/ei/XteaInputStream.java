/*
 * Decrypts a buffered source one 8-byte block at a time. fillBlock reads one byte ahead to tell
 * whether the block just read is the last one, decrypts it with key words derived once in the
 * constructor, and exposes it through block, bufferPos and blockLength. read, skip and available
 * all go through fillBlock and share that buffer, the cycle counter and, in mode 3, the chaining
 * iv, so calls must stay sequential.
 */
package com.s.ei;

import crypto.BitMixer;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * Input stream that decrypts its source in 8-byte blocks with an XTEA-style cipher. The last byte of the final
 * block holds the number of padding bytes to drop.
 */
public
class XteaInputStream
        extends FilterInputStream {

    /**
     * The double is narrowed through int, so the product 40503 wraps to the short -25033, and that
     * signed value is what the key schedule and rounds use.
     */
    private static final short DELTA = (short)(((Math.sqrt(5) - 1) * Math.pow(2, 15)));

    private int keyA, keyB, keyC, keyD;

    private int mode;
    private final int maxCount;
    private final int period;
    private int rounds;
    /**
     * Integer.MAX_VALUE means no lookahead byte has been read yet, since read() only returns
     * -1..255.
     */
    private int nextByte = Integer.MAX_VALUE;
    private int cycle = 1;

    private byte[] block = new byte[8];
    private byte[] iv = new byte[8];
    private byte[] ivCopy = new byte[8];
    private int bufferPos = 8;
    private int blockLength = 8;

    public
    XteaInputStream(InputStream in, int[] key, int period, byte[] iv, int rounds, int mode)
            throws IOException {
        // When maxCount equals period, every block is decrypted and the cycle counter is never
        // touched.
        this(in, key, period, iv, rounds, mode, 100, 100);
    }

    public
    XteaInputStream(InputStream in, int[] key, int period, byte[] iv, int rounds, int mode, int maxCount, int maxPeriod)
            throws IOException {
        super(new BufferedInputStream(in, 4096));
        if(rounds < 5) rounds = 5;
        if(rounds > 16) rounds = 16;
        this.rounds = rounds;
        this.mode = mode;

        if(mode == 3) {
            System.arraycopy(iv, 0, this.iv, 0, 8);
        }

        // Masking stops sign extension, so key[0] fills the high 32 bits of the seed and key[1]
        // the low 32 bits.
        long key0 = ((long)key[0] & 0xFFFFFFFFL);
        long key1 = ((long)key[1] & 0xFFFFFFFFL);
        initKeys((key0 << 32) | key1, period);

        // The period argument only seeds the keys; maxPeriod becomes the cycle length held in the
        // field period.
        this.maxCount = maxCount;
        this.period = maxPeriod;
    }

    @Override
    public
    int read()
            throws IOException {
        fillBlock();
        return bufferPos < blockLength ? (block[bufferPos++] & 0xFF) : -1;
    }

    @Override
    public
    int read(byte[] out, int offset, int len)
            throws IOException {
        int out_len = offset + len;
        for(int i = offset; i < out_len; i++) {
            fillBlock();
            // At end of data the method returns -1 if nothing was copied in this call, otherwise i
            // - offset; a len of 0 returns 0 without reading.
            if(bufferPos < blockLength) out[i] = block[bufferPos++];
            else return i == offset ? -1 : len - (out_len - i);
        }
        return len;
    }

    private
    void initKeys(long deltaInit, int period) {
        if(period == 0) {
            initKeys(deltaInit);
        }
        else {
            keyA = (int)deltaInit;
            keyB = keyA * period;
            keyC = keyA ^ period;
            keyD = (int)(deltaInit >> 32);
        }
    }

    private
    void initKeys(long deltaInit) {
        keyA = (int)deltaInit;
        keyB = (int)((deltaInit >> 3) * DELTA >> 32);
        keyC = (int)(deltaInit >> 32);
        keyD = (int)(deltaInit >> 3) + DELTA;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        // Skipped bytes still pass through read(), so they are decrypted and advance the cycle and
        // chaining state.
        while(skipped < n) {
            if(read() != -1) skipped++;
            else break;
        }
        return skipped;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    private
    void xorIv() {
        for(int i = 0; i < 8; i++) {
            block[i] ^= iv[i];
        }
    }

    private
    int fillBlock()
            throws IOException {
        if(nextByte == Integer.MAX_VALUE) nextByte = in.read();

        if(bufferPos == 8) {
            block[0] = (byte)nextByte;
            if(nextByte >= 0) {
                int toStore = 1;
                int step = 8 - toStore;
                // The source may return fewer bytes than requested, so this loops until all 8 are
                // present; a source that ends mid-block throws IllegalStateException.
                do {
                    int read = in.read(block, toStore, step);
                    if(read > 0) {
                        toStore += read;
                        step = 8 - toStore;
                    }
                    else break;
                } while(step != 0);

                if(step == 0) {
                    // only the first maxCount blocks of every period blocks are encrypted
                    if(maxCount == period) {
                        transformBlock();
                    }
                    else {
                        // Example: with maxCount 2 and period 5, blocks 1-2 are decrypted, 3-5
                        // pass through unchanged, and 6-7 are decrypted again.
                        if(cycle <= maxCount) transformBlock();
                        advanceCycle();
                    }
                    // The peeked byte is what marks the final block: only then is the padding
                    // count subtracted, so a value of 3 leaves 5 usable bytes.
                    nextByte = in.read();
                    bufferPos = 0;
                    blockLength = nextByte >= 0 ? 8 : 8 - (block[7] & 0xFF);
                }
                else throw new IllegalStateException("unexpected block size");
            }
            else throw new IllegalStateException("unexpected block size");
        }
        return blockLength;
    }

    private
    void advanceCycle() {
        if(cycle < period) cycle++;
        else cycle = 1;
    }

    private
    void transformBlock() {
        // mode 3 chains each block with the previous ciphertext block
        if(mode == 3) {
            // The ciphertext must be saved before the block is decrypted in place, because it
            // becomes the iv for the next block.
            System.arraycopy(block, 0, ivCopy, 0, block.length);
        }

        int y = (block[0] << 24 & ~0xFFFFFF) + (block[1] << 16 & 0xFF0000) + (block[2] << 8 & 0xFF00) + (block[3] & 0xFF);
        int z = (block[4] << 24 & ~0xFFFFFF) + (block[5] << 16 & 0xFF0000) + (block[6] << 8 & 0xFF00) + (block[7] & 0xFF);
        for(int i = 0; i < rounds; i++) {
            // By precedence, each step subtracts mix ^ ((y << 4) + keyC) ^ ((y >>> 5) + keyD),
            // updating z before y in every round.
            z -= BitMixer.mix(rounds, i, DELTA, y) ^ (y << 4) + keyC ^ (y >>> 5) + keyD;
            y -= BitMixer.mix(rounds, i, DELTA, z) ^ (z << 4) + keyA ^ (z >>> 5) + keyB;
        }
        block[0] = (byte)(y >> 24);
        block[1] = (byte)(y >> 16);
        block[2] = (byte)(y >> 8);
        block[3] = (byte)(y);
        block[4] = (byte)(z >> 24);
        block[5] = (byte)(z >> 16);
        block[6] = (byte)(z >> 8);
        block[7] = (byte)z;

        if(mode == 3) {
            // The XOR uses the previous ciphertext (the constructor iv for the first block), and
            // then the saved ciphertext becomes the next iv.
            xorIv();
            System.arraycopy(ivCopy, 0, iv, 0, ivCopy.length);
        }
    }

    @Override
    public
    int available()
            throws IOException {
        // May block while filling a block, and counts only the bytes left in the current decrypted
        // block, at most 8.
        fillBlock();
        return blockLength - bufferPos;
    }
}
