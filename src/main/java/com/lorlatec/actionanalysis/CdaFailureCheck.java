/*
 * Reacts to a recorded CDA failure by terminating, going online or proceeding, as configured. If
 * there was no CDA failure, the session proceeds.
 */
package com.lorlatec.actionanalysis;

import com.lorlatec.analysisstate.AnalysisState;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.lorlatec.machine.StepRunner;

import org.jetbrains.annotations.NotNull;

public final class CdaFailureCheck implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        AnalysisState state = ((AnalysisState) session.getState());
        if(state.cdaFailed){
            // The CDA failure is ignored when offline data authentication was performed and did
            // not fail. Only otherwise do the terminate and online flags come into play.
            if(!state.offlineDataAuthenticationWasNotPerformed && !state.offlineDataAuthenticationFailed){
                session.proceed();
            } else {
                // Terminate is checked before online, so it wins when both are set. With neither
                // set, the session proceeds.
                if(state.terminateIfCdaFailed){
                    session.terminate();
                } else if(state.processOnlineIfCdaFailed){
                    session.goOnline();
                } else {
                    session.proceed();
                }
            }
        } else {
            session.proceed();
        }
    }

    @Override
    public final void execute(StepRunner runner, Object o) {
        DataHandler.DefaultImpls.execute(this, runner, (Session) o);
    }
}
