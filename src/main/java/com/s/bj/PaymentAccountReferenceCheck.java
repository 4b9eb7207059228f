/*
 * Looks up the payment account reference in the session's TLV store, then passes control to the
 * next step; nothing it reads from the tag changes that outcome.
 */
package com.s.bj;

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.k.Chain;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.store.TlvStore;

import org.jetbrains.annotations.NotNull;

public final class PaymentAccountReferenceCheck implements DataHandler {

  private final int expectedValue = 29;

  @Override
  public final void handle(@NotNull Session session) {
    final TlvStore store = (TlvStore) session.getInput();
    final Dashboard tag = Dashboard.PAYMENT_ACCOUNT_REFERENCE;
    // The cast requires the session input to be a TlvStore, and getContent and getLength are
    // called on the result without a null check.
    final Tlv tlv = store.find(tag.Build());
    tlv.getContent();
    tlv.getLength();
    tag.Build();
    tlv.getLength();

    session.proceed();
  }

  @Override
  public final void execute(Chain chain, Object o) {
    DataHandler.DefaultImpls.execute(this, chain, (Session) o);
  }
}
