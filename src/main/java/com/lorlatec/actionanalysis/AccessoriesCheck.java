/*
 * Routes a session on one state flag: if going online was requested, the session goes online, and
 * otherwise it proceeds to the next step.
 */
package com.lorlatec.actionanalysis;

import com.lorlatec.analysisstate.AnalysisState;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.lorlatec.machine.StepRunner;

import org.jetbrains.annotations.NotNull;

public final class AccessoriesCheck implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        AnalysisState state = ((AnalysisState) session.getState());
        if(state.onlineRequested){
            session.goOnline();
        } else {
            session.proceed();
        }
    }

    @Override
    public final void execute(StepRunner runner, Object o) {
        // Casts the object to Session and hands off to the interface's default execute, so any
        // non-Session argument throws ClassCastException.
        DataHandler.DefaultImpls.execute(this, runner, (Session) o);
    }
}
