/*
 * Stopwatch built on System.nanoTime that reports whole milliseconds.
 */
package com.s.timing;

// Accumulates elapsed time over successive start/stop pairs.
public final class NanoStopwatch
implements Stopwatch {
    private long startNanos;
    private long elapsedNanos;
    private final int nanosPerMilli = 1000000;

    @Override
    public final void stop() {
        // A zero start marks the watch as not running, so stop without start, or a second stop,
        // adds nothing.
        if (this.startNanos > 0) {
            this.elapsedNanos += System.nanoTime() - this.startNanos;
            this.startNanos = 0;
        }
    }

    @Override
    public final long getElapsedMillis() {
        // Integer division truncates: 2,500,000 ns reads as 2 ms.
        return this.elapsedNanos / (long)this.nanosPerMilli;
    }

    @Override
    public final void reset() {
        this.elapsedNanos = 0;
        this.startNanos = 0;
    }

    @Override
    public final void start() {
        // Starting again while running replaces the start point, so time since the earlier start
        // is never counted.
        this.startNanos = System.nanoTime();
    }
}
