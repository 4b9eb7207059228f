package com.s.dt;

import com.s.du.BinaryPayload;
import com.s.du.Clearable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A mutable builder that collects bytes from multiple sources and produces
 * a single contiguous byte array.
 */
public final class ByteAccumulator implements Clearable {

    private final List<byte[]> chunks = new ArrayList<>();
    private int length = 0;

    /**
     * Appends a single byte. Ignores `null` values.
     */
    @NotNull
    public ByteAccumulator appendByte(@Nullable Byte b) {
        if (b != null) {
            return appendBytes(new byte[]{b});
        }
        return this;
    }

    /**
     * Appends a byte array. Ignores `null` inputs.
     */
    @NotNull
    public ByteAccumulator appendBytes(@Nullable byte[] bytes) {
        if (bytes != null) {
            chunks.add(bytes);
            length += bytes.length;
        }
        return this;
    }

    /**
     * Appends raw byte content from each payload in the collection.
     */
    @NotNull
    public ByteAccumulator appendAll(@NotNull List<? extends BinaryPayload> payloads) {
        for (BinaryPayload payload : payloads) {
            appendBytes(payload.toByteArray());
        }
        return this;
    }

    /**
     * Appends all byte chunks from another [ByteAccumulator].
     */
    @NotNull
    public ByteAccumulator appendAccumulator(@NotNull ByteAccumulator other) {
        this.chunks.addAll(other.chunks);
        this.length += other.length;
        return this;
    }

    /**
     * Appends bytes from a [BinaryPayload]. Ignores `null`.
     */
    @NotNull
    public ByteAccumulator appendPayload(@Nullable BinaryPayload block) {
        return appendBytes(block != null ? block.toByteArray() : null);
    }

    /**
     * Produces a contiguous byte array from all accumulated chunks.
     */
    @NotNull
    public byte[] toByteArray() {
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] chunk : chunks) {
            System.arraycopy(chunk, 0, result, offset, chunk.length);
            offset += chunk.length;
        }
        return result;
    }

    @Override
    public void clear() {
        chunks.clear();
        length = 0;
    }
}
