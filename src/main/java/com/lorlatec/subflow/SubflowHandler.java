/*
 * Starts a subflow on the session, passing a data provider and a chain of entry, core and exit
 * steps. The chain is built fresh on every handle call. The provider is created once per handler
 * and reused across calls.
 */
package com.lorlatec.subflow;

import com.s.eb.DataHandler;
import com.lorlatec.flow.HandlerChain;
import com.s.eb.Session;
import com.lorlatec.machine.StepRunner;
import com.lorlatec.substeps.SubflowCoreStep;
import com.lorlatec.substeps.SubflowEntryStep;
import com.lorlatec.substeps.SubflowExitStep;

import org.jetbrains.annotations.NotNull;

public final class SubflowHandler implements DataHandler {

    private final SubflowDataProvider dataProvider;

    @Override
    public final void handle(@NotNull Session session) {
        // The steps are added in the order entry, core, exit. Each call builds a new chain, so no
        // step instances are shared between sessions.
        session.runSubflow(this.dataProvider, new HandlerChain()
                .add(new SubflowEntryStep())
                .add(new SubflowCoreStep())
                .add(new SubflowExitStep()));
    }

    @Override
    public final void execute(StepRunner runner, Object o) {
        DataHandler.DefaultImpls.execute(this, runner, (Session) o);
    }

    /**
     * Only the no-argument constructor is public, so every instance gets its own new
     * SubflowDataProvider.
     */
    private SubflowHandler(@NotNull SubflowDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public SubflowHandler() {
        this(new SubflowDataProvider());
    }
}
