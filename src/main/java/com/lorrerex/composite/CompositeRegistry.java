/*
 * Keeps an ordered set of composite builders and one settings object shared by every registry
 * through the static field. register hands the builders to the set and calls init on each. find
 * returns the first builder in registration order that the predicate accepts. clear empties the
 * set, and the shared settings stay in place.
 */
package com.lorrerex.composite;

import com.lorrerex.builders.CompositeBuilder;
import com.sdk.settings.CompositeSettings;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompositeRegistry {

  /*
   * Shared CompositeSettings instance
   */
  @NotNull
  private static final CompositeSettings settings = new CompositeSettings(null, null, 3, null);

  /*
   * Registered composite builders, in registration order
   */
  private final Set<CompositeBuilder> builders = new LinkedHashSet<>();

  @NotNull
  public static final Companion Companion = new Companion(
    (byte) 0
  );

  public static final class Companion {

    @NotNull
    public final CompositeSettings getSettings() {
      return CompositeRegistry.access$getSettings$cp();
    }

    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }

  /*
   * Returns the first registered builder accepted by the predicate, or null
   */
  @Nullable
  public final CompositeBuilder find(@NotNull Function1<? super CompositeBuilder, Boolean> predicate) {
    // Scans in insertion order because the set is a LinkedHashSet; an empty set or no match
    // returns null, and the predicate is not called after the first match.
    Iterator iterator = this.builders.iterator();

    CompositeBuilder candidate;
    do {
      if (!iterator.hasNext()) {
        return null;
      }

      candidate = (CompositeBuilder) iterator.next();
    } while (!(Boolean) predicate.invoke(candidate));

    return candidate;
  }

  /*
   * CompositeBuilder instances registration function
   */
  public final void register(@NotNull final CompositeBuilder... composites) {
    CollectionsKt.e(this.builders, composites);
    // init runs once for each argument in the order given, after CollectionsKt.e has been called
    // on the set, even for an argument passed twice in one call.
    for (CompositeBuilder composite : composites) {
      composite.init();
    }
  }

  public final void clear() {
    this.builders.clear();
  }

  @NotNull
  public static CompositeSettings access$getSettings$cp() {
    return settings;
  }
}
