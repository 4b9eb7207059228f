/*
 * Builds a login JSON object from the provider's username and password, posts it through
 * ApiHttpClient on the thread that runs the task, and treats the reply body as the connection
 * token unless it is the error text.
 */
package app.pos;

import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback;
import com.stripe.stripeterminal.external.models.ConnectionTokenException;

import org.json.JSONObject;

/**
 * Fetches a terminal connection token for the provider in target and hands it to the callback in
 * payload.
 */
public final class TokenFetchTask implements Runnable {

    public final int taskType;
    public final Object target;
    public final Object payload;
    public TokenFetchTask(int taskType, Object target, Object payload) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // There are no other cases, so every taskType takes this path.
        switch (this.taskType) {
            default: {
                ConnectionTokenCallback callback = (ConnectionTokenCallback) this.payload;
                StripeTokenProvider stripeTokenProvider = (StripeTokenProvider) this.target;
                String result;
                try {
                    // JSONObject.quote escapes and wraps each value, and a null username or
                    // password is sent as the string null.
                    String pp = "{\"username\":" + JSONObject.quote(String.valueOf(stripeTokenProvider.username)) + ",\"password\":" + JSONObject.quote(String.valueOf(stripeTokenProvider.password)) + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                    ApiHttpClient apiHttpClient = new ApiHttpClient();
                    String postUrl = "https://backend.example/cpos_get_token.php";
                    result = apiHttpClient.postToUrl(postUrl, pp);
                    // Only the exact text Error 404 counts as failure; any other reply goes to
                    // onSuccess as the token. A null reply throws here and ends in the failure
                    // path.
                    if (!result.equals("Error 404")) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(new ConnectionTokenException("Failed to fetch connection token."));
                    }
                } catch (Exception e) {
                    // A thrown exception is reported to the callback as a failure.
                    e.printStackTrace();
                    callback.onFailure(new ConnectionTokenException("Failed to fetch connection token."));
                }
                break;
            }
        }
    }

}
