/*
 * Evaluator step over the application cryptogram tag in card response data. Its outcomes are
 * inverted: a passing evaluation ends the transaction, while a failing one completes the session.
 */
package com.s.bw;

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.elvevo.carddata.CardResponseData;
import com.s.eb.Phase;
import com.s.eb.Session;
import com.s.eb.UiListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IsApplicationCryptogramPresentStep extends com.sdk.evaluation.TlvEvaluatorStep<CardResponseData> {
    @Override
    @NotNull
    public final String getName() {
        return "IsApplicationCryptogramPresentStep";
    }

    @Override
    @NotNull
    public final Tlv readTlv(@NotNull Session<CardResponseData> session) {
        return session.getData().getTlv(Dashboard.APPLICATION_CRYPTOGRAM.Build());
    }

    @Override
    public final void onFailure(@Nullable Tlv tlv, @NotNull Session<CardResponseData> session) {
        // When the evaluation fails, the session is completed and the transaction is not ended.
        session.complete();
    }

    @Override
    public final void onSuccess(@NotNull Tlv tlv, @NotNull Session<CardResponseData> session) {
        // When the evaluation passes, the transaction ends at the END_APPLICATION phase with no
        // message and the arguments false and 6.
        UiListener.Companion.endTransaction(session, Phase.END_APPLICATION, null, false, 6);
    }

    public IsApplicationCryptogramPresentStep() {
        // The base gets no length range, no extra check and the value 3.
        super(null, null, 3);
    }
}
