/*
 * Sets the SEVENTH date flag when a date record read from the processing data falls before the
 * transaction date, and then always proceeds. A record with no date clears the flag.
 */
package com.s.cs;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.lorlatec.machine.StepRunner;
import com.lorlatec.records.DateRecord;
import com.lorlatec.verification.ByteFlags;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class BillingBeforeCheck implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {
        ProcessingData d = session.getProcessingData();
        // Reads the record through slot 18 of ProcessingData.X. The cast requires that slot to
        // hold a DateRecord or null.
        DateRecord billingEntry = (DateRecord) d.I.a(d, ProcessingData.X[18]);
        boolean expirationBeforeTransactionDate;
        if (billingEntry != null) {
            Date transactionDate = session.getTransactionData().getTransactionDate();
            java.util.Date revocationDate = billingEntry.getDate();
            // before() is strict, so a record dated the same instant as the transaction leaves the
            // flag false.
            expirationBeforeTransactionDate = revocationDate != null ? revocationDate.before(transactionDate) : false;
        } else {
            // A missing record is treated as already past the transaction date.
            expirationBeforeTransactionDate = true;
        }
        // The bit is written as either true or false on every path, so this step alone determines
        // it.
        session.getProcessingData().j().dateFlags.set(ByteFlags.Bit.SEVENTH, expirationBeforeTransactionDate);
        session.proceed();
    }

    @Override
    public final void execute(StepRunner runner, Object o) {
        DataHandler.DefaultImpls.execute(this, runner, (Session) o);
    }
}
