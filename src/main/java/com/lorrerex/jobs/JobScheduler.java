/*
 * Contract for getting a typed Task for a delay, and for disposal.
 */
package com.lorrerex.jobs;

import org.jetbrains.annotations.NotNull;

public interface JobScheduler {

  @NotNull
  <R> Task<R> getJob(long delay);

  void dispose();
}
