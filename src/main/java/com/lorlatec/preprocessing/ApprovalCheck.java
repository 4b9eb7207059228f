/*
 * Lets preprocessing continue only while at least one combination is still usable. The first
 * indicator whose options have optionTwo unset makes the step proceed at once. If every entry has
 * optionTwo set, or the list is empty, the session is terminated.
 */
package com.lorlatec.preprocessing;

import com.talrolio.mpos.sdk.transaction.processing.PreProcessingData;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingOptions;
import com.s.eb.Session;
import com.lorlatec.pipeline.Step;
import com.lorlatec.runtime.Dispatcher;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public final class ApprovalCheck implements Step {
    @Override
    public final void execute(@NotNull Session session) {
        PreProcessingData preProcessingData = (PreProcessingData) session.getData();
        ArrayList arrayList = preProcessingData.preProcessingIndicators;
        if (arrayList == null || !arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ProcessingOptions processingOptions = (ProcessingOptions) ((Pair) it.next()).getSecond();
                // optionTwo is what TransactionLimitCheck, FloorLimitCheck and QualifierUpdate set
                // to rule a combination out; with flags true then false, the step proceeds on the
                // second entry.
                if (!processingOptions.optionTwo) {
                    session.getData();
                    session.proceed();
                    return;
                }
            }
        }
        // No combination is left to continue with
        session.terminate();
    }

    @Override
    public final void run(Dispatcher dispatcher, Object obj) {
        Step.DefaultImpls.run(this, dispatcher, (Session) obj);
    }
}
