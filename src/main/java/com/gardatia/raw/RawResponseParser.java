/*
 * Passes response bytes through unchanged inside a RawResponse, and wraps error bytes in a plain
 * ApduError rather than a command-specific error type.
 */
package com.gardatia.raw;

import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.s.q.ApduResult;
import com.gardatia.response.RawResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RawResponseParser implements ApduResult {

    @Override
    @NotNull
    public final ApduError toError(@Nullable byte[] apduResponse) {
        // The bytes may be null, as the annotation allows, and they go to the error as given.
        return new ApduError(apduResponse);
    }

    @Override
    public final Object parseResponse(byte[] b) {
        return new RawResponse(b);
    }
}
