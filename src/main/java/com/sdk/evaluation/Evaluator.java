/*
 * Template for a session step that checks one TLV: process asks the subclass for the TLV and its
 * validator, then routes to onSuccess, which advances the session, or onFailure, which fails the
 * evaluation phase. Subclasses may override either outcome.
 */
package com.sdk.evaluation;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.sdk.chain.ChainContext;
import com.s.eb.DataHandler;
import com.s.eb.Phase;
import com.s.eb.Session;
import com.s.eb.UiListener;
import com.sdk.validation.Validator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Evaluator<InputData> implements DataHandler {
    public void onFailure(@Nullable Tlv tlv, @NotNull Session<InputData> session) {
        UiListener.Companion.fail(session, Phase.EVALUATION, null, false, 6);
    }

    @Override
    public final void handle(ChainContext context, Object input) {
        // Chain entry point: the input must be a Session, and the interface's default handling is
        // reused.
        DataHandler.DefaultImpls.handle(this, context, (Session) input);
    }

    public void onSuccess(@NotNull Tlv tlv, @NotNull Session<InputData> session) {
        session.next();
    }

    @NotNull
    public abstract Tlv extractTlv(@NotNull Session<InputData> session);

    @NotNull
    public abstract Validator<Tlv> getValidator();

    @NotNull
    public abstract String getIdentifier();

    @Override
    public final void process(@NotNull Session session) {
        Tlv transactionData = extractTlv(session);
        if (getValidator().validate(transactionData)) {
            onSuccess(transactionData, session);
            return;
        }
        onFailure(transactionData, session);
    }
}
