/*
 * Before a fresh card presentation, clears any earlier selection state so candidate building
 * starts from an empty list; a resumed presentation keeps it.
 */
package com.sdk.presentation;

import com.sdk.card.CardPresentationState;
import com.sdk.chain.ChainContext;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import model.BluetoothPrinterFragment;

import org.jetbrains.annotations.NotNull;

public final class SelectionResetHandler implements DataHandler {
    @Override
    public final void process(@NotNull Session session) {
        CardPresentationState state = (CardPresentationState) session.data();
        // When resumed, selection, result and applications are left as they are; a null list is
        // skipped, and the session advances in every case.
        if (!state.resumed) {
            BluetoothPrinterFragment candidateList = state.candidateList;
            if (candidateList != null) {
                candidateList.selection = null;
                candidateList.selectionResult = null;
                candidateList.applications.clear();
            }
        }
        session.next();
    }

    @Override
    public final void handle(ChainContext context, Object input) {
        DataHandler.DefaultImpls.handle(this, context, (Session) input);
    }
}
