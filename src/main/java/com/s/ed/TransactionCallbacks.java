/*
 * Declares the callbacks a transaction uses without naming its session: completion, UI requests,
 * and lookup of a CA public key by RID and index, which may return null.
 */
package com.s.ed;

import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TransactionCallbacks {
    void onComplete(@NotNull TransactionOutcome outcome);

    void onUiRequest(@NotNull UiRequest request);

    @Nullable
    TerminalCAPublicKey findCaPublicKey(@NotNull String rid, @NotNull String index);
}
