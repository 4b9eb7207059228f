/*
 * Checks the authentication record against the CA key. It turns off the status listener and marks
 * the eighth stage on the billing screen. It then succeeds only when the key index, issuer
 * certificate, exponent, remainder and signed data all have content and the record carries a CA
 * public key. Every other outcome turns on the listener's third state, refreshes it and fails the
 * step.
 */
package com.sdk.verification;

import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;
import com.sdk.core.StepContext;
import com.sdk.listener.StatusListener;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.sdk.records.AuthenticationData;
import com.s.flow.BillingActivity;
import com.sdk.util.Stages;

import org.jetbrains.annotations.NotNull;

public final class CaKeyCheck implements DataHandler {
    @Override
    public final void handle(@NotNull final Session ctx) {
        final StatusListener listener = ctx.getProcessingData().getStatusListener();
        final BillingActivity ui = ctx.getProcessingData().getBillingActivity();
        listener.setEnabled(false);
        ui.stageIndicator.setStage(Stages.Stage.EIGHTH, true);
        // The record must be an AuthenticationData, otherwise the cast throws ClassCastException.
        final AuthenticationData tr = (AuthenticationData) ctx.getRecord();
        // A single missing piece of content makes valid false and sends control straight to the
        // failure path.
        final boolean valid = (tr.keyIndex.getContent() != null && tr.issuerCertificate.getContent() != null
                && tr.issuerExponent.getContent() != null && tr.issuerRemainder.getContent() != null
                && tr.signedData.getContent() != null);
        tr.keyIndex.getContent();
        tr.issuerCertificate.getContent();
        tr.issuerExponent.getContent();
        tr.issuerRemainder.getContent();
        tr.signedData.getContent();
        if (valid) {
            final TerminalCAPublicKey key = ((AuthenticationData) ctx.getRecord()).caPublicKey;
            if (key != null) {
                String str = ((AuthenticationData) ctx.getRecord()).applicationId;
                ((AuthenticationData) ctx.getRecord()).keyIndex.getContent();
                key.getPublicKeyModulus();
                key.getExponent();
                // The early return keeps the listener from being turned back on for a record that
                // passed.
                ctx.succeed();
                return;
            }
            String str = ((AuthenticationData) ctx.getRecord()).applicationId;
            ((AuthenticationData) ctx.getRecord()).keyIndex.getContent();
        }
        // Reached both when some content is missing and when the content is present but
        // caPublicKey is null.
        final StatusListener listener2 = ctx.getProcessingData().getStatusListener();
        listener2.enableThird();
        listener2.refresh();
        ctx.fail();
    }

    @Override
    public final void dispatch(StepContext bundle, Object obj) {
        // Casts obj to Session before delegating to the default dispatch.
        DataHandler.DefaultImpls.dispatch(this, bundle, (Session) obj);
    }
}
