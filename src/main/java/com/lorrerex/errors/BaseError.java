/*
 * Checked exception base type, built with or without a message.
 */
package com.lorrerex.errors;

import org.jetbrains.annotations.Nullable;

/**
 * Base of the SDK's error types (MessageBase): with or without a message.
 */
public class BaseError extends Exception {
    public BaseError() {
        super();
    }

    public BaseError(@Nullable String message) {
        super(message);
    }
}
