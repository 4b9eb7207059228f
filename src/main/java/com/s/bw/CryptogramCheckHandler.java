/*
 * Handles a session whose data is the processing data. When a billing session is present, it
 * builds card response data and runs the AFL length check, the cryptogram presence step and the
 * offline balance check, in that order. Without a billing session it ends the transaction.
 */
package com.s.bw;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.elvevo.afl.ApplicationFileLocatorLengthCheck;
import com.s.bj.OfflineBalanceCheck;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.elvevo.flow.StepChain;
import com.s.eb.UiListener;
import com.elvevo.pipeline.StepCallback;
import com.elvevo.response.CardResponseDataFactory;

import org.jetbrains.annotations.NotNull;

public final class CryptogramCheckHandler implements DataHandler {
    @Override
    public final void handle(@NotNull final Session session) {
        // The cast needs the session data to be ProcessingData, as the FixedDataFactory in
        // GenAcResponseHandler's fallback supplies.
        if (((ProcessingData) session.getData()).k != null) {
            StepChain chain = new StepChain<>()
                    .then(new ApplicationFileLocatorLengthCheck())
                    .then(new IsApplicationCryptogramPresentStep())
                    .then(new OfflineBalanceCheck());
            session.runSteps(new CardResponseDataFactory(), chain);
        } else {
            // The arguments are the same ones GenAcResponseHandler uses when no billing session
            // exists.
            UiListener.Companion.endTransaction(session, 0, null, false, 7);
        }
    }

    @Override
    public final void run(StepCallback callback, Object value) {
        DataHandler.DefaultImpls.run(this, callback, (Session) value);
    }
}
