/*
 * Final MposException carrying an optional message; its private no-argument constructor passes a
 * null message.
 */
package com.app.errors;

import org.jetbrains.annotations.Nullable;

public final class DefaultMposException extends BaseMposException {
    public DefaultMposException(@Nullable String message) {
        super(message);
    }

    private DefaultMposException() {
        this(null);
    }
}
