/*
 * Sends the requested KDS state to the server off the UI thread and hands the reply to
 * KdsResultTask on the UI thread. A network exception becomes an empty reply, so the screen still
 * leaves its loading state whenever the fragment has an activity.
 */
package app.torratix;

import android.app.Activity;

import org.json.JSONObject;

import app.holder.PermissionHelper;
import app.pos.ApiHttpClient;
import util.StringUtils;

public final class KdsUploadTask implements Runnable {

    public final TorraTixFragment fragment;
    public final String userEmail;
    public final PermissionHelper settings;
    public final boolean enableKds;

    public KdsUploadTask(
            TorraTixFragment fragment,
            String userEmail,
            PermissionHelper settings,
            boolean enableKds) {
        this.fragment = fragment;
        this.userEmail = userEmail;
        this.settings = settings;
        this.enableKds = enableKds;
    }

    @Override
    public void run() {
        // The JSON body holds the user email, the password and store name from settings, an access
        // key field, and kds set to "1" or "0"; each text value is escaped first.
        String payload = StringUtils.appendAndBuild(StringUtils.builderOf(
                "{\"usermail\":\"" + jsonEscape(userEmail), "\",\"hashedpwd\":\"")
                .append(jsonEscape(settings.getPassword()))
                .append("\",\"storename\":\"")
                .append(jsonEscape(settings.getStoreName()))
                .append("\",\"LKaccessKey9818\":"
                        + "\"YOUR_ACCESS_KEY\""
                        + ",\"kds\":\""),
                enableKds ? "1" : "0",
                "\"}");

        try {
            String response = new ApiHttpClient()
                    .postToUrl("https://server.example/db-insert-kds.php", payload);
            Activity activity = fragment.getActivity();
            // If the fragment has lost its activity, the reply is dropped and nothing on screen
            // changes.
            if (activity != null) {
                activity.runOnUiThread(
                        new KdsResultTask(fragment, response, settings, enableKds, userEmail));
            }
        } catch (Exception e) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(
                        new KdsResultTask(fragment, "", settings, enableKds, userEmail));
            }
            e.printStackTrace();
        }
    }

    /** Escapes a value for use inside a JSON string literal. */
    private static String jsonEscape(Object value) {
        // quote wraps the text in double quotes and escapes it, and the outer quotes are then cut
        // off. For example, a"b becomes a\"b, and a null value becomes the text null.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }
}
