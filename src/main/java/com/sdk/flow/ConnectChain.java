/*
 * Runs a chain holding only FinishStep through Session.run, with no separate check state passed
 * in.
 */
package com.sdk.flow;

import com.sdk.core.StepContext;
import com.s.eb.DataHandler;
import com.sdk.pipeline.HandlerChain;
import com.s.eb.Session;
import com.sdk.steps.FinishStep;

public final class ConnectChain implements DataHandler {
    @Override
    public final void handle(@org.jetbrains.annotations.NotNull
    Session ctx) {
        ctx.run((new HandlerChain())
                .then(new FinishStep()));
    }

    @Override
    public final void dispatch(StepContext data, Object obj) {
        // Forwards to the interface's default dispatch and casts obj to Session first.
        DataHandler.DefaultImpls.dispatch(this, data, (Session) obj);
    }
}
