/*
 * When configuration enables data storage, reads the feature bytes from processing data. If those
 * bytes report hasAllFlags, it sets the K marker and calls n() again. The step proceeds in every
 * branch, including when the feature is off or no feature bytes exist.
 */
package com.s.ck;

import com.sdk.flow.StepListener;
import com.sdk.optionalfeature.FeatureBytes;
import com.sdk.optionalfeature.OptionalFeatureData;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import org.jetbrains.annotations.NotNull;

public final class DataStorageStep implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        OptionalFeatureData optionalFeatureData = (OptionalFeatureData) session.getFiles();
        boolean dataStorageSupported = optionalFeatureData.dataStorageSupported;

        if (dataStorageSupported) {
            FeatureBytes answer = session.getProcessingData()
                .n();
            // A null answer means there are no feature bytes to inspect, so K is left unchanged.
            if (answer != null) {
                if (answer.hasAllFlags) {
                    session.getProcessingData().K = true;
                    // n() is called again after K is set, and its result is discarded.
                    session.getProcessingData().n();
                }
            }
        }
        session.proceed();
    }

    @Override
    public final void run(StepListener listener, Object input) {
        DataHandler.DefaultImpls.run(this, listener, (Session) input);
    }
}
