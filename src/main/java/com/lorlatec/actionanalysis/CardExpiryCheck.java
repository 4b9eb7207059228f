/*
 * Handles an expired card using configured flags; a card that has not expired always proceeds.
 */
package com.lorlatec.actionanalysis;

import com.lorlatec.analysisstate.AnalysisState;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.lorlatec.machine.StepRunner;

import org.jetbrains.annotations.NotNull;

public final class CardExpiryCheck implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        AnalysisState state = ((AnalysisState) session.getState());
        boolean cardOfflineExpired = state.cardExpired;
        if(cardOfflineExpired){
            // Decline is checked before going online, so when both flags are set the card is
            // declined. When neither flag is set, an expired card simply proceeds.
            if(state.declineIfCardExpired){
                session.decline();
            } else if(state.processOnlineIfCardExpired){
                session.goOnline();
            } else {
                session.proceed();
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
