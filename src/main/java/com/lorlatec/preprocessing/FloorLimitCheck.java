/*
 * Checks each combination's authorized amount against a floor limit. The reader contactless floor
 * limit is used when it is configured, otherwise the terminal floor limit, and there is no check
 * when both are missing. An amount strictly above the chosen limit calls markFloorLimitExceeded,
 * which works on the qualifiers held in that combination's processing options. The step proceeds
 * whatever the results.
 */
package com.lorlatec.preprocessing;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.talrolio.mpos.sdk.transaction.TransactionData;
import com.talrolio.mpos.sdk.transaction.processing.PreProcessingData;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingOptions;
import com.lorlatec.model.Amount;
import com.s.eb.Session;
import com.lorlatec.pipeline.Step;
import com.lorlatec.runtime.Dispatcher;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class FloorLimitCheck implements Step {
    // An offline-only reader flags the combination instead of asking for an online cryptogram
    private static void markFloorLimitExceeded(ProcessingOptions processingOptions) {
        // The offline-only case returns early, so only optionTwo is set and optionFive stays as it
        // was.
        TerminalTransactionQualifiers terminalTransactionQualifiers = processingOptions.qualifiers;
        if (terminalTransactionQualifiers != null && terminalTransactionQualifiers.isReaderOfflineOnly()) {
            processingOptions.optionTwo = true;
            return;
        }
        TerminalTransactionQualifiers terminalTransactionQualifiers2 = processingOptions.qualifiers;
        // Null qualifiers are skipped here, but optionFive below is still set.
        if (terminalTransactionQualifiers2 != null) {
            terminalTransactionQualifiers2.setOnlineCryptogramRequired(true);
        }
        // QualifierUpdate also reads optionFive and requires an online cryptogram for it, unless
        // the reader is offline-only.
        processingOptions.optionFive = true;
    }

    @Override
    public final void run(Dispatcher dispatcher, Object obj) {
        Step.DefaultImpls.run(this, dispatcher, (Session) obj);
    }

    @Override
    public final void execute(@NotNull Session session) {
        session.getTransactionData();
        PreProcessingData preProcessingData = (PreProcessingData) session.getData();
        ArrayList arrayList = preProcessingData.preProcessingIndicators;
        TransactionData transactionData = preProcessingData.transactionData;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            CombinationConfiguration combinationConfiguration = (CombinationConfiguration) pair.getFirst();
            ProcessingOptions processingOptions = (ProcessingOptions) pair.getSecond();
            Amount readerContactlessFloorLimit = combinationConfiguration.getReaderContactlessFloorLimit();
            Amount terminalFloorLimit = combinationConfiguration.getTerminalFloorLimit();
            // The reader limit takes precedence: the terminal floor limit is consulted only when
            // the reader limit is null.
            if (readerContactlessFloorLimit == null) {
                // The comparison is strict: a limit of 100.00 is not exceeded by an amount of
                // 100.00, but it is by 100.01.
                if (terminalFloorLimit != null && terminalFloorLimit.getValue().compareTo(transactionData.getAmountAuthorized().getValue()) < 0) {
                    markFloorLimitExceeded(processingOptions);
                }
            } else if (readerContactlessFloorLimit.getValue().compareTo(transactionData.getAmountAuthorized().getValue()) < 0) {
                markFloorLimitExceeded(processingOptions);
            }
        }
        session.proceed();
    }
}
