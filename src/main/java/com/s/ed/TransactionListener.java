/*
 * Declares the session-aware transaction callbacks; BoundTransactionListener calls it with a fixed
 * session, and TransactionHandlerAdapter forwards it to an SDK TransactionHandler.
 */
package com.s.ed;

import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataRequest;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataResponse;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageRequest;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageResponse;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TransactionListener {
    /**
     * May return null, which callers must handle.
     */
    @Nullable
    TerminalCAPublicKey findCaPublicKey(@NotNull TransactionSession context, @NotNull String rid, @NotNull String index);

    void onComplete(@NotNull TransactionSession context, @NotNull TransactionOutcome outcome);

    void onUiRequest(@NotNull TransactionSession context, @NotNull UiRequest request);

    /**
     * Extended logging and data storage requests take no session and reply asynchronously: the
     * result goes to the callback, a Kotlin function returning Unit, and not to the return value.
     */
    void handleExtendedLoggingData(@NotNull ExtendedLoggingDataRequest request,
                                   @NotNull Function1<? super ExtendedLoggingDataResponse, Unit> callback);

    void handleDataStorage(@NotNull DataStorageRequest request,
                                   @NotNull Function1<? super DataStorageResponse, Unit> callback);
}
