/*
 * Adapts an SDK TransactionHandler to the TransactionListener interface by forwarding every call
 * to the handler method under its SDK name, such as findCaPublicKey to onCAPKeyRequest. It holds
 * no state besides the handler and adds no logic of its own. Together with
 * BoundTransactionListener, it lets session-free callbacks reach the handler with the session
 * attached.
 */
package com.s.ed;

import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataRequest;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataResponse;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageRequest;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageResponse;
import com.talrolio.mpos.sdk.transaction.TransactionHandler;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TransactionHandlerAdapter implements TransactionListener {
    private final TransactionHandler handler;

    @Override
    public final void onComplete(@NotNull TransactionSession context, @NotNull TransactionOutcome outcome) {
        handler.onComplete(context, outcome);
    }

    @Override
    public final void onUiRequest(@NotNull TransactionSession context, @NotNull UiRequest request) {
        handler.onUIRequest(context, request);
    }

    public TransactionHandlerAdapter(@NotNull TransactionHandler handler) {
        this.handler = handler;
    }

    @Override
    @Nullable
    public final TerminalCAPublicKey findCaPublicKey(@NotNull TransactionSession context, @NotNull String rid, @NotNull String index) {
        // A null from the handler is returned unchanged, so callers must handle a missing key.
        return handler.onCAPKeyRequest(context, rid, index);
    }

    @Override
    public final void handleExtendedLoggingData(@NotNull ExtendedLoggingDataRequest request, @NotNull Function1<? super ExtendedLoggingDataResponse, Unit> callback) {
        handler.onExtendedLoggingDataProcessingRequest(request, callback);
    }

    @Override
    public final void handleDataStorage(@NotNull DataStorageRequest request, @NotNull Function1<? super DataStorageResponse, Unit> callback) {
        handler.onDataStorageProcessingRequest(request, callback);
    }
}
