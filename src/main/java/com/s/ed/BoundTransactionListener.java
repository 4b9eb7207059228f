/*
 * Turns a TransactionListener, whose methods all take the session, into the session-free
 * TransactionCallbacks by fixing one TransactionSession and passing it on every call. Each
 * callback forwards once, unchanged, and adds no logic of its own.
 */
package com.s.ed;

import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BoundTransactionListener implements TransactionCallbacks {
    /**
     * Session passed as the first argument to every listener call; it is fixed for the lifetime of
     * this object.
     */
    private final TransactionSession context;
    private final TransactionListener listener;
    private final com.s.timing.Stopwatch stopwatch;

    @Override
    public final void onUiRequest(@NotNull UiRequest request) {
        listener.onUiRequest(context, request);
    }

    @Override
    @Nullable
    public final TerminalCAPublicKey findCaPublicKey(@NotNull String rid, @NotNull String index) {
        return listener.findCaPublicKey(context, rid, index);
    }

    public BoundTransactionListener(@NotNull TransactionSession context, @NotNull TransactionListener listener, @NotNull com.s.timing.Stopwatch stopwatch) {
        this.context = context;
        this.listener = listener;
        this.stopwatch = stopwatch;
    }

    @Override
    public final void onComplete(@NotNull TransactionOutcome outcome) {
        listener.onComplete(context, outcome);
    }
}
