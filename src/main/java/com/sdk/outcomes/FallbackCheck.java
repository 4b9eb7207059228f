/*
 * Chooses terminate, proceed or fallBack for a session from the OutcomeFlags held as its data.
 */
package com.sdk.outcomes;

import com.sdk.events.Event;
import com.sdk.outcomedata.OutcomeFlags;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import org.jetbrains.annotations.NotNull;

public final class FallbackCheck implements DataHandler {
    /**
     * Shared by both condition branches: proceedWithoutFallback set gives proceed, and otherwise
     * fallBack.
     */
    private static void proceedOrFallBack(Session session) {
        if (((OutcomeFlags) session.data()).proceedWithoutFallback) {
            session.proceed();
        } else {
            session.fallBack();
        }

    }

    @Override
    public final void handle(@NotNull Session session) {
        // primaryCondition is tested first and wins over secondaryCondition. When it is set,
        // terminateOnPrimary ends the session before proceedWithoutFallback is consulted. For
        // example, primary true, terminateOnPrimary false and proceedWithoutFallback false leads
        // to fallBack.
        if (((OutcomeFlags) session.data()).primaryCondition) {
            if (((OutcomeFlags) session.data()).terminateOnPrimary) {
                session.terminate();
            } else {
                proceedOrFallBack(session);
            }
        } else if (((OutcomeFlags) session.data()).secondaryCondition) {
            proceedOrFallBack(session);
        } else {
            // With neither condition set, the session proceeds whatever the other flags hold.
            session.proceed();
        }

    }

    @Override
    public final void dispatch(Event event, Object session) {
        DataHandler.DefaultImpls.dispatch(this, event, (Session) session);
    }
}
