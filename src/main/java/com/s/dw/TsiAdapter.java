package com.s.dw;

import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.s.common.HexEncodable;
import com.s.tsi.TransactionStatusInformation;

import java.io.IOException;

public final class TsiAdapter
extends TypeAdapter {
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // The pending name gets a null value; the hex string then appears under "TSI".
        HexEncodable encodable = (TransactionStatusInformation)value;
        // Writes null for the pending name, then the hex value under a fixed name.
        out.nullValue();
        out.name("TSI");
        String string;
        // A missing value or missing hex string becomes an empty string.
        if (encodable == null || (string = encodable.toHexString()) == null) {
            string = "";
        }
        out.value(string);
    }

    @Override
    public Object read(JsonReader reader) {
        // Reading consumes the pending value and always yields a new empty instance.
        try {
            reader.skipValue();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        return new TransactionStatusInformation();
    }
}
