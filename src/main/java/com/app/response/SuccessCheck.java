/*
 * Treats a result as successful when its bytes, cast from the given object, match the success
 * status word.
 */
package com.app.response;

import com.app.check.ResultCheck;
import com.app.status.StatusWord;

public final class SuccessCheck implements ResultCheck<byte[]> {
    @Override
    public final boolean isSuccessful(Object obj) {
        byte[] it = (byte[]) obj;
        return StatusWord.SUCCESS.matches(it);
    }
}
