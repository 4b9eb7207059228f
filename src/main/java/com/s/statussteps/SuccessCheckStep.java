/*
 * A successful response calls finish; any other calls proceed, which in the status chain leads on
 * to GpoErrorStep.
 */
package com.s.statussteps;

import com.s.k.Chain;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.t.BillingSession;

import org.jetbrains.annotations.NotNull;

public final class SuccessCheckStep implements DataHandler {

    @Override
    public final void handle(@NotNull Session session) {
        // The cast requires the session input to be a BillingSession.
        boolean isOk = ((BillingSession) session.getInput()).isSuccessful();
        if (isOk) {
            session.finish();
        } else {
            session.proceed();
        }
    }

    @Override
    public final void execute(Chain chain, Object o) {
        DataHandler.DefaultImpls.execute(this, chain, (Session) o);
    }
}
