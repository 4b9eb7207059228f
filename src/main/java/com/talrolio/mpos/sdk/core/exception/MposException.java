/*
 * A checked exception that carries either a message or a wrapped cause; both constructors accept
 * null.
 */
package com.talrolio.mpos.sdk.core.exception;

import org.jetbrains.annotations.Nullable;

/**
 * Base of the SDK's exceptions (BaseMposException, CoreException): built from a message or from a
 * cause.
 */
public class MposException extends Exception {
    public MposException(@Nullable String message) {
        super(message);
    }

    public MposException(@Nullable Throwable cause) {
        super(cause);
    }
}
