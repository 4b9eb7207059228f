/*
 * Handles the card's response to a cryptogram generation command by picking which step chain the
 * session runs. If CD CVM was neither performed nor requested and the CDA conditions allow, it
 * builds card response data and runs the full chain. That chain checks the cryptogram tag, signed
 * dynamic data, offline balance, card data and AFL length. Otherwise it ends the transaction when
 * the processing data holds no billing session, or it runs the cryptogram check handler over the
 * processing data.
 */
package com.elvevo.genac;

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.elvevo.afl.ApplicationFileLocatorLengthCheck;
import com.s.bj.OfflineBalanceCheck;
import com.elvevo.balance.OfflineBalanceHandler;
import com.s.bw.CryptogramCheckHandler;
import com.s.bw.SignedDynamicApplicationDataCheck;
import com.elvevo.datacheck.CardDataCheck;
import com.s.eb.DataHandler;
import com.elvevo.flow.FixedDataFactory;
import com.s.eb.Session;
import com.elvevo.flow.StepChain;
import com.s.eb.UiListener;
import com.elvevo.pipeline.StepCallback;
import com.elvevo.response.CardResponseDataFactory;
import com.elvevo.transactiondata.TransactionParameters;
import com.s.by.TvrFlowValidationHandler;

import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;

public final class GenAcResponseHandler implements DataHandler {
    private final IntRange lengthRange;

    public GenAcResponseHandler() {
        super();
        // The range 8..8 admits exactly eight bytes and is handed to the cryptogram tag
        // validation.
        lengthRange = new IntRange(8, 8);
    }

    @Override
    public final void handle(@NotNull Session session) {
        boolean isCdCvmPerformed = session.getProcessingData().m().Build;
        boolean performCdcvm = ((TransactionParameters) session.getData()).performCdcvm;
        // If either CD CVM flag is true, the code skips straight to the fallback below.
        if (!isCdCvmPerformed && !performCdcvm) {
            boolean isFirstCdaRequestSupported = ((TransactionParameters) session.getData()).configuration.isOdaForOnlineAuthorisationSupported();
            boolean isCdaPerformedInFirstGenAc = session.getProcessingData().m().As;
            ProcessingData processingData = session.getProcessingData();
            Dashboard cryptogramTag = Dashboard.APPLICATION_CRYPTOGRAM;
            com.talrolio.mpos.sdk.core.emv.tlv.Tlv cryptogramTlv = processingData.f(cryptogramTag.Build());
            byte[] cryptogram = cryptogramTlv != null ? cryptogramTlv.getContent() : null;
            // The full chain runs unless first-GenAC CDA is both supported and performed while the
            // cryptogram is absent; for example, supported true, performed true and cryptogram
            // null falls through to the fallback.
            if (!isFirstCdaRequestSupported || !isCdaPerformedInFirstGenAc || cryptogram != null) {
                session.runSteps(new CardResponseDataFactory(), new StepChain()
                        .then(new TvrFlowValidationHandler(cryptogramTag, lengthRange))
                        .then(new SignedDynamicApplicationDataCheck())
                        .then(new OfflineBalanceCheck())
                        .then(new OfflineBalanceHandler())
                        .then(new CardDataCheck())
                        .then(new ApplicationFileLocatorLengthCheck()));
                // Returning here keeps the fallback from also running once the full chain has been
                // started.
                return;
            }
        }

        // With no billing session, the transaction ends with the arguments 0, null, false and 7.
        if (session.getProcessingData().k == null) {
            UiListener.Companion.endTransaction(session, 0, null, false, 7);
        } else {
            session.runSteps(new FixedDataFactory(session.getProcessingData()), new StepChain().then(new CryptogramCheckHandler()));
        }

    }

    @Override
    public final void run(StepCallback callback, Object value) {
        // This uses the interface's default run with the value cast to Session, so a value of
        // another type throws ClassCastException.
        DataHandler.DefaultImpls.run(this, callback, (Session) value);
    }
}
