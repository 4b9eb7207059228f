/*
 * Marks the card response's verification results failed, then ends the transaction at the
 * END_APPLICATION phase with no message.
 */
package com.s.by;

import com.elvevo.carddata.CardResponseData;
import com.s.eb.DataHandler;
import com.s.eb.Phase;
import com.s.eb.Session;
import com.s.eb.UiListener;
import com.elvevo.pipeline.StepCallback;

import org.jetbrains.annotations.NotNull;

public final class TvrFlowFailureHandler implements DataHandler {

    @Override
    public final void handle(@NotNull Session session) {
        ((CardResponseData) session.getData()).verificationResults.markFailed();
        // The failed mark is set first, so it is already recorded when the end call runs.
        UiListener.Companion.endTransaction(session, Phase.END_APPLICATION, null, false, 6);
    }

    @Override
    public final void run(StepCallback callback, Object value) {
        // The value is cast to Session before the interface's default run is used.
        DataHandler.DefaultImpls.run(this, callback, (Session) value);
    }
}
