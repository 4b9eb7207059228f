/*
 * Contract for getting a typed Task for a given delay and for disposing the factory.
 */
package com.lorrerex.jobs;

import org.jetbrains.annotations.NotNull;

public interface JobFactory {

  @NotNull
  <R> Task<R> getJob(long delay);

  void dispose();

  final class DefaultImpls {
    /**
     * Bit 1 of mask resets delay to 0, so mask 1 with delay 500 calls getJob(0).
     */
    public static Task getJob$default(JobFactory factory, long delay, int mask, Object marker) {
      if (marker != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getJob");
      } else {
        if ((mask & 1) != 0) {
          delay = 0L;
        }

        return factory.getJob(delay);
      }
    }
  }
}
