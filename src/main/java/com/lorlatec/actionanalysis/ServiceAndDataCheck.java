/*
 * Declines the session when any of three state flags is set: the service is not allowed for the
 * card product, a decline condition is met, or ICC data is missing. Otherwise the session
 * proceeds.
 */
package com.lorlatec.actionanalysis;

import com.lorlatec.analysisstate.AnalysisState;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.lorlatec.machine.StepRunner;

import org.jetbrains.annotations.NotNull;

public final class ServiceAndDataCheck implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        AnalysisState state = ((AnalysisState) session.getState());
        boolean requestedServiceNotAllowed = state.requestedServiceNotAllowedForCardProduct;
        // The three flags carry equal weight, and a single one of them is enough to decline.
        if(requestedServiceNotAllowed || state.declineConditionMet || state.iccDataMissing){
            session.decline();
        } else {
            session.proceed();
        }
    }

    @Override
    public final void execute(StepRunner runner, Object o) {
        DataHandler.DefaultImpls.execute(this, runner, (Session) o);
    }
}
