/*
 * Rebuilds the preprocessing indicator list from scratch, pairing each configured combination with
 * fresh ProcessingOptions, then proceeds. The limit and qualifier steps iterate these pairs and
 * change the options in place.
 */
package com.lorlatec.preprocessing;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.transaction.processing.PreProcessingData;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingOptions;
import com.s.eb.Session;
import com.lorlatec.pipeline.Step;
import com.lorlatec.runtime.Dispatcher;

import java.util.List;

import kotlin.TuplesKt;

import org.jetbrains.annotations.NotNull;

public final class IndicatorInit implements Step {
    @Override
    public final void execute(@NotNull Session session) {
        PreProcessingData preProcessingData = (PreProcessingData) session.getData();
        // Clearing first stops a repeated run from adding duplicate pairs; the new list follows
        // the order of the items.
        preProcessingData.preProcessingIndicators.clear();
        for (CombinationConfiguration combinationConfiguration : (List<CombinationConfiguration>) preProcessingData.items) {
            // Each combination gets its own options instance, so flags set for one combination
            // never touch another.
            preProcessingData.preProcessingIndicators.add(TuplesKt.to(combinationConfiguration, new ProcessingOptions(null, false, 63)));
        }
        session.proceed();
    }

    @Override
    public final void run(Dispatcher dispatcher, Object obj) {
        Step.DefaultImpls.run(this, dispatcher, (Session) obj);
    }
}
