/*
 * Final BaseError subtype that can be built with or without a nullable message.
 */
package com.lorrerex.messages;

import com.lorrerex.errors.BaseError;

import org.jetbrains.annotations.Nullable;

public final class MessageBase extends BaseError {

    public MessageBase() {
        super();
    }

    public MessageBase(@Nullable String message) {
        super(message);
    }

}
