// Stand-in for the Stripe Terminal Android SDK (card reader and payment service), written from the app's callers; see README.
package com.stripe.stripeterminal;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback;
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider;
import com.stripe.stripeterminal.external.callable.DiscoveryListener;
import com.stripe.stripeterminal.external.callable.OfflineListener;
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback;
import com.stripe.stripeterminal.external.callable.ReaderCallback;
import com.stripe.stripeterminal.external.callable.TerminalListener;
import com.stripe.stripeterminal.external.models.CollectPaymentIntentConfiguration;
import com.stripe.stripeterminal.external.models.ConnectionConfiguration;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.ConnectionTokenException;
import com.stripe.stripeterminal.external.models.DeviceType;
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration;
import com.stripe.stripeterminal.external.models.PaymentIntent;
import com.stripe.stripeterminal.external.models.PaymentIntentStatus;
import com.stripe.stripeterminal.external.models.PaymentStatus;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.TapToPayUxConfiguration;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.log.LogLevel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The terminal: one per process, made by {@link #init}. It discovers and connects readers and takes
 * card payments through the connected one. Each operation runs in turn on the terminal's own
 * background thread, and every callback and listener call comes from that thread.
 * <p>
 * What the stand-in does in place of the card reader and the payment service:
 * <ul>
 * <li>Tap to Pay discovery finds this phone; Bluetooth and USB discovery find a simulated reader
 * when asked for simulated ones, else none (no reader device is attached to this host). Each
 * discovery reports once and then ends with the callback's onSuccess.</li>
 * <li>Connecting asks the app's {@link ConnectionTokenProvider} for a token when none is held
 * (clearCachedCredentials forgets it); a failed or empty token fails the connection.</li>
 * <li>retrievePaymentIntent reads the payment intent from the client secret that the backend issued,
 * {@code pi_<id>_secret_<amount in cents>}; the terminal remembers each intent by id, so one that has
 * succeeded stays succeeded.</li>
 * <li>The connected reader reads a card at once when collecting, and confirming a collected intent
 * succeeds, unless a test has had the card declined ({@link #declineNextCard}).</li>
 * </ul>
 */
public final class Terminal {
    private static final String TAG = "StripeTerminal";
    private static final Pattern CLIENT_SECRET = Pattern.compile("(pi_[A-Za-z0-9]+)_secret_([0-9]+)");
    private static Terminal instance;

    private final LogLevel logLevel;
    private final ConnectionTokenProvider tokenProvider;
    private final TerminalListener listener;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });
    // Touched only on the worker thread.
    private final Map<DeviceType, Reader> discovered = new EnumMap<>(DeviceType.class);
    private final Map<String, PaymentIntent> paymentIntents = new HashMap<>();
    // The intents whose collected card the payment service declines at confirmation.
    private final Set<PaymentIntent> declinedCards = new HashSet<>();
    // Where each of the next cards is declined, in the order the reader reads them.
    private final Queue<PaymentStatus> declines = new ConcurrentLinkedQueue<>();
    private volatile ConnectionStatus connectionStatus = ConnectionStatus.NOT_CONNECTED;
    private volatile PaymentStatus paymentStatus = PaymentStatus.NOT_READY;
    private volatile Reader connectedReader;
    private volatile String connectionToken;

    private Terminal(LogLevel logLevel, ConnectionTokenProvider tokenProvider, TerminalListener listener) {
        this.logLevel = logLevel;
        this.tokenProvider = tokenProvider;
        this.listener = listener;
    }

    /**
     * Makes the terminal. The offline listener is never called: the stand-in takes no payment
     * offline.
     */
    public static synchronized void init(Context context, LogLevel logLevel, ConnectionTokenProvider tokenProvider,
                                         TerminalListener listener, OfflineListener offlineListener) throws TerminalException {
        if (instance != null) {
            throw new TerminalException("Terminal is already initialized");
        }
        if (context == null || tokenProvider == null || listener == null) {
            throw new TerminalException("Terminal needs a context, a connection token provider and a listener");
        }
        instance = new Terminal(logLevel, tokenProvider, listener);
        instance.log("initialized");
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    public static synchronized Terminal getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Terminal.init has not been called");
        }
        return instance;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public Reader getConnectedReader() {
        return connectedReader;
    }

    /**
     * Not in the SDK: a test's own call, standing for a customer whose card is declined. The next
     * card the reader reads (one more for each call) is declined where the real reader reports it:
     * {@link PaymentStatus#WAITING_FOR_INPUT}, the reader declines it as it reads it, and collecting
     * fails; {@link PaymentStatus#PROCESSING}, the card's issuer declines the payment, and confirming
     * fails. Either way the payment intent comes back in the exception needing a card again.
     */
    public void declineNextCard(PaymentStatus where) {
        if (where != PaymentStatus.WAITING_FOR_INPUT && where != PaymentStatus.PROCESSING) {
            throw new IllegalArgumentException("A card is declined as it is read or as the payment is confirmed");
        }
        declines.add(where);
    }

    /** The stand-in shows no Tap to Pay screen: it only logs the look asked for. */
    public void setTapToPayUxConfiguration(TapToPayUxConfiguration configuration) {
        log("Tap to Pay screen: " + configuration);
    }

    /** Forgets the connection token, so the next operation that needs one asks the provider again. */
    public void clearCachedCredentials() {
        connectionToken = null;
        log("connection token cleared");
    }

    /**
     * No Cancelable is returned here, unlike the SDK's discoverReaders, so nothing can stop a
     * discovery early.
     */
    public void discoverReaders(DiscoveryConfiguration configuration, DiscoveryListener discoveryListener,
                                Callback callback) {
        worker.execute(() -> {
            List<Reader> readers = new ArrayList<>();
            if (configuration instanceof DiscoveryConfiguration.TapToPayDiscoveryConfiguration) {
                // Any phone is found here, whether or not it can take contactless payments; the
                // SDK's Tap to Pay discovery fails on a device that can't.
                readers.add(reader(DeviceType.TAP_TO_PAY_DEVICE, Build.MODEL, configuration.isSimulated()));
            } else if (configuration.isSimulated()
                    && configuration instanceof DiscoveryConfiguration.BluetoothDiscoveryConfiguration) {
                readers.add(reader(DeviceType.STRIPE_M2, "STRM26138000001", true));
            } else if (configuration.isSimulated()
                    && configuration instanceof DiscoveryConfiguration.UsbDiscoveryConfiguration) {
                readers.add(reader(DeviceType.CHIPPER_2X, "CHB204909000001", true));
            }
            log("discovered " + readers);
            discoveryListener.onUpdateDiscoveredReaders(readers);
            callback.onSuccess();
        });
    }

    public void connectReader(Reader reader, ConnectionConfiguration configuration, ReaderCallback callback) {
        worker.execute(() -> {
            if (connectionStatus != ConnectionStatus.NOT_CONNECTED) {
                callback.onFailure(new TerminalException("A reader is already connected or connecting"));
                return;
            }
            if (reader == null || discovered.get(reader.getDeviceType()) != reader) {
                callback.onFailure(new TerminalException("Only a discovered reader can be connected"));
                return;
            }
            if (!fits(reader.getDeviceType(), configuration)) {
                callback.onFailure(new TerminalException("The connection configuration does not fit a " + reader.getDeviceType()));
                return;
            }
            if (configuration.getLocationId() == null || configuration.getLocationId().isEmpty()) {
                callback.onFailure(new TerminalException("A reader is connected at a location: the location id is missing"));
                return;
            }
            setConnectionStatus(ConnectionStatus.CONNECTING);
            withConnectionToken(error -> {
                if (error != null) {
                    setConnectionStatus(ConnectionStatus.NOT_CONNECTED);
                    callback.onFailure(new TerminalException("No connection token: " + error.getMessage(), error, null));
                    return;
                }
                connectedReader = reader;
                setConnectionStatus(ConnectionStatus.CONNECTED);
                setPaymentStatus(PaymentStatus.READY);
                callback.onSuccess(reader);
            });
        });
    }

    public void disconnectReader(Callback callback) {
        worker.execute(() -> {
            if (connectedReader == null) {
                callback.onFailure(new TerminalException("No reader is connected"));
                return;
            }
            connectedReader = null;
            setPaymentStatus(PaymentStatus.NOT_READY);
            setConnectionStatus(ConnectionStatus.NOT_CONNECTED);
            callback.onSuccess();
        });
    }

    public void retrievePaymentIntent(String clientSecret, PaymentIntentCallback callback) {
        worker.execute(() -> withConnectionToken(error -> {
            if (error != null) {
                callback.onFailure(new TerminalException("No connection token: " + error.getMessage(), error, null));
                return;
            }
            Matcher matcher = CLIENT_SECRET.matcher(clientSecret == null ? "" : clientSecret.trim());
            if (!matcher.matches()) {
                callback.onFailure(new TerminalException("No payment intent has the client secret " + clientSecret));
                return;
            }
            PaymentIntent paymentIntent = paymentIntents.get(matcher.group(1));
            if (paymentIntent == null) {
                paymentIntent = new PaymentIntent(matcher.group(1), Long.parseLong(matcher.group(2)),
                        PaymentIntentStatus.REQUIRES_PAYMENT_METHOD);
                paymentIntents.put(matcher.group(1), paymentIntent);
            }
            log("retrieved " + paymentIntent);
            callback.onSuccess(paymentIntent);
        }));
    }

    /**
     * The configuration is ignored and no Cancelable is returned; the SDK's collectPaymentMethod
     * applies the configuration (skipping tipping, for one) and returns a Cancelable that stops
     * the collection.
     */
    public void collectPaymentMethod(PaymentIntent paymentIntent, PaymentIntentCallback callback,
                                     CollectPaymentIntentConfiguration configuration) {
        worker.execute(() -> {
            if (connectedReader == null) {
                callback.onFailure(new TerminalException("No reader is connected", null, paymentIntent));
                return;
            }
            if (paymentIntent == null || paymentIntent.getStatus() != PaymentIntentStatus.REQUIRES_PAYMENT_METHOD) {
                callback.onFailure(new TerminalException("The payment intent needs no payment method", null, paymentIntent));
                return;
            }
            setPaymentStatus(PaymentStatus.WAITING_FOR_INPUT);
            // The simulated card is presented at once.
            PaymentStatus decline = declines.poll();
            if (decline == PaymentStatus.WAITING_FOR_INPUT) {
                setPaymentStatus(PaymentStatus.READY);
                log("declined the card for " + paymentIntent + " on " + connectedReader);
                callback.onFailure(new TerminalException("DECLINED_BY_READER: The reader declined the payment. Try another card.", null, paymentIntent));
                return;
            }
            if (decline == PaymentStatus.PROCESSING) {
                declinedCards.add(paymentIntent);
            }
            paymentIntent.setStatus(PaymentIntentStatus.REQUIRES_CONFIRMATION);
            setPaymentStatus(PaymentStatus.READY);
            log("collected " + paymentIntent + " on " + connectedReader);
            callback.onSuccess(paymentIntent);
        });
    }

    public void confirmPaymentIntent(PaymentIntent paymentIntent, PaymentIntentCallback callback) {
        worker.execute(() -> {
            if (connectedReader == null) {
                callback.onFailure(new TerminalException("No reader is connected", null, paymentIntent));
                return;
            }
            if (paymentIntent == null || paymentIntent.getStatus() != PaymentIntentStatus.REQUIRES_CONFIRMATION) {
                callback.onFailure(new TerminalException("The payment intent is not ready to be confirmed", null, paymentIntent));
                return;
            }
            setPaymentStatus(PaymentStatus.PROCESSING);
            if (declinedCards.remove(paymentIntent)) {
                paymentIntent.setStatus(PaymentIntentStatus.REQUIRES_PAYMENT_METHOD);
                setPaymentStatus(PaymentStatus.READY);
                log("declined " + paymentIntent);
                callback.onFailure(new TerminalException("DECLINED_BY_STRIPE_API: Your card was declined.", null, paymentIntent));
                return;
            }
            paymentIntent.setStatus(PaymentIntentStatus.SUCCEEDED);
            setPaymentStatus(PaymentStatus.READY);
            log("confirmed " + paymentIntent);
            callback.onSuccess(paymentIntent);
        });
    }

    /** The reader of a kind, the same object for every discovery so that a connection can check it. */
    private Reader reader(DeviceType deviceType, String serialNumber, boolean simulated) {
        Reader reader = discovered.get(deviceType);
        if (reader == null) {
            reader = new Reader(deviceType, serialNumber, simulated);
            discovered.put(deviceType, reader);
        }
        return reader;
    }

    private static boolean fits(DeviceType deviceType, ConnectionConfiguration configuration) {
        switch (deviceType) {
            case TAP_TO_PAY_DEVICE:
                return configuration instanceof ConnectionConfiguration.TapToPayConnectionConfiguration;
            case STRIPE_M2:
                return configuration instanceof ConnectionConfiguration.BluetoothConnectionConfiguration;
            default:
                return configuration instanceof ConnectionConfiguration.UsbConnectionConfiguration;
        }
    }

    /**
     * Runs next on the worker thread with no error once a connection token is held, asking the
     * provider for one if needed; else with the provider's error.
     */
    private void withConnectionToken(TokenWaiter next) {
        if (connectionToken != null) {
            next.run(null);
            return;
        }
        log("fetching a connection token");
        tokenProvider.fetchConnectionToken(new ConnectionTokenCallback() {
            @Override
            public void onSuccess(String token) {
                worker.execute(() -> {
                    if (token == null || token.isEmpty()) {
                        next.run(new ConnectionTokenException("The connection token is empty"));
                        return;
                    }
                    connectionToken = token;
                    next.run(null);
                });
            }

            @Override
            public void onFailure(ConnectionTokenException e) {
                worker.execute(() -> next.run(e));
            }
        });
    }

    private void setConnectionStatus(ConnectionStatus status) {
        if (connectionStatus != status) {
            connectionStatus = status;
            listener.onConnectionStatusChange(status);
        }
    }

    private void setPaymentStatus(PaymentStatus status) {
        if (paymentStatus != status) {
            paymentStatus = status;
            listener.onPaymentStatusChange(status);
        }
    }

    private void log(String message) {
        if (logLevel == LogLevel.VERBOSE) {
            Log.d(TAG, message);
        }
    }

    private interface TokenWaiter {
        void run(ConnectionTokenException error);
    }
}
