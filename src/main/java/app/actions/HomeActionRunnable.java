/*
 * Runs one of several HomeActivity tasks, chosen by the integer action. Action 0 stops order
 * polling and returns to the splash screen. Action 1 checks the account with the backend and then
 * starts or refreshes the Stripe Terminal. Action 2 builds an alert from the activity's dialog
 * fields, actions 3 to 5 show, animate and close the reader-search dialog, action 6 shows the NFC
 * update prompt, and action 7 checks whether payment is activated. Actions 1 and 7 call the
 * network through ApiHttpClient and pass UI work to the main looper by posting new instances with
 * action 3 or 6. Action 4 reposts itself every 500 ms until action 5 clears the activity's
 * searching flag and empties searchHandler.
 */
package app.actions;

import android.view.WindowManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import app.callbacks.ActivityHolder;
import app.pos.ApiHttpClient;
import app.pos.ConnectionTokenCallback2;
import app.pos.StripeSettings;
import app.pos.StripeTokenProvider;
import app.pos.TerminalManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.LoginRegister.SplashScreen;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.Main.OrderPollingService;
import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.Terminal;

import org.json.JSONObject;

import java.net.URL;

public final class HomeActionRunnable implements Runnable {
    /**
     * Selects the branch in run(); any value other than 0 to 7 falls to the default branch and
     * starts an ActionCountdownTimer.
     */
    public final int action;
    public final HomeActivity activity;

    public HomeActionRunnable(HomeActivity homeActivity, int action) {
        this.action = action;
        this.activity = homeActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                HomeActivity activity = this.activity;
                // FLAG_NOT_TOUCHABLE: input is blocked while polling stops and the
                // screen switches, so a tap cannot start work on an activity that is finishing.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Removes the pending periodic task before the activity finishes, so the
                // activity's handler does not run it again afterwards.
                activity.handler.removeCallbacks(activity.periodicTask);
                activity.stopService(new Intent(activity, OrderPollingService.class));
                Toast.makeText(activity.getApplicationContext(), R.string.update_required, Toast.LENGTH_SHORT).show();
                // The splash screen is started before finish(), so the back stack no longer holds
                // this activity.
                activity.startActivity(new Intent(activity, SplashScreen.class));
                activity.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                activity.finish();
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                return;
            case 1:
                HomeActivity activity2 = this.activity;
                ActivityHolder terminalCallback = activity2.holder;
                try {
                    // JSONObject.quote escapes each value and adds the surrounding quotes, so a
                    // username such as ab"c is sent as "ab\"c" and the body stays valid JSON.
                    String requestBody = "{\"username\":" + JSONObject.quote(activity2.username) + ",\"password\":" + JSONObject.quote(activity2.password) + "," +
                            "\"" + "LKaccessKey9818" + "\":\"" + "YOUR_ACCESS_KEY" + "\"}";
                    String validationResponse = new ApiHttpClient().postToUrl("https://backend.example/cpos_validate_stripe_account.php", requestBody);
                    // Only the exact response text Success counts as valid; any other text,
                    // including a server error message, takes the else branches.
                    if (validationResponse.equals("Success")) {
                        // searchDialogShown stops a second search dialog from stacking on the
                        // first; action 3 sets it true. The dialog is posted to the main looper
                        // because this branch does network work.
                        if (!activity2.searchDialogShown) {
                            new Handler(Looper.getMainLooper()).post(new HomeActionRunnable(activity2, 3));
                        }
                        TerminalManager terminalManager = TerminalManager.getInstance();
                        // On first use the Terminal is initialized with a new token provider.
                        // Later calls reuse the provider stored in terminalManager.owner, update
                        // its credentials and fetch a fresh connection token.
                        if (!Terminal.isInitialized()) {
                            terminalManager.initTerminal(activity2.getApplicationContext(), new StripeTokenProvider(activity2.username, activity2.password), activity2.terminalListener, terminalCallback);
                        } else {
                            String username = activity2.username;
                            String password = activity2.password;
                            // While initializing is true, a repeated call does nothing, so only
                            // one token fetch runs at a time.
                            if (!terminalManager.initializing) {
                                terminalManager.initializing = true;
                                StripeTokenProvider tokenProvider = (StripeTokenProvider) terminalManager.owner;
                                tokenProvider.username = username;
                                tokenProvider.password = password;
                                tokenProvider.fetchConnectionToken(new ConnectionTokenCallback2(terminalManager, terminalCallback));
                            }
                        }
                    } else if (!activity2.paymentFlag.equals("1")) {
                        HomeActivity.showValidationError(activity2, validationResponse);
                    } else {
                        StripeSettings.getInstance().setDisabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 2:
                HomeActivity activity3 = this.activity;
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(activity3);
                String str = activity3.dialogTitle;
                alertDialogBuilder.setTitle(str);
                alertDialogBuilder.setMessage(activity3.dialogMessage);
                alertDialogBuilder.setCancelable(false);
                // The single negative button uses the activity's dialogButtonText. The dialog
                // cannot be cancelled, so the user must press a button.
                alertDialogBuilder.setNegativeButton(activity3.dialogButtonText, new DialogPositiveListener(this, 0));
                // An ignorable dialog also gets an Ignore button. A dialog that is not ignorable
                // disables the Stripe settings before it is shown.
                if (activity3.dialogIgnorable) {
                    alertDialogBuilder.setPositiveButton(activity3.getString(R.string.ignore), new DialogClickListener(this, 0));
                }else{
                    StripeSettings.getInstance().setDisabled(true);
                }
                alertDialogBuilder.show();
                return;
            case 3:
                HomeActivity activity4 = this.activity;
                // The flag is set before the dialog is built, so action 1 does not post another
                // action 3 while this one is running.
                activity4.searchDialogShown = true;
                activity4.searchingDialog = new AlertDialog.Builder(activity4, R.style.AlertDialogTheme).setTitle(activity4.getString(R.string.searching_for_readers) + " ...").setMessage(activity4.getString(R.string.pls_wait)).setCancelable(false).show();
                // Starts the dot animation; each later step is scheduled by action 4 itself.
                activity4.searchHandler.postDelayed(new HomeActionRunnable(activity4, 4), 500L);
                return;
            case 4:
                HomeActivity activity5 = this.activity;
                String[] strArr = activity5.loadingDots;
                if (activity5.searching) {
                    activity5.searchingDialog.setTitle(activity5.getString(R.string.searching_for_readers) + " " + strArr[activity5.dotIndex]);
                    // dotIndex wraps around the array: with three entries it steps 0, 1, 2, 0.
                    activity5.dotIndex = (activity5.dotIndex + 1) % strArr.length;
                    // Reposts this same instance. The loop ends on the first run after searching
                    // becomes false.
                    activity5.searchHandler.postDelayed(this, 500L);
                    return;
                }
                return;
            case 5:
                HomeActivity activity6 = this.activity;
                activity6.searching = false;
                // A null token removes every callback and message, including a pending action 4
                // repost, so the animation cannot change a dismissed dialog.
                activity6.searchHandler.removeCallbacksAndMessages(null);
                activity6.searchingDialog.dismiss();
                return;
            case 6:
                HomeActivity activity7 = this.activity;
                // Returns early so that a dialog is never shown on an activity that is finishing
                // or destroyed.
                if (activity7.isFinishing() || activity7.isDestroyed()) {
                    return;
                }
                SharedPreferences sharedPreferences = activity7.getSharedPreferences("MyPrefs", 0);
                // When the dialogUpdateNFC preference is true, the prompt is suppressed entirely.
                if (sharedPreferences.getBoolean("dialogUpdateNFC", false)) {
                    return;
                }
                View inflate = LayoutInflater.from(activity7).inflate(R.layout.dialog_nfc_update, (ViewGroup) null);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity7);
                builder.setView(inflate);
                Dialog create = builder.create();
                ((ImageView) inflate.findViewById(R.id.btnCloseNotification)).setOnClickListener(new CloseDialogListener(create, 0));
                ((Button) inflate.findViewById(R.id.btnActivate)).setOnClickListener(new MultiClickListener(this, 2, create, sharedPreferences));
                create.show();
                return;
            case 7:
                final HomeActivity activity8 = this.activity;
                try {
                    URL url = new URL("https://backend.example/get_has_activated_payment.php");
                    String jsonInputString = "{\"username\":" + JSONObject.quote(activity8.username) + ",\"password\":" + JSONObject.quote(activity8.password) + "," +
                            "\"" + "LKaccessKey9818" + "\":\"" + "YOUR_ACCESS_KEY" + "\"}";

                    ApiHttpClient apiHttpClient = new ApiHttpClient();
                    String data = apiHttpClient.postToUrl(String.valueOf(url), jsonInputString);
                    // Only the exact text Error 404 means payment is not activated. That case
                    // shows the NFC prompt on the main thread and disables the Stripe settings,
                    // and any other response is stored as the activation response.
                    if (data.equals("Error 404")) {
                        new Handler(Looper.getMainLooper()).post(new HomeActionRunnable(activity8, 6));
                        StripeSettings.getInstance().setDisabled(true);
                    } else {
                        final String messageResponse = data;
                        activity8.paymentActivated = true;
                        activity8.paymentActivationResponse = messageResponse;
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
                return;
            default:
                new ActionCountdownTimer(this).start();
                return;
        }
    }

}
