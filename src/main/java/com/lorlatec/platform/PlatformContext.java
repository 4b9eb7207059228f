/*
 * Holds an optional app country, which is null when the object is built with no argument.
 */
package com.lorlatec.platform;

import org.jetbrains.annotations.Nullable;

/**
 * The platform's context, with the app's country when one is given (DefaultPlatformContext).
 */
public class PlatformContext {
    @Nullable
    public final String appCountry;

    /**
     * Delegates with null, the same as passing no country.
     */
    public PlatformContext() {
        this(null);
    }

    public PlatformContext(@Nullable String appCountry) {
        this.appCountry = appCountry;
    }
}
