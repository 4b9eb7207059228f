package app.printer;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.actions.DialogPositiveListener;
import app.actions.DismissDialogListener;
import androidx.activity.result.ActivityResultCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.talbeza.cafePOS.R;

//listener on permissions for using location
public final class LocationPermissionListener implements ActivityResultCallback<Boolean>, OnFailureListener {
    //stores reference to the configuration fragment
    public final ConfigurationFragment fragment;

    //constructor
    public LocationPermissionListener(ConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    //function that handles result on using location
    @Override
    public void onActivityResult(Boolean value) {
        //if location is not accessible, it should ask user to access location
        ConfigurationFragment fragment = this.fragment;
        // false means location is unavailable. The progress indicator is hidden and the user is
        // offered the settings screen.
        if (value == false) {
            fragment.endPaymentSetup(false);
            //asks user whether to access location
            new AlertDialog.Builder(fragment.getContext(),R.style.AlertDialogTheme)
                    .setTitle(fragment.getString(R.string.location_permission))
                    .setMessage(fragment.getString(R.string.location_access))
                    //goes to settings
                    .setPositiveButton(fragment.getString(R.string.settings), new DialogPositiveListener(fragment, 2))
                    //closes the dialog
                    .setNegativeButton(fragment.getString(R.string.cancel), new DismissDialogListener(4)).show();
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.location_permission), Toast.LENGTH_SHORT).show();
        }
        else fragment.requestLocation();
    }
    //handling failure on access to location
    @Override
    public void onFailure(Exception exc) {
        //shows a message that the location could not be obtained
        ConfigurationFragment fragment = this.fragment;
        // Failures may arrive off the main thread, so the toast is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new PaymentActivationTask(fragment, 1));
        fragment.endPaymentSetup(false);
    }
}
