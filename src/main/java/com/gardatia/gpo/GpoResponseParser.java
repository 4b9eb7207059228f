/*
 * Turns a raw card response into a GpoResult by finding the response message template format 2 tag
 * and decoding its value into a list. Error responses become a GetProcessingOptionsError instead.
 * A missing tag and a failed decode both end in an empty list, so the GpoResult built here never
 * holds a null list.
 */
package com.gardatia.gpo;

import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.GetProcessingOptionsError;
import com.s.q.ApduResult;
import com.gardatia.result.GpoResult;
import com.gardatia.tlv.TlvUtils;

import java.util.List;

import kotlin.collections.CollectionsKt;

import static com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.RESPONSE_MESSAGE_TEMPLATE_FORMAT_2;

public final class GpoResponseParser implements ApduResult {

    @Override
    public final Object parseResponse(byte[] data) {
        byte[] bill;
        // Null when the template tag is absent from the response bytes. That case skips decoding
        // entirely and falls through to the empty list below.
        bill = TlvUtils.findValue(
                data,
                RESPONSE_MESSAGE_TEMPLATE_FORMAT_2.Build());

        List arrayList;
        if (bill != null) {
            // Only the template's value bytes are decoded, not the whole response, so tags outside
            // the template never reach the list.
            List list = TlvUtils.decodeList(bill, false, false, 3, null);
            if (list != null) {
                arrayList = list;
                return new GpoResult(arrayList);
            }
        }
        // Reached when either the tag lookup or decodeList returned null.
        arrayList = CollectionsKt.emptyList();
        return new GpoResult(arrayList);
    }

    @Override
    public final ApduError toError(byte[] apduResponse) {
        return new GetProcessingOptionsError(apduResponse);
    }
}
