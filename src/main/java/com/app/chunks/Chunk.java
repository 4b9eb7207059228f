/*
 * A block of bytes, with a size reported separately from the array.
 */
package com.app.chunks;

public interface Chunk {
    byte[] getBytes();
    int getSize();
}
