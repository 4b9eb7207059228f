/*
 * Produces a Chunk for the size passed to get.
 */
package com.app.chunks;

public interface ChunkSource {
    Chunk get(int newSize);
}
