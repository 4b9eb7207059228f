/*
 * A pipeline stage that works on a Session. The default run ignores the scope and calls handle
 * with the session, so implementers only supply handle.
 */
package com.s.eb;

import com.s.stage.Stage;
import com.s.stage.StageScope;

import org.jetbrains.annotations.NotNull;

public interface DataHandler<Data>
extends Stage<Session<Data>> {
    void handle(@NotNull Session<Data> context);

    public static final class DefaultImpls {
        public static <Data> void run(@NotNull DataHandler<Data> dataHandler, @NotNull StageScope<? super Session<Data>> emvStageScope, @NotNull Session<Data> context) {
            dataHandler.handle(context);
        }
    }
}
