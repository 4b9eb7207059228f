/*
 * A concrete PlatformContext with no behaviour of its own. It is built either with the superclass
 * defaults or with an app country, which may be null.
 */
package com.lorlatec.platformcontext;

import com.lorlatec.platform.PlatformContext;

import org.jetbrains.annotations.Nullable;

public final class DefaultPlatformContext extends PlatformContext {
    public DefaultPlatformContext() {
    }


    public DefaultPlatformContext(@Nullable String appCountry) {
        super(appCountry);
    }

}
