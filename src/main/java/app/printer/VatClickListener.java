/*
 * Handles the two buttons of the VAT settings screen: mode 0 returns to the app settings, and any
 * other mode saves a VAT value. The value comes from the free-text field, checked and formatted,
 * when that field is visible; otherwise the spinner's selection is used as is. It is inserted as a
 * one-column row into vat, on the server when the preferences code is "1".
 */
package app.printer;

import android.view.View;
import android.widget.Toast;

import app.pos.HomeFragment;
import com.talbeza.cafePOS.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class VatClickListener implements View.OnClickListener {

    public final int mode;
    public final VatSettingsFragment owner;

    //Constructor
    public VatClickListener(VatSettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {

            case 0:
                HomeFragment.showMainFragment(new AppSettingsFragment(), owner.getActivity());
                break;
            default:
                Object[] values = new Object[1];
                double parsed;
                // The field's visibility picks the source; EsirCheckedListener makes the field
                // visible whenever the ESIR switch changes.
                if (owner.vatField.getVisibility() == View.VISIBLE) {
                    String vatToSet = owner.vatField.getText().toString();
                    if (vatToSet.length() == 0) {
                        Toast.makeText(owner.getContext(), owner.getString(R.string.error_insert_vat), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        parsed = Double.parseDouble(vatToSet);
                        // Accepts 0 to 100 inclusive; unparsable text, NaN and out-of-range values
                        // all land in the catch.
                        if (!(parsed >= 0 && parsed <= 100)) throw new Exception();
                        // UK symbols keep '.' as the decimal separator whatever the device locale.
                        DecimalFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                        String vatValue;
                        // Within the 0–100 range only 100 passes this test and is stored as "100";
                        // other values get two decimals, so "7" gives "7.00" and "7.5" gives
                        // "7.50".
                        if (parsed > 99 && parsed == (int) parsed) {
                            vatValue = String.valueOf((int) parsed);
                        } else {
                            vatValue = format.format(parsed);
                        }
                        values[0] = vatValue;
                    } catch (Exception e) {
                        Toast.makeText(owner.getContext(), owner.getString(R.string.error_insert_vat_example), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    values[0] = owner.vatSpinner.getSelectedItem().toString();
                }

                //Update/Set vat
                long result = 0;
                if (owner.preferences.getCode().equals("1")) {
                    result = owner.database.insertRowWithServer("vat", values, owner.preferences.getPassword(), owner.preferences.getStoreName());
                } else {
                    result = owner.database.insertRow("vat", values);
                }
                // Success moves to ConfigurationFragment; failure stays on this screen and tells
                // employees they lack permission.
                if (result != -1) {
                    Toast.makeText(owner.getContext(), owner.getString(R.string.vat_set), Toast.LENGTH_SHORT).show();
                    HomeFragment.showMainFragment(new ConfigurationFragment(), owner.getActivity());
                } else {
                    if (!owner.preferences.isEmployee()) {
                        Toast.makeText(owner.getActivity(), owner.getString(R.string.error_updating_vat), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(owner.getActivity(), owner.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                    }
                }
        }
    }
}
