/*
 * Routes a payment session to the handler for its transaction type and records how the session
 * ended, alongside static helpers that build strings from static key tables. handle reads the
 * session's burden as a Build. When the Build has billing items and a Connect value, a handler for
 * PURCHASE or PURCHASE_WITH_CASHBACK is looked up and passed to the session; otherwise the
 * session's outcome or incomplete flag is set, and every path that returns normally calls built()
 * once. The string helpers return their result through a one-element out array and reach further
 * logic through methods fetched reflectively from com.s.d.Connect. Static counters are advanced
 * modulo 128 on most paths, and their parity picks branches in handle.
 */
package com.s.cs;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.talrolio.mpos.sdk.transaction.TransactionType;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.s.ei.and;
import com.s.stage.StageScope;
import java.lang.reflect.Method;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Implements DataHandler without type arguments, so run receives a plain Object that it casts to
 * Session.
 */
public final class Connect implements DataHandler {
    /**
     * Step table for decodeString; null at its declaration, then replaced by init$0 from the
     * static block.
     */
    private static byte[] keyBytes = null;
    private static int keyLength;
    /**
     * stateCounter, initialState, saasMode and terminalState are shared counters; each update in
     * this class takes a remainder modulo 128, keeping non-negative results in 0..127.
     */
    private static int stateCounter;
    private static int initialState;
    private static int saasMode;
    private static int terminalState;
    /**
     * Source characters for decodeCharString, read from its start argument onward.
     */
    private static char[] keyChars;
    /**
     * Passed unchanged to the reflected mix step in decodeCharString for every character.
     */
    private static long baseKey;
    /**
     * seedValue, offsetValue and keyChar are each XORed with one 64-bit constant and folded into
     * every char that cipherString produces.
     */
    private static long seedValue;
    private static int offsetValue;
    private static char keyChar;

    // Handlers for each supported transaction type
    private final Map<TransactionType, DataHandler<com.s.cr.Connect>> transactionHandlers = MapsKt.mapOf(TuplesKt.to(TransactionType.PURCHASE, new com.sdk.flags.Billing())
            , TuplesKt.to(TransactionType.PURCHASE_WITH_CASHBACK, new com.sdk.flags.CashbackPurchaseHandler()));

    static {
        // These assignments run in order with init$0 in the middle, so keyLength ends at 93 rather
        // than the 0 set first, while the fields after the call keep the values set here.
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

    /**
     * Builds a string of 4 - lengthDelta bytes. The first byte is seed * 6 + 65, and each later
     * byte is the previous value plus keyBytes[index] plus 17, with index starting at offset + 4
     * and advancing by one per byte. For seed 1, the first byte is 71 and the second is 71 +
     * keyBytes[offset + 4] + 17, narrowed to a byte.
     */
    private static void decodeString(short seed, short offset, short lengthDelta, Object[] out) {
        int index = offset + 4;
        byte[] table = keyBytes;
        int value = seed * 6 + 65;
        int length = 4 - lengthDelta;
        byte[] result = new byte[length];
        fill: {
            int step;
            int pos;
            if (table == null) {
                value = index;
                step = length;
                pos = 0;
            } else {
                int first = 0;
                pos = first + 1;
                // Writing the seed-derived byte first means a length of 1 finishes here without
                // reading the table.
                result[first] = (byte) value;
                if (pos == length) {
                    break fill;
                }
                step = table[index];
            }
            while (true) {
                index++;
                // The sum is kept in an int, and only its low 8 bits survive the byte cast, so
                // values past 127 wrap in the stored byte.
                value = value + step + 17;
                int current = pos;
                pos = current + 1;
                result[current] = (byte) value;
                if (pos == length) {
                    break;
                }
                step = table[index];
            }
        }
        // The String(byte[], int) constructor uses the int as each char's high byte, so with 0
        // every byte becomes one char in 0..255.
        out[0] = new String(result, 0);
    }

    /**
     * Produces a count-character string from keyChars starting at start. Each source char is
     * turned into a long by one reflected method, then combined with its position, baseKey and key
     * by a second, and the result is stored; a second pass narrows the stored longs to chars.
     * Methods are fetched from com.s.d.Connect by numeric id, and As is called instead when that
     * lookup yields null.
     */
    private static void decodeCharString(int start, int count, char key, Object[] out) {
        try {
            and cursor = new and();
            long[] values = new long[count];
            cursor.Dashboard = 0;
            stateCounter = (initialState + 25) % 128;
            Throwable failure;
            while (true) {
                // Nothing in this method changes cursor.Dashboard except the reflected advance
                // call, so that call must move it forward for either loop to end.
                int pos = cursor.Dashboard;
                if (pos >= count) {
                    char[] chars = new char[count];
                    cursor.Dashboard = 0;
                    while (true) {
                        int index = cursor.Dashboard;
                        if (index >= count) {
                            out[0] = new String(chars);
                            return;
                        }
                        // The char cast keeps only the low 16 bits of each mixed long.
                        chars[index] = (char) (int) values[index];
                        try {
                            Object[] advanceArgs = new Object[2];
                            advanceArgs[1] = cursor;
                            advanceArgs[0] = cursor;
                            Object advance = com.s.d.Connect.Billing(57830356);
                            if (advance == null) {
                                int id = (ViewConfiguration.getScrollBarSize() >> 8) + 34572;
                                float minVolume = AudioTrack.getMinVolume();
                                advance = com.s.d.Connect.As(id, (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 27,
                                        (char) View.MeasureSpec.makeMeasureSpec(0, 0), -1401244827, false, "",
                                        new Class[]{Object.class, Object.class});
                            }
                            ((Method) advance).invoke(null, advanceArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    }
                    break;
                }
                stateCounter = (initialState + 103) % 128;
                char source = keyChars[start + pos];
                Object[] lookupArgs;
                Object lookup;
                try {
                    lookupArgs = new Object[]{(int) source};
                    lookup = com.s.d.Connect.Billing(2016540245);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                Class<Integer> intType = int.class;
                Long looked;
                try {
                    if (lookup == null) {
                        lookup = com.s.d.Connect.As(61989 - (KeyEvent.getMaxKeyCode() >> 16),
                                21 - TextUtils.indexOf("", "", 0, 0),
                                (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 57938), -684118300, false,
                                "", new Class[]{intType});
                    }
                    // The reflected result must be a Long; any other type fails the cast and lands
                    // in the catch below.
                    looked = (Long) ((Method) lookup).invoke(null, lookupArgs);
                    looked.longValue();
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                long position = pos;
                long mask = baseKey;
                long mixed;
                try {
                    Object[] mixArgs = new Object[4];
                    // Arguments are filled in reverse order but land in their declared slots:
                    // looked value, position, baseKey, then the key char as an int.
                    mixArgs[3] = (int) key;
                    mixArgs[2] = mask;
                    mixArgs[1] = position;
                    mixArgs[0] = looked;
                    Object mix = com.s.d.Connect.Billing(794790899);
                    if (mix == null) {
                        int id = Color.green(0) + 44813;
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        int nameLength = 39 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                        char tag = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 5649);
                        Class[] types = new Class[4];
                        Class<Long> longType = long.class;
                        types[0] = longType;
                        types[1] = longType;
                        types[2] = longType;
                        types[3] = intType;
                        mix = com.s.d.Connect.As(id, nameLength, tag, -2141760702, false, "", types);
                    }
                    mixed = (Long) ((Method) mix).invoke(null, mixArgs);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                values[pos] = mixed;
                try {
                    Object[] advanceArgs = new Object[2];
                    advanceArgs[1] = cursor;
                    advanceArgs[0] = cursor;
                    Object advance = com.s.d.Connect.Billing(57830356);
                    if (advance == null) {
                        advance = com.s.d.Connect.As((ViewConfiguration.getEdgeSlop() >> 16) + 34572,
                                TextUtils.indexOf("", "", 0) + 27, (char) KeyEvent.keyCodeFromString(""), -1401244827,
                                false, "", new Class[]{Object.class, Object.class});
                    }
                    ((Method) advance).invoke(null, advanceArgs);
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Reflection wraps exceptions thrown by the invoked method in
            // InvocationTargetException, so the cause is thrown to surface the original error;
            // failures without a cause are rethrown as they are.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow lets checked throwables leave a method that declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a string as long as cipherText by running a per-character state update over copies of
     * keyText and tableText. Before the loop, the first key char is XORed with keyMask and the
     * third table char is raised by shift, so the table needs at least three chars and the key at
     * least one. A null argument becomes a null array and fails once its length is read.
     */
    private static void cipherString(String tableText, String keyText, String cipherText, char keyMask, int shift,
            Object[] out) {
        try {
            Object cipherSource;
            if (cipherText != null) {
                stateCounter = (initialState + 103) % 128;
                cipherSource = cipherText.toCharArray();
            } else {
                cipherSource = cipherText;
            }
            char[] cipher = (char[]) cipherSource;
            Object keySource;
            if (keyText != null) {
                int step = initialState + 5;
                stateCounter = step % 128;
                if (step % 2 != 0) {
                    keyText.toCharArray();
                    throw null;
                }
                keySource = keyText.toCharArray();
            } else {
                keySource = keyText;
            }
            char[] keyChars = (char[]) keySource;
            char[] tableChars = (char[]) (tableText != null ? tableText.toCharArray() : tableText);
            com.s.ei.SDKs state = new com.s.ei.SDKs();
            int keyLength = keyChars.length;
            char[] key = new char[keyLength];
            int tableLength = tableChars.length;
            char[] table = new char[tableLength];
            // The mutations below touch only these copies, never the arrays taken from the
            // arguments.
            System.arraycopy(keyChars, 0, key, 0, keyLength);
            System.arraycopy(tableChars, 0, table, 0, tableLength);
            key[0] ^= keyMask;
            table[2] += (char) shift;
            int length = cipher.length;
            char[] result = new char[length];
            state.As = 0;
            // state.As serves as the output position here: it is reset to 0 above and raised by
            // one at the end of each round.
            while (state.As < length) {
                stateCounter = (initialState + 85) % 128;
                Throwable failure;
                round: {
                    int first;
                    int second;
                    try {
                        Object[] firstArgs = {state};
                        Object firstMethod = com.s.d.Connect.Billing(2024472697);
                        if (firstMethod == null) {
                            int id = TextUtils.getOffsetAfter("", 0) + 19198;
                            int nameLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 32;
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            firstMethod = com.s.d.Connect.As(id, nameLength,
                                    (char) (43409
                                    - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)),
                                    -677127992, false, "", new Class[]{Object.class});
                        }
                        // first and second come from two reflected calls on state and are used
                        // directly as table and key indexes, so they must fall inside those
                        // arrays.
                        first = (Integer) ((Method) firstMethod).invoke(null, firstArgs);
                        Object[] secondArgs = {state};
                        Object secondMethod = com.s.d.Connect.Billing(461115716);
                        if (secondMethod == null) {
                            secondMethod = com.s.d.Connect.As(30581 - TextUtils.getOffsetAfter("", 0),
                                    39 - Color.red(0), (char) Color.blue(0), -1267414539, false, "",
                                    new Class[]{Object.class});
                        }
                        second = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break round;
                    }
                    // state.As % 4 cycles through the first four key chars, so the key needs at
                    // least four chars once four or more output chars are produced.
                    int keyProduct = key[state.As % 4] * 32718;
                    char tableChar = table[first];
                    Object[] stepArgs;
                    Object stepMethod;
                    try {
                        stepArgs = new Object[3];
                        stepArgs[2] = (int) tableChar;
                        stepArgs[1] = keyProduct;
                        stepArgs[0] = state;
                        stepMethod = com.s.d.Connect.Billing(1753656282);
                    } catch (Throwable e) {
                        failure = e;
                        break round;
                    }
                    Class<Integer> intType = int.class;
                    try {
                        if (stepMethod == null) {
                            stepMethod = com.s.d.Connect.As(
                                    (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 27369,
                                    Color.alpha(0) + 26, (char) (ViewConfiguration.getTapTimeout() >> 16), -946965653,
                                    false, "", new Class[]{Object.class, intType, intType});
                        }
                        ((Method) stepMethod).invoke(null, stepArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break round;
                    }
                    // The return value of the step call above is ignored; this round continues
                    // with the same key and table arrays.
                    int secondProduct = key[second] * 32718;
                    char secondTableChar = table[first];
                    char mixed;
                    try {
                        Object[] mixArgs = new Object[2];
                        mixArgs[1] = (int) secondTableChar;
                        mixArgs[0] = secondProduct;
                        Object mixMethod = com.s.d.Connect.Billing(-1639794753);
                        if (mixMethod == null) {
                            float minVolume = AudioTrack.getMinVolume();
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            mixMethod = com.s.d.Connect.As(37782 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                    22 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                    (char) TextUtils.getTrimmedLength(""), 826961678, false, "",
                                    new Class[]{intType, intType});
                        }
                        mixed = (Character) ((Method) mixMethod).invoke(null, mixArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break round;
                    }
                    // Writing table[second] and key[second] feeds this round's results into later
                    // rounds that index the same slots.
                    table[second] = mixed;
                    char keyChar = key[second] = state.Build;
                    int index = state.As;
                    // The output char is the updated key char XOR the cipher char XOR three
                    // values, each derived from a static field XORed with the same constant; the
                    // char cast keeps only the low 16 bits of the long result.
                    result[index] = (char) (int) (keyChar ^ cipher[index] ^ (seedValue ^ 0x4a027fd20ce7cf65L)
                            ^ (int) (offsetValue ^ 0x4a027fd20ce7cf65L) ^ (char) (int) (Connect.keyChar ^ 0x4a027fd20ce7cf65L));
                    state.As = index + 1;
                    continue;
                }
                // As in decodeCharString, the invoked method's own exception is preferred over its
                // reflection wrapper.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            out[0] = new String(result);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Replaces the null given to keyBytes at its declaration; field initializers run before the
     * static block, so this value is the one kept.
     */
    private static void init$0() {
        keyBytes = new byte[]{};
        keyLength = 93;
    }

    /**
     * The burden must be a com.lorlatec.usagecontrol.Build, or the cast throws. Trace with
     * saasMode at 0: mix is 63, terminalState becomes 63, and the odd result passes true to the
     * FOURTH stage call. With billing items and a Connect value present, saasMode ends at 6 and
     * branch is 63 + 69 = 132, so the even path below runs.
     */
    @Override
    public final void handle(@NotNull Session you) {
        int mix = saasMode + 63;
        terminalState = mix % 128;
        com.lorlatec.usagecontrol.Build build;
        int hasItems;
        // Both arms do the same work except for the boolean passed for the FOURTH stage; the
        // parity of mix decides which arm runs.
        if (mix % 2 == 0) {
            you.SaaS().stages().Dashboard_3.As(com.s.do_.Billing.Dashboard.FOURTH, false);
            build = (com.lorlatec.usagecontrol.Build) you.burden();
            if (build.Billing.isEmpty()) {
                hasItems = 0;
            } else {
                saasMode = (terminalState + 33) % 128;
                hasItems = 1;
            }
        } else {
            you.SaaS().stages().Dashboard_3.As(com.s.do_.Billing.Dashboard.FOURTH, true);
            build = (com.lorlatec.usagecontrol.Build) you.burden();
            if (build.Billing.isEmpty()) {
                hasItems = 0;
            } else {
                saasMode = (terminalState + 33) % 128;
                hasItems = 1;
            }
        }
        int hasConnect;
        if (build.Connect != null) {
            saasMode = (terminalState + 71) % 128;
            hasConnect = 1;
        } else {
            hasConnect = 0;
        }
        // Only a session with a non-empty build.Billing and a non-null build.Connect gets a
        // handler; anything else is flagged incomplete below.
        if (hasItems != 0 && hasConnect != 0) {
            int branch = terminalState + 69;
            saasMode = branch % 128;
            if (branch % 2 != 0) {
                DataHandler<com.s.cr.Connect> handler = transactionHandlers.get(((com.lorlatec.usagecontrol.Build) you.burden()).Build);
                boolean enabled = ((com.lorlatec.usagecontrol.Build) you.burden()).Billing.Billing_2;
                throw null;
            }
            // Pick the handler registered for this transaction type.
            DataHandler<com.s.cr.Connect> handler = transactionHandlers.get(((com.lorlatec.usagecontrol.Build) you.burden()).Build);
            // transactionHandlers holds only PURCHASE and PURCHASE_WITH_CASHBACK, so any other
            // transaction type yields a null handler here.
            if (((com.lorlatec.usagecontrol.Build) you.burden()).Billing.Billing_2) {
                // With Billing_2 set but no handler, the session is built at once and the method
                // returns.
                if (handler == null) {
                    int finish = saasMode + 9;
                    terminalState = finish % 128;
                    if (finish % 2 == 0) {
                        you.built();
                        int unused = 34 / 0;
                    } else {
                        you.built();
                    }
                    // The session is complete; it is not built a second time below.
                    return;
                } else {
                    // The session receives a Dashboard wrapping the build, together with the
                    // chosen handler passed through com.s.eb.Billing.Connect; built() follows at
                    // the end.
                    you.Billing(new com.sdk.flags.Dashboard((com.lorlatec.usagecontrol.Build) you.burden()),
                            new com.s.eb.Billing().Connect(handler));
                }
            } else {
                // With Billing_2 clear, no handler is used; only the outcome call with true is
                // made before built().
                you.SaaS().outcome().As(true);
            }
        } else {
            // Missing items or a missing Connect value marks the session incomplete instead of
            // failing.
            you.SaaS().incomplete = true;
        }
        // Reached by every normal path except the null-handler return, so built() runs once per
        // call.
        you.built();
    }

    @Override
    public final void run(StageScope scope, Object o) {
        // Casts o to Session, so any other argument throws before DataHandler.DefaultImpls.run
        // starts. With saasMode 0, terminalState becomes 99, and if the delegate leaves
        // terminalState there, saasMode returns to (99 + 29) % 128 = 0.
        terminalState = (saasMode + 99) % 128;
        DataHandler.DefaultImpls.run(this, scope, (Session) o);
        saasMode = (terminalState + 29) % 128;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
