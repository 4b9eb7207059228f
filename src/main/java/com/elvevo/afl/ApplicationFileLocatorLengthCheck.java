/*
 * Runs one evaluator step on the Application File Locator tag read from the card response data.
 * The step checks the tag with a four-byte alignment check that it hands to the base class. On
 * failure it marks the verification results failed and then defers to the base failure handling.
 */
package com.elvevo.afl;

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.elvevo.carddata.CardResponseData;
import com.s.eb.Session;
import com.sdk.evaluation.TlvEvaluatorStep;
import com.lorlatec.validation.Tlv4ByteAlignedCheck;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApplicationFileLocatorLengthCheck extends TlvEvaluatorStep<CardResponseData> {
    @Override
    @NotNull
    public final String getName() {
        return "ApplicationFileLocatorLengthCheck";
    }

    @Override
    @NotNull
    public final Tlv readTlv(@NotNull Session<CardResponseData> session) {
        return session.getData().getTlv(Dashboard.APPLICATION_FILE_LOCATOR_AFL.Build());
    }

    @Override
    public final void onFailure(@Nullable Tlv tlv, @NotNull Session<CardResponseData> session) {
        // The failed mark is set before the base handler runs, so it is already recorded whatever
        // that handler does next.
        session.getData().verificationResults.markFailed();
        super.onFailure(tlv, session);
    }

    public ApplicationFileLocatorLengthCheck() {
        // The base gets no length range, the alignment check and the value 1.
        super(null, new Tlv4ByteAlignedCheck(), 1);
    }
}
