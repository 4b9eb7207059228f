/*
 * Decides whether cardholder verification is needed. The terminal qualifiers' CVM-required flag is
 * checked first, then the card qualifiers' online PIN and signature flags. If any of them is set,
 * the CVM status in the verification data is marked required and the session proceeds; if none is
 * set, the session is completed instead.
 */
package com.lorlatec.cvmcheck;

import com.s.eb.Session;
import com.lorlatec.pipeline.Step;
import com.lorlatec.runtime.Dispatcher;
import com.lorlatec.verification.VerificationData;

import org.jetbrains.annotations.NotNull;

public final class CvmRequiredCheck implements Step {
    /**
     * Marks the shared status before calling proceed, so the flag is already set when the session
     * moves on.
     */
    private static void finish(Session<VerificationData> session) {
        ((VerificationData)session.getData()).cvmStatus.markRequired();
        session.proceed();
    }

    @Override
    public final void execute(@NotNull Session session) {
        if (((VerificationData) session.getData()).terminalQualifiers.isCvmRequired()) {
            finish(session);
            return;
        }
        com.lorlatec.verification.CardQualifiers cardQualifiers = ((VerificationData) session.getData()).cardQualifiers;
        cardQualifiers.isOnlinePinRequired();
        cardQualifiers.isSignatureRequired();
        if (cardQualifiers.isOnlinePinRequired() || cardQualifiers.isSignatureRequired()) {
            finish(session);
        } else {
            // Neither the terminal nor the card asks for verification, so the session is completed
            // rather than proceeded.
            session.complete();
        }
    }

    @Override
    public final void run(Dispatcher dispatcher, Object obj) {
        Step.DefaultImpls.run(this, dispatcher, (Session) obj);
    }
}
