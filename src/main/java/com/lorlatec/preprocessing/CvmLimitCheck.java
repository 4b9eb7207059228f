/*
 * Flags each combination whose reader CVM-required limit is at or below the authorized amount by
 * setting optionFour. Combinations without that limit are left alone, and the step always
 * proceeds. QualifierUpdate reads optionFour to set the CVM-required qualifier.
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

public final class CvmLimitCheck implements Step {
    @Override
    public final void execute(@NotNull Session session) {
        PreProcessingData preProcessingData = (PreProcessingData) session.getData();
        session.getTransactionData();
        Iterator it = preProcessingData.preProcessingIndicators.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            ProcessingOptions processingOptions = (ProcessingOptions) pair.getSecond();
            Amount readerCvmRequiredLimit = ((CombinationConfiguration) pair.getFirst()).getReaderCvmRequiredLimit();
            // The comparison is <= 0, so an equal amount counts: a limit of 50.00 with an amount
            // of 50.00 sets the flag, while an amount of 49.99 does not.
            if (readerCvmRequiredLimit != null && readerCvmRequiredLimit.getValue().compareTo(preProcessingData.transactionData.getAmountAuthorized().getValue()) <= 0) {
                processingOptions.optionFour = true;
            }
        }
        session.proceed();
    }

    @Override
    public final void run(Dispatcher dispatcher, Object obj) {
        Step.DefaultImpls.run(this, dispatcher, (Session) obj);
    }
}
