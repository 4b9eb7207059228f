package app.printer;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.actions.DismissDialogListener;
import app.pos.ApiHttpClient;
import app.pos.HomeFragment;
import app.tasks.BackgroundTask;
import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import java.util.Objects;

public final class PaymentActivationTask implements Runnable {
    public final ConfigurationFragment owner;
    public final int action;

    //constructor
    public PaymentActivationTask(ConfigurationFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }
    // Method to be run when the task is executed
    @Override
    public final void run() {
        ConfigurationFragment fragment = owner;
        // Case 0 runs network calls and must run off the main thread. Every UI step is posted to
        // the main looper.
        switch (action) {
            //checking whether card payments are activated
            case 0:
                try {
                    //if username is empty, it navigates to the configuration fragment
                    if (Objects.equals(fragment.userName, "")) {
                        HomeFragment.showMainFragment(new ConfigurationFragment(), fragment.getActivity());
                    } else {
                        //parameters for sending to get_has_activated_payment.php
                        String payload = "{\"username\":" + JSONObject.quote(String.valueOf(fragment.userName)) + ",\"password\":" + JSONObject.quote(String.valueOf(fragment.helper.getPassword())) + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}";
                        //fetching the url
                        ApiHttpClient client = new ApiHttpClient();
                        String response = client.postToUrl("https://db.backend.example/get_has_activated_payment.php", payload);
                        //on "Error 404" the account creation url is requested, otherwise the response is passed on
                        if(response.equals("Error 404")) {
                            client = new ApiHttpClient();
                            response = client.postToUrl("https://db.backend.example/get_account_creation_url.php", payload);
                            String[] urlResponse = response.split(" ");
                            // The response is expected as two space-separated tokens. With fewer,
                            // this throws and the catch below handles it.
                            String url = urlResponse[1];
                            //gets the url for navigating to Stripe
                            if(!url.equals("404")) {
                                //navigates to the payment configuration
                                new Handler(Looper.getMainLooper()).post(new DelayedNavigationTask(this, url, 0));
                            }
                            else{
                                //runs the follow-up task on the main thread
                                new Handler(Looper.getMainLooper()).post(new BackgroundTask(24, fragment, url));
                                fragment.endPaymentSetup(true);
                            }
                        }
                        else {
                            fragment.endPaymentSetup(false);
                            //navigates to the Stripe settings fragment
                            new Handler(Looper.getMainLooper()).post(new DelayedNavigationTask(this, response, 1));
                        }
                    }
                } catch (Exception e) {
                    // An exception ends the setup with the unknown-error toast.
                    fragment.endPaymentSetup(true);
                }
                return;
            //conditions for obtaining location may have not been met
            case 1:
                //informing the user that the location could not be obtained
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.could_not_obtain_location), Toast.LENGTH_SHORT).show();
                return;
            default:
                //warning that advanced payment cannot be activated
                new AlertDialog.Builder(fragment.getContext(),R.style.AlertDialogTheme)
                        .setTitle(fragment.getString(R.string.cannot_activate_advanced_payment))
                        .setMessage(fragment.getString(R.string.stripe_tap_to_pay_does_not))
                        .setNegativeButton(fragment.getString(R.string.close), new DismissDialogListener(5)).show();
        }
    }
}
