/*
 * Holds one request value, fixed at construction, that subclasses turn into bytes through
 * BinaryPayload; toHexString delegates back to the BinaryPayload helper.
 */
package com.talrolio.mpos.sdk.card.apdu.base;

import com.s.du.BinaryPayload;

import org.jetbrains.annotations.NotNull;

public abstract class RequestData<Data> implements BinaryPayload {
    private final Data data;

    public RequestData(Data data) {
        this.data = data;
    }

    public final Data getData() {
        return data;
    }

    @NotNull
    public String toHexString() {
        return BinaryPayload.BinaryPayloadHelper.asString(this);
    }
}
