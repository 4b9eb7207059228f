/*
 * Stage builder over sessions. Both add and then append a stage through the superclass and return
 * this pipeline, so calls can be chained. scope returns the pipeline itself.
 */
package com.s.eb;

import com.s.stage.Stage;
import com.s.stage.StageBuilder;
import com.s.stage.StageChain;
import com.s.stage.StageScope;

import org.jetbrains.annotations.NotNull;

public final class StagePipeline<Data>
extends StageBuilder<Session<Data>> {
    @Override
    public final StageScope scope() {
        return this;
    }

    @Override
    public final StageChain add(Stage statement) {
        return this.then(statement);
    }

    @NotNull
    public final StagePipeline<Data> then(@NotNull Stage<Session<Data>> statement) {
        super.add(statement);
        return this;
    }
}
