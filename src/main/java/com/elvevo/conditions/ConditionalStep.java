/*
 * A pipeline step that branches on a predicate. When the predicate holds for the value, it runs
 * the true action and emits the value to the callback; otherwise it runs the false action and
 * stops the chain.
 */
package com.elvevo.conditions;

import com.elvevo.pipeline.Step;
import com.elvevo.pipeline.StepCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class ConditionalStep<K> implements Step<K> {
    private final Function1<K, Boolean> condition;
    private final Function1<K, Unit> whenTrue;
    private final Function1<K, Unit> whenFalse;

    @Override
    public final void run(@NotNull StepCallback<? super K> callback, K value) {
        // Each action runs before the callback is told, so its side effects are in place when
        // later steps see the value; the false branch never emits.
        if (this.condition.invoke(value)) {
            this.whenTrue.invoke(value);
            callback.emit(value);
        } else {
            this.whenFalse.invoke(value);
            callback.stop();
        }
    }

    public ConditionalStep (@NotNull Function1<? super K, Boolean> condition, @NotNull Function1<? super K, Unit> whenTrue, @NotNull Function1<? super K, Unit> whenFalse) {
        // These casts narrow the accepted ? super K functions to K-typed fields, which only ever
        // receive K values.
        this.condition = (Function1<K, Boolean>) condition;
        this.whenTrue = (Function1<K, Unit>) whenTrue;
        this.whenFalse = (Function1<K, Unit>) whenFalse;
    }
}
