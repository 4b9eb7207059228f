/*
 * Runs terminal action analysis for a session. handle gives the session two things: a provider
 * that builds a TerminalActionAnalysisData snapshot, and a chain of five checks in a fixed order
 * (opening, early, middle, late, then accessories).
 */
package com.sdk.analysis;

import com.lorlatec.actionanalysis.AccessoriesCheck;
import com.sdk.analysischecks.EarlyAnalysisCheck;
import com.sdk.analysischecks.LateAnalysisCheck;
import com.sdk.analysischecks.MiddleAnalysisCheck;
import com.sdk.analysischecks.OpeningAnalysisCheck;
import com.sdk.analysisdata.TerminalActionAnalysisData;
import com.sdk.analysisdata.TerminalActionAnalysisDataProvider;
import com.sdk.events.Event;
import com.s.eb.DataHandler;
import com.sdk.pipeline.HandlerChain;
import com.s.eb.Session;
import com.sdk.pipeline.SessionDataProvider;

import org.jetbrains.annotations.NotNull;

public final class ProcessingFlow implements DataHandler {
    /**
     * Supplies the analysis snapshot. The public constructor always uses a
     * TerminalActionAnalysisDataProvider, while the private one accepts any provider.
     */
    @NotNull
    private final SessionDataProvider<TerminalActionAnalysisData> dataProvider;

    private ProcessingFlow(@NotNull SessionDataProvider<TerminalActionAnalysisData> provider) {
        this.dataProvider = provider;
    }

    public ProcessingFlow() {
        this(new TerminalActionAnalysisDataProvider());
    }

    @Override
    public final void handle(@NotNull Session session) {
        // A new chain and new check instances are built on every call, so no check object is
        // reused between sessions. The order of the then calls is the order the chain holds them
        // in.
        session.evaluate(this.dataProvider, new HandlerChain().then(new OpeningAnalysisCheck()).then(new EarlyAnalysisCheck()).then(new MiddleAnalysisCheck()).then(new LateAnalysisCheck()).then(new AccessoriesCheck()));
    }

    @Override
    public final void dispatch(Event event, Object session) {
        // Casts the untyped session to Session, so any other object throws ClassCastException,
        // then forwards to the interface's default dispatch.
        DataHandler.DefaultImpls.dispatch(this, event, (Session) session);
    }
}
