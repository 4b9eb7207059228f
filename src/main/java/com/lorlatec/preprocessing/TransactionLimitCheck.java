/*
 * Rules out each combination whose reader contactless transaction limit is at or below the
 * authorized amount by setting optionTwo, then proceeds. Combinations without that limit are
 * unaffected. ApprovalCheck terminates the session when every combination ends up with optionTwo
 * set.
 */
package com.lorlatec.preprocessing;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.transaction.processing.PreProcessingData;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingOptions;
import com.lorlatec.model.Amount;
import com.s.eb.Session;
import com.lorlatec.pipeline.Step;
import com.lorlatec.runtime.Dispatcher;

import java.util.Iterator;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class TransactionLimitCheck implements Step {
    @Override
    public final void execute(@NotNull Session session) {
        session.getTransactionData();
        PreProcessingData preProcessingData = (PreProcessingData) session.getData();
        Iterator it = preProcessingData.preProcessingIndicators.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            CombinationConfiguration combinationConfiguration = (CombinationConfiguration) pair.getFirst();
            ProcessingOptions processingOptions = (ProcessingOptions) pair.getSecond();
            Amount readerContactlessTransactionLimit = combinationConfiguration.getReaderContactlessTransactionLimit();
            // The comparison is <= 0, so reaching the limit exactly counts: a limit of 200.00 with
            // an amount of 200.00 sets optionTwo, unlike the strict comparison in FloorLimitCheck.
            if (readerContactlessTransactionLimit != null && readerContactlessTransactionLimit.getValue().compareTo(preProcessingData.transactionData.getAmountAuthorized().getValue()) <= 0) {
                processingOptions.optionTwo = true;
            }
        }
        session.proceed();
    }

    @Override
    public final void run(Dispatcher dispatcher, Object obj) {
        Step.DefaultImpls.run(this, dispatcher, (Session) obj);
    }
}
