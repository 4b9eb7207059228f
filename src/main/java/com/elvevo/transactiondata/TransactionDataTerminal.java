/*
 * Assembles TransactionParameters for a step chain from the session's processing data, its
 * transaction data and the terminal configuration's country code.
 */
package com.elvevo.transactiondata;

import com.elvevo.flow.DataFactory;
import com.s.eb.Session;
import com.elvevo.util.DateFormats;
import com.elvevo.values.Amount;

public final class TransactionDataTerminal implements DataFactory {
    @Override
    public final Object create(Session session) {
        Amount cashbackAmount;
        // A missing cashback amount becomes a new zero Amount instead of null. The transaction
        // date is stored as the string that DateFormats produces.
        return new TransactionParameters(session.getProcessingData().k(), session.getTransactionData().getAmountAuthorized(), (cashbackAmount = session.getTransactionData().getCashbackAmount()) != null ? cashbackAmount : new Amount(0.0, null, 2, null), session.getConfig().getTerminalConfiguration().getCountryCode(), session.getTransactionData().getCurrency(), DateFormats.formatDate(session.getTransactionData().getTransactionDate()), session.getTransactionData().getType(), session.getProcessingData().e, session.getProcessingData().i().Dashboard());
    }
}
