/*
 * Routes a session on one OutcomeFlags field: terminateRequested set ends it with terminate, and
 * otherwise it goes to escalate. The session's data must be an OutcomeFlags, or the cast throws.
 */
package com.sdk.outcomes;

import com.sdk.events.Event;
import com.sdk.outcomedata.OutcomeFlags;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import org.jetbrains.annotations.NotNull;

public final class ComesCheck implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        if (((OutcomeFlags) session.data()).terminateRequested) {
            session.terminate();
        } else {
            session.escalate();
        }

    }

    @Override
    public final void dispatch(Event event, Object session) {
        DataHandler.DefaultImpls.dispatch(this, event, (Session) session);
    }
}
