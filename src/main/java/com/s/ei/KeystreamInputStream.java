/*
 * Wraps a byte stream and XORs it, block by block, with bytes drawn from a seeded generator. It
 * uses the same loop as BlockCipherInputStream: fillBlock reads a full block plus one lookahead
 * byte, mixBlock transforms it, and the read methods hand out its bytes. Blocks are 4 to 8 bytes
 * long. SeedState supplies the starting state and carry arrays and the update step, and keyIndex
 * walks the four state words in turn, so each block's output depends on how many blocks were
 * transformed before it.
 */
package com.s.ei;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class KeystreamInputStream extends FilterInputStream {
    private final int fixedRound;
    private final int maxRound;
    private long[] state;
    private long[] carry;
    private byte[] block;
    private final int blockLength;
    private int position;
    private int limit;
    private int counter = 1;
    private int pendingByte = Integer.MAX_VALUE;
    /**
     * Selects which of the four state words keys the next block; it starts at 0 and advances mod 4
     * after each transformed block.
     */
    private short keyIndex;

    public KeystreamInputStream(InputStream in, int i, int j, short k, int l, int m) throws IOException {
        this(in, i, j, k, l, m, 100, 100);
    }

    public KeystreamInputStream(InputStream in, int i, int j, short k, int l, int m, int fixedRounds, int maxRounds) throws IOException {
        super(new BufferedInputStream(in, 4096));
        // The block length is k clamped to 4..8, so 2 becomes 4 and 12 becomes 8.
        this.blockLength = Math.min(Math.max(k, 4), 8);
        this.block = new byte[this.blockLength];
        this.state = new long[4];
        this.carry = new long[4];
        this.position = this.blockLength;
        this.limit = this.blockLength;
        // Both arrays are seeded from constructor arguments XORed with m, and blockLength feeds
        // the state seed, so the same arguments with a different k give a different keystream.
        this.state = SeedState.createState(i ^ m, this.blockLength ^ m);
        this.carry = SeedState.createState(j ^ m, l ^ m);
        this.fixedRound = fixedRounds;
        this.maxRound = maxRounds;
    }

    @Override
    public int read(byte[] buffer, int ind, int limit) throws IOException {
        int diff = ind + limit;

        for (int i = ind; i < diff; ++i) {
            this.fillBlock();
            if (this.position < this.limit) {
                buffer[i] = this.block[this.position++];
            } else {
                if (i == ind) {
                    return -1;
                }
                return limit - (diff - i);
            }
        }

        return limit;
    }

    @Override
    public int read() throws IOException {
        this.fillBlock();
        return this.position < this.limit ? this.block[this.position++] & 255 : -1;
    }

    private int fillBlock() throws IOException {
        int size;

        if (this.pendingByte == Integer.MAX_VALUE) {
            this.pendingByte = this.in.read();
        }
        if (this.position == this.blockLength) {
            this.block[0] = (byte) this.pendingByte;
            if (this.pendingByte < 0) {
                throw new IllegalStateException("unexpected block size");
            } else {
                int i = 1;

                do {
                    // Keeps reading until the block is full, because read may return fewer bytes
                    // than asked.
                    int b = this.in.read(this.block, i, this.blockLength - i);
                    if (b <= 0) {
                        break;
                    }

                    i += b;
                } while (i < this.blockLength);

                if (i < this.blockLength) {
                    throw new IllegalStateException("unexpected block size");
                } else {
                    // Uses the same block selection as BlockCipherInputStream, counted in counter;
                    // equal limits transform every block.
                    if (this.fixedRound == this.maxRound) {
                        this.mixBlock();
                    } else {
                        if (this.counter <= this.fixedRound) {
                            this.mixBlock();
                        }

                        this.advanceCounter();
                    }

                    // The lookahead byte decides whether this block is the last and so carries
                    // padding.
                    size = this.pendingByte = this.in.read();
                    this.position = 0;
                    if (size < 0) {
                        // the last block carries its padding length in its final byte
                        this.limit = this.blockLength - (this.block[this.blockLength - 1] & 255);
                    } else {
                        this.limit = this.blockLength;
                    }

                    return this.limit;
                }
            }
        } else {
            return this.limit;
        }
    }

    private void advanceCounter() {
        if (this.counter < this.maxRound) {
            ++this.counter;
        } else {
            this.counter = 1;
        }

    }

    // XORs the block with the next keystream word
    private void mixBlock() {
        // Advances the generator before use; update rewrites slot (keyIndex + 3) % 4 of state and
        // carry.
        SeedState.update(this.state, this.carry, keyIndex);

        for (int i = 0; i < this.block.length; ++i) {
            byte[] bytes = this.block;
            // Shift and mask bind tighter than ^, so byte i is XORed with byte i of the state word
            // counted from the low end; with at most 8 bytes the shift stays within 56 bits.
            bytes[i] = (byte) ((int) ((long) bytes[i] ^ this.state[keyIndex] >> i * 8 & 255L));
        }

        // Advances only for transformed blocks, so blocks that pass through do not move the
        // keystream.
        keyIndex = (short) ((keyIndex + 1) % 4);
    }

    @Override
    public int available() throws IOException {
        // Counts only the bytes left in the current block, and may block while a new one is
        // filled.
        this.fillBlock();
        return this.limit - this.position;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public long skip(long length) throws IOException {
        long pos;
        for (pos = 0L; pos < length && this.read() != -1; ++pos) {
        }

        return pos;
    }
}
