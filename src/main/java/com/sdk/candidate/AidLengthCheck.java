/*
 * Filters candidate entries by ADF name length before the later chain links run.
 */
package com.sdk.candidate;

import com.sdk.chain.ChainContext;
import com.sdk.chain.ChainLink;
import com.sdk.entry.CandidateEntry;

/**
 * Drops entries whose name is shorter than the required length.
 */
public final class AidLengthCheck implements ChainLink {
    private final int requiredAsiLength;

    public AidLengthCheck() {
        requiredAsiLength = 5;
    }

    @Override
    public final void handle(ChainContext context, Object input) {
        CandidateEntry data = (CandidateEntry) input;
        // Example: a four-character name is below the five set in the constructor, so the chain
        // completes without emitting it; five or more characters are emitted unchanged.
        if (data.adfName().length() < requiredAsiLength) {
            data.combination.getApplicationIdentifier();
            context.complete();
            return;
        }
        context.emit(data);
    }
}
