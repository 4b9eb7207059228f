package com.s.dw;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.s.common.HexEncodable;
import com.s.tvr.TerminalVerificationResults;

import com.google.gson.JsonIOException;

import java.io.IOException;

public final class TvrAdapter
extends TypeAdapter {
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // The pending name gets a null value; the hex string then appears under "TVR".
        HexEncodable encodable = (TerminalVerificationResults)value;
        // Writes null for the pending name, then the hex value under a fixed name.
        out.nullValue();
        out.name("TVR");
        String string;
        // A missing value or missing hex string becomes an empty string.
        if (encodable == null || (string = encodable.toHexString()) == null) {
            string = "";
        }
        out.value(string);
    }

    @Override
    public Object read(JsonReader reader) {
        // Reading skips the input value and always yields a new empty instance.
        try {
            reader.skipValue();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        return new TerminalVerificationResults();
    }
}
