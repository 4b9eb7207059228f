/*
 * Builds the SelectionInput for a session from the list held in the session state's processing
 * data.
 */
package com.lorlatec.selection;

import com.talrolio.mpos.sdk.transaction.processing.b_2;
import com.lorlatec.input.SelectionInput;
import com.lorlatec.session.Provider;
import com.s.eb.Session;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SelectionInputProvider implements Provider {

    @Override
    public final Object provide(Session session) {
        b_2 processing = session.getState().processingData;
        List list;
        // A missing processing object or a missing list both fall back to an empty list, so
        // SelectionInput never receives null here.
        if (processing == null || (list = processing.a) == null) {
            list = CollectionsKt.emptyList();
        }
        return new SelectionInput(list, (byte) 0);
    }

}
