/*
 * Request pipeline with five phases that run in declared order: Before, State, Monitoring, Engine,
 * Receive. The flag given at construction is what d() returns.
 */
package app.httpclient;

import pipeline.Phase;

public final class RequestPipeline extends io.ktor.util.pipeline.c_2 {
    public static final Phase BEFORE = new Phase("Before", 1);
    public static final Phase STATE = new Phase("State", 1);
    public static final Phase MONITORING = new Phase("Monitoring", 1);
    public static final Phase ENGINE = new Phase("Engine", 1);
    public static final Phase RECEIVE = new Phase("Receive", 1);
    public final boolean enabled;

    public RequestPipeline(boolean enabled) {
        super(new Phase[] {BEFORE, STATE, MONITORING, ENGINE, RECEIVE});
        this.enabled = enabled;
    }

    @Override
    public boolean d() {
        return enabled;
    }
}
