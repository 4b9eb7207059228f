/*
 * Runs outcome presentation as a sub-chain of four handlers, each working on an OutcomeContext
 * produced by the stored factory. The handlers run in a fixed order: UI request, present card,
 * restart, then outcome.
 */
package com.lorlatec.outcome;

import com.lorlatec.pipeline.ContextFactory;
import com.s.eb.Session;
import com.lorlatec.pipeline.Step;
import com.lorlatec.pipeline.StepChain;
import com.lorlatec.runtime.Dispatcher;

import org.jetbrains.annotations.NotNull;

public final class OutcomeUiStep implements Step {
    private final ContextFactory<OutcomeContext> contextFactory;

    private OutcomeUiStep(@NotNull ContextFactory<OutcomeContext> contextFactory) {
        this.contextFactory = contextFactory;
    }

    public OutcomeUiStep() {
        this(new OutcomeContextFactory());
    }

    @Override
    public final void execute(@NotNull Session session) {
        // New handler instances are created on each execute, so handler objects are never shared
        // between runs.
        session.runChain(contextFactory, new StepChain().add(new com.lorlatec.ui.UiRequestHandler()).add(new com.sdk.presentation.PresentCardHandler()).add(new com.lorlatec.ui.RestartHandler()).add(new com.lorlatec.ui.OutcomeHandler()));
    }

    @Override
    public final void run(Dispatcher dispatcher, Object obj) {
        Step.DefaultImpls.run(this, dispatcher, (Session) obj);
    }
}
