/*
 * Single-method contract for code that evaluates a given Requester.
 */
package com.sdk.evaluation;

import com.sdk.request.Requester;

import org.jetbrains.annotations.NotNull;

public interface RequestEvaluator {
    void evaluate(@NotNull Requester requester);
}
