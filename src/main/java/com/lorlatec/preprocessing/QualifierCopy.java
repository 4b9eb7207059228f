/*
 * Gives each combination a working copy of its configured terminal transaction qualifiers, stored
 * in its processing options, with the CVM-required and online-cryptogram-required flags cleared.
 * Combinations without configured qualifiers are left untouched. FloorLimitCheck and
 * QualifierUpdate both check for null qualifiers before using them.
 */
package com.lorlatec.preprocessing;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.talrolio.mpos.sdk.transaction.processing.PreProcessingData;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingOptions;
import com.s.eb.Session;
import com.lorlatec.pipeline.Step;
import com.lorlatec.runtime.Dispatcher;

import java.util.Iterator;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class QualifierCopy implements Step {
    @Override
    public final void execute(@NotNull Session session) {
        Iterator it = ((PreProcessingData) session.getData()).preProcessingIndicators.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            CombinationConfiguration combinationConfiguration = (CombinationConfiguration) pair.getFirst();
            ProcessingOptions processingOptions = (ProcessingOptions) pair.getSecond();
            TerminalTransactionQualifiers terminalTransactionQualifiers = combinationConfiguration.getTerminalTransactionQualifiers();
            if (terminalTransactionQualifiers != null) {
                TerminalTransactionQualifiers copy = terminalTransactionQualifiers.copy();
                // Both flags are reset on the copy, so only this transaction's checks, such as
                // FloorLimitCheck and QualifierUpdate, can set them again.
                copy.setCvmRequired(false);
                copy.setOnlineCryptogramRequired(false);
                processingOptions.qualifiers = copy;
            }
        }
        session.getData();
        session.proceed();
    }

    @Override
    public final void run(Dispatcher dispatcher, Object obj) {
        Step.DefaultImpls.run(this, dispatcher, (Session) obj);
    }
}
