/*
 * Turns the option flags gathered by the limit checks into qualifier settings, for each
 * combination that has qualifiers. optionFive or optionOne, and separately optionThree, each
 * require an online cryptogram, unless the reader is offline-only, in which case optionTwo is set
 * instead. optionFour sets CVM required. Combinations with null qualifiers are skipped entirely.
 */
package com.lorlatec.preprocessing;

import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.talrolio.mpos.sdk.transaction.processing.PreProcessingData;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingOptions;
import com.s.eb.Session;
import com.lorlatec.pipeline.Step;
import com.lorlatec.runtime.Dispatcher;

import java.util.ArrayList;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class QualifierUpdate implements Step {
    @Override
    public final void execute(@NotNull Session session) {
        for (Pair pair : (ArrayList<Pair>) ((PreProcessingData) session.getData()).preProcessingIndicators) {
            TerminalTransactionQualifiers qualifiers = ((ProcessingOptions) pair.getSecond()).qualifiers;
            if (qualifiers != null) {
                ProcessingOptions processingOptions = (ProcessingOptions) pair.getSecond();
                // The offline-only test decides between ruling the combination out and asking for
                // an online cryptogram; it never does both.
                if (processingOptions.optionFive || processingOptions.optionOne) {
                    if (qualifiers.isReaderOfflineOnly()) {
                        ((ProcessingOptions) pair.getSecond()).optionTwo = true;
                    } else {
                        qualifiers.setOnlineCryptogramRequired(true);
                    }
                }
                // Checked independently of the block above, so if both blocks fire they only
                // repeat the same setting.
                if (((ProcessingOptions) pair.getSecond()).optionThree) {
                    if (qualifiers.isReaderOfflineOnly()) {
                        ((ProcessingOptions) pair.getSecond()).optionTwo = true;
                    } else {
                        qualifiers.setOnlineCryptogramRequired(true);
                    }
                }
                // optionFour comes from CvmLimitCheck, and CVM required is set whether or not the
                // reader is offline-only.
                if (((ProcessingOptions) pair.getSecond()).optionFour) {
                    qualifiers.setCvmRequired(true);
                }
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
