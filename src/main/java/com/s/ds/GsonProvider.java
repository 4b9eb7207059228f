/*
 * Holds one shared Gson, built lazily from a static GsonBuilder. The builder disables HTML
 * escaping, pretty-prints, and registers the ByteInfo, Tlv and byte[] adapters. registerAdapter
 * adds to that builder, and getGson caches the first Gson it builds.
 */
package com.s.ds;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.sdk.util.ByteInfo;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GsonProvider {

    @Nullable
    private static Gson gson;

    @NotNull
    public static final GsonProvider instance = new GsonProvider();

    @NotNull
    private static final GsonBuilder gsonBuilder = new GsonBuilder().disableHtmlEscaping().registerTypeAdapter(ByteInfo.class, new ByteInfoAdapter()).registerTypeAdapter(Tlv.class, new TlvAdapter()).registerTypeAdapter(byte[].class, new ByteArrayAdapter()).setPrettyPrinting();

    private GsonProvider() {
    }

    // Created lazily so adapters registered later are included.
    @NotNull
    public final Gson getGson() {
        Gson result = gson;
        if (result != null) {
            return result;
        }
        // Once gson is cached it is returned unchanged. Only adapters passed to registerAdapter
        // before the first getGson call reach it.
        Gson gsonCreate = gsonBuilder.create();
        gson = gsonCreate;
        return gsonCreate;
    }

    public final <T> void registerAdapter(@NotNull Type type, @NotNull TypeAdapter<T> adapter) {
        gsonBuilder.registerTypeAdapter(type, adapter);
    }
}
