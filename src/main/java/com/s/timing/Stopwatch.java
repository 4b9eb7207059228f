/*
 * Contract for a resettable timer that reports elapsed milliseconds.
 */
package com.s.timing;

public interface Stopwatch {
    void reset();

    void start();

    void stop();

    long getElapsedMillis();
}
