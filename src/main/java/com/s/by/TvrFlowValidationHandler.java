/*
 * Runs a two-step chain over the session's current data. The first step validates the configured
 * tag against the length range, and the second marks the results failed and ends the transaction.
 */
package com.s.by;

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard;
import com.s.eb.DataHandler;
import com.elvevo.flow.FixedDataFactory;
import com.s.eb.Session;
import com.elvevo.flow.StepChain;
import com.elvevo.pipeline.StepCallback;

import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TvrFlowValidationHandler implements DataHandler {

    private final Dashboard tag;

    private final IntRange lengthRange;

    public TvrFlowValidationHandler (@NotNull Dashboard tag, @Nullable IntRange lengthRange) {
        this.tag = tag;
        // The range may be null, and it is handed unchanged to the tag step.
        this.lengthRange = lengthRange;
    }

    @Override
    public final void handle(@NotNull Session session) {
        // FixedDataFactory reuses the existing session data, and both steps treat that data as
        // CardResponseData, so the caller's chain must already hold that type, as
        // GenAcResponseHandler arranges.
        session.runSteps(new FixedDataFactory(session.getData()), new StepChain()
                .then(new TvrFlowValidationTagStep(this.tag, this.lengthRange))
                .then(new TvrFlowFailureHandler()));
    }

    @Override
    public final void run(StepCallback callback, Object value) {
        DataHandler.DefaultImpls.run(this, callback, (Session) value);
    }
}
