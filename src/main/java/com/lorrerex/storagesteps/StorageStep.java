/*
 * Storage step contract built on DataHandler, with static helpers that delegate processing and
 * that stop data storage.
 */
package com.lorrerex.storagesteps;

import com.lorrerex.callbacks.Callback;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import org.jetbrains.annotations.NotNull;

public interface StorageStep<Data> extends DataHandler<Data> {

  final class DefaultImpls {
    public static <Data> void process(
      @NotNull final StorageStep<Data> step, @NotNull final Callback<? super Session<Data>> callback, @NotNull final Session<Data> session
    ) {
      DataHandler.DefaultImpls.process(step, callback, session);
    }

    /**
     * Clears dataStorageEnabled before aborting, so the flag is already false when the session
     * stops.
     */
    public static <Data> void disableDataStorage(@NotNull final Session<Data> session) {
      session.getData().dataStorageEnabled = false;
      boolean enabled = session.getData().dataStorageEnabled;
      session.abort();
    }
  }
}
