/*
 * Checks the availability flag on the session's processing data, discards the answer, and then
 * calls proceed so the flow continues.
 */
package com.s.ci;

import com.sdk.flow.StepListener;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import org.jetbrains.annotations.NotNull;

public final class AvailabilityCheckStep implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        session.getProcessingData().m.isAvailable();
        session.proceed();
    }

    /**
     * Casts the input to Session before delegating to the interface's default run, so any other
     * input type throws ClassCastException.
     */
    @Override
    public final void run(StepListener listener, Object input) {
        DataHandler.DefaultImpls.run(this, listener, (Session) input);
    }
}
