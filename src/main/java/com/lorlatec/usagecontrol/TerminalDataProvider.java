/*
 * Gathers the inputs for usage control checks from the session. Card data is looked up by tag in
 * the processing data, and terminal settings come from configuration. The usage control TLV is
 * wrapped in ApplicationUsageControl, and the issuer country code is kept as raw bytes. The card
 * application version is decoded from BCD. All of these are packed, together with the terminal
 * country code, transaction type and terminal application version, into a UsageControlInput.
 */
package com.lorlatec.usagecontrol;

import com.talrolio.mpos.sdk.cardreader.config.TerminalConfiguration;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.TransactionType;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.s.dr.BcdCodec;
import com.lorlatec.flow.DataProvider;
import com.s.eb.Session;

public final class TerminalDataProvider implements DataProvider {

    @Override
    public final Object provide(Session sessionContext) {
        ProcessingData d = sessionContext.getProcessingData();
        TerminalConfiguration terminalConfiguration = sessionContext.getConfig().getTerminalConfiguration();
        com.talrolio.mpos.sdk.core.emv.tlv.Dashboard usageControlTag = com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.APPLICATION_USAGE_CONTROL;

        // A tag lookup may return null when the card did not supply the tag. The null checks that
        // follow keep a missing tag from throwing.
        Tlv usageControl = d.a(usageControlTag.Build());
        Tlv issuerCode = d.a(com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.ISSUER_COUNTRY_CODE.Build());
        String appVersionNum = terminalConfiguration.getApplicationVersionNumber();
        Tlv cardVersionTlv = d.a(com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.APPLICATION_VERSION_NUMBER_CARD.Build());

        ApplicationUsageControl appCounrty = new ApplicationUsageControl(usageControl);
        // A missing issuer country code stays null and is not given a default.
        byte[] issuerCodeBytes = issuerCode != null ? issuerCode.getContent() : null;

        String terminalCountryCode = terminalConfiguration.getCountryCode();
        TransactionType transactionType = sessionContext.getTransactionData().getType();

        // Starts as an empty string, so a missing card version tag, or a decode that returns null,
        // yields "" rather than null.
        String cardAVN = "";
        byte[] cardVersionBytes = cardVersionTlv != null ? cardVersionTlv.getContent() : null;
        if(cardVersionBytes != null){
            String cardVersionStr = BcdCodec.decode(cardVersionBytes);
            if (cardVersionStr != null) {
                cardAVN = cardVersionStr;
            }
        }

        return new UsageControlInput(appCounrty, issuerCodeBytes, terminalCountryCode, transactionType, cardAVN, appVersionNum);
    }


}
