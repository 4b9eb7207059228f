/*
 * Holds a read-record command's result, either a ReadRecordError or RecordData, and lets the
 * record data be wiped through Clearable.
 */
package com.lorlatec.record;

import apdu.ResponseDefaults;

import com.talrolio.mpos.sdk.card.apdu.base.ApduResponse;
import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.ReadRecordError;
import com.lorlatec.core.Clearable;
import com.lorlatec.text.Describer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReadRecordResponse implements ApduResponse, Clearable {
    @Nullable
    private ReadRecordError readRecordError;
    public RecordData content;

    @Override
    public final void setError(ApduError error){
        // Any error that is not a ReadRecordError throws ClassCastException, while null resets the
        // error.
        this.readRecordError = (ReadRecordError)error;
    }

    @Override
    public final void  setContent(Object content){
        this.content = (RecordData)content;
    }

    @NotNull
    public final RecordData getRecordData(){
        return content;
    }

    @Override
    public final boolean isSuccessful() {
        // Success depends only on the absence of an error, and the content is not checked.
        return getError()==null;
    }

    @Override
    public final boolean isExecutionFailed() {
        return ResponseDefaults.isExecutionFailed(this);
    }

    /**
     * this function used to clear the data inside our object
     */
    @Override
    public final void clear() {
        // When an error is stored, the content is left untouched. When none is stored, content
        // must already have been set, because getRecordData's result is dereferenced.
        if (isSuccessful())
            (getRecordData()).clear();
    }

    /**
     * @return String representation for [ReadRecordResponse].
     */
    @Override
    @NotNull
    public final String toString() {
        return Describer.describe(this);
    }

    @Override
    public final ApduError getError() {
        return readRecordError;
    }

    @Override
    public final Object getContent() {
        return getRecordData();
    }

}
