/*
 * Runs the data storage stage. When the session has data storage enabled, StorageDataProvider
 * supplies the input and LengthCheckStep with a RecordLengthValidator, StorageSetupStep,
 * DataStorageStep and PdolUpdateStep run as one chain in that order. Otherwise the session moves
 * straight on. process casts its data to a Session and passes it to the DataHandler default.
 */
package com.lorrerex.storage;

import com.lorrerex.callbacks.Callback;
import com.s.eb.DataHandler;
import com.lorrerex.pipeline.InputProvider;
import com.s.eb.Session;
import com.lorrerex.pipeline.StepChain;
import com.lorrerex.recordlength.RecordLengthValidator;
import com.lorrerex.storagedata.StorageData;
import com.lorrerex.storagedata.StorageDataProvider;
import com.galvevik.datastorage.DataStorageStep;
import com.lorrerex.storagesteps.LengthCheckStep;
import com.lorrerex.storagesteps.PdolUpdateStep;
import com.lorrerex.storagesteps.StorageSetupStep;

import org.jetbrains.annotations.NotNull;

public final class DataStorageHandler implements DataHandler {

    private final InputProvider<StorageData> terminal;

    private DataStorageHandler(@NotNull final InputProvider<StorageData> applicationSelector) {
        this.terminal = applicationSelector;
    }

    public DataStorageHandler() {
        this(new StorageDataProvider());
    }

    @Override
    public final void handle(@NotNull final Session session) {
        // The data storage steps only run while data storage is enabled
        if (session.getData().dataStorageEnabled) {
            // A new chain, with new step and validator objects, is built on each call, and the
            // steps run in the order they are added.
            session.runSteps(
                terminal, new StepChain()
                    .add(new LengthCheckStep(new RecordLengthValidator()))
                    .add(new StorageSetupStep())
                    .add(new DataStorageStep())
                    .add(new PdolUpdateStep())
            );
        } else {
            // With storage disabled, every step is skipped and proceed is called directly.
            session.proceed();
        }
    }

    @Override
    public final void process(Callback callback, Object data) {
        DataHandler.DefaultImpls.process(this, callback, (Session) data);
    }
}
