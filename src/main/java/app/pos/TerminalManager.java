/*
 * A lazily created singleton that starts the Stripe Terminal SDK once and reports the outcome to
 * an optional ActivityHolder. If the SDK is already up, initTerminal reports success at once.
 * Otherwise it stores the token provider in owner, sets initializing, and calls Terminal.init with
 * logging off and a no-op offline listener. clearCredentials acts only on an initialized SDK: it
 * disconnects the reader, drops cached credentials and resets initializing.
 */
package app.pos;

import android.content.Context;

import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.stripe.stripeterminal.log.LogLevel;

import app.actions.TerminalStatusListener;
import app.callbacks.ActivityHolder;

/**
 * The terminal setup singleton; owner holds the connection token provider given to initTerminal.
 */
public final class TerminalManager {
    public static TerminalManager instance;
    public boolean initializing;
    public Object owner;

    public TerminalManager() {
    }

    /**
     * Being synchronized keeps two threads from each creating an instance.
     */
    public static synchronized TerminalManager getInstance() {
        if (instance == null) {
            instance = new TerminalManager();
        }
        return instance;
    }

    public void clearCredentials() {
        if (Terminal.isInitialized()) {
            // The disconnect result arrives later through DisconnectReaderCallback, which only
            // prints it. The credentials are cleared without waiting for it.
            Terminal.getInstance().disconnectReader(new DisconnectReaderCallback());
            Terminal.getInstance().clearCachedCredentials();
            this.initializing = false;
            System.out.println("Terminal credentials cleared.");
        }
    }

    public boolean isInitializing() {
        return initializing;
    }

    public void initTerminal(Context context, StripeTokenProvider stripeTokenProvider,
                             TerminalStatusListener terminalStatusListener, ActivityHolder activityHolder) {
        // An already initialized SDK keeps its first token provider. The provider passed here is
        // neither stored nor used.
        if (Terminal.isInitialized()) {
            if (activityHolder != null) {
                activityHolder.onInitResult(true);
                return;
            }
            return;
        }
        try {
            // owner and initializing are set before Terminal.init, so they hold these values even
            // when init throws.
            owner = stripeTokenProvider;
            initializing = true;
            Terminal.init(context, LogLevel.NONE, stripeTokenProvider, terminalStatusListener, new NoOpOfflineListener());
            System.out.println("Terminal initialized successfully.");
            if (activityHolder != null) {
                activityHolder.onInitResult(true);
            }
        } catch (TerminalException e) {
            e.printStackTrace();
            System.out.println("Failed to initialize Terminal.");
            if (activityHolder != null) {
                activityHolder.onInitResult(false);
            }
        }
    }
}
