/*
 * Builds and starts step chains for a transaction's entry points and picks which registered
 * application handler ends each chain. Handlers are stored by config key through register; every
 * chain ends in HandlerLookup, which keeps the handlers whose key value matches a candidate in the
 * processing data and passes the session to one of them, or fails the session when none match.
 * Chains started by startRecovery, startTransaction and startProcessing are paired with an
 * OutcomeHandler. It forwards callbacks to the transaction's listener and, for some outcome types,
 * resets processing data and starts a new chain instead of reporting the outcome.
 */
package com.s.ai;

import com.app.activate.ActivateStep;
import com.s.eb.DataHandler;
import com.s.eb.Session;
import com.app.chain.StepChain;
import com.s.eb.UiListener;
import com.app.core.Link;
import com.app.handler.ApplicationHandler;
import com.app.options.OptionsStep;
import com.app.prepare.PrepareStep;
import com.app.select.SelectStep;
import com.s.as.BillingSetup;
import com.app.transaction.OutcomeListener;
import com.app.transaction.Transaction;
import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataRequest;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataResponse;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageRequest;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageResponse;
import com.talrolio.mpos.sdk.transaction.outcome.OutcomeType;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

import config.BluetoothPrinterFragment;
import config.ConfigData;
import config.ConfigKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FlowRouter implements TransactionFlow {
    /**
     * Registered handlers keyed by config key; being a HashMap, its iteration order, which
     * HandlerLookup copies, is not tied to registration order.
     */
    final HashMap<ConfigKey, ApplicationHandler> handlers = new HashMap<>();

    @Override
    public final void register(@NotNull ConfigKey tag, @NotNull ApplicationHandler builder) {
        // Registering again under an equal key replaces the earlier handler, as HashMap.put does.
        this.handlers.put(tag, builder);
    }

    @Override
    public final void startRecovery(@NotNull Transaction post) {
        // Recovery skips the preparation, options and activation steps that startTransaction runs.
        StepChain chain = new StepChain();
        StepChain router = chain.then(new DataInit())
                .then(new BillingSetup())
                .then(new SelectStep())
                .then(new HandlerLookup());
        // The d flag is set on the processing data before post.start, so it is already set when
        // the chain is handed over.
        post.getProcessingData().d = true;
        post.start(router, new OutcomeHandler(post.getListener()));
    }

    @Override
    public final void startTransaction(@NotNull Transaction post) {
        // Full chain: preparation, data read, options, billing setup, activation and selection run
        // in that order before the handler lookup.
        StepChain chain = new StepChain();
        post.start(chain.then(new PrepareStep())
                .then(new DataInit())
                .then(new OptionsStep())
                .then(new BillingSetup())
                .then(new ActivateStep())
                .then(new SelectStep())
                .then(new HandlerLookup()), new OutcomeHandler(post.getListener()));
    }

    @Override
    public final void startProcessing(@NotNull Transaction post) {
        // Shortest started chain; OutcomeHandler also calls it for outcome case 2 after running r
        // on the processing data.
        StepChain chain = new StepChain();
        post.start(chain.then(new DataInit())
                .then(new SelectStep())
                .then(new HandlerLookup()), new OutcomeHandler(post.getListener()));
    }

    @Override
    public final void startSelection(@NotNull Transaction post) {
        // Unlike the other entry points this attaches the chain with post.attach instead of
        // starting it and passes no OutcomeHandler; with no DataInit, LengthCheck tests whatever e
        // already holds.
        StepChain chain = new StepChain();
        post.attach(chain.then(new PrepareStep())
                .then(new LengthCheck())
                .then(new HandlerLookup()));
    }

    /**
     * Lets the chain continue only when the processing data's e array has exactly expectedLength
     * elements; otherwise it fails the session with the same arguments HandlerLookup uses when no
     * handler matches.
     */
    public final class LengthCheck implements DataHandler {
        /**
         * Fixed at 4 by the constructor: an e array of length 4 continues, lengths 3 or 5 fail.
         */
        private final int expectedLength;

        public LengthCheck() {
            this.expectedLength = 4;
        }

        @Override
        public final void handle(@NotNull Session session) {
            ProcessingData sdkData = session.getProcessingData();
            // e must be non-null here, or reading its length throws.
            if (sdkData.e.length == this.expectedLength)
                session.next();
            else
                UiListener.DefaultImpls.fail(session, 0, null, false, 7);
        }

        @Override
        public final void invoke(Link link, Object value) {
            // Casts the value to Session, so invoking this step with any other value throws
            // ClassCastException.
            DataHandler.DefaultImpls.invoke(this, link, (Session) value);
        }
    }

    /**
     * Stores the result of the session source's readData in the processing data's e field and then
     * passes control on, so steps after it see freshly read data.
     */
    public final class DataInit implements DataHandler {
        @Override
        public final void handle(@NotNull Session session) {
            session.getProcessingData().e = session.getSource().readData();
            session.next();
        }

        @Override
        public final void invoke(Link link, Object value) {
            DataHandler.DefaultImpls.invoke(this, link, (Session) value);
        }
    }

    /**
     * Final step of every chain built here: chooses an application handler from those registered
     * and hands the session to it, ending the chain in that handler.
     */
    public final class HandlerLookup implements DataHandler {
        @Override
        public final void handle(@NotNull Session session) {
            Map matched = handlers;
            // Matched handlers are copied in the order the HashMap iteration produced them.
            LinkedHashMap temp = new LinkedHashMap();
            Iterator iterator = matched.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // The candidate list comes from the processing data's h field and is read again
                // for each registered handler.
                BluetoothPrinterFragment candidates = session.getProcessingData().h;
                String value = ((ConfigKey) entry.getKey()).value;
                Object found = null;
                Iterator candidateIterator = candidates.entries.iterator();
                while (candidateIterator.hasNext()) {
                    Object candidate = candidateIterator.next();
                    // Each candidate's value is compared with the handler key's value via
                    // StringsKt.b0; the first candidate for which it returns true ends the inner
                    // search.
                    if (StringsKt.b0(((ConfigData) candidate).value, value)) {
                        found = candidate;
                        break;
                    }
                }
                // Only handlers whose key matches one of the current candidates are kept.
                if (found != null)
                    temp.put(entry.getKey(), entry.getValue());
            }
            ApplicationHandler builder = null;
            // With no matches builder stays null and the session fails below.
            if (!temp.keySet().isEmpty()) {
                String label = ((ConfigKey) CollectionsKt.q(temp.keySet())).label;
                // Takes the handler stored under the key that CollectionsKt.q returns from the
                // matched key set.
                builder = (ApplicationHandler) temp.get(CollectionsKt.q(temp.keySet()));
            }
            // Only one handler runs per lookup, even when several keys matched.
            if (builder == null)
                UiListener.DefaultImpls.fail(session, 0, null, false, 7);
            else
                builder.handle(session);
        }

        @Override
        public final void invoke(Link link, Object value) {
            DataHandler.DefaultImpls.invoke(this, link, (Session) value);
        }
    }

    /**
     * Wraps the transaction's listener: every callback except onOutcome is forwarded unchanged,
     * while onOutcome may restart processing instead of reporting.
     */
    public final class OutcomeHandler implements OutcomeListener {
        /**
         * Source bytes read by decodeName.
         */
        private static final byte[] encodedKeys = {};
        private static final int keySeed;
        /**
         * Receives the forwarded callbacks; every construction in this class passes
         * post.getListener().
         */
        private final OutcomeListener delegate;

        static {
            keySeed = 134;
        }

        @Override
        @Nullable
        public final TerminalCAPublicKey findCaPublicKey(@NotNull Transaction post, @NotNull String index, @NotNull String idx) {
            return delegate.findCaPublicKey(post, index, idx);
        }

        @Override
        public final void onUiRequest(@NotNull Transaction post, @NotNull UiRequest uiRequest) {
            delegate.onUiRequest(post, uiRequest);
        }

        @Override
        public final void onExtendedLoggingData(@NotNull ExtendedLoggingDataRequest req,
                @NotNull Function1<? super ExtendedLoggingDataResponse, Unit> cb) {
            delegate.onExtendedLoggingData(req, cb);
        }

        @Override
        public final void onDataStorage(@NotNull DataStorageRequest req,
                @NotNull Function1<? super DataStorageResponse, Unit> cb) {
            delegate.onDataStorage(req, cb);
        }

        @Override
        public final void onOutcome(@NotNull Transaction post, @NotNull TransactionOutcome outcome) {
            // Maps the outcome type to a case number through OUTCOME_TYPE_CASES; cases 1 and 2
            // start a new chain and return without notifying the listener, while case 3 and
            // unmapped types fall through to forward the outcome.
            try {
                OutcomeType type = outcome.getType();
                int[] cases = OutcomeTypeCases.OUTCOME_TYPE_CASES;
                int index;
                // The switch index comes from an OutcomeType method invoked by a name decoded at runtime.
                try {
                    byte seed = (byte) 0;
                    byte offset = (byte) seed;
                    Object[] result = new Object[1];
                    decodeName(seed, offset, (byte) offset, result);
                    index = (Integer) OutcomeType.class.getMethod((String) result[0], null).invoke(type, null);
                } catch (Throwable e) {
                    // A reflective invoke wraps the called method's own exception, so its cause is
                    // rethrown when present to surface the original error.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Types given no case in OutcomeTypeCases read 0 and take the default branch; an
                // index outside the table throws ArrayIndexOutOfBoundsException.
                switch (cases[index]) {
                    // Case 1 releases the transaction, sets d, empties the h candidate lists, runs
                    // r, stores the outcome parameters in f and starts a chain like
                    // startTransaction's without preparation or options.
                    case 1:
                        outcome.getParams().getStart();
                        post.release();
                        ProcessingData data3 = post.getProcessingData();
                        data3.d = true;
                        BluetoothPrinterFragment aids3 = data3.h;
                        // Emptied before the new chain starts, so the earlier candidates do not
                        // carry into its HandlerLookup.
                        aids3.primary = null;
                        aids3.secondary = null;
                        aids3.entries.clear();
                        data3.r();
                        post.getProcessingData().f = outcome.getParams();
                        // A fresh OutcomeHandler wraps the same listener, so outcomes of the
                        // restarted chain come back through this method.
                        post.start(new StepChain().then(new DataInit())
                                .then(new BillingSetup())
                                .then(new ActivateStep())
                                .then(new SelectStep())
                                .then(new HandlerLookup()), new OutcomeHandler(post.getListener()));
                        // Returning here keeps the listener from seeing this outcome.
                        return;
                    case 2:
                        // Case 2 runs r on the processing data and restarts through
                        // startProcessing, again without notifying the listener.
                        outcome.getParams().getStart();
                        post.getProcessingData().r();
                        startProcessing(post);
                        return;
                    case 3:
                        outcome.getParams().getStart();
                        break;
                    default:
                        break;
                }
                // Reached for case 3 and every unmapped type.
                post.getListener().onOutcome(post, outcome);
            } catch (Throwable thrown) {
                // Rethrows any Throwable, checked ones included, without wrapping, because the
                // generic cast is erased at runtime.
                throw rethrowUnchecked(thrown);
            }
        }

        public OutcomeHandler(@NotNull OutcomeListener delegate) {
            this.delegate = delegate;
        }

        // Rebuilds an encoded string from encodedKeys into result[0].
        private static void decodeName(byte seed, short length, int offset, Object[] result) {
            // Each output byte is the previous one minus the next source byte minus one, starting
            // from 111 plus three times seed; the buffer holds length times four plus seven bytes,
            // so the call in onOutcome, passing length 0, yields seven characters.
            int index = 4 - offset * 2;
            int current = seed * 3 + 111;
            byte[] source = encodedKeys;
            int size = length * 4;
            byte[] chars = new byte[size + 7];
            int last = size + 6;
            done: {
                int delta;
                int position;
                // With a null source the first byte is not written and delta starts at last
                // instead of a source byte.
                if (source == null) {
                    delta = last;
                    position = 0;
                } else {
                    int written = 0;
                    chars[written] = (byte) current;
                    position = written + 1;
                    if (written == last) {
                        break done;
                    }
                    delta = source[index];
                }
                while (true) {
                    index++;
                    current = current + -delta - 1;
                    int written = position;
                    chars[written] = (byte) current;
                    position = written + 1;
                    if (written == last) {
                        break;
                    }
                    delta = source[index];
                }
            }
            // String(byte[], int) uses 0 as the high byte of every char, so each byte becomes one
            // char between 0 and 255.
            result[0] = new String(chars, 0);
        }

        /**
         * Declared to return RuntimeException so callers can write throw, yet it always throws the
         * given Throwable itself.
         */
        private <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
