/*
 * Resets both optional-data buffers held as the session's files and then continues the flow. The
 * session's files must be an OptionalDataBuffers instance, or the cast throws before anything is
 * reset.
 */
package com.s.ci;

import com.sdk.flow.StepListener;
import com.sdk.optionaldata.OptionalDataBuffers;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import org.jetbrains.annotations.NotNull;

public final class OptionalDataResetStep implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        OptionalDataBuffers buffers = (OptionalDataBuffers) session.getFiles();
        // The primary buffer is reset first, then the secondary buffer, and both resets finish
        // before proceed is called.
        buffers.primary.reset();
        buffers.secondary.reset();
        session.proceed();
    }

    @Override
    public final void run(StepListener listener, Object input) {
        DataHandler.DefaultImpls.run(this, listener, (Session) input);
    }
}
