/*
 * Wraps a byte stream and transforms it in 8-byte blocks, handing out the resulting bytes through
 * the InputStream methods. Every read path goes through fillBlock, which reads a full block plus
 * one lookahead byte so it can tell when the current block is the last. It then runs encryptBlock,
 * which splits the block into two big-endian ints for FeistelCipher.process using the subkeys and
 * S-boxes of the KeySchedule built in the constructor. In mode 2 each output block is also XORed
 * with a chaining value kept in iv, and the fixedRound and maxRound pair decides which blocks are
 * transformed at all.
 */
package com.s.ei;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BlockCipherInputStream extends FilterInputStream {
    private final int rounds;
    /**
     * Position of the current block in the 1..maxRound cycle; it is only used when fixedRound
     * differs from maxRound.
     */
    private int round = 1;
    private KeySchedule cipher;
    private byte[] iv;
    private byte[] block;
    /**
     * Copy of a block's input bytes, taken before the block is transformed in place; in mode 2 it
     * becomes the next iv.
     */
    private byte[] savedBlock;
    private int[] result;
    private int position;
    private int limit;
    private int mode;
    /**
     * One byte read ahead of the current block: Integer.MAX_VALUE means nothing has been read yet,
     * and a negative value means the input has ended.
     */
    private int pendingByte;
    private final int maxRound;
    private final int fixedRound;

    public BlockCipherInputStream(InputStream in, int[] key, byte[] iv, int rounds, boolean forEncryption, int mode) throws IOException {
        this(in, key, iv, rounds, forEncryption, mode, 100, 100);
    }

    public BlockCipherInputStream(InputStream in, int[] key, byte[] iv, int rounds, boolean forEncryption, int mode, int fixedRound, int maxRound) throws IOException {
        super(new BufferedInputStream(in, 4096));
        pendingByte = Integer.MAX_VALUE;

        // Clamps the round count to 3..16, so 20 becomes 16 and 0 becomes 3.
        this.rounds = Math.min(Math.max(rounds, 3), 16);

        this.block = new byte[8];
        this.iv = new byte[8];
        this.savedBlock = new byte[8];
        this.result = new int[2];
        int blockSize = 8;
        // Both start at 8, so the first read finds the block used up and fills it.
        this.position = blockSize;
        this.limit = blockSize;
        this.mode = mode;

        // mode 2 chains each block with the previous ciphertext block
        if (this.mode == 2) {
            // The iv argument is ignored outside mode 2, where no XOR is applied.
            System.arraycopy(iv, 0, this.iv, 0, this.iv.length);
        }

        this.cipher = new KeySchedule(key, this.rounds, true, forEncryption);
        this.fixedRound = fixedRound;
        this.maxRound = maxRound;
    }

    @Override
    public int read(byte[] bytes, int cur, int limit) throws IOException {
        // The limit parameter is a length and shadows the field. Bytes are copied one at a time,
        // refilling as needed; asking for 10 bytes with 6 left returns 10 - (10 - 6) = 6, -1 comes
        // back only when nothing was copied, and a length of 0 returns 0.
        int diff = cur + limit;

        for (int current = cur; current < diff; ++current) {
            this.fillBlock();
            if (this.position < this.limit) {
                bytes[current] = this.block[this.position++];
            } else {
                if (current == cur) {
                    return -1;
                }
                return limit - (diff - current);
            }
        }

        return limit;
    }

    @Override
    public int read() throws IOException {
        this.fillBlock();
        // Masking with 255 returns byte values 128..255 as positive ints, so -1 stays reserved for
        // end of stream.
        return this.position < this.limit ? this.block[this.position++] & 255 : -1;
    }

    /**
     * Refills only when all 8 bytes of the block are used (position 8); otherwise it just returns
     * limit, so repeated calls are cheap.
     */
    private int fillBlock() throws IOException {
        if (this.pendingByte == Integer.MAX_VALUE) {
            this.pendingByte = this.in.read();
        }

        if (this.position == 8) {
            this.block[0] = (byte) this.pendingByte;
            // Input ended exactly at a block boundary; position stays at 8 with limit 8, so
            // readers see end of stream.
            if (this.pendingByte < 0) {
                return this.limit;
            } else {
                int n = 1;

                int bytesRead;
                do {
                    // Keeps reading until the block holds 8 bytes, because read may return fewer
                    // bytes than asked.
                    bytesRead = this.in.read(this.block, n, 8 - n);
                    if (bytesRead <= 0) {
                        break;
                    }

                    n += bytesRead;
                } while (n < 8);

                // Input that ends part-way through a block fails with IllegalStateException, not
                // IOException.
                if (n < 8) {
                    throw new IllegalStateException("unexpected block size");
                } else {
                    // When fixedRound equals maxRound (100 and 100 by default), every block is
                    // transformed. Otherwise round cycles 1..maxRound and only blocks with round ≤
                    // fixedRound are transformed: with fixedRound 2 and maxRound 5, blocks 1, 2, 6
                    // and 7 are transformed, while 3, 4 and 5 pass through as read.
                    if (this.fixedRound == this.maxRound) {
                        this.encryptBlock();
                    } else {
                        if (this.round <= this.fixedRound) {
                            this.encryptBlock();
                        }

                        this.advanceRound();
                    }

                    // Reads the byte after this block now, so that end of input marks the block as
                    // the last before any of it is handed out.
                    bytesRead = this.pendingByte = this.in.read();
                    this.position = 0;
                    // the last block carries its padding length in its final byte
                    if (bytesRead < 0) {
                        // For example, a final byte of 3 leaves 5 readable bytes, and 0 leaves all
                        // 8.
                        this.limit = 8 - (this.block[7] & 255);
                    } else {
                        this.limit = 8;
                    }

                    return this.limit;
                }
            }
        } else {
            return this.limit;
        }
    }

    private void encryptBlock() {
        if (this.mode == 2) {
            // This copy must happen before the block is overwritten below, because the next iv is
            // this block's input bytes, not its output.
            System.arraycopy(this.block, 0, this.savedBlock, 0, this.block.length);
        }

        // Packs bytes 0-3 and 4-7 as big-endian ints; each shifted byte is masked to its own 8
        // bits, so sign extension from a negative byte cannot spill into higher bits.
        int l = (this.block[0] << 24 & -16777216) + (this.block[1] << 16 & 16711680) + (this.block[2] << 8 & '\uff00') + (this.block[3] & 255);
        int r = (this.block[4] << 24 & -16777216) + (this.block[5] << 16 & 16711680) + (this.block[6] << 8 & '\uff00') + (this.block[7] & 255);
        FeistelCipher.process(l, r, false, this.rounds, this.cipher.subkeys, this.cipher.sBoxes, this.result);
        l = this.result[0];
        r = this.result[1];
        // Unpacks the two result ints back into the block in the same big-endian order.
        this.block[0] = (byte) (l >> 24);
        this.block[1] = (byte) (l >> 16);
        this.block[2] = (byte) (l >> 8);
        this.block[3] = (byte) l;
        this.block[4] = (byte) (r >> 24);
        this.block[5] = (byte) (r >> 16);
        this.block[6] = (byte) (r >> 8);
        this.block[7] = (byte) r;
        // XORs the output with the previous input block, then stores this block's input as the
        // chain value for the next block.
        if (this.mode == 2) {
            this.xorWithIv();
            System.arraycopy(this.savedBlock, 0, this.iv, 0, this.savedBlock.length);
        }
    }

    /**
     * At maxRound the cycle wraps back to 1.
     */
    private void advanceRound() {
        if (this.round < this.maxRound) {
            ++this.round;
        } else {
            this.round = 1;
        }
    }

    private void xorWithIv() {
        for (int i = 0; i < 8; ++i) {
            byte[] bytes = this.block;
            bytes[i] ^= this.iv[i];
        }

    }

    @Override
    public int available() throws IOException {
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
