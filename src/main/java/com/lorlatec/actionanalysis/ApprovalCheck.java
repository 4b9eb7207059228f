/*
 * Makes a final approve-or-decline decision, but only once cardholder verification has succeeded.
 * Approval needs three things: offline approval is allowed, offline data authentication was
 * performed, and that authentication did not fail.
 */
package com.lorlatec.actionanalysis;

import com.lorlatec.analysisstate.AnalysisState;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.lorlatec.machine.StepRunner;

import org.jetbrains.annotations.NotNull;

public final class ApprovalCheck implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {

        AnalysisState state = ((AnalysisState) session.getState());
        boolean cardholderVerificationSucceded = state.cardholderVerificationSucceeded;
        if(cardholderVerificationSucceded){
            // If any one of the three conditions is missing, the session is declined. For example,
            // offline approval may be allowed while offline data authentication was skipped, and
            // that still declines.
            if(!state.offlineApprovalAllowed || state.offlineDataAuthenticationWasNotPerformed || state.offlineDataAuthenticationFailed){
                session.decline();
            } else {
                session.approve();
            }
        } else {
            // Without successful verification this step decides nothing and lets later steps run.
            session.proceed();
        }
    }

    @Override
    public final void execute(StepRunner runner, Object o) {
        DataHandler.DefaultImpls.execute(this, runner, (Session) o);
    }
}
