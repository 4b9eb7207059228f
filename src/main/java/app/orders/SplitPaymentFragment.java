/*
 * Splits an order's total between card and cash: two linked fields start at half the total each,
 * and editing one rewrites the other so that they still add up to the total. The Cash and Card
 * buttons are handled by PaymentButtonListener with indexes 0 and 1. saveOrder updates the order
 * row, writes the receipt and its article lines, and lowers stock. Each of those writes goes
 * either through the server methods when printerHelper's code is "1" or through the local
 * database. The two databases opened in onCreateView are used by saveOrder and closed in
 * onDestroy.
 */
package app.orders;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.talbeza.cafePOS.Inventory.Article;
import com.talbeza.cafePOS.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.actions.BackgroundTask;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.holder.PermissionHelper;

public final class SplitPaymentFragment extends SubFragmentHost implements TextWatcher {
    public PosDatabase appDatabase, sessionDatabase;
    public TextView totalView;
    public NavigationView navigationView;
    public Button cardButton;
    public Button cashButton;
    /**
     * amountInput is created by showAmountDialog, so it is null until that dialog has been shown.
     */
    public EditText cardInput, cashInput, amountInput;
    public String orderId, orderType, totalAmount;
    /**
     * cardAmount is unboxed in paymentState 1 and 2, so it must be non-null there; the no-argument
     * constructor leaves it null.
     */
    public Double cardAmount, tipAmount;
    /**
     * paymentState 0, the default, matches no case in onCreateView's switch and leaves both halves
     * open.
     */
    public int paymentState, customerId;
    /**
     * When printerHelper.getCode() returns "1", every write in saveOrder goes through the server
     * methods with its password and store name.
     */
    public PermissionHelper printerHelper;

    public SplitPaymentFragment() {
    }

    /**
     * Reopens the split screen after one half was paid: paymentState 1 is cash, 2 card, and
     * cardAmount is the amount already paid.
     */
    public SplitPaymentFragment(String orderId, String orderType, String totalAmount, int customerId, int paymentState, Double cardAmount, double tipAmount) {
        this.orderId = orderId;
        this.orderType = orderType;
        this.totalAmount = totalAmount;
        this.customerId = customerId;
        this.paymentState = paymentState;
        this.cardAmount = cardAmount;
        this.tipAmount = tipAmount;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View multipleFragmentView = layoutInflater.inflate(R.layout.sub_fragment_multiple, viewGroup, false);
        try {
            appDatabase = new PosDatabase(getContext());
            // The per-user database name is the first value of the userData table plus "_db", so
            // this throws if userData is empty, and the catch below then shows an error and leaves
            // the view only partly wired.
            sessionDatabase = new PosDatabase(getActivity(), (String) appDatabase.queryColumn("userData", "*", "", "").get(0) + "_db");
            totalView = multipleFragmentView.findViewById(R.id.subTextViewTotal);
            navigationView = getActivity().findViewById(R.id.navigation_view);
            cashButton = multipleFragmentView.findViewById(R.id.btnPayCash);
            cardButton = multipleFragmentView.findViewById(R.id.btnPayCard);
            cardInput = multipleFragmentView.findViewById(R.id.editTextCard);
            cashInput = multipleFragmentView.findViewById(R.id.editTextCash);
            printerHelper = new PermissionHelper(getActivity(), 17);
            // totalAmount must be set before this point; a null value throws at the decimal count
            // below and ends in the error toast.
            totalView.setText(getString(R.string.total, totalAmount));
            // A tip passed when the screen reopens after the first half is kept.
            if (tipAmount == null) tipAmount = 0.00;
            TabLayout tabLayout = getActivity().findViewById(R.id.tabLayoutCategories);
            int decimalPlaces;
            // When there are decimals for the total cost
            if (totalAmount.contains(".")) {
                // Counts the digits after the dot; for example, "10.05" gives 2 and a multiplier
                // of 100.
                decimalPlaces = totalAmount.length() - totalAmount.indexOf(".") - 1;
            } else {
                decimalPlaces = 0;
            }
            long multiplier = (long) Math.pow(10.0, (double) decimalPlaces);
            long totalCents = Math.round(Double.parseDouble(totalAmount) * multiplier);
            // Works in whole smallest units so the halves add back exactly, and any odd unit goes
            // to cash: "10.05" gives 1005, card 502 and cash 503, so 5.02 and 5.03.
            long cardCents = totalCents / 2;
            long cashCents = totalCents - cardCents;
            // Now, divide the values by the multiplier to go back to the original format
            double cardShare = (double) cardCents / multiplier;
            double cashShare = (double) cashCents / multiplier;
            NumberFormat formatter = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
            // Whole amounts above 99 are shown without decimals
            String cardShareText;
            // Whole shares above 99 drop the decimals: "250" has no dot, so the multiplier is 1
            // and each half is 125, shown as "125"; a share of 50 shows as "50.00".
            if (cardShare > 99.0 && cardShare == (int) cardShare) {
                cardShareText = String.valueOf((int) cardShare);
            } else {
                cardShareText = formatter.format(cardShare);
            }
            cardInput.setText(cardShareText);
            String cashShareText;
            if (cashShare > 99.0 && cashShare == (int) cashShare) {
                cashShareText = String.valueOf((int) cashShare);
            } else {
                cashShareText = formatter.format(cashShare);
            }
            cashInput.setText(cashShareText);
            // The watchers are attached only after both fields are filled, so the initial split
            // does not run afterTextChanged.
            cardInput.addTextChangedListener(this);
            cashInput.addTextChangedListener(this);
            switch (paymentState) {
                case 1:
                    cashButton.setText(getString(R.string.successful_payment));
                    cashButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.btn_green)));
                    cashButton.setEnabled(false);
                    cashButton.setEnabled(false);
                    cashInput.setEnabled(false);
                    cashInput.setEnabled(false);
                    // In state 1 the cash half is paid: cash shows the paid amount and card shows
                    // the rest, so a total of 20 with cardAmount 8 gives "8.00" and "12.00".
                    double cashPaid = cardAmount;
                    String cashPaidText;
                    if (cashPaid > 99.0 && cashPaid == (int) cashPaid) {
                        cashPaidText = String.valueOf((int) cashPaid);
                    } else {
                        cashPaidText = formatter.format(cashPaid);
                    }
                    cashInput.setText(cashPaidText);
                    cardInput.removeTextChangedListener(null);
                    cashInput.removeTextChangedListener(null);
                    double cardRemaining = Double.parseDouble(totalAmount) - cardAmount;
                    String cardRemainingText;
                    if (cardRemaining > 99.0 && cardRemaining == (int) cardRemaining) {
                        cardRemainingText = String.valueOf((int) cardRemaining);
                    } else {
                        cardRemainingText = formatter.format(cardRemaining);
                    }
                    cardInput.setText(cardRemainingText);
                    break;
                case 2:
                    cardButton.setText(getString(R.string.successful_payment));
                    cardButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.btn_green)));
                    cardButton.setEnabled(false);
                    cardInput.setEnabled(false);
                    cashInput.setEnabled(false);
                    // State 2 mirrors state 1 with card paid: card shows cardAmount and cash shows
                    // the rest of the total.
                    double cardPaid = cardAmount;
                    String cardPaidText;
                    if (cardPaid > 99.0 && cardPaid == (int) cardPaid) {
                        cardPaidText = String.valueOf((int) cardPaid);
                    } else {
                        cardPaidText = formatter.format(cardPaid);
                    }
                    cardInput.setText(cardPaidText);
                    cardInput.removeTextChangedListener(null);
                    cashInput.removeTextChangedListener(null);
                    double cashRemaining = Double.parseDouble(totalAmount) - cardAmount;
                    String cashRemainingText;
                    if (cashRemaining > 99.0 && cashRemaining == (int) cashRemaining) {
                        cashRemainingText = String.valueOf((int) cashRemaining);
                    } else {
                        cashRemainingText = formatter.format(cashRemaining);
                    }
                    cashInput.setText(cashRemainingText);
                    break;
            }
            // Index 0 is the cash button and 1 the card button; both listeners share the category
            // tab layout taken from the activity.
            cashButton.setOnClickListener(new PaymentButtonListener(this, tabLayout, 0));
            cardButton.setOnClickListener(new PaymentButtonListener(this, tabLayout, 1));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
        }

        return multipleFragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If onCreateView failed before opening both databases, these fields are null here and are
        // skipped.
        if (sessionDatabase != null) sessionDatabase.close();
        if (appDatabase != null) appDatabase.close();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void afterTextChanged(Editable s) {
        String total = totalAmount;
        double amount;
        try {
            // An emptied field changes nothing, so the other field keeps its last value.
            if (!s.toString().isEmpty()) {
                amount = Double.parseDouble(s.toString());
                double originalAmount = Double.parseDouble(total);
                double complementaryAmount = originalAmount - amount;
                // Typing the whole total or more into either field hides the keyboard and resets
                // both fields to half the total: a total of "10" gives "5.00" in each, and a total
                // of "250" gives "125".
                if (amount >= originalAmount) {
                    InputMethodManager imeManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focusedView = getActivity().getCurrentFocus();
                    if (focusedView != null) {
                        imeManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                    String value = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK)).format(Double.parseDouble(totalAmount) / 2);
                    if (Double.parseDouble(totalAmount) / 2 > 99.00) {
                        if (Double.parseDouble(totalAmount) / 2 == (int) (Double.parseDouble(totalAmount) / 2))
                            value = String.valueOf((int) (Double.parseDouble(totalAmount) / 2));
                    }
                    cardInput.setText(value);
                    cashInput.setText(value);
                } else {
                    // Both watchers come off while the other field is rewritten; otherwise its
                    // setText would run this method again for that field and bounce back. They are
                    // reattached at the end of this branch.
                    cardInput.removeTextChangedListener(this);
                    cashInput.removeTextChangedListener(this);
                    NumberFormat formatter = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                    String complementaryText;
                    if (complementaryAmount > 99.0 && complementaryAmount == (int) complementaryAmount) {
                        complementaryText = String.valueOf((int) complementaryAmount);
                    } else {
                        complementaryText = formatter.format(complementaryAmount);
                    }
                    // Finds which field changed by comparing the hash of its text with that of s.
                    // Typing "7.5" into card with a total of 20 leaves 12.5, so cash becomes
                    // "12.50".
                    if (cardInput.getText().hashCode() == s.hashCode()) {
                        // Only a positive remainder is written, and only then is the typed text
                        // cut to two decimals.
                        if (complementaryAmount > 0) {
                            cashInput.setText(complementaryText);
                            limitDecimals(s.toString(), cardInput);
                        }
                    } else if (cashInput.getText().hashCode() == s.hashCode()) {
                        if (complementaryAmount > 0) {
                            cardInput.setText(complementaryText);
                            limitDecimals(s.toString(), cashInput);
                        }
                    }
                    cardInput.addTextChangedListener(this);
                    cashInput.addTextChangedListener(this);
                }
            }
        } catch (Exception e) {
            // Text that does not parse, such as "1.2.3", empties the field it was typed into; the
            // empty text then stops at the isEmpty check.
            if (cardInput.getText().hashCode() == s.hashCode()) {
                cardInput.setText("");
            } else if (cashInput.getText().hashCode() == s.hashCode()) {
                cashInput.setText("");
            }
        }
    }

    /**
     * Writes in a fixed order: the order row, then the receipt, then the article lines with stock,
     * then the BackgroundTask. A -1 from the order or receipt write stops before the rest. Ids and
     * quantities in itemsArray are strings, so ["5", "2", "9", "1"] sells two of article 5 and one
     * of article 9.
     */
    public static void saveOrder(SplitPaymentFragment fragment, ArrayList itemsArray) {
        String orderId = fragment.orderId;
        try {
            ArrayList orderInfo = new ArrayList<>();
            // The order row is updated with 1, the row's own time, orderType and the row's own
            // realOrderId. The two queries assume that the order exists, because get(0) throws
            // when nothing matches.
            orderInfo.add(1);
            orderInfo.add(fragment.sessionDatabase.queryColumn("orders", "time", "idOrder", orderId).get(0));
            orderInfo.add(fragment.orderType);
            orderInfo.add(fragment.sessionDatabase.queryColumn("orders", "realOrderId", "idOrder", orderId).get(0));

            long result;
            if (fragment.printerHelper.getCode().equals("1")) {
                result = fragment.sessionDatabase.updateRowsWithServer("orders", orderInfo, "idOrder=?", fragment.orderId, fragment.printerHelper.getPassword(), fragment.printerHelper.getStoreName());
            } else {
                result = fragment.sessionDatabase.updateRows("orders", orderInfo, "idOrder=?", orderId);
            }

            if (result == -1) {
                // This runs on the payment thread, so the screen work is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_close_order), Toast.LENGTH_SHORT).show();
                    HomeFragment.showMainFragment(new TableSelectionFragment(), fragment.getActivity());
                });
            } else {
                // The eight receipt values are the customer id (or null when customerId is 0), the
                // date text, the total, the constant 3, false, the sum paid, the tip and the staff
                // name.
                Object[] receiptParams = new Object[8];
                Date currentDate = Calendar.getInstance().getTime();
                currentDate.toString();
                // LocalDateTime's ISO text minus its first five characters drops the year and the
                // dash, leaving month, day and time of day with fractions of a second. This string
                // is also the key used to find the new receipt below.
                String dateToday = currentDate + " " + LocalDateTime.now().toString().substring(5);
                if (fragment.customerId != 0) {
                    receiptParams[0] = fragment.customerId;
                } else {
                    receiptParams[0] = null;
                }
                receiptParams[1] = dateToday;
                receiptParams[2] = fragment.totalAmount;
                receiptParams[3] = 3;
                receiptParams[4] = false;
                // Card plus cash plus tip, so 5.02 + 5.03 + 1.00 gives about 11.05. A field that
                // does not parse sends the whole save to the catch.
                receiptParams[5] = Double.parseDouble(fragment.cardInput.getText().toString()) + Double.parseDouble(fragment.cashInput.getText().toString()) + fragment.tipAmount;
                receiptParams[6] = fragment.tipAmount;
                // Takes the second space-separated word of the drawer header user text. A header
                // with no space throws and goes to the catch, which shows the payment error.
                String staffName = ((TextView) fragment.navigationView.getHeaderView(0).findViewById(R.id.textViewUser)).getText().toString().split(" ")[1];
                receiptParams[7] = staffName;
                if (fragment.printerHelper.getCode().equals("1")) {
                    result = fragment.sessionDatabase.insertRowWithServer("receipt", receiptParams, fragment.printerHelper.getPassword(), fragment.printerHelper.getStoreName());
                } else {
                    // The local table needs an explicit id as a ninth value; the server insert
                    // gets only the eight.
                    Object[] localReceiptParams = new Object[9];
                    System.arraycopy(receiptParams, 0, localReceiptParams, 0, 8);
                    ArrayList receiptIdList = fragment.sessionDatabase.getColumnValues("receipt", "idReceipt");
                    int receiptId = 1;
                    // Takes the last idReceipt returned plus one, so "41" gives 42; an empty table
                    // starts at 1.
                    if (receiptIdList.size() > 0)
                        receiptId = Integer.parseInt((String) receiptIdList.get(receiptIdList.size() - 1)) + 1;
                    localReceiptParams[8] = receiptId;
                    result = fragment.sessionDatabase.insertRow("receipt", localReceiptParams);
                }

                if (result == -1) {
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(fragment.getContext(), fragment.getString(R.string.couldnt_create_payment), Toast.LENGTH_SHORT).show());
                } else {
                    // Finds the new receipt by its date text and takes the first match.
                    String receiptId = (String) fragment.sessionDatabase.queryColumn("receipt", "idReceipt", "date", dateToday).get(0);
                    int auxArticle = 0;
                    // The items list holds pairs of article id and quantity
                    while (auxArticle < itemsArray.size() - 1) {
                        ArrayList articleInfo;
                        double articlePrice;
                        Object[] receiptAtrticleParams = new Object[5];
                        receiptAtrticleParams[0] = receiptId;
                        String articleId = (String) itemsArray.get(auxArticle);
                        receiptAtrticleParams[1] = articleId;
                        articleInfo = fragment.sessionDatabase.queryColumn("article", "name, price", "idArticle", articleId);
                        receiptAtrticleParams[2] = articleInfo.get(0);
                        int articleQuantity = Integer.parseInt((String) itemsArray.get(auxArticle + 1));
                        // The line price is the unit price from the article table times the
                        // quantity, so 2.50 × 3 gives 7.5.
                        articlePrice = Double.parseDouble((String) articleInfo.get(1)) * articleQuantity;
                        receiptAtrticleParams[3] = articleQuantity;
                        receiptAtrticleParams[4] = articlePrice;
                        // We add article rows
                        if (fragment.printerHelper.getCode().equals("1")) {
                            fragment.sessionDatabase.insertRowWithServer("receipt_article", receiptAtrticleParams, fragment.printerHelper.getPassword(), fragment.printerHelper.getStoreName());
                        } else {
                            fragment.sessionDatabase.insertRow("receipt_article", receiptAtrticleParams);
                        }
                        Article article = (Article) fragment.sessionDatabase.getArticles("idArticle", articleId).get(0);
                        // Sale type "1" or "true" takes price divided by unit price off the stock.
                        // Any other sale type writes current stock minus the quantity sold.
                        if (article.getSaleType().equals("1") || article.getSaleType().equals("true")) {
                            // With a unit price of 2.50 and a line price of 7.5, this removes 3,
                            // so a stock of 10 becomes 7.
                            articleQuantity = article.getStock() - (int) (articlePrice / article.getPrice());
                        } else {
                            articleQuantity = article.getStock() - articleQuantity;
                        }
                        // We update stock
                        if (fragment.printerHelper.getCode().equals("1")) {
                            result = fragment.sessionDatabase.updateStockWithServer(articleId, articleQuantity, fragment.printerHelper.getPassword(), fragment.printerHelper.getStoreName());
                        } else {
                            result = fragment.sessionDatabase.updateStock(articleQuantity, articleId);
                        }
                        // A failed stock update only shows a toast, and the loop goes on with the
                        // next article.
                        if (result == -1) {
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(fragment.getContext(), fragment.getString(R.string.could_not_update_stock), Toast.LENGTH_SHORT).show());
                        }
                        auxArticle += 2;
                    }
                    long delayMillis = 5;
                    // After all lines are written, the receipt values and id go to a
                    // BackgroundTask posted to the main looper 5 ms later.
                    new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTask(fragment, receiptParams, receiptId, 6), delayMillis);
                }
            }
        } catch (Exception e) {
            // Any exception, including get(0) on an empty query result, ends the save with the
            // couldnt_create_payment toast.
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(fragment.getContext(), fragment.getString(R.string.couldnt_create_payment), Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Builds a non-cancelable amount dialog whose input is kept in amountInput, so the listener
     * can read the typed value after a button press. Both buttons share that listener, which tells
     * them apart by the button argument it receives.
     */
    public static void showAmountDialog(SplitPaymentFragment fragment, CashConfirmListener listener) {
        fragment.amountInput = new EditText(fragment.getContext());
        fragment.amountInput.setHint("0.00");
        // Allows digits and a decimal point only, with no sign.
        fragment.amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        RelativeLayout containerView = new RelativeLayout(fragment.getContext());
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Converts 22 dp to pixels and rounds; for example, a density of 2.0 gives 44.5 and so 44
        // px on each side.
        float paddingHorizontal = (22 * fragment.getContext().getResources().getDisplayMetrics().density + 0.5f);
        containerParams.setMarginStart((int) paddingHorizontal);
        containerParams.setMarginEnd((int) paddingHorizontal);
        containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerView.addView(fragment.amountInput, containerParams);

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.getContext(), R.style.AlertDialogTheme);
        String message = fragment.getString(R.string.amount_given);
        dialogBuilder.setTitle(message);
        dialogBuilder.setCancelable(false);

        dialogBuilder.setPositiveButton(fragment.getString(R.string.pay), listener);
        dialogBuilder.setNegativeButton(fragment.getString(R.string.cancel), listener);

        dialogBuilder.setView(containerView);
        dialogBuilder.show();
    }

    // Cuts the typed amount down to two decimal places
    public static void limitDecimals(String s, EditText textView) {
        // A trailing separator is left alone, so the user can still type the decimals. More than
        // two digits after the first dot are cut to two, so "12.345" becomes "12.34", and the
        // cursor moves to the end.
        if (s.contains(".") && s.charAt(s.length() - 1) != '.') {
            int decimalIndex = s.indexOf(".");
            if (decimalIndex + 3 <= s.length() - 1) {
                String limitedValue = s.substring(0, decimalIndex + 3);
                textView.setText(limitedValue);
                textView.setSelection(limitedValue.length());
            }
        } else if (s.contains(",") && s.charAt(s.length() - 1) != ',') {
            int commaIndex = s.indexOf(",");
            if (commaIndex + 3 <= s.length() - 1) {
                String limitedValue = s.substring(0, commaIndex + 3);
                textView.setText(limitedValue);
                textView.setSelection(limitedValue.length());
            }
        }
    }
}
