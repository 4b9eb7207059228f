/*
 * Fills, at class load, a table mapping a per-OutcomeType index to the case number
 * FlowRouter.OutcomeHandler switches on: 1 for TRY_AGAIN, 2 for SELECT_NEXT and 3 for
 * END_APPLICATION, with 0 for every other type. Each index is obtained by reflectively invoking an
 * OutcomeType method whose name decodeName rebuilds from encodedKeys, which initKeys must set
 * first.
 */
package com.s.ai;

import com.talrolio.mpos.sdk.transaction.outcome.OutcomeType;

// Case numbers for FlowRouter.OutcomeHandler, indexed by a value obtained reflectively from each OutcomeType.
public final class OutcomeTypeCases {
    private static byte[] encodedKeys;
    private static int keySeed;
    public static final int[] OUTCOME_TYPE_CASES;

    static {
        try {
            initKeys();
            // Sized by the number of OutcomeType constants, so each index the reflective call
            // returns must be below that count or the store throws.
            OUTCOME_TYPE_CASES = new int[OutcomeType.values().length];
            OutcomeType tryAgain = OutcomeType.TRY_AGAIN;
            byte seed = (byte) 0;
            byte offset = (byte) seed;
            byte length = (byte) offset;
            done: {
                Throwable error;
                failed: {
                    int tryAgainIndex;
                    try {
                        Object[] result = new Object[1];
                        decodeName(seed, offset, length, result);
                        tryAgainIndex = (Integer) OutcomeType.class.getMethod((String) result[0], null).invoke(tryAgain, null);
                    } catch (Throwable e) {
                        error = e;
                        break failed;
                    }
                    // A later type whose index equals an earlier one overwrites that entry.
                    OUTCOME_TYPE_CASES[tryAgainIndex] = 1;
                    OutcomeType selectNext = OutcomeType.SELECT_NEXT;
                    int selectNextIndex;
                    try {
                        Object[] result = new Object[1];
                        decodeName(seed, offset, length, result);
                        selectNextIndex = (Integer) OutcomeType.class.getMethod((String) result[0], null).invoke(selectNext, null);
                    } catch (Throwable e) {
                        error = e;
                        break failed;
                    }
                    OUTCOME_TYPE_CASES[selectNextIndex] = 2;
                    OutcomeType endApplication = OutcomeType.END_APPLICATION;
                    int endApplicationIndex;
                    try {
                        Object[] result = new Object[1];
                        decodeName(seed, offset, length, result);
                        endApplicationIndex = (Integer) OutcomeType.class.getMethod((String) result[0], null).invoke(endApplication, null);
                    } catch (Throwable e) {
                        error = e;
                        break failed;
                    }
                    OUTCOME_TYPE_CASES[endApplicationIndex] = 3;
                    break done;
                }
                // Any failing lookup aborts the initializer; the wrapped cause, when present, is
                // rethrown, which makes the class fail to initialize.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw error;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rebuilds an encoded string from encodedKeys into result[0].
    private static void decodeName(byte seed, int keyOffset, byte length, Object[] result) {
        // Same scheme as OutcomeHandler's decodeName, except that index starts at 3 minus three
        // times keyOffset and the first byte is 111 minus three times seed; with length 0 the
        // result has seven characters.
        int index = 3 - keyOffset * 3;
        int size = length * 4;
        int current = 111 - seed * 3;
        byte[] source = encodedKeys;
        byte[] chars = new byte[size + 7];
        int last = size + 6;
        int position;
        if (source == null) {
            current = last + -index - 1;
            position = -1;
        } else {
            position = -1;
        }
        while (true) {
            position++;
            chars[position] = (byte) current;
            index++;
            if (position == last) {
                result[0] = new String(chars, 0);
                return;
            }
            current = current + -source[index] - 1;
        }
    }

    /**
     * Runs first in the static initializer, because decodeName reads encodedKeys.
     */
    public static void initKeys() {
        encodedKeys = new byte[]{};
        keySeed = 36;
    }

    /**
     * Lets the static initializer rethrow checked exceptions without wrapping them.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
