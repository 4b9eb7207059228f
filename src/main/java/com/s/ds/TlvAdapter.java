/*
 * Gson adapter that writes a Tlv as an object with one field, tlv, holding its String.valueOf
 * text. Because of String.valueOf, a null value becomes the string "null". Reading returns a new
 * Tlv built from fixed constant arguments.
 */
package com.s.ds;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TlvAdapter extends TypeAdapter<Tlv> {
    public final void writeTlv(@NotNull JsonWriter out, @Nullable Tlv value) throws IOException {
        out.beginObject();
        out.name("tlv");
        out.value(String.valueOf(value));
        out.endObject();
    }

    @NotNull
    public final Tlv readTlv(@NotNull JsonReader in) {
        return new Tlv("", null, 0, 0, 14, null);
    }

    @Override
    public final Tlv read(JsonReader in) {
        return readTlv(in);
    }

    @Override
    public final void write(JsonWriter out, Tlv value) throws IOException {
        writeTlv(out, value);
    }
}
