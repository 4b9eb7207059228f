/*
 * Runs the check stage of a session: CheckFlagsProvider supplies the input, and the session runs
 * FlagCheck, StateCheck and ComesCheck as one chain over it. process only casts its data to a
 * Session and passes it to the shared DataHandler default.
 */
package com.lorrerex.checks;

import com.lorrerex.callbacks.Callback;
import com.lorrerex.checkdata.CheckFlags;
import com.lorrerex.checkdata.CheckFlagsProvider;
import com.sdk.outcomes.ComesCheck;
import com.lorrerex.checksteps.FlagCheck;
import com.lorrerex.checksteps.StateCheck;
import com.s.eb.DataHandler;
import com.lorrerex.pipeline.InputProvider;
import com.s.eb.Session;
import com.lorrerex.pipeline.StepChain;

import org.jetbrains.annotations.NotNull;

public final class ChecksHandler implements DataHandler {

    @NotNull
    private final InputProvider<CheckFlags> terminal;

    /**
     * Private, so it is reached only through the public constructor, which always passes a new
     * CheckFlagsProvider.
     */
    private ChecksHandler(@NotNull final InputProvider<CheckFlags> applicationSelector) {
        this.terminal = applicationSelector;
    }

    public ChecksHandler() {
        this(new CheckFlagsProvider());
    }

    @Override
    public final void handle(@NotNull final Session session) {
        // A new chain with new step objects is built on each call.
        session.runSteps(
            terminal, new StepChain()
                .add(new FlagCheck())
                .add(new StateCheck())
                .add(new ComesCheck())
        );
    }

    @Override
    public final void process(Callback callback, Object data) {
        DataHandler.DefaultImpls.process(this, callback, (Session) data);
    }
}
