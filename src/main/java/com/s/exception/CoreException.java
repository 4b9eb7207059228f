/*
 * Exception that wraps another exception by passing it to its superclass constructor.
 */
package com.s.exception;

import com.talrolio.mpos.sdk.core.exception.MposException;

import org.jetbrains.annotations.Nullable;

public final class CoreException extends MposException {
    public CoreException(@Nullable Exception exc) {
        super(exc);
    }
}
