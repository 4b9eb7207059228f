/*
 * Ends the session with terminate when its OutcomeFlags data has blocked or halted set, and
 * otherwise lets it proceed. Both terminating branches act the same, so either flag alone is
 * enough.
 */
package com.sdk.outcomes;

import com.sdk.events.Event;
import com.sdk.outcomedata.OutcomeFlags;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import org.jetbrains.annotations.NotNull;

public final class TerminationCheck implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        if (((OutcomeFlags) session.data()).blocked) {
            session.terminate();
        } else if (((OutcomeFlags) session.data()).halted) {
            session.terminate();
        } else {
            session.proceed();
        }

    }

    @Override
    public final void dispatch(Event event, Object session) {
        DataHandler.DefaultImpls.dispatch(this, event, (Session) session);
    }
}
