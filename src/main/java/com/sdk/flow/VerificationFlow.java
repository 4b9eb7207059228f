/*
 * Verification handler that builds its sub-handlers once and then runs them in order through
 * Session.run. First comes the billing chain, then an inline handler that reads the three check
 * flags from the processing data and succeeds. Dispatch follows the same casting pattern as the
 * other handlers.
 */
package com.sdk.flow;

import com.sdk.core.StepContext;
import com.s.eb.DataHandler;
import com.sdk.pipeline.HandlerChain;
import com.s.eb.Session;

public final class VerificationFlow implements DataHandler {
    private final BillingChain billingChain;
    private final ConnectChain connectChain;
    private final DataHandler flagChain;

    /**
     * The handlers are created once per flow and reused on every handle call.
     */
    public VerificationFlow() {
        this.billingChain = new BillingChain();
        this.connectChain = new ConnectChain();
        this.flagChain = new DataHandler() {
            // The flags are read but not acted on; the step always succeeds
            @Override
            public final void handle(@org.jetbrains.annotations.NotNull
            Session ctx) {
                final boolean isValid = ctx.getProcessingData().recordCheckRequired;
                final boolean isDone = ctx.getProcessingData().cardIdCheckRequired;
                final boolean isFinalized = ctx.getProcessingData().finalCheckRequired;
                ctx.succeed();
            }

            @Override
            public final void dispatch(StepContext bundle, Object obj) {
                DataHandler.DefaultImpls.dispatch(this, bundle, (Session) obj);
            }
        };
    }

    @Override
    public final void handle(@org.jetbrains.annotations.NotNull
    Session ctx) {
        // The flag handler sits after the billing chain, so it only runs within that chain's
        // order.
        ctx.run((new HandlerChain())
                .then(this.billingChain)
                .then(this.flagChain));
    }

    @Override
    public final void dispatch(StepContext bundle, Object obj) {
        // Casting obj to Session throws ClassCastException for any other type.
        DataHandler.DefaultImpls.dispatch(this, bundle, (Session) obj);
    }
}
