/*
 * Final chain link: turns a surviving candidate entry into a ConfigData record, appends it to the
 * list shared by every entry of one selection run, and completes the chain.
 */
package com.sdk.candidate;

import com.sdk.chain.ChainContext;
import com.sdk.chain.ChainLink;
import com.sdk.directory.DirectoryEntry;
import com.sdk.entry.CandidateEntry;

import model.ConfigData;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CandidateCollector implements ChainLink {
    @Override
    public final void handle(ChainContext context, Object input) {
        CandidateEntry data = (CandidateEntry) input;
        DirectoryEntry entry;
        byte[] content;
        List dataContainerReadList;
        // Extended selection is flagged only when the card supplied non-empty extended selection
        // content and the entry reports support; a null data container read list becomes an empty
        // list.
        ConfigData configData = new ConfigData(data.adfName(), data.combination.getApplicationIdentifier(),
                data.label(),
                (entry = data.directoryEntry).application.priorityIndicator,
                (content = entry.extendedSelection.getContent()) != null && content.length != 0
                        && data.extendedSelectionSupported(),
                data.directoryEntry.extendedSelection, data.combination.getDeferredAuthorizationSupported(),
                data.combination.getDataStorageSupported(), data.combination.getExtendedLoggingSupported(),
                data.combination.getTearingRecoverySupported(),
                (dataContainerReadList = data.combination.getDataContainerReadList()) == null
                        ? CollectionsKt.emptyList()
                        : dataContainerReadList);
        // Appending to the caller's list is this link's only output; nothing is emitted further.
        data.applications.add(configData);
        context.complete();
    }
}
