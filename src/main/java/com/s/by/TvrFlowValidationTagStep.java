/*
 * Evaluator step that reads a configurable tag from card response data and hands the optional
 * length range to the base evaluation. A passing evaluation proceeds the session, and a failing
 * one completes it.
 */
package com.s.by;

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.elvevo.carddata.CardResponseData;
import com.s.eb.Session;

import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TvrFlowValidationTagStep extends com.sdk.evaluation.TlvEvaluatorStep<CardResponseData> {
    private final Dashboard tag;

    @Override
    public final void onFailure(@Nullable Tlv tlv, @NotNull Session<CardResponseData> session) {
        // When the evaluation fails, the session is completed instead of proceeding.
        session.complete();
    }

    @Override
    @NotNull
    public final Tlv readTlv(@NotNull Session<CardResponseData> session) {
        return session.getData().getTlv(this.tag.Build());
    }

    @Override
    public final void onSuccess(@NotNull Tlv tlv, @NotNull Session<CardResponseData> session) {
        // When the evaluation passes, the session proceeds.
        session.proceed();
    }

    @Override
    @NotNull
    public final String getName() {
        return "TVRFlowValidationTagStep";
    }

    public TvrFlowValidationTagStep(@NotNull Dashboard tag, @Nullable IntRange lengthRange) {
        // The range goes first to the base, followed by no extra check and the value 2;
        // GenAcResponseHandler supplies 8..8 for the application cryptogram.
        super(lengthRange, null, 2);
        this.tag = tag;
    }
}
