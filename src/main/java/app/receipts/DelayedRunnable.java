/*
 * Holds small deferred jobs in one Runnable, where the int kind picks the job and the Object
 * target carries what it acts on. The target is a fragment, an activity or a holder such as
 * BackgroundTask, SyncTask or PosTask, and each branch casts it to the type it expects. Most
 * branches touch the UI: they re-enable controls, set text, show toasts or switch fragments. Kind
 * 17 loads a list of employee names over HTTP. Kind 20 runs the free-trial sign-up against the
 * backend and hands UI work back to the main looper.
 */
package app.receipts;

import app.actions.ClickDispatcher;
import app.actions.ClickHandler;
import app.actions.DialogClickListener;
import app.actions.DialogClickListener2;
import app.orders.PosTask;
import app.tasks.BackgroundTask;

import android.view.View;
import android.view.WindowManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.printer.ConfigurationFragment;
import app.printer.PaymentConfigFragment;
import app.printer.ReceiptCheckListener;
import app.printer.ReceiptSettingsFragment;
import app.printer.SettingsClickListener;
import app.printer.StripeSettingsFragment;
import app.printer.SyncTask;
import app.printer.TablesFragment;
import app.pos.ApiHttpClient;
import app.pos.ConnectionTokenCallback2;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.insights.InsightsFragment;
import app.web.StripeWebViewClient;

import com.talbeza.cafePOS.DelayedClickButton;
import com.talbeza.cafePOS.LoginRegister.CodeConfirmation;
import com.talbeza.cafePOS.LoginRegister.FreeTrial;
import com.talbeza.cafePOS.LoginRegister.TrialEnded;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;
import java.util.Collections;

import loginflow.FreeTrialClickListener;
import loginflow.FreeTrialRunnable;
import loginflow.RegisterClickListener;
import loginflow.RegisterClickListener2;

import org.json.JSONObject;

/**
 * Runs one of several deferred actions, dispatched on `kind`.
 */
public final class DelayedRunnable implements Runnable {
    /**
     * Its concrete type depends on kind, and every branch casts it without checking, so a target
     * that does not match its kind throws ClassCastException when run() executes.
     */
    public final Object target;
    /**
     * Chooses the branch in run(); it is fixed at construction, so one instance always performs
     * the same job.
     */
    public final int kind;

    public DelayedRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any kind with no case here, such as 1–8, 10 or 18, falls into default, which casts
        // target to PosTask.
        switch (kind) {
            case 0 -> {
                // Re-enables the person filter button and then reloads the receipts with false.
                ReceiptsFragment receiptsFragment = (ReceiptsFragment) target;
                receiptsFragment.filterPersonButton.setEnabled(true);
                receiptsFragment.loadReceipts(false);
            }
            // The ClickHandler only wraps the button, and this re-enables it.
            case 9 -> ((DelayedClickButton) ((ClickHandler) target).target).setEnabled(true);
            case 11 -> {
                // task.first is the SettingsClickListener whose fragment owns the view, and
                // task.second is the username string shown in it.
                BackgroundTask task = (BackgroundTask) target;
                ((TextView) ((SettingsClickListener) task.first).settingsFragment.getActivity().findViewById(R.id.realusername)).setText((String) task.second);
            }
            case 12 -> {
                BackgroundTask task = (BackgroundTask) ((DialogClickListener) target).target;
                ((ConfigurationFragment) task.first).getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                HomeFragment.showMainFragment(new PaymentConfigFragment((String) task.second), ((ConfigurationFragment) task.first).getActivity());
            }
            case 13 -> {
                StripeWebViewClient stripeWebViewClient = (StripeWebViewClient) target;
                // Builds a restart intent from this package's own launch component, which clears
                // the task and opens the launcher activity afresh.
                Intent intent = Intent.makeRestartActivityTask(((PaymentConfigFragment) stripeWebViewClient.target).getActivity().getPackageManager().getLaunchIntentForPackage(((PaymentConfigFragment) stripeWebViewClient.target).getActivity().getPackageName()).getComponent());
                intent.setPackage(((PaymentConfigFragment) stripeWebViewClient.target).getActivity().getPackageName());
                ((PaymentConfigFragment) stripeWebViewClient.target).getActivity().startActivity(intent);
                // Ends the process right after starting the new task, so nothing after this in the
                // branch runs and all in-memory state is dropped.
                Runtime.getRuntime().exit(0);
            }
            case 14 -> {
                // Fills the receipt preview with sample values.
                BackgroundTask task = (BackgroundTask) target;
                ((TextView) ((ReceiptCheckListener) ((DialogClickListener2) task.first).target).receiptFragment.getActivity().findViewById(R.id.realusername)).setText((String) task.second);
                // The format arguments are, in order, a receipt number, a date, the stored
                // username, a percentage, the credit-card label and two amounts.
                ReceiptSettingsFragment receiptSettingsFragment = ((ReceiptCheckListener) ((DialogClickListener2) task.first).target).receiptFragment;
                receiptSettingsFragment.receiptView.setText(receiptSettingsFragment.getResources().getString(R.string.receipt, "23", "Mon Sep 23 15:25:21 2023", ((ReceiptCheckListener) ((DialogClickListener2) task.first).target).receiptFragment.database.getStoredUsername(), "20%", ((ReceiptCheckListener) ((DialogClickListener2) task.first).target).receiptFragment.getResources().getString(R.string.credit_card), "17.50", "0.00"));
            }
            // Shows a generic unknown-error toast in the StripeSettingsFragment held as the task's
            // first item.
            case 15 -> Toast.makeText(((StripeSettingsFragment) ((BackgroundTask) target).first).getContext(), ((StripeSettingsFragment) ((BackgroundTask) target).first).getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
            case 16 -> {
                // Tells the user the table layout was created, then returns to the configuration
                // screen.
                Fragment fragment = (TablesFragment) ((ClickDispatcher) target).target;
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.created_table_layout), Toast.LENGTH_SHORT).show();
                HomeFragment.showMainFragment(new ConfigurationFragment(), fragment.getActivity());
            }
            case 17 -> {
                InsightsFragment insightsFragment = (InsightsFragment) target;
                try {
                    // The employee list is loaded only when the settings code equals "1" and the
                    // user is not an employee; otherwise spareList and spareFlags stay as they
                    // were.
                    if (insightsFragment.settings.getCode().equals("1") && !insightsFragment.settings.isEmployee()) {
                        // Each value is escaped and quoted with JSONObject.quote, so quotes or
                        // backslashes in the username, password or store name cannot break the
                        // JSON body.
                        String data = "{\"username\":" + JSONObject.quote(insightsFragment.username) + ",\"password\":" + JSONObject.quote(insightsFragment.settings.getPassword()) + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\",\"storename\":" + JSONObject.quote(insightsFragment.settings.getStoreName()) + "}";
                        ApiHttpClient apiHttpClient = new ApiHttpClient();
                        // The reply is read as one employee per line, and the first
                        // space-separated word of each line is taken as the name.
                        String[] lines = apiHttpClient.postToUrl("https://backend.example/db-get-employees.php", data).split("\n");
                        insightsFragment.spareList = new ArrayList<>();
                        for (String line : lines) {
                            String name = line.split(" ")[0];
                            // Lines whose first word is "Error", in any case, are skipped rather
                            // than added as names.
                            if (!name.equalsIgnoreCase("Error")) {
                                insightsFragment.spareList.add(name);
                            }
                        }
                        Collections.sort(insightsFragment.spareList);
                        // The signed-in username goes in at index 0 after sorting, so it always
                        // heads the list. For a reply "bob x\nalice y" the result is [username,
                        // alice, bob].
                        insightsFragment.spareList.add(0, insightsFragment.settings.getUsername());
                        // One flag per list entry, all false, and the array is sized after the
                        // username has been added, so indexes line up with spareList.
                        insightsFragment.spareFlags = new boolean[insightsFragment.spareList.size()];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Resets the confirmation code to the empty string.
            case 19 -> ((CodeConfirmation) target).code = "";
            case 20 -> {
                FreeTrialClickListener freeTrialClickListener = (FreeTrialClickListener) target;
                FreeTrial freeTrial = freeTrialClickListener.trial;
                try {
                    String trialRequest = "{\"usermail\":" + JSONObject.quote(freeTrial.email) + ",\"hashedpwd\":" + JSONObject.quote(freeTrial.hashedPassword) + ",\"androidId\":" + JSONObject.quote(freeTrial.androidId) + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                    ApiHttpClient trialClient = new ApiHttpClient();
                    String response = trialClient.postToUrl("https://backend.example/db-insert-start-trial.php", trialRequest);
                    // "Success" means the trial row was stored with this device's id.
                    if (response.equals("Success")) {
                        // UI updates go through a Handler on the main looper because this branch
                        // may run off the UI thread.
                        new Handler(Looper.getMainLooper()).post(new FreeTrialRunnable(this, 0));
                        Intent homeIntent = new Intent(freeTrial, (Class<?>) HomeActivity.class);
                        // The extra is built by concatenation as "0 -1 " followed by the hashed
                        // password.
                        homeIntent.putExtra("USER_SERVER_INFO", "0 " + -1 + " " + freeTrial.hashedPassword);
                        freeTrial.startActivity(homeIntent);
                        freeTrial.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                        freeTrial.finish();
                    } else if (response.equals("device_no_id")) {
                        String hashesRequest = "{\"usermail\":" + JSONObject.quote(freeTrial.email) + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                        ApiHttpClient hashesClient = new ApiHttpClient();
                        // The hashes come back joined by "<br>". The first match ends the branch
                        // through showTrialEnded, and the insert below is not attempted.
                        for (String trialHash : hashesClient.postToUrl("https://backend.example/db-get-all-trial-hashes.php", hashesRequest).split("<br>")) {
                            if (ConnectionTokenCallback2.matches(freeTrial.deviceHash, trialHash)) {
                                FreeTrial.showTrialEnded(freeTrial);
                                return;
                            }
                        }
                        String noIdRequest = "{\"usermail\":" + JSONObject.quote(freeTrial.email) + ",\"hashedpwd\":" + JSONObject.quote(freeTrial.hashedPassword) + ",\"androidId\":\"" + "no_id_present" + "\",\"operation\":\"" + "operation_insert_trial" + "\",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                        ApiHttpClient noIdClient = new ApiHttpClient();
                        if (noIdClient.postToUrl("https://backend.example/db-insert-start-trial.php", noIdRequest).equals("Success")) {
                            // A local database named after the email plus "_db" is created with
                            // its tables and closed before the home screen opens.
                            freeTrial.database = new PosDatabase(freeTrial.getApplicationContext(), freeTrial.email + "_db");
                            freeTrial.database.createTables();
                            freeTrial.database.close();
                            new Handler(Looper.getMainLooper()).post(new FreeTrialRunnable(this, 1));
                            Intent homeIntent = new Intent(freeTrial, (Class<?>) HomeActivity.class);
                            homeIntent.putExtra("USER_SERVER_INFO", "0 " + -1 + " " + freeTrial.hashedPassword);
                            freeTrial.startActivity(homeIntent);
                            freeTrial.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                            freeTrial.finish();
                        } else {
                            FreeTrial.showTrialEnded(freeTrial);
                        }
                    } else {
                        // Any reply other than "Success" or "device_no_id" is treated as a trial
                        // already used.
                        FreeTrial.showTrialEnded(freeTrial);
                    }
                } catch (Exception e) {
                    // On any exception the main looper runs FreeTrialRunnable kind 2, and the
                    // activity stays open.
                    new Handler(Looper.getMainLooper()).post(new FreeTrialRunnable(this, 2));
                    e.printStackTrace();
                }
            }
            case 21 -> {
                FreeTrial freeTrial = (FreeTrial) target;
                // Hides the loading view, reports that the free trial was already used, and
                // replaces FreeTrial with the TrialEnded screen.
                freeTrial.loadingView.setVisibility(View.GONE);
                Toast.makeText(freeTrial.getApplicationContext(), freeTrial.getResources().getString(R.string.already_used_free_trial), Toast.LENGTH_SHORT).show();
                freeTrial.startActivity(new Intent(freeTrial, (Class<?>) TrialEnded.class));
                freeTrial.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                freeTrial.finish();
            }
            case 22 -> {
                SyncTask syncTask = (SyncTask) target;
                // Reports that the email is taken, then re-enables the register button and
                // restores its blue colour so the user can retry.
                Toast.makeText(((RegisterClickListener) syncTask.owner).register.getApplicationContext(), ((RegisterClickListener) syncTask.owner).register.getResources().getString(R.string.error_email_is_taken), Toast.LENGTH_LONG).show();
                ((RegisterClickListener) syncTask.owner).register.registerButton.setEnabled(true);
                ((RegisterClickListener) syncTask.owner).register.registerButton.setBackgroundColor(ContextCompat.getColor(((RegisterClickListener) syncTask.owner).register, R.color.blue_title));
            }
            default -> {
                // Same recovery as kind 22 but for a taken username. Here the colour comes from
                // Resources.getColor instead of ContextCompat.
                PosTask posTask = (PosTask) target;
                Toast.makeText(((RegisterClickListener2) posTask.target).userData.getApplicationContext(), ((RegisterClickListener2) posTask.target).userData.getResources().getString(R.string.error_username_taken), Toast.LENGTH_LONG).show();
                ((RegisterClickListener2) posTask.target).userData.registerButton.setEnabled(true);
                ((RegisterClickListener2) posTask.target).userData.registerButton.setBackgroundColor(((RegisterClickListener2) posTask.target).userData.getResources().getColor(R.color.blue_title));
            }
        }
    }
}
