/*
 * Builds CardResponseData for a step chain from the kernel response held by the processing data's
 * billing session. It keeps only the TLVs whose tag is in a fixed allow-list set up in the
 * constructor. A missing billing session, response or TLV list each yield an empty list, so later
 * steps find tags absent instead of meeting a null list.
 */
package com.elvevo.response;

import com.talrolio.mpos.sdk.core.emv.tlv.Dashboard;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.elvevo.carddata.CardResponseData;
import com.elvevo.flow.DataFactory;
import com.s.eb.Session;
import com.s.t.BillingSession;
import com.elvevo.kernel.KernelResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CardResponseDataFactory implements DataFactory {
    private final List<String> allowedTags;

    /**
     * A linear filter that keeps the input order and any duplicates; every element is cast to Tlv.
     */
    private static List<Tlv> filterByTags(List<Tlv> tlvList, List<String> tagsToFilter) {
        List<Tlv> result = new ArrayList<>();

        Iterator iterator = tlvList.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (tagsToFilter.contains(((Tlv)element).getTag())) {
                result.add((Tlv)element);
            }
        }
        return result;
    }

    @Override
    public final Object create(Session session) {
        BillingSession billingSession = session.getProcessingData().k;
        KernelResponse response;
        List<Tlv> listOfTlvs;
        // The chained assignments stop at the first null, and in that case the empty list is used.
        if (billingSession == null || (response = billingSession.getResponse()) == null || (listOfTlvs = response.tlvs) == null) {
            listOfTlvs = CollectionsKt.emptyList();
        }

        List<Tlv> result = filterByTags(listOfTlvs, this.allowedTags);
        ProcessingData processingData = session.getProcessingData();
        return new CardResponseData(processingData, result);
    }

    public CardResponseDataFactory() {
        super();
        // Tags missing from this list are dropped even when the card returned them, so no step
        // that reads CardResponseData can see them.
        this.allowedTags = CollectionsKt.listOf(new String[]{Dashboard.CRYPTOGRAM_INFORMATION_DATA.Build(), Dashboard.APPLICATION_CRYPTOGRAM.Build(), Dashboard.APPLICATION_FILE_LOCATOR_AFL.Build(), Dashboard.SIGNED_DYNAMIC_APPLICATION_DATA.Build(), Dashboard.OFFLINE_BALANCE_FOR_D_PAS.Build(), Dashboard.TRACK_2_EQUIVALENT_DATA.Build(), Dashboard.APPLICATION_PRIMARY_ACCOUNT_NUMBER_PAN_SEQUENCE_NUMBER.Build(), Dashboard.APPLICATION_EFFECTIVE_DATE.Build(), Dashboard.APPLICATION_VERSION_NUMBER_CARD.Build(), Dashboard.PAYMENT_ACCOUNT_REFERENCE.Build()});
    }
}
