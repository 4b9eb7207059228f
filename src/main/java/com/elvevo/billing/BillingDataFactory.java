/*
 * Builds the data object for a step chain by pairing the billing session given at construction
 * with a value read from the session's processing data.
 */
package com.elvevo.billing;

import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.elvevo.flow.DataFactory;
import com.s.eb.Session;
import com.s.t.BillingSession;

import org.jetbrains.annotations.NotNull;

public final class BillingDataFactory implements DataFactory {

    private final BillingSession billingSession;

    public BillingDataFactory(@NotNull BillingSession billingSession) {
        this.billingSession = billingSession;
    }

    @Override
    public final Object create(Session session) {
        ProcessingData processingData = session.getProcessingData();
        // The same billing session goes into every object built here, while each create call makes
        // a new BillingData.
        return new BillingData(billingSession, processingData.l());
    }
}
