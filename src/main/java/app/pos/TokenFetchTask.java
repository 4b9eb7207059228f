package app.pos;

import android.widget.Toast;

import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback;
import com.stripe.stripeterminal.external.models.ConnectionTokenException;

import helpers.ContextHolder;

import org.json.JSONObject;

/**
 * One Runnable for two jobs chosen by taskType: 0 shows a toast, any other value fetches a
 * terminal connection token.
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
        switch (this.taskType) {
            case 0: {
                // Duration 0 is Toast.LENGTH_SHORT; must run on a thread with a Looper.
                Toast.makeText(((ContextHolder) this.target).context, (String) this.payload, 0).show();
                break;
            }
            default: {
                ConnectionTokenCallback callback = (ConnectionTokenCallback) this.payload;
                StripeTokenProvider stripeTokenProvider = (StripeTokenProvider) this.target;
                String result;
                try {
                    // JSONObject.quote escapes the credentials, and String.valueOf turns a null
                    // into "null".
                    String pp = "{\"username\":" + JSONObject.quote(String.valueOf(stripeTokenProvider.username)) + ",\"password\":" + JSONObject.quote(String.valueOf(stripeTokenProvider.password)) + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                    ApiHttpClient apiHttpClient = new ApiHttpClient();
                    String postUrl = "https://backend.example/cpos_get_token.php";
                    result = apiHttpClient.postToUrl(postUrl, pp);
                    // Only the exact "Error 404" counts as failure; any other reply is passed on
                    // as the token.
                    if (!result.equals("Error 404")) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(new ConnectionTokenException("Failed to fetch connection token."));
                    }
                } catch (Exception e) {
                    // A thrown exception never reaches the callback, so the caller gets neither
                    // success nor failure.
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}
