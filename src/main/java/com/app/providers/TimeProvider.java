/*
 * Source of the current time in milliseconds, so any clock implementation can be supplied.
 */
package com.app.providers;

public interface TimeProvider {
    long getCurrentTimeMillis();
}
