/*
 * Handles the ESIR switch. Turning it on opens the ESIR dialog through
 * VatSettingsFragment.showEsirDialog, with a DialogClickListener2 that shares the one-slot values
 * array. Turning it off empties article_vat and esir_enabled, on the server when the preferences
 * code is "1" and locally otherwise. It then records "NO" in esir_enabled.
 */
package app.printer;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.actions.DialogClickListener2;
import com.talbeza.cafePOS.R;

public final class EsirCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final VatSettingsFragment owner;

    //Constructor
    public EsirCheckedListener(VatSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Shared with the dialog listener when enabling; holds "NO" when disabling.
        final Object[] values = new Object[1];
        // A change in either direction switches VAT input to the free-text field.
        owner.vatSpinner.setVisibility(View.GONE);
        owner.vatField.setVisibility(View.VISIBLE);

        if (isChecked) {

            DialogClickListener2 DialogClickListener2 = new DialogClickListener2(7, this, values);
            VatSettingsFragment.showEsirDialog(owner, DialogClickListener2);

        } else {
            owner.vatSet = false;
            values[0] = "NO";

            //Remove article vat table
            if (owner.preferences.getCode().equals("1")) {
                // esir_enabled is deleted only after article_vat is removed. On failure an
                // employee gets the permission message and the switch is turned back on; anyone
                // else gets an error and the switch stays off.
                if (!owner.database.deleteOnServer("article_vat", "", "", owner.preferences.getPassword(), owner.preferences.getStoreName())) {
                    if (!owner.preferences.isEmployee()) {
                        Toast.makeText(owner.getActivity(), "Error disabling ESIR.", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Toast.makeText(owner.getActivity(), owner.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                        owner.esirSwitch.setChecked(true);
                        return;
                    }
                }
                //Disable esir_enabled table
                owner.database.deleteOnServer("esir_enabled", "", "", owner.preferences.getPassword(), owner.preferences.getStoreName());
            } else {
                owner.database.clearTable("article_vat");
                owner.database.clearTable("esir_enabled");
            }

            //Update esir_enabled table
            long result = 0;
            // The "NO" row goes where the tables were cleared: to the server for code "1", locally
            // otherwise.
            if (owner.preferences.getCode().equals("1")) {
                result = owner.database.insertRowWithServer("esir_enabled", values, owner.preferences.getPassword(), owner.preferences.getStoreName());
            } else {
                result = owner.database.insertRow("esir_enabled", values);
            }
            if (result == -1) {
                if (!owner.preferences.isEmployee()) {
                    Toast.makeText(owner.getActivity(), "Error disabling ESIR.", Toast.LENGTH_LONG).show();
                } else {
                    // If the "NO" record is refused for lack of permission, the switch stays off:
                    // the tables cleared above leave ESIR off.
                    Toast.makeText(owner.getActivity(), owner.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
