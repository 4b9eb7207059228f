/*
 * Request payload held as a hex string and turned into bytes by HexConverter each time toByteArray
 * is called.
 */
package com.talrolio.mpos.sdk.card.apdu.base;

import com.s.hex.HexConverter;

import org.jetbrains.annotations.NotNull;

public class HexStringCommandData extends RequestData<String> {
    public HexStringCommandData(@NotNull String data) {
        super(data);
    }

    @Override
    @NotNull
    public byte[] toByteArray() {
        return HexConverter.toBytes(getData());
    }
}
