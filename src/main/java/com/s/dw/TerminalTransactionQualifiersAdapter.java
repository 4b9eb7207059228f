package com.s.dw;

import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.s.common.HexEncodable;

import java.io.IOException;

import kotlin.collections.CollectionsKt;

public final class TerminalTransactionQualifiersAdapter
extends TypeAdapter {
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // The null written first fills the name already pending in the writer, so this field then
        // follows under its own fixed name.
        HexEncodable encodable = (TerminalTransactionQualifiers)value;
        // Writes null for the pending name, then the hex value under a fixed name.
        out.nullValue();
        out.name("terminalTransactionQualifiers");
        String string;
        // A null object or null hex string is written as an empty string rather than null.
        if (encodable == null || (string = encodable.toHexString()) == null) {
            string = "";
        }
        out.value(string);
    }

    @Override
    public Object read(JsonReader in) {
        // Reading skips the input value and always yields qualifiers built from an empty list.
        try {
            in.skipValue();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        return new TerminalTransactionQualifiers(CollectionsKt.emptyList());
    }
}
