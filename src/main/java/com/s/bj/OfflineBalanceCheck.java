/*
 * Validates the offline balance tag from the TLV store. An absent value lets the session proceed;
 * a present value must have length 6, otherwise a failure is reported in the card data phase.
 */
package com.s.bj;

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.k.Chain;
import com.s.eb.DataHandler;
import com.s.eb.Phase;
import com.s.eb.Session;
import com.s.eb.UiListener;
import com.s.store.TlvStore;

import org.jetbrains.annotations.NotNull;

public final class OfflineBalanceCheck implements DataHandler {

  private final int expectedLength = 6;

  @Override
  public final void handle(@NotNull Session session) {
    final TlvStore store = (TlvStore) session.getInput();
    final Dashboard tag = Dashboard.OFFLINE_BALANCE_FOR_D_PAS;
    // The session input must be a TlvStore, and find must return a Tlv object, since getContent
    // and getLength are called on it without a null check.
    final Tlv tlv = store.find(tag.Build());

    final boolean isEmpty = tlv.getContent() == null;
    final boolean hasIllegalLength = tlv.getLength() != expectedLength;

    tag.Build();

    tlv.getLength();

    // A present offline balance must have the expected length
    if (!isEmpty && hasIllegalLength) {
      // Failure goes through the UiListener default with code 6 and no proceed call; for example,
      // content of length 5 ends here, while null content proceeds whatever its length.
      UiListener.DefaultImpls.onFailure(session, Phase.CARD_DATA, null, false, 6);
    } else {
      session.proceed();
    }
  }

  @Override
  public final void execute(Chain chain, Object o) {
    DataHandler.DefaultImpls.execute(this, chain, (Session) o);
  }
}
