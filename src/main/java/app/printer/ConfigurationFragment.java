/*
 * Shows the configuration menu. It reads the user name from the shared database, opens that user's
 * own database only to flag a missing VAT entry, and attaches a listener to each menu button that
 * swaps the main fragment. The payment setup button is hidden for employees. Its clicks go through
 * a click dispatcher that holds a location permission launcher. Payment setup ends through
 * endPaymentSetup, which posts to the main thread so that requestLocation's background listeners
 * can finish it.
 */
package app.printer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.actions.ClickDispatcher;
import app.actions.PaymentSetupRunnable;
import app.holder.PermissionHelper;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

public class ConfigurationFragment extends HomeFragment {
    /**
     * These buttons are assigned in onCreateView and stay null until then.
     */
    public Button printerSettingsButton, generalSettingsButton, vatButton, cafePosSettingsButton, receiptSettingsButton;
    public Button paymentSetupButton;
    public ProgressBar progressBar;
    /**
     * Empty until onCreateView reads the first userData value; the per-user database name is built
     * from it.
     */
    public String userName;
    public PermissionHelper helper;
    /**
     * If this is set before the view is created, onCreateView clicks the payment button itself
     * once its listener is attached.
     */
    public boolean pendingPaymentClick;


    /**
     * Fixed-size list of two-letter country codes; Arrays.asList lets entries be replaced but the
     * list can neither grow nor shrink.
     */
    public static final List<String> COUNTRY_CODES = Arrays.asList(
            "US", "NZ", "GB", "SG", "DE", "AU", "AT", "BE", "CA", "DK", "ES", "FI", "FR",
            "IE", "IT", "LU", "MY", "NO", "NL", "PT", "CZ", "SE", "CH"
    );

    public ConfigurationFragment() {
        userName = "";
        pendingPaymentClick = false;
    }

    // Leaves every field at its default value
    public ConfigurationFragment(int variant) {
    }

    /**
     * Returns a fresh configuration screen rather than this instance.
     */
    @Override
    public final HomeFragment asFragment() {
        return new ConfigurationFragment();
    }


    public void endPaymentSetup(boolean failed)
    {
        // Hides the progress bar and gives touch back; failed also shows an unknown error. Posting
        // to the main looper lets background callbacks, such as the location listeners, end it
        // safely.
        new Handler(Looper.getMainLooper()).post(new PaymentSetupRunnable(failed,1,this));
    }
    public void requestLocation() {
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        // Without fine location permission the setup ends at once, with failed false so no error
        // is shown, and the user is asked by toast to grant it.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            endPaymentSetup(false);
            Toast.makeText(getContext(),getString(R.string.pls_grant_location),Toast.LENGTH_SHORT).show();
        } else {
            // The success and failure listeners run on this new single-thread executor, not on the
            // main thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(executor, new PermissionHelper(this,21))
                    .addOnFailureListener(executor, new LocationPermissionListener(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is set only when the fragment is attached to an activity that has a toolbar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.configuration));
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_configuration, container, false);
        printerSettingsButton = view.findViewById(R.id.btnPrinterSettings);
        generalSettingsButton = view.findViewById(R.id.btnGeneralSettings);
        vatButton = view.findViewById(R.id.btnVAT);
        cafePosSettingsButton = view.findViewById(R.id.btnCafePOSsettings);
        receiptSettingsButton = view.findViewById(R.id.btnReceiptSettings);
        paymentSetupButton = view.findViewById(R.id.btnSetupPayment);
        progressBar = view.findViewById(R.id.progressBar);


        // Kept in a field; its isEmployee result below decides whether payment setup is offered.
        helper = new PermissionHelper(getActivity(),17);
        PosDatabase database = new PosDatabase(getActivity());
        // The first value from userData is taken as the user name; with no rows, userName keeps
        // its constructor default.
        ArrayList<String> stores = database.queryColumn("userData","*", "","");
        if(!stores.isEmpty()) {
            userName = stores.get(0);
        }
        // Each user has a database named after them with a _db suffix, e.g. user cafe1 opens
        // cafe1_db.
        PosDatabase database2 = new PosDatabase(getActivity(),userName+"_db");
        database.close();
        ArrayList<String> vats = database2.getColumnValues("vat","vat");
        // An empty vat column puts an error icon at the start of the VAT button, marking that VAT
        // still needs setting.
        if(vats.isEmpty())
            vatButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.drawable.ic_error), null, null, null);
        database2.close();

        // Prepends a fixed provider name to the label taken from the layout, each time the view is
        // created.
        paymentSetupButton.setText("Stripe " + paymentSetupButton.getText().toString());


        // Employees can neither see nor press payment setup.
        if(helper.isEmployee()){
            paymentSetupButton.setEnabled((false));
            paymentSetupButton.setVisibility(View.GONE);
        }

        // Registration happens during view creation, before the fragment is started, as the
        // activity result API requires; the permission answer goes to a
        // LocationPermissionListener.
        ActivityResultLauncher<String> launcher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),new LocationPermissionListener(this));

        printerSettingsButton.setOnClickListener(new ConfigButtonListener(this,0));

        generalSettingsButton.setOnClickListener(new ConfigButtonListener(this,1));

        vatButton.setOnClickListener(new ConfigButtonListener(this, 2));

        cafePosSettingsButton.setOnClickListener(new ConfigButtonListener(this,3));

        receiptSettingsButton.setOnClickListener(new ConfigButtonListener(this, 4));

        paymentSetupButton.setOnClickListener( new ClickDispatcher( 2,this,launcher));

        // The pending click is replayed only after the listener is attached; earlier, performClick
        // would have nothing to run.
        if(pendingPaymentClick) paymentSetupButton.performClick();

        return view;
    }

}
