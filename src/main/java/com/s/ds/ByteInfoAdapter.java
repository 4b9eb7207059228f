/*
 * Gson adapter that writes a ByteInfo as an object with one field, byteInfo, holding its toString
 * text. Reading returns a ByteInfo built from an empty boolean array.
 */
package com.s.ds;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.sdk.util.ByteInfo;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class ByteInfoAdapter extends TypeAdapter<ByteInfo> {
    /**
     * Name of the single property in the JSON object that writeTo emits.
     */
    private final String key = "byteInfo";

    public final void writeTo(@NotNull JsonWriter out, @NotNull ByteInfo value) throws IOException {
        out.beginObject();
        out.name(this.key);
        out.value(value.toString());
        out.endObject();
    }

    @NotNull
    public final ByteInfo readFrom(@NotNull JsonReader in) {
        return new ByteInfo(new boolean[0]);
    }

    @Override
    public final ByteInfo read(JsonReader in) {
        return readFrom(in);
    }

    @Override
    public final void write(JsonWriter out, ByteInfo value) throws IOException {
        writeTo(out, value);
    }
}
