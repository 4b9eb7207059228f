/*
 * Declares handler registration by config key and four ways to run a transaction's steps;
 * FlowRouter builds a different step chain for each.
 */
package com.s.ai;

import com.app.handler.ApplicationHandler;
import com.app.transaction.Transaction;

import config.ConfigKey;

import org.jetbrains.annotations.NotNull;

public interface TransactionFlow {
    void register(@NotNull ConfigKey tag, @NotNull ApplicationHandler builder);

    void startRecovery(@NotNull Transaction post);

    void startSelection(@NotNull Transaction post);

    void startProcessing(@NotNull Transaction post);

    void startTransaction(@NotNull Transaction post);
}
