/*
 * Contract for returning the current coroutine Job, never null.
 */
package com.lorrerex.coroutines;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;

public interface JobProvider {

  @NotNull
  Job currentJob();
}
