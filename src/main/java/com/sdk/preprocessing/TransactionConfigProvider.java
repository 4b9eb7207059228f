/*
 * Gathers the combination configurations that apply to the current transaction and packages them
 * with the transaction data into a b_2.
 */
package com.sdk.preprocessing;

import com.talrolio.mpos.sdk.cardreader.config.TransactionTypeConfiguration;
import com.talrolio.mpos.sdk.transaction.TransactionData;
import com.talrolio.mpos.sdk.transaction.processing.b_2;
import com.sdk.flow.DataSupplier;
import com.s.eb.Session;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * Builds the pre-processing payload using the current transaction and config.
 */
public final class TransactionConfigProvider implements DataSupplier {
    @Override
    public final Object supply(Session session) {
        TransactionData transactionData = session.getTransactionData();
        Iterable transactionTypeConfigurations = session.getConfig().getTransactionTypeConfigurations();
        ArrayList matching = new ArrayList<>();
        for (Object item : transactionTypeConfigurations) {
            // Only type configurations whose transaction type equals the transaction's own type
            // are kept; if none match, the list stays empty.
            if (((TransactionTypeConfiguration) item).getTransactionType() == session.getTransactionData().getType()) {
                matching.add(item);
            }
        }
        ArrayList configurations = new ArrayList<>();
        for (TransactionTypeConfiguration configuration : (ArrayList<TransactionTypeConfiguration>) matching) {
            // Each kept configuration's combination configurations are passed with the shared
            // output list, in configuration order.
            CollectionsKt.c(configuration.getCombinationConfigurations(), configurations);
        }
        return new b_2(transactionData, configurations);
    }
}
