/*
 * Interface that exposes one shared Companion through COMPANION; Companion's constructor is
 * private.
 */
package com.lorrerex.settings;

import org.jetbrains.annotations.NotNull;

public interface SettingsScope {

  final class Companion {

    static final Companion INSTANCE = new Companion();

    private Companion() {
    }
  }

  @NotNull
  Companion COMPANION = Companion.INSTANCE;
}
