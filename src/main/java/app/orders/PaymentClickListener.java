/*
 * Handles the pay button of CartFragment. It checks the amount to pay and, for cash, the tendered
 * amount. It then has CartFragment.moveGreenToPaid mark the items paid, blocks touches, shows the
 * progress bar and counts the paid labels into a name-to-quantity map. A card payment with an
 * initialized, enabled and connected terminal runs on a BackgroundTask thread after the tap-to-pay
 * screen is configured; every other payment is saved through CartFragment.saveReceiptAsync with
 * the change. An empty or zero amount asks the user to select articles, and any exception shows a
 * receipt error.
 */
package app.orders;

import android.view.WindowManager;
import android.view.View;
import android.widget.Toast;

import app.tasks.BackgroundTask;

import com.google.android.material.tabs.TabLayout;
import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.TapToPayUxConfiguration;

import app.pos.StripeSettings;

import java.util.HashMap;

public final class PaymentClickListener implements View.OnClickListener {
    public final CartFragment fragment;

    public PaymentClickListener(CartFragment self) {
        this.fragment = self;
    }

    @Override
    public final void onClick(View view) {
        var self = fragment;
        try {
            if (self.amountField.getText() != null) {
                if (!self.amountField.getText().toString().isEmpty()) {
                    var amount = Double.parseDouble(self.amountField.getText().toString());
                    double change = 0.0D;
                    // A zero amount, like an empty field, falls through to the pls_select_articles
                    // toast at the end; a non-numeric amount throws into the outer catch.
                    if (amount != 0.0) {
                        var tabLayout = (TabLayout) self.getActivity().findViewById(R.id.tabLayoutCategories);
                        tabLayout.clearOnTabSelectedListeners();

                        var paymentType = self.paymentSpinner.getSelectedItem().toString();

                        // Payment types are told apart by comparing the spinner label with the
                        // localized cash and card strings.
                        if (paymentType.equals(self.getString(R.string.cash))) {
                            if (self.cashField.getText() == null || self.cashField.getText().toString().isEmpty()) {
                                Toast.makeText(self.getContext(), self.getString(R.string.insert_cash_amount), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            try {
                                // This parse only checks that the cash is a number. A non-number
                                // gets the same amount_higher message as too little cash.
                                Double.parseDouble(self.cashField.getText().toString());
                            } catch (Exception e) {
                                Toast.makeText(self.getContext(), self.getString(R.string.amount_higher, new Object[]{self.amountField.getText().toString()}), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // For an amount of 12.50, cash of 10 is refused here, while cash of 20
                            // gives change of 7.50.
                            if (Double.parseDouble(self.cashField.getText().toString()) < Double.parseDouble(self.amountField.getText().toString())) {
                                Toast.makeText(self.getContext(), self.getString(R.string.amount_higher, new Object[]{self.amountField.getText().toString()}), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            change = Double.parseDouble(self.cashField.getText().toString()) - Double.parseDouble(self.amountField.getText().toString());
                        }

                        // Any label other than card, cash included, counts as 0 and keeps the
                        // change computed above, which stays 0 for non-cash types.
                        int isCard = paymentType.equals(self.getString(R.string.card)) ? 1 : 0;
                        // If marking the items paid fails, only the couldnt_create_payment toast
                        // is shown, and the screen is left as it was.
                        var success = CartFragment.moveGreenToPaid(self);
                        if (success) {
                            // FLAG_NOT_TOUCHABLE makes the window ignore touches while the payment runs. The
                            // error runnables clear it again.
                            self.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            self.itemsList.setVisibility(View.GONE);
                            self.progressBar.setVisibility(View.VISIBLE);
                            var paidItems = new HashMap<String, Integer>();

                            // Count paid items by label, dropping the last word of each entry
                            for (String item : self.paidLabels) {
                                // For example, "Coffee 2.50" counts as "Coffee", so two such
                                // entries give a count of 2.
                                var splitted = item.split(" ");
                                StringBuilder labelBuilder = new StringBuilder();

                                for (int j = 0; j < splitted.length - 1; ++j) {
                                    labelBuilder.append(splitted[j]).append(" ");
                                }

                                // Removes the space appended after the last kept word.
                                labelBuilder.deleteCharAt(labelBuilder.length() - 1);
                                var label = labelBuilder.toString();
                                var currentCount = paidItems.get(label);
                                paidItems.put(label, currentCount != null ? currentCount + 1 : 1);
                            }

                            if (isCard == 1) {
                                if (Terminal.isInitialized() && !StripeSettings.getInstance().disabled) {
                                    try {
                                        var terminal = Terminal.getInstance();
                                        self.terminal = terminal;
                                        var reader = terminal.getConnectedReader();
                                        // A terminal without a connected reader falls back to
                                        // saving the receipt as a card payment without collecting
                                        // through the reader.
                                        if (self.terminal.getConnectionStatus() != ConnectionStatus.CONNECTED || reader == null) {
                                            CartFragment.saveReceiptAsync(isCard, self, change, paidItems);
                                            return;
                                        }

                                        // Sets how the reader's tap-to-pay screen looks before the
                                        // payment thread starts.
                                        var tapToPayConfig = new TapToPayUxConfiguration.Builder()
                                                .tapZone(new TapToPayUxConfiguration.TapZone.Front(0.3F, 0.7F))
                                                .colors(
                                                        new TapToPayUxConfiguration.ColorScheme.Builder().primary(new TapToPayUxConfiguration.Color.Value(-12282628))
                                                                .success(TapToPayUxConfiguration.Color.Default.INSTANCE)
                                                                .error(new TapToPayUxConfiguration.Color.Resource(R.color.btn_red)).build()
                                                ).darkMode(TapToPayUxConfiguration.DarkMode.DARK).build();
                                        self.terminal.setTapToPayUxConfiguration(tapToPayConfig);
                                        // The collection runs on its own thread with the paid item
                                        // map, so the click returns right away.
                                        new Thread(new BackgroundTask(16, self, paidItems)).start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Undoes the blocked touches, progress bar and hidden item
                                        // list set above, which would otherwise stay in place.
                                        self.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                        self.progressBar.setVisibility(View.GONE);
                                        self.itemsList.setVisibility(View.VISIBLE);
                                        Toast.makeText(self.getContext(), self.getString(R.string.error_creation_receipt), Toast.LENGTH_SHORT).show();
                                    }

                                    return;
                                }

                                // Reached when the terminal is not initialized or is disabled in
                                // StripeSettings.
                                CartFragment.saveReceiptAsync(isCard, self, change, paidItems);
                            } else {
                                CartFragment.saveReceiptAsync(isCard, self, change, paidItems);
                            }
                        } else {
                            Toast.makeText(self.getContext(), self.getString(R.string.couldnt_create_payment), Toast.LENGTH_SHORT).show();
                        }

                        // Returning here keeps a handled payment from reaching the select-articles
                        // toast below.
                        return;
                    }
                }
            }

            Toast.makeText(self.getContext(), self.getString(R.string.pls_select_articles), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this.fragment.getContext(), this.fragment.getString(R.string.error_creation_receipt), Toast.LENGTH_SHORT).show();
        }
    }
}
