/*
 * A data handler whose handling step only calls built on the session, and whose dispatch passes
 * through to the DataHandler default after casting the session argument to Session.
 */
package com.lorlatec.completion;

import com.lorlatec.client.Client;
import com.s.eb.DataHandler;
import com.s.eb.Session;

import org.jetbrains.annotations.NotNull;

public final class CompletionHandler implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        session.built();
    }

    @Override
    public final void dispatch(Client client, Object session) {
        DataHandler.DefaultImpls.dispatch(this, client, (Session)session);
    }
}
