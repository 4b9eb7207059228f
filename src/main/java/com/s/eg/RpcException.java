/*
 * Checked exception for RpcClient.send failures, carrying a message and optionally an underlying
 * cause.
 */
package com.s.eg;

import org.jetbrains.annotations.NotNull;

public final class RpcException extends Exception {
    public RpcException(@NotNull String string) {
        super(string);
    }

    public RpcException(@NotNull String string, @NotNull Throwable t) {
        super(string, t);
    }
}
