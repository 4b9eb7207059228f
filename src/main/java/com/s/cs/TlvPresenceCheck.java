/*
 * Lets the session proceed only when both the application effective date and the card application
 * version number tags have content. Otherwise the session fails.
 */
package com.s.cs;

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.lorlatec.machine.StepRunner;
import com.lorlatec.usagecontrol.UsageControlInput;

import org.jetbrains.annotations.NotNull;

public final class TlvPresenceCheck implements DataHandler {

    @Override
    public final void execute(StepRunner runner, Object o) {
        DataHandler.DefaultImpls.execute(this, runner, (Session) o);
    }

    /**
     * A tag counts as present when the lookup returns a Tlv with non-null content. An empty byte
     * array still counts as present.
     */
    private static final boolean isPresent(Dashboard tagName, Session<UsageControlInput> sessionContext) {
        Tlv tlv = sessionContext.getProcessingData().a(tagName.Build());
        return (tlv != null ? tlv.getContent() : null) != null;
    }

    @Override
    public final void handle(@NotNull Session sessionContext) {
        // Both lookups run before the check. Missing either one fails the session.
        boolean appEffectiveDatePresent = isPresent(Dashboard.APPLICATION_EFFECTIVE_DATE, sessionContext);
        boolean appVersionNumPresent = isPresent(Dashboard.APPLICATION_VERSION_NUMBER_CARD, sessionContext);
        if(appEffectiveDatePresent && appVersionNumPresent){
            sessionContext.proceed();
        } else {
            sessionContext.fail();
        }
    }


}
