/*
 * Runs the record-reading steps under a fresh CardCheckState. In a fixed order, they read,
 * validate the TLV data, parse, verify and then do the third-flag step.
 */
package com.sdk.flow;

import com.sdk.card.CardCheckState;
import com.sdk.core.StepContext;
import com.s.eb.DataHandler;
import com.sdk.pipeline.HandlerChain;
import com.s.eb.Session;
import com.sdk.steps.ParseRecordsStep;
import com.sdk.steps.ReadRecordsStep;
import com.s.ck.ThirdFlagStep;
import com.s.ck.TlvValidationStep;
import com.sdk.steps.VerifyRecordsStep;

public final class BillingChain implements DataHandler {
    @Override
    public final void handle(@org.jetbrains.annotations.NotNull
    Session ctx) {
        // Each step sees the results of the steps chained before it, so reordering them changes
        // what parse and verify receive.
        ctx.runWith(new CardCheckState(), (new HandlerChain())
                .then(new ReadRecordsStep())
                .then(new TlvValidationStep())
                .then(new ParseRecordsStep())
                .then(new VerifyRecordsStep())
                .then(new ThirdFlagStep()));
    }

    @Override
    public final void dispatch(StepContext data, Object obj) {
        // The cast throws ClassCastException when obj is not a Session.
        DataHandler.DefaultImpls.dispatch(this, data, (Session) obj);
    }
}
