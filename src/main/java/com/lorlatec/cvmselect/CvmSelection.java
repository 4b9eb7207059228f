/*
 * Chooses how the cardholder is verified. If the card requires online PIN and the terminal
 * supports it, the step sets the third outcome flag, records ONLINE_PIN as the outcome's
 * verification method and proceeds directly. In every other case it hands the session to a
 * sub-chain built for this call. That chain is an online or offline authorizer followed by
 * SimpleAuthorizer, and its context comes from the stored factory.
 */
package com.lorlatec.cvmselect;

import com.talrolio.mpos.sdk.transaction.outcome.CardholderVerificationMethod;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeParameters;
import com.lorlatec.authorization.SimpleAuthorizer;
import com.lorlatec.cvmflow.CvmContext;
import com.lorlatec.model.ByteFlags;
import com.lorlatec.pipeline.ContextFactory;
import com.s.eb.Session;
import com.lorlatec.pipeline.Step;
import com.lorlatec.pipeline.StepChain;
import com.lorlatec.runtime.Dispatcher;

import org.jetbrains.annotations.NotNull;

public final class CvmSelection implements Step {
    /**
     * Supplies the CvmContext for each sub-chain; the public constructor fills it with
     * CvmContextFactory, and the private one accepts any factory.
     */
    private final ContextFactory<CvmContext> contextFactory;

    private CvmSelection(@NotNull ContextFactory<CvmContext> contextFactory) {
        this.contextFactory = contextFactory;
    }

    public CvmSelection() {
        this(new com.lorlatec.cvmflow.CvmContextFactory());
    }

    @Override
    public final void execute(@NotNull Session session) {
        if (((com.lorlatec.verification.VerificationData) session.getData()).cardQualifiers.isOnlinePinRequired()) {
            if (((com.lorlatec.verification.VerificationData) session.getData()).terminalQualifiers.isOnlinePinSupported()) {
                ((com.lorlatec.verification.VerificationData) session.getData()).outcomeData.flags.set(ByteFlags.Index.THIRD, true);
                // Only the verification method is named here; the remaining arguments are passed
                // exactly as written, so changing one means matching the constructor's parameter
                // order.
                session.getOutcome().outcomeParameters = new OutcomeParameters(null, null, CardholderVerificationMethod.ONLINE_PIN, null, null, null, null, null, null, null, 0L, null, 4091, null);
                session.proceed();
                return;
            }
            // The card wants online PIN but the terminal cannot take it, so the online authorizer
            // runs in the sub-chain, followed by SimpleAuthorizer, instead of setting the outcome
            // directly.
            session.runChain(contextFactory, new StepChain().add(new com.lorlatec.cvmmethod.OnlineAuthorizer()).add(new SimpleAuthorizer()));
        } else {
            // The card does not require online PIN, so the offline authorizer runs first, then
            // SimpleAuthorizer.
            session.runChain(contextFactory, new StepChain().add(new com.lorlatec.cvmmethod.OfflineAuthorizer()).add(new SimpleAuthorizer()));
        }
    }

    @Override
    public final void run(Dispatcher dispatcher, Object obj) {
        Step.DefaultImpls.run(this, dispatcher, (Session) obj);
    }
}
