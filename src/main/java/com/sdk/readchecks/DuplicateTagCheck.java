/*
 * Fails validation when any tag occurs more than once across the record TLVs in ReadRecordsData
 * plus the list returned by As(); otherwise the session proceeds. Tags are compared as strings.
 */
package com.sdk.readchecks;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.sdk.events.Event;
import com.s.eb.DataHandler;
import com.s.eb.Phase;
import com.s.eb.Session;
import com.s.eb.UiListener;
import com.sdk.records.ReadRecordsData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class DuplicateTagCheck implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        // The record TLVs come first in the combined list, followed by the As() results.
        List<Tlv> checkingTags = CollectionsKt.plus(((ReadRecordsData) session.data()).tlvs, session.processingData().As());
        ArrayList mapped = new ArrayList(CollectionsKt.l((Iterable) checkingTags));
        Iterator iterator = checkingTags.iterator();

        while (iterator.hasNext()) {
            Tlv it = (Tlv) iterator.next();
            mapped.add(it.getTag());
        }

        Collection duplicated = (Collection) (new LinkedHashSet());
        List duplicates = (List) (new ArrayList());
        iterator = ((Iterable) mapped).iterator();

        while (iterator.hasNext()) {
            String element = (String) iterator.next();
            // Set.add returns false for a tag already seen, so every occurrence after the first is
            // added to duplicates.
            if (!duplicated.add(element)) {
                duplicates.add(element);
            }
        }

        // The sizes match only when every tag is distinct. For example, tags A, B, A give three
        // mapped and two distinct, so validation fails.
        if (mapped.size() == duplicated.size()) {
            session.proceed();
        } else {
            UiListener.DefaultImpls.fail(session, Phase.VALIDATION, null, false, 6);
        }

    }

    @Override
    public final void dispatch(Event event, Object session) {
        DataHandler.DefaultImpls.dispatch(this, event, (Session) session);
    }
}
