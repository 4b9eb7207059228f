/*
 * Searches a list of keys from the processing data for a card record's hash. It sets the FIFTH key
 * flag when an equal array is found, and then proceeds. Arrays.equals compares contents, so a
 * separate array holding the same bytes counts as a match.
 */
package com.s.cs;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.lorlatec.machine.StepRunner;
import com.s.dz.CardKeyRecord;
import com.lorlatec.verification.ByteFlags;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class KeyMatchCheck implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        ProcessingData d = session.getProcessingData();
        // The record in slot 3 must be present, because getHash is called on it directly.
        byte[] hash = ((CardKeyRecord) d.t.a(d, ProcessingData.X[3])).getHash();

        // The key list in slot 13 must be non-null. An empty list just finds no match.
        List<byte[]> receiverKeys = (List) d.D.a(d, ProcessingData.X[13]);
        Iterator iterator = receiverKeys.iterator();

        Object match = null;
        // A linear search that stops at the first equal entry. Duplicate keys make no difference,
        // because only whether a match exists is used.
        while (iterator.hasNext()) {
            Object element = iterator.next();
            byte[] key = (byte[]) element;
            if (Arrays.equals(key, hash)) {
                match = element;
                break;
            }
        }

        boolean keyFound = match != null;
        // When nothing matches, the flag is left as it was. This step never clears it.
        if (keyFound) {
            // The hash appears in the key list.
            session.getProcessingData().j().keyFlags.set(ByteFlags.Bit.FIFTH, true);
        }

        List keyList = (List) d.D.a(d, ProcessingData.X[13]);
        keyList.isEmpty();

        int hashLength = hash.length;
        d.j().toBytes();
        session.proceed();
    }

    @Override
    public final void execute(StepRunner runner, Object o) {
        DataHandler.DefaultImpls.execute(this, runner, (Session) o);
    }
}
