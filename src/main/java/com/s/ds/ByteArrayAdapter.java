/*
 * Gson adapter that writes a byte array as a single uppercase hex string through
 * BcdCodec.toHexString. Reading any JSON yields an empty array.
 */
package com.s.ds;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.s.dr.BcdCodec;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ByteArrayAdapter extends TypeAdapter<byte[]> {
    public final void writeBytes(@Nullable JsonWriter out, @Nullable byte[] value) throws IOException {
        if (out == null) {
            return;
        }
        // A null array is written as JSON null, while a null writer means nothing is written at
        // all.
        out.value(value != null ? BcdCodec.toHexString(value) : null);
    }

    @NotNull
    public final byte[] readBytes(@NotNull JsonReader in) {
        return new byte[0];
    }

    @Override
    public final byte[] read(JsonReader in) {
        return readBytes(in);
    }

    @Override
    public final void write(JsonWriter out, byte[] value) throws IOException {
        writeBytes(out, value);
    }
}
