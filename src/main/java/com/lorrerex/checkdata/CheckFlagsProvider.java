/*
 * Builds a CheckFlags snapshot from the session's processing data, reading cryptogram info, card
 * state, config, reader state and the processing flag in constructor order.
 */
package com.lorrerex.checkdata;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.lorrerex.pipeline.InputProvider;
import com.s.eb.Session;

import config.ConfigData;

public final class CheckFlagsProvider implements InputProvider {

    @Override
    public final Object provide(Session session) {
        ProcessingData data = session.getData();
        ConfigData config;
        return new CheckFlags(data.getCryptogramInfo().isOnlineCryptogramRequired(),
                data.getCardState().flag,
                data.getCardState().option,
                (config = data.configSource.config) != null ? config.flag : false,
                data.getReaderState().isFlagSet(),
                data.processingFlag,
                data.getReaderState().isOptionSet());
    }
}
