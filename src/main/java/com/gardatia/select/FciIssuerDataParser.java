/*
 * Decodes issuer data into an FciIssuerDataPpse that holds a list of PpseApplication entries.
 * decode starts parseApplications with a new empty list and index 0. Each call finds the
 * application template, takes five tags from it and appends one entry, and may then call itself on
 * the bytes that follow with the index raised by one. The list is shared by all the recursive
 * calls and is the only thing they produce.
 */
package com.gardatia.select;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.gardatia.hex.HexUtils;
import com.gardatia.parser.TlvParser;
import com.gardatia.ppse.ApplicationLabel;
import com.s.s.FciIssuerDataPpse;
import com.gardatia.ppse.PpseApplication;
import com.gardatia.tlv.TlvUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

import static com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.APPLICATION_DEDICATED_FILE_ADF_NAME;
import static com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.APPLICATION_LABEL;
import static com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.APPLICATION_PRIORITY_INDICATOR;
import static com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.APPLICATION_TEMPLATE;
import static com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.EXTENDED_SELECTION;
import static com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.KERNEL_ID;

public final class FciIssuerDataParser extends TlvParser {

    private final String tagName = "0F";
    private final int increment = 1;
    /**
     * Priority indicator used in place of one with no content, so ApplicationLabel is handed this
     * fixed Tlv instead of an empty one.
     */
    private final Tlv defaultPriorityTlv = new Tlv(APPLICATION_PRIORITY_INDICATOR.Build(), HexUtils.decode("0F"), 0, 0, 12, null);

    public FciIssuerDataParser() {
    }

    /**
     * Appends at most one entry per call. dataOffset is the entry's position: the first template
     * found gets 0, the next gets 1, and so on. A call that finds no application template adds
     * nothing, and that also ends the recursion.
     */
    private final void parseApplications(byte[] data, List<PpseApplication> applications, int dataOffset) {
        byte[] afterDecode = TlvUtils.findValue(data, APPLICATION_TEMPLATE.Build());

        if (afterDecode == null) {
            return;
        }

        String[] tagList = {APPLICATION_DEDICATED_FILE_ADF_NAME.Build(), APPLICATION_LABEL.Build(), APPLICATION_PRIORITY_INDICATOR.Build(), KERNEL_ID.Build(), EXTENDED_SELECTION.Build()};

        // Only these five tags are looked for inside the template's value. findTag then picks each
        // one out of the result by its tag string.
        List<Tlv> afterBillingList = TlvUtils.parseTags(afterDecode, tagList);

        Tlv adfName = findTag(afterBillingList, APPLICATION_DEDICATED_FILE_ADF_NAME.Build());
        Tlv label = findTag(afterBillingList, APPLICATION_LABEL.Build());

        Tlv priorityIndicator = findTag(afterBillingList, APPLICATION_PRIORITY_INDICATOR.Build());

        if (priorityIndicator.getContent() == null) {
            priorityIndicator = defaultPriorityTlv;
        }

        // The label and the priority (possibly the fixed default) are paired in one object before
        // the entry is built.
        ApplicationLabel labelInfo = new ApplicationLabel(label, priorityIndicator);

        Tlv kernelId = findTag(afterBillingList, KERNEL_ID.Build());

        Tlv extendedSelection = findTag(afterBillingList, EXTENDED_SELECTION.Build());

        // The entry keeps dataOffset, so callers can tell the order in which templates were met.
        applications.add(new PpseApplication(adfName, labelInfo, kernelId, extendedSelection, dataOffset));

        if (data.length % afterDecode.length <= 0) {
            return;
        }

        // Continue with the bytes after this application template, as the next entry
        parseApplications(ArraysKt.copyOfRange(data, afterDecode.length + increment, data.length), applications, dataOffset + 1);
    }

    @Override
    public final Object decode(byte[] data) {
        List<PpseApplication> applications = new ArrayList<>();
        // A fresh list on each decode call keeps entries from earlier calls out of this result.
        parseApplications(data, applications, 0);
        return new FciIssuerDataPpse(applications);
    }
}
