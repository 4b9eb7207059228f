/*
 * Handles spinner selections for two kinds of host. Kind 0 refreshes the receipt preview with the
 * chosen VAT label. Any other kind treats the host as the start screen and saves a new country
 * choice. The host is cast on each selection, so the kind must match the host passed in.
 */
package app.printer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talbeza.cafePOS.LoginRegister.SplashScreen;
import com.talbeza.cafePOS.LoginRegister.Start;
import com.talbeza.cafePOS.R;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object host;
    public final String initialValue;

    public SpinnerSelectionListener(Object host, int itemCount, String media) {
        this.kind = itemCount;
        this.host = host;
        this.initialValue = media;
    }

    private void resetSelection(AdapterView adapterView) {
    }

    private void clearSelection(AdapterView adapterView) {
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0:
                ReceiptSettingsFragment fragment = (ReceiptSettingsFragment) this.host;
                String amount;
                // A position above 0 uses the picked VAT label; position 0 falls back to the
                // fragment's saved value. Only the first space-separated word is kept, so "20%
                // standard" gives "17.00 20%". With no saved value the amount stays "17.00".
                if (position > 0) {
                    String vat = adapterView.getItemAtPosition(position).toString();
                    amount = "17.00" + " " + vat.split(" ")[0].strip();
                } else if (fragment.vatValue != null && !fragment.vatValue.isEmpty()) {
                    amount = "17.00" + " " + fragment.vatValue.split(" ")[0].strip();
                } else {
                    amount = "17.00";
                }
                fragment.receiptText.setText(fragment.getResources().getString(R.string.receipt,
                        "23",
                        "Mon Sep 23 15:25:21 2023",
                        this.initialValue,
                        "20%",
                        fragment.getResources().getString(R.string.credit_card),
                        amount,
                        "0.00"));
                return;
            default:
                Integer zero = 0;
                Start start = (Start) this.host;
                String selected = start.countryCodes[start.countrySpinner.getSelectedItemPosition()];
                // A country is saved only if it differs from the one given at construction, so
                // re-selecting the current country does nothing.
                if (!this.initialValue.equals(selected)) {
                    // The row holds the country code followed by three zeros; the last becomes 1
                    // when the smallest screen width is at least 600dp.
                    Object[] row = new Object[]{start.countryCodes[start.countrySpinner.getSelectedItemPosition()], zero, zero, zero};
                    if (start.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                        row[3] = 1;
                    }
                    // The table is emptied before the insert so it holds only this row; then the
                    // splash screen activity is started.
                    start.database.clearTableSafely("app_settings");
                    start.database.insertRow("app_settings", row);
                    start.startActivity(new Intent(start, SplashScreen.class));
                }
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
        switch (this.kind) {

            case 0:

            default:

        }
    }
    }
