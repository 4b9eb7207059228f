/*
 * Declares the session handed as context to every TransactionListener call. It is itself an SDK
 * Transaction and a Matcher, and it also exposes a matcher, sender, processing data, card-response
 * log and its listener, plus lifecycle calls such as attach, detach, reset, release, abort and
 * cancel.
 */
package com.s.ed;

import com.talrolio.mpos.sdk.transaction.Transaction;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

import org.jetbrains.annotations.NotNull;

public interface TransactionSession extends Transaction, com.sdk.matching.Matcher {
    void detach();

    void attach(@NotNull com.sdk.outcome.OutcomeParameterSet<TransactionSession> outcomeParameterSet);

    void attachListener(@NotNull com.sdk.outcome.OutcomeParameterSet<TransactionSession> outcomeParameterSet, @NotNull TransactionListener handler);

    void abort();

    @NotNull
    ProcessingData getProcessingData();

    @NotNull
    com.sdk.sender.Sender getSender();

    void reset();

    void release();

    boolean isActive();

    boolean isReady();

    @NotNull
    com.sdk.matching.Matcher getMatcher();

    @NotNull
    TransactionListener getListener();

    @NotNull
    com.s.reader.CardResponseSink getLog();

    void cancel();
}
