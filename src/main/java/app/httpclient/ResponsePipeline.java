/*
 * Response pipeline with five phases in declared order: Before, State, Transform, Render, Send.
 * The flag given at construction is what d() returns.
 */
package app.httpclient;

import pipeline.Phase;

public final class ResponsePipeline extends io.ktor.util.pipeline.c_2 {
    public static final Phase BEFORE = new Phase("Before", 1);
    public static final Phase STATE = new Phase("State", 1);
    public static final Phase TRANSFORM = new Phase("Transform", 1);
    public static final Phase RENDER = new Phase("Render", 1);
    public static final Phase SEND = new Phase("Send", 1);
    public final boolean enabled;

    public ResponsePipeline(boolean enabled) {
        super(new Phase[] {BEFORE, STATE, TRANSFORM, RENDER, SEND});
        this.enabled = enabled;
    }

    @Override
    public boolean d() {
        return enabled;
    }
}
