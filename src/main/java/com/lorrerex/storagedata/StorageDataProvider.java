/*
 * Assembles the StorageData input: one Record for each byte array in the config's records, in
 * iteration order, plus a PdolUpdate built from the session's current TLV list.
 */
package com.lorrerex.storagedata;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.data.external.readdatarecord.PdolUpdate;
import com.lorrerex.pipeline.InputProvider;
import com.s.eb.Session;

import config.ConfigData;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class StorageDataProvider implements InputProvider {

    @Override
    public final Object provide(Session session) {

        ConfigData configData = session.getData().configSource.config;

        Iterable records;
        List list;
        // A null config or null records gives an empty RecordList rather than failing.
        if (configData != null && (records = configData.records) != null) {
            int size = CollectionsKt.l(records);
            ArrayList entries = new ArrayList<>(size);
            list = entries;
            // The array references are stored as they are; no bytes are copied here.
            for (byte[] bitmap : (Iterable<byte[]>) records) {
                entries.add(new RecordList.Record(bitmap));
            }
        } else {
            list = CollectionsKt.emptyList();
        }

        RecordList recordList = new RecordList(list);
        List<Tlv> data = session.getData().getTlvList().getTlvs();
        PdolUpdate update = new PdolUpdate(data);
        return new StorageData(recordList, update);
    }

}
