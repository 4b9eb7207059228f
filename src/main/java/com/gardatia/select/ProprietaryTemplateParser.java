/*
 * Looks up the issuer discretionary data tag in a selected file's data and passes its value to
 * parseNested. The outcome is wrapped in a ProprietaryTemplateDataPpse, which holds null when the
 * tag has no content. The DataParser given at construction goes to TlvParser.
 */
package com.gardatia.select;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.gardatia.parser.DataParser;
import com.gardatia.parser.TlvParser;
import com.s.s.FciIssuerDataPpse;
import com.s.s.ProprietaryTemplateDataPpse;
import com.gardatia.tlv.TlvUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import static com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.FILE_CONTROL_INFORMATION_FCI_ISSUER_DISCRETIONARY_DATA;

public final class ProprietaryTemplateParser extends TlvParser {

    public ProprietaryTemplateParser(@NotNull DataParser aid) {
        super(aid);
    }

    @Override
    public final Object decode(byte[] afterSelectAndReadRecord) {
        String[] tag = {FILE_CONTROL_INFORMATION_FCI_ISSUER_DISCRETIONARY_DATA.Build()};

        // Only the one tag is requested, so afterRecord holds at most what parseTags finds for it.
        List<Tlv> afterRecord = TlvUtils.parseTags(afterSelectAndReadRecord, tag);

        Tlv fciTlv = TlvParser.findTag(afterRecord, FILE_CONTROL_INFORMATION_FCI_ISSUER_DISCRETIONARY_DATA.Build());

        byte[] fci = fciTlv.getContent();

        // The cast throws ClassCastException unless parseNested yields an FciIssuerDataPpse, so
        // the constructor argument has to produce that type. When there is no content, parseNested
        // is not called.
        FciIssuerDataPpse fciIssuerDataPpse = fci != null ? (FciIssuerDataPpse) parseNested(fci) : null;

        return new ProprietaryTemplateDataPpse(fciIssuerDataPpse);
    }

}
