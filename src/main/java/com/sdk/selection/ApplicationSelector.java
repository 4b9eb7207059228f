/*
 * Session step for application selection: reads the PPSE response from the SelectionState, sorts
 * its directory entries by priority, keeps the combination pairs that pass the test on their
 * second element, and runs each combination against each entry through a five-link chain.
 * Survivors are stored as the session's application list and the session advances; a PPSE error, a
 * missing template level or no survivors fails the SELECTION phase.
 */
package com.sdk.selection;

import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.transaction.processing.a_2;
import com.sdk.candidate.AidLengthCheck;
import com.sdk.candidate.CandidateCollector;
import com.sdk.candidate.CandidateValidator;
import com.sdk.candidate.CombinationFilter;
import com.sdk.candidate.KernelIdResolver;
import com.sdk.chain.ChainBuilder;
import com.sdk.chain.ChainContext;
import com.sdk.directory.DirectoryEntry;
import com.sdk.directory.DiscretionaryData;
import com.s.s.FciTemplate;
import com.sdk.directory.ProprietaryTemplate;
import com.sdk.entry.CandidateEntry;
import com.s.eb.DataHandler;
import com.s.eb.Phase;
import com.s.eb.Session;
import com.s.eb.UiListener;
import com.sdk.state.SelectionState;

import model.BluetoothPrinterFragment;
import model.ConfigData;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the list of candidate applications.
 *
 * The directory entries are sorted by priority and run, together with every enabled
 * combination, through the candidate chain; an empty result fails the selection.
 */
public final class ApplicationSelector implements DataHandler {
    @Override
    public final void handle(ChainContext context, Object input) {
        DataHandler.DefaultImpls.handle(this, context, (Session) input);
    }

    /**
     * Combinations form the outer loop, so the result is grouped by combination and, within each,
     * follows entry order; e.g. two combinations and three entries give six chain runs and at most
     * six records.
     */
    private static List<ConfigData> collectCandidates(List<DirectoryEntry> entries,
                                                      List<CombinationConfiguration> combinations) {
        ArrayList<ConfigData> apps = new ArrayList<>();
        for (CombinationConfiguration configuration : combinations) {
            if (entries != null) {
                for (DirectoryEntry entry : entries) {
                    // A new chain is built for each pair; the collector comes last, so it only
                    // sees entries that every earlier link emitted, with kernelId already set by
                    // the resolver.
                    new ChainBuilder<>().add(new AidLengthCheck()).add(new CombinationFilter())
                            .add(new KernelIdResolver()).add(new CandidateValidator()).add(new CandidateCollector())
                            .build()
                            .run(new CandidateEntry(apps, configuration, entry));
                }
            }
        }
        return apps;
    }

    @Override
    public final void process(@NotNull Session session) {
        SelectionState data = (SelectionState) session.data();
        if (data.ppseResult().error == null) {
            FciTemplate fci = data.ppseResult().response().fci;
            ProprietaryTemplate proprietaryTemplate;
            DiscretionaryData discretionaryData;
            List entries;
            List builds;
            // Any null along FCI, proprietary template, discretionary data or directory entries
            // yields an empty list, which fails selection below; entries without a priority
            // indicator sort as 15.
            if (fci == null || (proprietaryTemplate = (ProprietaryTemplate) fci.proprietaryTemplate) == null
                    || (discretionaryData = proprietaryTemplate.discretionaryData) == null
                    || (entries = discretionaryData.directoryEntries) == null
                    || (builds = CollectionsKt.sortedWith(entries, new ApplicationPriorityComparator<>())) == null) {
                builds = CollectionsKt.emptyList();
            }
            if (!builds.isEmpty()) {
                Iterable combinations = data.combinations;
                ArrayList enabled = new ArrayList<>();
                for (Object item : combinations) {
                    if (!((a_2) ((Pair) item).getSecond()).c) {
                        enabled.add(item);
                    }
                }
                ArrayList<CombinationConfiguration> ids = new ArrayList<>(CollectionsKt.l(enabled));
                // Only the first element of each kept pair is passed on as the combination.
                for (Pair pair : (ArrayList<Pair>) enabled) {
                    ids.add((CombinationConfiguration) pair.getFirst());
                }
                List<ConfigData> apps = collectCandidates(builds, ids);
                BluetoothPrinterFragment candidateList = new BluetoothPrinterFragment(apps);
                // Entries existed but none survived the chain, so selection fails the same way as
                // an empty directory.
                if (candidateList.applications.isEmpty()) {
                    UiListener.Companion.fail(session, Phase.SELECTION, null, false, 6);
                    return;
                }
                session.results().applicationList = candidateList;
                session.next();
                return;
            }
        }
        UiListener.Companion.fail(session, Phase.SELECTION, null, false, 6);
    }
}
