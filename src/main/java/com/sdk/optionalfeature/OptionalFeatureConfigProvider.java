/*
 * Builds the session's OptionalFeatureData from the processing data's config. When no config is
 * present, it falls back to all features off, so the result is never null.
 */
package com.sdk.optionalfeature;

import com.sdk.config.ConfigData;
import com.sdk.workflow.ConfigurationProvider;
import com.s.eb.Session;

public final class OptionalFeatureConfigProvider implements ConfigurationProvider {
    @Override
    public final Object provide(Session session) {
        ConfigData connectCodeConfigData = session.getProcessingData().h.c;
        if (connectCodeConfigData == null) {
            return new OptionalFeatureData();
        }
        return new OptionalFeatureData(connectCodeConfigData);
    }
}
