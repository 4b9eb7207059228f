package com.s.cs;

import com.talrolio.mpos.sdk.transaction.TransactionType;
import com.s.eb.DataHandler;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class Connect implements DataHandler {
    private static final byte[] keyBytes = null;
    private static final int keyLength;
    private static int stateCounter;
    private static int initialState;
    private static int saasMode;
    private static int terminalState;
    private static char[] keyChars;
    private static long baseKey;
    private static long seedValue;
    private static int offsetValue;
    private static char keyChar;

    // Handlers for each supported transaction type
    private final Map<TransactionType, DataHandler<com.s.cr.Connect>> transactionHandlers = MapsKt.mapOf(TuplesKt.to(TransactionType.PURCHASE, new com.sdk.flags.Billing())
            , TuplesKt.to(TransactionType.PURCHASE_WITH_CASHBACK, new com.sdk.flags.CashbackPurchaseHandler()));

    static {
        keyLength = 0;
        initialState = 1;
        // runs between the first assignments and the remaining ones
        init$0();
        saasMode = 0;
        terminalState = 1;
        keyChars = new char[]{};
        baseKey = -8314148767375409957L;
        seedValue = 5332965448896466789L;
        offsetValue = 216518501;
        keyChar = '\ud34c';
    }
}
