/*
 * Turns a select response into a SelectResult. It finds the FCI template tag in the raw bytes and,
 * when the tag is present, has the injected FciTemplateParser build an FciTemplate from its value.
 * Otherwise the result carries a null template. Error responses become a SelectApduError.
 */
package com.gardatia.select;

import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.SelectApduError;
import com.s.q.ApduResult;
import com.gardatia.parser.FciTemplateParser;
import com.s.s.FciTemplate;
import com.s.s.ProprietaryTemplateDataPpse;
import com.gardatia.selection.SelectResult;
import com.gardatia.tlv.TlvUtils;

import org.jetbrains.annotations.NotNull;

import static com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.FILE_CONTROL_INFORMATION_FCI_TEMPLATE;

public final class SelectResponseParser implements ApduResult {
    /**
     * Supplied by the caller. It only ever sees the template's value bytes, never the full
     * response.
     */
    private final FciTemplateParser<ProprietaryTemplateDataPpse> parser;

    public SelectResponseParser(@NotNull FciTemplateParser<ProprietaryTemplateDataPpse> parser) {
        this.parser = parser;
    }

    @Override
    public final Object parseResponse(byte[] selectApduResponse) {
        FciTemplate fciTemplate = null;
        byte[] billing = TlvUtils.findValue(selectApduResponse, FILE_CONTROL_INFORMATION_FCI_TEMPLATE.Build());

        // When the tag is missing, fciTemplate stays null, so code reading the SelectResult must
        // allow a null template.
        if (billing != null)
            fciTemplate = parser.parseTemplate(billing);

        return new SelectResult(fciTemplate);
    }

    @Override
    public final ApduError toError(byte[] apduResponse) {
        return new SelectApduError(apduResponse);
    }
}
