/*
 * Supplies the Stripe Terminal SDK with connection tokens. Each request starts a new thread
 * running a TokenFetchTask, which receives this provider, with its stored credentials, and the
 * SDK's callback.
 */
package app.pos;

import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback;
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider;

// Fetches the terminal connection token on a background thread
public final class StripeTokenProvider implements ConnectionTokenProvider
{
    public String username;
    public String password;

    public StripeTokenProvider(final String username, final String password)
    {
        this.username = username;
        this.password = password;
    }

    @Override
    public void fetchConnectionToken(ConnectionTokenCallback callback)
    {
        // The method returns at once, leaving the background task to answer the SDK through the
        // callback.
        Runnable runnable = new TokenFetchTask(1, this, callback);
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
