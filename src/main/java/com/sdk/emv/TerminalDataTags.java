/*
 * Holds a fixed, ordered list of EMV tag strings for terminal and transaction data.
 */
package com.sdk.emv;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TerminalDataTags {
    /**
     * Built once in the static initializer from the SDK tag constants, in this order: transaction
     * qualifiers, authorised and other amounts, country and currency codes, date, type and
     * unpredictable number. Package-private, so only code in com.sdk.emv can read it.
     */
    static final List<String> TAGS;

    static {
        TAGS = CollectionsKt.listOf(new String[]{com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.TERMINAL_TRANSACTION_QUALIFIERS.Build(),
                com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.AMOUNT_AUTHORISED_NUMERIC.Build(),
                com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.AMOUNT_OTHER_NUMERIC.Build(),
                com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.TERMINAL_COUNTRY_CODE.Build(),
                com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.TRANSACTION_CURRENCY_CODE.Build(),
                com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.TRANSACTION_DATE.Build(),
                com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.TRANSACTION_TYPE.Build(),
                com.talrolio.mpos.sdk.core.emv.tlv.Dashboard.UNPREDICTABLE_NUMBER.Build()});
    }
}
