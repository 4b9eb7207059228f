/*
 * Evaluator step over the signed dynamic application data tag in card response data. When the
 * evaluation passes, it ends the transaction with an insert, swipe or try another card message.
 * When it fails, it completes the session.
 */
package com.s.bw;

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.elvevo.carddata.CardResponseData;
import com.s.eb.Phase;
import com.s.eb.Session;
import com.s.eb.UiListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SignedDynamicApplicationDataCheck extends com.sdk.evaluation.TlvEvaluatorStep<CardResponseData> {
    @Override
    @NotNull
    public final String getName() {
        return "SignedDynamicApplicationDataCheck";
    }

    @Override
    @NotNull
    public final Tlv readTlv(@NotNull Session<CardResponseData> session) {
        return session.getData().getTlv(Dashboard.SIGNED_DYNAMIC_APPLICATION_DATA.Build());
    }

    @Override
    public final void onFailure(@Nullable Tlv tlv, @NotNull Session<CardResponseData> session) {
        // When the evaluation fails, the session is completed without ending the transaction.
        session.complete();
    }

    @Override
    public final void onSuccess(@NotNull Tlv tlv, @NotNull Session<CardResponseData> session) {
        // Unlike IsApplicationCryptogramPresentStep, this end call carries a message identifier,
        // and its last argument is 4 instead of 6.
        UiListener.Companion.endTransaction(session, Phase.END_APPLICATION, UiRequest.MessageIdentifier.INSERT_SWIPE_OR_TRY_ANOTHER_CARD, false, 4);
    }

    public SignedDynamicApplicationDataCheck() {
        // The base gets no length range, no extra check and the value 3, the same as for the
        // cryptogram presence step.
        super(null, null, 3);
    }
}
