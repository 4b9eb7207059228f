/*
 * Declares an RPC transport that sends raw bytes to a named method and returns the RpcResponse
 * directly, or throws RpcException.
 */
package com.s.eg;

import com.stripe.proto.net.rpc.base.RpcResponse;

import org.jetbrains.annotations.NotNull;

public interface RpcClient {
    @NotNull
    RpcResponse send(@NotNull String method, @NotNull RequestOptions options,
                     @NotNull byte[] data) throws RpcException;

    interface RequestOptions {
    }

    void setListener(@NotNull RpcListener listener);
}
