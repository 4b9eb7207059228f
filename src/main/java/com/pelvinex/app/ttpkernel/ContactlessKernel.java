/*
 * Wraps a payment thin client as a singleton contactless kernel. getInstance(Context) must run
 * first to start the client and record version data; after that, getInstance() and getKernelData()
 * return that state. performTransaction reads terminal data from the ContactlessConfiguration
 * singleton and builds a Transaction whose card reader, an NfcEmvReader, routes every card command
 * through the supplied NfcTransceiver. It runs the transaction on the client and copies the
 * outcome, CVM result and TLV data into the shared ContactlessResult singleton. Errors from the
 * client or from reflective calls leave unchecked through sneakyThrow, except that a failed
 * transaction ends with an ABORTED result.
 */
package com.pelvinex.app.ttpkernel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewConfiguration;

import com.stub.dispatch.MethodResolver;
import com.stub.state.DecodeCursor;
import com.pelvinex.vac.tc.VACThinClient;
import com.pelvinex.vac.tc.emvconverter.EmvReader;
import com.pelvinex.vac.tc.emvconverter.Transaction;
import com.pelvinex.vac.tc.emvconverter.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Contactless kernel API. This class is used to perform contactless transaction.
 */
public class ContactlessKernel {

	/**
	 * Set by each performTransaction call and read by NfcEmvReader, so the reader's card methods
	 * use the transceiver of the most recent transaction.
	 */
	private NfcTransceiver nfcTransceiver;

    static {
        // Runs before the static blocks below. The decoder fields it sets have no initialisers of
        // their own, so later class initialisation does not overwrite its values.
        initDecoder();
    }
    /**
     * stateCounter and stateIndex are advanced modulo 128 by many methods. Each update takes the
     * other counter's value plus a constant, and branches are chosen by the parity of the sum.
     */
    private static int stateCounter;

    private static int stateIndex;

    private static final String LOG_TAG;

    private static Context context;

    static {
        stateCounter = 0;
        stateIndex = 1;
        LOG_TAG = "ContactlessKernel";
        context = null;
        // A plain assignment ahead of the declaration below is legal. It leaves the class with no
        // kernel until getInstance(Context) creates one.
        contactlessKernel = null;
    }

    private static ContactlessKernel contactlessKernel;
	/**
	 * Assigned only after the client starts, so it stays null if the constructor fails. It then
	 * holds one entry with Version.getVersion().
	 */
	private static HashMap<String, byte[]> kernelInfoData;
    /**
     * The ContactlessResult singleton of the current transaction. NfcEmvReader.sendAndReceive
     * writes into it, so it must be set before the client sends any card command.
     */
    private static ContactlessResult result;

	private static HashMap<String, TtpOutcome> responseMap;

	private static HashMap<String, TtpCVMKernelOutcome> cvmResultMap;

    static {
        result = null;
        // Any status string other than these three maps to null, and performTransaction passes
        // that null on as the final outcome.
        responseMap = new HashMap<String, TtpOutcome>() {
            {
                put("approve", TtpOutcome.APPROVED);
                put("decline", TtpOutcome.DECLINED);
                put("go_online", TtpOutcome.ONLINE_REQUEST);
            }
        };
        // A CVM string outside these four makes the lookup in performTransaction return null;
        // calling getValue() on it throws, and the transaction ends as ABORTED.
        cvmResultMap= new HashMap<String, TtpCVMKernelOutcome>() {
			{
				put("CVMNotRequired", TtpCVMKernelOutcome.CVM_NOT_REQUIRED);
				put("CVMSignature", TtpCVMKernelOutcome.SIGNATURE);
				put("CVMOnlinePIN", TtpCVMKernelOutcome.ONLINE_PIN);
				put("CVMDeclined", TtpCVMKernelOutcome.CVM_DECLINED);
			}
		};
        int i = stateIndex + 37;
        stateCounter = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    /**
	 * Obtain {@link ContactlessKernel} instance
	 * 
	 * @param context
	 *            the application's Context
	 * @return an instance of {@link ContactlessKernel}
	 */
	public static ContactlessKernel getInstance(Context context) {
        int i = stateCounter + 15;
        stateIndex = i % 128;
        if (i % 2 == 0) {
            ContactlessKernel existing = ContactlessKernel.contactlessKernel;
            int unused = 50 / 0;
            if (existing == null) {
                contactlessKernel = new ContactlessKernel(context);
            }
        } else if (contactlessKernel == null) {
            // Lazy creation. If the constructor throws, the field stays null, so a later call
            // tries again with the context it is given.
            contactlessKernel = new ContactlessKernel(context);
        }
        ContactlessKernel contactlessKernel = ContactlessKernel.contactlessKernel;
        int i1 = stateIndex + 35;
        stateCounter = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
        return contactlessKernel;
	}

    /**
     * Returns the kernel made by getInstance(Context) and never creates one, so the result is null
     * until that call has succeeded once.
     */
    public static ContactlessKernel getInstance() {
        int i = stateIndex = (stateCounter + 121) % 128;
        ContactlessKernel contactlessKernel = ContactlessKernel.contactlessKernel;
        int i1 = i + 39;
        stateCounter = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
        return contactlessKernel;
    }

    private ContactlessKernel(Context context) {
        try {
            // Stored before init so performTransaction can pass the same context to
            // startTransaction. It stays stored even when init fails below.
            ContactlessKernel.context = context;
            try {
                // Starts the shared thin client with empty strings and a null last argument. Any
                // exception it throws goes to the catch below, before kernelInfoData is created.
                VACThinClient.getInstance().init(context, "", "", null);
                kernelInfoData = new HashMap<String, byte[]>();
                // The key string comes from Utils.shortToString and the value is this library's
                // version bytes. getKernelData() exposes the map.
                kernelInfoData.put(Utils.shortToString((short) -8446), Version.getVersion());
            } catch (Exception e) {
                try {
                    // The comparisons are against -1, so any thread time of zero or more gives 1
                    // and the offset is 128 - 1 = 127.
                    long threadTime = SystemClock.currentThreadTimeMillis();
                    int offset = 128 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
                    Object[] out = new Object[1];
                    decodeString(null, "", null, offset, out);
                    // Calls the no-argument Throwable method whose name decodeString wrote into
                    // out[0], passing the caught exception. If that call fails, its cause is
                    // rethrown in place of e.
                    Throwable.class.getMethod((String) out[0], (Class<?>[]) null).invoke(e, (Object[]) null);
                } catch (Throwable reflectionError) {
                    Throwable cause = reflectionError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw reflectionError;
                }
                // A kernel whose client failed to start is not kept as the instance.
                throw e;
            }
        } catch (Throwable thrown) {
            // Lets checked throwables from the reflective calls leave the constructor without a
            // throws clause.
            throw sneakyThrow(thrown);
        }
    }

	/**
	 * Returns the static map itself, not a copy, so callers who change it change the kernel's
	 * data.
	 */
	public HashMap<String, byte[]> getKernelData() {
        int i = stateCounter + 97;
        stateIndex = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return kernelInfoData;
	}

    private static int decodeKey;
    private static char[] decodeTable;

    /**
     * Public, so calling it again resets the table to empty and sets both flags to true.
     */
    public static void initDecoder() {
        decodeTable = new char[]{};
        decodeKey = -860648008;
        useFallbackDecoding = true;
        useAltDecoding = true;
    }

    private static boolean useAltDecoding, useFallbackDecoding;

    // Decodes an obfuscated string into out[0], mapping each code through the runtime-resolved table.
    private static void decodeString(int[] codes, String byteSource, String charSource, int offset, Object[] out) {
        try {
            // Either source may be null. Only the branch chosen by the flags reads its source, so
            // callers must pass a non-null value for that one.
            char[] chars = charSource != null ? charSource.toCharArray() : null;
            // ISO-8859-1 encodes each char as one byte, so bytes has the same length as
            // byteSource.
            byte[] bytes = byteSource != null ? byteSource.getBytes("ISO-8859-1") : null;
            DecodeCursor cursor = new DecodeCursor();
            char[] table = decodeTable;
            Class intClass = int.class;
            Throwable error;
            decode: {
                // Each table character is remapped through a method found by MethodResolver, using
                // the cached one when present. Any failure jumps out of the decode block to the
                // rethrow at the end.
                if (table != null) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    for (int index = 0; index < length; index++) {
                        char entry = table[index];
                        char value;
                        try {
                            Object[] args = {(int) entry};
                            Object method = MethodResolver.cached(1769269559);
                            if (method == null) {
                                method = MethodResolver.resolve(23852 - (android.os.Process.myTid() >> 22),
                                        49 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                        (char) TextUtils.getTrimmedLength(""), -964939386, false, "", new Class[]{intClass});
                            }
                            value = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decode;
                        }
                        mapped[index] = value;
                    }
                    table = mapped;
                }
                // The mask comes from passing decodeKey through another resolved method. It is
                // subtracted from every output character.
                int key = decodeKey;
                int mask;
                try {
                    Object[] args = {key};
                    Object method = MethodResolver.cached(1977928733);
                    mask = (Integer) ((Method) (method == null
                            ? MethodResolver.resolve(940 - View.combineMeasuredStates(0, 0), TextUtils.lastIndexOf("", '0', 0) + 20,
                            (char) TextUtils.getOffsetAfter("", 0), -622062420, false, "", new Class[]{intClass}) : method))
                            .invoke(null, args);
                } catch (Throwable e) {
                    error = e;
                    break decode;
                }
                // The flags pick the source: bytes when useAltDecoding is set, chars when only
                // useFallbackDecoding is set, otherwise the int codes. initDecoder sets both
                // flags, so after it runs the byte path is taken.
                if (useAltDecoding) {
                    char[] decoded = new char[cursor.length = bytes.length];
                    cursor.index = 0;
                    while (cursor.index < cursor.length) {
                        // Reads the source back to front: output position k takes element
                        // length-1-k, adds offset to it to index the table, then subtracts the
                        // mask. For a length of 3, position 0 uses element 2.
                        decoded[cursor.index] = (char) (table[bytes[cursor.length - (cursor.index + 1)] + offset] - mask);
                        // This loop does not move the cursor itself. The resolved method receives
                        // the cursor twice and must advance cursor.index, or the loop does not
                        // end.
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object method = MethodResolver.cached(-2016932835);
                            if (method == null) {
                                int first = 55699 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                int second = 18 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                method = MethodResolver.resolve(first, second,
                                        (char) (64539 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
                                        683725996, false, "", new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decode;
                        }
                    }
                    out[0] = new String(decoded);
                    return;
                }
                if (useFallbackDecoding) {
                    char[] decoded = new char[cursor.length = chars.length];
                    cursor.index = 0;
                    while (cursor.index < cursor.length) {
                        // Same reverse walk as the byte path, except that the offset is subtracted
                        // from each char before indexing.
                        decoded[cursor.index] = (char) (table[chars[cursor.length - (cursor.index + 1)] - offset] - mask);
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Object method = MethodResolver.cached(-2016932835);
                            if (method == null) {
                                method = MethodResolver.resolve(Color.alpha(0) + 55699, 17 - ImageFormat.getBitsPerPixel(0),
                                        (char) ((ViewConfiguration.getTapTimeout() >> 16) + 64538), 683725996, false,
                                        "", new Class[]{Object.class, Object.class});
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decode;
                        }
                    }
                    out[0] = new String(decoded);
                    return;
                }
                // Taken only when both flags are false. Here the loop advances the cursor itself.
                char[] decoded = new char[cursor.length = codes.length];
                cursor.index = 0;
                while (cursor.index < cursor.length) {
                    decoded[cursor.index] = (char) (table[codes[cursor.length - (cursor.index + 1)] - offset] - mask);
                    cursor.index++;
                }
                out[0] = new String(decoded);
                return;
            }
            // Reflective failures arrive wrapped, so the underlying cause is rethrown when there
            // is one.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not,
        // propagates unchanged. The RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }


    /**
     * The contactless kernel transaction callback listener.
     */
    public final class ContactlessKernelTransactionListener implements VACThinClient.TransactionCallback {
        /**
         * Static counters shared by every listener instance.
         */
        private static int callbackState;
        private static int stateCounter;

        static {
            stateCounter = 0;
            callbackState = 1;
        }

        public ContactlessKernelTransactionListener() {
        }

        /**
         * These callbacks report nothing to the kernel; performTransaction reads the outcome from
         * the Transaction object after startTransaction returns.
         */
        @Override
        public final void onProgress(int requestId, Transaction transaction) {
            int i = stateCounter + 25;
            callbackState = i % 128;
            if (i % 2 == 0) {
                throw null;
            }
        }

        @Override
        public final void onCVM(int requestId, Transaction transaction) {
            stateCounter = (callbackState + 33) % 128;
        }

        @Override
        public final void onComplete(int requestId, Transaction transaction) {
            int i = callbackState + 53;
            stateCounter = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
        }

        @Override
        public final void onFailure(int requestId, Transaction transaction) {
            stateCounter = (callbackState + 39) % 128;
        }
    }

	/**
	 * Perform actual transaction with the card using the configured parameters
	 * 
	 * @param nfcTransceiver
	 *            an instance of {@link NfcTransceiver}
	 * @param configuration
	 *            the configuration; the terminal data is read from
	 *            {@link ContactlessConfiguration#getInstance()}.
	 * @return the contactless processing result
	 */
	public ContactlessResult performTransaction(NfcTransceiver nfcTransceiver, ContactlessConfiguration configuration) {
        try {
            // Cleared both before and after the transaction so client data from an earlier run
            // does not carry into this one.
            VACThinClient.getInstance().clearInternalData();

            this.nfcTransceiver = nfcTransceiver;

            // getTerminalData returns the configuration's own map, so the default added below is
            // stored in the configuration too.
            HashMap<String, byte[]> inputData = ContactlessConfiguration.getInstance().getTerminalData();
            result = ContactlessResult.getInstance();
            // Clearing the shared result first keeps values from the previous transaction out of
            // this one.
            result.clear();

            try {
                Transaction transaction = new Transaction();
                transaction.amount = Utils.getHexString(inputData.get(Utils.shortToString((short) -24830)));

                // Null when the type entry is missing or holds a first byte other than 0 or 32.
                transaction.transactionType = getTransactionType(inputData);
                transaction.emvReader = new NfcEmvReader(); // forwards card commands to the NfcTransceiver
                // When this entry is absent, six bytes of 0x99 are stored in the shared terminal
                // map. The default then persists for later transactions and is read back at the
                // end of this one.
                if (inputData.get(Utils.shortToString((short) -8447)) == null) {
                    inputData.put(Utils.shortToString((short) -8447),
                            new byte[] { (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99, (byte) 0x99 });
                }
                // Terminal data is handed over as an ArrayMap. The transaction fields read below
                // are taken as soon as this call returns.
                VACThinClient.getInstance().startTransaction(context, transaction,
                        new ContactlessKernelTransactionListener(), convertToArrayMap(inputData));

                String cvmTag = Utils.shortToString((short) -8445);
                byte[] cvmResult;
                // The CVM string is mapped through cvmResultMap and its one-byte value is wrapped
                // as a TLV under the CVM tag. With no CVM, the tag is stored with a null value.
                if (transaction.cvm != null) {
                    cvmResult = Utils.toTlv(cvmTag, new byte[] { cvmResultMap.get(transaction.cvm).getValue() });
                    stateIndex = (stateCounter + 117) % 128;
                } else {
                    stateIndex = (stateCounter + 87) % 128;
                    cvmResult = null;
                }
                transaction.resultTlv.put(cvmTag, cvmResult);
                String kernelDataTag = Utils.shortToString((short) -8447);
                // Echoes the terminal entry for this key, including any default filled in above,
                // back in the result data.
                transaction.resultTlv.put(kernelDataTag,
                        ContactlessConfiguration.getInstance().getTerminalData().get(kernelDataTag));
                result.setData(transaction.resultTlv);
                // A final status missing from responseMap gives a null outcome.
                TtpOutcome ttpOutcome = responseMap.get(transaction.finalStatus);
                result.setFinalOutcome(ttpOutcome);

            } catch (Exception e) {
                // Fetches the result singleton again and marks it ABORTED; any data already set on
                // it stays.
                result = ContactlessResult.getInstance();
                result.setFinalOutcome(TtpOutcome.ABORTED);
                try {
                    // TextUtils.indexOf of an empty string in an empty string is 0, so the offset
                    // is 127.
                    int offset = 127 - TextUtils.indexOf("", "", 0);
                    Object[] out = new Object[1];
                    decodeString(null, "", null, offset, out);
                    // Same reflective call on the exception as in the constructor. If it fails,
                    // its cause escapes performTransaction and the clearInternalData call below
                    // does not run.
                    Throwable.class.getMethod((String) out[0], (Class<?>[]) null).invoke(e, (Object[]) null);
                } catch (Throwable reflectionError) {
                    Throwable cause = reflectionError.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw reflectionError;
                }
            }

            VACThinClient.getInstance().clearInternalData();
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
	}

	private String getTransactionType(HashMap<String, byte[]> inputData) {
        stateCounter = (stateIndex + 1) % 128;
        // Looks up the type under one key; if that is absent, it tries an alternate key with
        // leading zeros trimmed.
        byte[] type = inputData.get(Utils.shortToString((short) 156));
        if (type == null) {
            int i = stateIndex + 73;
            stateCounter = i % 128;
            type = inputData.get(Utils.trimLeadingZero(Utils.shortToString(i % 2 != 0 ? (short) 21017 : (short) 156)));
        }
        // Only the first byte counts: 0 gives "Payment", 32 gives "Refund", and any other value or
        // an empty or missing array gives null.
        if (type != null && type.length > 0) {
            byte value = type[0];
            if (value != 0) {
                if (value != 32) {
                    return null;
                }
                return "Refund";
            }
            return "Payment";
        }
        stateCounter = (stateIndex + 49) % 128;
        return null;
	}

    /**
     * Copies the entries into an Android ArrayMap. Keys and byte arrays are put by reference, so
     * the client sees the same arrays as the configuration.
     */
    private ArrayMap<Object, Object> convertToArrayMap(HashMap<String, byte[]> data) {
		ArrayMap<Object, Object> tempMap = new ArrayMap<Object, Object>();
		for (Map.Entry<String, byte[]> entry : data.entrySet()) {
            stateCounter = (stateIndex + 47) % 128;
            tempMap.put(entry.getKey(), entry.getValue());
		}
        int i = stateCounter + 93;
        stateIndex = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
		return tempMap;
	}

	/**
	 * Builds an aborted result from the singleton and keeps whatever data it already holds;
	 * setData receives the same map getData returned.
	 */
	private ContactlessResult setTerminate() {
        stateIndex = (stateCounter + 33) % 128;
		ContactlessResult rslt = ContactlessResult.getInstance();
		HashMap<String, byte[]> data = rslt.getData();
		rslt.setFinalOutcome(TtpOutcome.ABORTED);
		rslt.setData(data);
		return rslt;
	}

	/**
	 * Card reader handed to the client. Each card operation is forwarded to the enclosing kernel's
	 * nfcTransceiver, so it works only after performTransaction has set that field.
	 */
	public final class NfcEmvReader extends EmvReader {
        private static int interfaceState = 1;

        private static int stateCounter = 0;

        /**
         * Holds the enclosing kernel, the same object as ContactlessKernel.this.
         */
        private ContactlessKernel outerKernel;

        private NfcEmvReader() {
            outerKernel = ContactlessKernel.this;
        }

        @Override
        public final boolean start() {
            int i = stateCounter + 69;
            interfaceState = i % 128;
            if (i % 2 == 0) {
                throw null;
            }

            // Reports success without touching the transceiver.
            return true;
        }


        @Override
        public final void stop() {
            interfaceState = (stateCounter + 97) % 128;
        }


        @Override
        public final void updateActivity(Activity activity) {
            int i = interfaceState + 39;
            stateCounter = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
        }


        @Override
        public final int getActiveInterface() {
            interfaceState = (stateCounter + 13) % 128;
            stateCounter = (interfaceState + 53) % 128;
            // Returns the fixed interface value 1, the same value getInterfaceType returns.
            return 1;
        }


        @Override
		public final boolean isCardPresent() {
            int i = stateCounter + 7;
            interfaceState = i % 128;
            if (i % 2 == 0) {
                outerKernel.nfcTransceiver.isCardPresent();
                throw null;
            }
            // Card presence is whatever the transceiver reports.
            boolean isPresent = outerKernel.nfcTransceiver.isCardPresent();
            stateCounter = (interfaceState + 97) % 128;
            return isPresent;
		}


        @Override
		public final byte[] sendAndReceive(byte[] command) throws Exception {
            int i = stateCounter + 73;
            interfaceState = i % 128;
            if (i % 2 == 0) {
                result.setLastCommand(command);
                byte[] sw = outerKernel.nfcTransceiver.transceive(command);
                result.setLastSW(sw);
                throw null;
            }
			// Records the command and the full response on the shared result before returning, so
			// after a transaction the result holds the last exchange.
			result.setLastCommand(command);
			// Exceptions from transceive propagate to the client through the throws clause, and
			// setLastSW then does not run.
			byte[] sw = outerKernel.nfcTransceiver.transceive(command);
			result.setLastSW(sw);

            int i1 = interfaceState + 91;
            stateCounter = i1 % 128;
            if (i1 % 2 != 0) {
                throw null;
            }

			return sw;
		}


        @Override
        public final int getInterfaceType() {
            int i = stateCounter + 59;
            interfaceState = i % 128;
            if (i % 2 == 0) {
                int unused = 32 / 0;
            }
            return 1;
        }

		/**
		 * Cancelling does not reach the transceiver; only the counters change.
		 */
		@Override
		public final void sendCancel() {
            int i = interfaceState + 17;
            stateCounter = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
		}
	}
}
