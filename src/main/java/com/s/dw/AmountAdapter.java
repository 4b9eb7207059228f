/*
 * Gson type adapter for Amount. Writing emits the amount's toString text, and reading discards
 * whatever JSON value is present.
 */
package com.s.dw;

import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.s.amount.Amount;

import java.io.IOException;

public final class AmountAdapter
extends TypeAdapter {
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        Amount amount = (Amount)value;
        // A null writer skips output entirely. A null amount reaches value(null), which Gson
        // writes as a JSON null.
        if (out != null) {
            String string = amount != null ? amount.toString() : null;
            out.value(string);
        }
    }

    @Override
    public Object read(JsonReader in) {
        // Reading skips the input value and always yields a fresh fixed Amount.
        try {
            in.skipValue();
        } catch (IOException e) {
            // I/O failures while skipping surface as Gson's unchecked JsonIOException.
            throw new JsonIOException(e);
        }
        return new Amount(0.0, null, 3, null);
    }
}
