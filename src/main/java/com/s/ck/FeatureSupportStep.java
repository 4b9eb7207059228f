/*
 * Gate step that continues the flow if configuration enables at least one of data storage,
 * extended logging or tearing recovery. It halts the flow when all three are off.
 */
package com.s.ck;

import com.sdk.flow.StepListener;
import com.sdk.optionalfeature.OptionalFeatureData;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import org.jetbrains.annotations.NotNull;

public final class FeatureSupportStep implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        OptionalFeatureData optionalFeatureData = (OptionalFeatureData) session.getFiles();
        boolean dataStorageSupported = optionalFeatureData.dataStorageSupported;
        boolean extendedLoggingSupported = optionalFeatureData.extendedLoggingSupported;
        boolean tearingRecoverySupported = optionalFeatureData.tearingRecoverySupported;
        // With the default OptionalFeatureData, used when there is no config, all three switches
        // are false, so this branch halts.
        if (dataStorageSupported || extendedLoggingSupported || tearingRecoverySupported) {
            session.proceed();
        } else {
            session.halt();
        }
    }

    @Override
    public final void run(StepListener listener, Object input) {
        DataHandler.DefaultImpls.run(this, listener, (Session) input);
    }
}
