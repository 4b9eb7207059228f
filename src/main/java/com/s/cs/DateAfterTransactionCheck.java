/*
 * Sets the SIXTH date flag when a card date record falls after the transaction date, and then
 * proceeds.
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

public final class DateAfterTransactionCheck implements DataHandler {
    @Override
    public final void handle(@NotNull Session session) {

        ProcessingData d = session.getProcessingData();
        DateRecord cardKey = (DateRecord) d.H.a(d, ProcessingData.X[17]);

        // A missing record fails the session instead of being assumed, and in that case no flag is
        // written.
        if (cardKey == null) {
            session.fail();
            return;
        }

        Date td = session.getTransactionData().getTransactionDate();
        java.util.Date effectiveDate = cardKey.getDate();
        // after() is strict, so an equal date, or a record with no date, leaves the flag false.
        boolean effectiveDateAfterTd = effectiveDate != null ? effectiveDate.after(td) : false;
        session.getProcessingData().j().dateFlags.set(ByteFlags.Bit.SIXTH, effectiveDateAfterTd);
        session.proceed();
    }

    @Override
    public final void execute(StepRunner runner, Object o) {
        DataHandler.DefaultImpls.execute(this, runner, (Session) o);
    }
}
