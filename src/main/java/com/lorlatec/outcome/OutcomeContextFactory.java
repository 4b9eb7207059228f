/*
 * Builds an OutcomeContext from the session's outcome: its status, its data record, and the UI
 * requests for the outcome and for a restart. Either UI request is null when the outcome has no
 * parameters, and the last argument is always passed as zero.
 */
package com.lorlatec.outcome;

import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.lorlatec.pipeline.ContextFactory;
import com.s.eb.Session;

public final class OutcomeContextFactory implements ContextFactory {
    @Override
    public final Object create(Session session) {
        OutcomeParameters onOutcome;
        OutcomeParameters onRestart;
        return new OutcomeContext(session.getOutcome().status, ((onOutcome = session.getOutcome().outcomeParameters) == null ? null : onOutcome.getUiRequestOnOutcome()), ((onRestart = session.getOutcome().outcomeParameters) == null ? null : onRestart.getUiRequestOnRestart()), session.getOutcome().dataRecord, (byte)0);
    }
}
