/*
 * App base for MposException. The no-argument constructor casts null to Throwable to pick the
 * cause constructor, so no message is set.
 */
package com.app.errors;

import com.talrolio.mpos.sdk.core.exception.MposException;

import org.jetbrains.annotations.Nullable;

public class BaseMposException extends MposException {
    public BaseMposException(@Nullable String message) {
        super(message);
    }

    public BaseMposException() {
        super((Throwable) null);
    }
}
