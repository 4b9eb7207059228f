/*
 * Resets processingData().i to false, then sets it true only when a stored tearing recovery log
 * matches this session and is restored into data.g(). A log that does not match is cleared.
 * Recovery needs a non-null config with tearingRecoveryEnabled and the M flag set, and the session
 * always proceeds on every path.
 */
package com.sdk.tearing;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.sdk.events.Event;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.sdk.tearinglog.TearingRecoveryLog;
import com.s.dz.TearingRecoveryLogMatchingData;

import config.ConfigData;

import org.jetbrains.annotations.NotNull;

public final class TearingRecoveryCheck implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        session.processingData().i = false;
        ConfigData config = session.processingData().h.c;
        if (config != null && config.tearingRecoveryEnabled && session.processingData().M) {
            TearingRecoveryLog storage = session.tearingLog();
            if (!storage.isEmpty()) {
                ProcessingData data = session.processingData();
                ConfigData currentConfig = data.h.c;
                // Matching uses the config's logIdentifier, or null if the config read here is
                // null, together with n() and p().
                if (storage.matches(new TearingRecoveryLogMatchingData(currentConfig != null ? currentConfig.logIdentifier : null, data.n(), data.p()))) {
                    storage.restoreInto(data.g());
                    data.i = true;
                } else {
                    storage.clear();
                }
            }
        }

        session.proceed();
    }

    @Override
    public final void dispatch(Event event, Object session) {
        DataHandler.DefaultImpls.dispatch(this, event, (Session) session);
    }
}
