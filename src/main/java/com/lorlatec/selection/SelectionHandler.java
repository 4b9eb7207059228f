/*
 * Handles the selection step of a session by attaching an input provider and a processing chain to
 * it. The provider defaults to SelectionInputProvider.
 */
package com.lorlatec.selection;

import com.lorlatec.client.Client;
import com.lorlatec.input.SelectionInput;
import com.lorlatec.prepare.Preparer;
import com.sdk.selection.ApplicationSelector;
import com.s.k.Chain;
import com.s.eb.DataHandler;
import com.lorlatec.session.Provider;
import com.s.eb.Session;

import org.jetbrains.annotations.NotNull;

public final class SelectionHandler implements DataHandler {
    @NotNull
    private final Provider<SelectionInput> provider;

    @Override
    public final void handle(@NotNull Session session) {
        // A fresh chain is built on each call, with Preparer placed before ApplicationSelector.
        Chain chain = (new Chain<>())
                .then(new Preparer())
                .then(new ApplicationSelector());
        session.attach(provider, chain);
    }

    @Override
    public final void dispatch(Client client, Object session) {
        DataHandler.DefaultImpls.dispatch(this, client, (Session)session);
    }

    private SelectionHandler(@NotNull Provider<SelectionInput> provider) {
        this.provider = provider;
    }

    /**
     * This is the only public constructor, so outside code always gets a SelectionInputProvider.
     */
    public SelectionHandler() {
        this(new SelectionInputProvider());
    }

}
