/*
 * Session step that asks the UI to show a card-presentation message and then moves the session on.
 */
package com.sdk.presentation;

import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.sdk.card.CardPresentationState;
import com.sdk.chain.ChainContext;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import org.jetbrains.annotations.NotNull;

public final class PresentCardHandler implements DataHandler {
    @Override
    public final void process(@NotNull Session session) {
        // The session data must be a CardPresentationState; a resumed state with no stored request
        // still gets the default present-card request.
        CardPresentationState state = (CardPresentationState) session.data();
        UiRequest request = state.uiRequest;
        // Reuse the stored request only when resuming; otherwise ask for the card.
        session.requestUi(!state.resumed || request == null
                ? new UiRequest(UiRequest.MessageIdentifier.PRESENT_CARD, UiRequest.Status.READY_TO_READ, null, null,
                null, null, null, 124, null) : request);
        // The session is always advanced, whichever request was sent.
        session.next();
    }

    @Override
    public final void handle(ChainContext context, Object input) {
        DataHandler.DefaultImpls.handle(this, context, (Session) input);
    }
}
