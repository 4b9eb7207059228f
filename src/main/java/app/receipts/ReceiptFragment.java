package app.receipts;

import app.printer.StoreInfo;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.pos.ProductAdapter;
import app.tasks.BackgroundTask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.receipt.SyncContext;

import com.talbeza.cafePOS.R;

import androidx.activity.result.ActivityResultLauncher;

import com.talbeza.cafePOS.Main.HomeActivity;

import app.holder.PermissionHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * Receipt fragment for viewing and managing receipts
 */
public final class ReceiptFragment extends HomeFragment {

    /**
     * Activity result launcher
     */
    public ActivityResultLauncher resultLauncher;

    /**
     * HashMap for article quantities
     */
    public HashMap<String, Integer> articleQuantities = new HashMap<>();

    /**
     * HashMap for article totals
     */
    public HashMap<String, Double> articleTotals = new HashMap<>();

    /**
     * Receipt article information
     */
    public ArrayList<String> articles;

    /**
     * RecyclerView for printers
     */
    public RecyclerView printerList;

    /**
     * Total price text view
     */
    public TextView totalPriceView;

    /**
     * Receipt text view
     */
    public TextView receiptTextView;

    /**
     * Refunded text view
     */
    public TextView refundedView;

    /**
     * Back button
     */
    public Button backButton;

    /**
     * Button for store selection
     */
    public Button storeSelectionButton;

    /**
     * Button for repeating order
     */
    public Button repeatOrderButton;

    public String unusedText;

    /**
     * Receipt number
     */
    public String receiptNumber;

    /**
     * Receipt date
     */
    public String date;

    /**
     * Receipt information
     */
    public ArrayList<String> receiptRow;

    /**
     * User preferences helper
     */
    public PermissionHelper userPrefs;

    /**
     * Receipt ID
     */
    public String receiptId;

    /**
     * Currency code; empty, as on the other screens, while no receipt settings are stored
     */
    public String currency = "";

    /**
     * Receipt printer
     */
    public SyncContext receiptPrinter;

    /**
     * Database instance
     */
    public PosDatabase database;

    /**
     * Username
     */
    public String username;

    /**
     * Selected index
     */
    public int selectedIndex;

    /**
     * Receipt variant (1 wide paper, 2 narrow) and Bluetooth address of a print that waits for
     * the permission result
     */
    public int printMode;
    public String printerAddress;

    /**
     * Sets the toolbar title to the receipt number.
     *
     * @param savedInstanceState Saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.receipt_number) + " #" + receiptNumber);
            }
        }
    }

    /**
     * Creates the fragment view.
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup container
     * @param savedInstanceState Saved instance state
     * @return View for the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Get receipt ID
        String id = receiptId;

        View view = inflater.inflate(R.layout.receipt, container, false);

        try {
            PosDatabase db = new PosDatabase(getActivity());

            // Get user data
            ArrayList<String> userData = db.queryColumn("userData", "*", "", "");
            // The first column of userData is taken as the username, which names the per-user
            // database opened next.
            username = userData.get(0);

            database = new PosDatabase(getActivity(), username + "_db");

            // The shared database is only needed to read the username and is closed here; the
            // per-user database stays open until onDestroy.
            db.close();

            totalPriceView = view.findViewById(R.id.textPriceReceipt);
            receiptTextView = view.findViewById(R.id.textViewReceipt);
            backButton = view.findViewById(R.id.btnBack);
            refundedView = view.findViewById(R.id.refunded);

            printerList = view.findViewById(R.id.recyclerViewPrinter);

            storeSelectionButton = view.findViewById(R.id.btnReturnStoreSelection);

            repeatOrderButton = view.findViewById(R.id.btnRepeatOrder);

            receiptPrinter = new SyncContext(id, database, getContext(), "");

            // Get receipt information
            resultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ResultHandler(this, 6));
            articles = database.queryColumn("receipt_article", "*", "idReceipt", id);

            userPrefs = new PermissionHelper(getActivity(), 17);

            ArrayList<String> refunded = database.queryColumn("receipt", "refunded", "idReceipt", id);
            // The refund flag comes from the receipt row. The gray tint set here is what
            // ReceiptActionListener checks to block refunds and printing.
            if (refunded.get(0).equals("1")) {

                backButton.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.gray));

                refundedView.setText(getString(R.string.refunded));
            }

            // Get currency
            try {
                StoreInfo settings = database.getReceiptSettings();
                if (settings != null) {
                    // Only the first word of the currency setting is kept, with a leading space.
                    // For example "EUR Euro" becomes " EUR". If no settings are found, currency
                    // stays empty and prices are shown without it.
                    currency = " " + settings.getCurrency().split(" ")[0].strip();
                }
            } catch (Exception ignored) {
            }

            // Get other receipt information
            receiptRow = database.queryColumn("receipt", "*", "idReceipt", id);

            // bindReceiptInfo must run before populateItems, because populateItems reads the total
            // text it sets.
            bindReceiptInfo();
            populateItems();

            // Button functions
            backButton.setOnClickListener(new ReceiptActionListener(this, 0));
            storeSelectionButton.setOnClickListener(new ReceiptActionListener(this, 1));
            repeatOrderButton.setOnClickListener(new ReceiptActionListener(this, 2));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Called when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        // database is only assigned in onCreateView. If that failed before the assignment, there
        // is nothing to close.
        super.onDestroy();

        // Close the database
        if (database != null) {
            database.close();
        }
    }

    /**
     * Navigates back to the receipts list.
     *
     * @return True
     */
    @Override
    public boolean closeDrawer() {
        HomeFragment.showMainFragment(new ReceiptsFragment(), getActivity());
        return true;
    }

    /**
     * Creates a new fragment instance.
     *
     * @return New HomeFragment
     */
    @Override
    public HomeFragment asFragment() {
        return new ReceiptsFragment();
    }

    /**
     * Populate items in the receipt
     */
    public void populateItems() {

        HashMap<String, Double> totals = articleTotals;
        HashMap<String, Integer> quantities = articleQuantities;
        RecyclerView printerList = this.printerList;

        // Set layout manager
        printerList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Prepare lists for prices and items
        ArrayList<String> prices = new ArrayList<>();
        ArrayList<String> itemsList = new ArrayList<>();
        double totalPrice = 0;
        double allvat = 0;

        // Get VAT information
        ArrayList<String> vatPercent = database.getColumnValues("vat", "vat");
        // The VAT rate is the first word of the first vat row with its last character, the percent
        // sign, removed. For example "20% standard" gives 20.0.
        double vat = Double.parseDouble(vatPercent.get(0).toString().split(" ")[0].substring(0, vatPercent.get(0).toString().split(" ")[0].length() - 1));

        // Populate articles and invoke prices
        for (int i = 2; i < articles.size(); i += 5) {
            String idArticle = articles.get(i - 1);
            String itemName = articles.get(i);
            String quantity = articles.get(i + 1);
            String price = articles.get(i + 2);
            double priceDouble = Double.parseDouble(price);

            // Determine price string format
            String receiptPrice;

            Locale locale = Locale.UK;
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(locale);
            NumberFormat formatter = new DecimalFormat("0.00", otherSymbols);

            double number = Double.parseDouble(price);

            // Above 99, whole amounts are shown without decimals, so 150.0 shows as "150" and
            // 150.5 as "150.50". Up to 99, two decimals are always shown.
            if (number > 99) {

                if (number == (int) number) {
                    receiptPrice = String.valueOf((int) number);
                } else {
                    String formattedNumber = formatter.format(number);
                    receiptPrice = formattedNumber;
                }
            } else {
                String formattedNumber = formatter.format(number);
                receiptPrice = formattedNumber;
            }

            // Add price to prices list
            String totPrice = receiptPrice + currency;
            prices.add(totPrice);

            // Check and update totals and quantities
            if (quantities.containsKey(itemName)) {
                // Entries are merged by item name, not by article id, so two articles with the
                // same name share one total.
                double oldPrice = totals.get(itemName);
                double price2 = priceDouble;
                totals.put(itemName, oldPrice + price2);

                int oldQuantity = quantities.get(itemName);
                int quantity2 = Integer.parseInt(quantity);
                quantities.put(itemName, oldQuantity + quantity2);
            } else {
                quantities.put(itemName, Integer.parseInt(quantity));
                totals.put(itemName, priceDouble);
            }

            // Calculate individual VAT for each product
            ArrayList<String> chosenVat = database.queryColumn("article_vat", "vat", "idArticle", idArticle);
            // Prices are gross, so VAT is extracted rather than added. For example a price of 12
            // at 20% gives 12 - 12/120*100 = 2.
            double oneVat = priceDouble - ((priceDouble / (100 + vat)) * 100);
            if (chosenVat.size() == 0) {

                itemsList.add(itemName + " x" + quantity);
                allvat += oneVat;
            } else {
                // A per-article VAT rate that differs from the default is shown in brackets and
                // used instead of the default rate.
                if (!chosenVat.get(0).equals(vatPercent.get(0).toString().split(" ")[0])) {

                    itemsList.add(itemName + " x" + quantity + " [" + chosenVat.get(0) + "%]");
                    oneVat = priceDouble - ((priceDouble / (100 + Double.parseDouble(chosenVat.get(0)))) * 100);
                    allvat += oneVat;
                } else {

                    itemsList.add(itemName + " x" + quantity);
                    allvat += oneVat;
                }
            }
            totalPrice += Double.parseDouble(price);
        }

        // Add VAT item to the list
        itemsList.add(getString(R.string.vat) + " [" + vat + "%]");
        if (vat != 0 || allvat != 0) {

            if (allvat == 0) {

                String noVat = "0.00";
                noVat += currency;
                prices.add(noVat);
            } else {

                // Determine price string format
                String receiptPrice;

                Locale locale = Locale.UK;
                DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(locale);
                NumberFormat formatter = new DecimalFormat("0.00", otherSymbols);

                double number = allvat;

                if (number > 99) {

                    if (number == (int) number) {
                        receiptPrice = String.valueOf((int) number);
                    } else {
                        String formattedNumber = formatter.format(number);
                        receiptPrice = formattedNumber;
                    }
                } else {
                    String formattedNumber = formatter.format(number);
                    receiptPrice = formattedNumber;
                }

                // Add price to prices list
                String totPrice = receiptPrice + currency;

                prices.add(totPrice);
            }
        } else {
            String noVat = "0.00";
            noVat += currency;
            prices.add(noVat);
        }

        // Apply discount if any
        ArrayList<String> receiptRow = database.queryColumn("receipt", "*", "idReceipt", receiptId);
        // Column 1 holds the discount percent. Integer.parseInt throws on a value like "10.5".
        if (receiptRow.get(1) != null && !(receiptRow.get(1).equals("0")) && !receiptRow.get(1).isEmpty()) {
            int s = Integer.parseInt(receiptRow.get(1));

            itemsList.add(getString(R.string.discount) + " (" + receiptRow.get(1) + "%)");

            // The discount is worked out on the gross total and printed without rounding. For
            // example 10% of 25.0 shows as "-2.5".
            double discountAmount = totalPrice * Integer.parseInt(receiptRow.get(1)) / 100.0;

            String addDiscount = '-' + String.valueOf(discountAmount);

            addDiscount += currency;

            prices.add(addDiscount);
        }

        // Add total price to the list
        itemsList.add(getString(R.string.total_str));
        // The total row reuses the text from totalPriceView, which bindReceiptInfo set from column
        // 3.
        String totPrice = totalPriceView.getText().toString();
        prices.add(totPrice);

        // Set adapter for product list
        ProductAdapter productAdapter = new ProductAdapter(getActivity(), itemsList, prices, null, false);

        // This clears a static listener, so no ProductAdapter row reacts to clicks while the
        // receipt is shown.
        ProductAdapter.listener = null;

        printerList.setAdapter(productAdapter);

    }

    /**
     * Bind receipt information to views
     */
    public void bindReceiptInfo() {

        // Column 5 is the refunded flag.
        if (receiptRow.get(5).equals("1")) {

            refundedView.setVisibility(View.VISIBLE);
        }

        String discount = getString(R.string.none);
        String paymentType = getString(R.string.cash);
        String employeeID = receiptRow.get(8);


        // Look up the employee name for this receipt
        String[] userID = new String[1];
        // join blocks the UI thread until the employee name lookup finishes. An interrupt is
        // ignored and the receipt just shows the bare id.
        Thread thread = new Thread(new BackgroundTask(17, this, userID));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
        }
        if (userID[0] != null && !userID[0].isEmpty()) {
            employeeID += " (" + userID[0] + ")";
        }


        if (receiptRow.get(1) != null && receiptRow.get(1).toString().length() > 0) {

            discount = receiptRow.get(1) + " %";
        }
        // Column 4 is the payment type: 1 card, 2 wire transfer, 3 card and cash; any other value
        // is shown as cash.
        if (receiptRow.get(4).equals("1")) {

            paymentType = getString(R.string.credit_card);
        } else if (receiptRow.get(4).equals("2")) {

            paymentType = getString(R.string.wire_transfer);
        } else if (receiptRow.get(4).equals("3")) {

            paymentType = getString(R.string.card_cash);
        }

        date = receiptRow.get(2);
        String[] splitDate = date.split(" ");
        // The stored date reads like "Wed Jan 15 10:20:30 CET 2025 ...": weekday, month, day and
        // time are kept and the receipt's own year (word 5) is appended. Fewer than six words
        // throws.
        date = String.join(" ", Arrays.copyOfRange(splitDate, 0, 4));
        date = date + " " + splitDate[5];

        // Build receipt text
        String receiptText = getString(R.string.receipt,
                receiptNumber,
                date,
                employeeID,
                discount,
                paymentType,
                getNumberFormat(receiptRow.get(6)),
                getNumberFormat(receiptRow.get(7)));
        // With stored settings the full currency setting is added as its own line.
        if (!Objects.equals(currency, "")) {

            receiptText = receiptText + "\n" + getResources().getString(R.string.currency) + " : [" + database.getReceiptSettings().getCurrency() + "]";
        }

        receiptTextView.setText(receiptText);

        totalPriceView.setText(new StringBuilder().append(getNumberFormat(receiptRow.get(3))).append(currency).toString());
    }

    /**
     * Get formated number
     * @param number Number to format
     * @return Formated number as String
     */


    String getNumberFormat(String number) {

        // Format numbers
        Locale locale = Locale.UK;
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(locale);
        java.text.NumberFormat formatter = new java.text.DecimalFormat("0.00", otherSymbols);

        String receiptTotal;

        double number2 = Double.parseDouble(number);

        // Same rule as the article prices: above 99, whole amounts have no decimals. The UK locale
        // keeps a dot as the decimal separator on any device.
        if (number2 > 99) {

            if (number2 == (int) number2) {
                receiptTotal = String.valueOf((int) number2);
            } else {
                String formattedNumber = formatter.format(number2);
                receiptTotal = formattedNumber;
            }
        } else {
            String formattedNumber = formatter.format(number2);
            receiptTotal = formattedNumber;
        }

        return receiptTotal;
    }

    /**
     * Parse the receipt date.
     * @param fragment The receipt fragment.
     * @param input The date string to be parsed.
     * @return the parsed Date object, or null if parsing fails.
     */
    public static Date parseReceiptDate(ReceiptFragment fragment, String input) {
        try {
            // Split the input string into parts using space as a delimiter
            String[] parts = input.split(" ");

            // Extract individual components from the split parts
            String dayAbbreviation = parts[0];
            String monthAbbreviation = parts[1];
            int day = Integer.parseInt(parts[2]);
            String time = parts[3];
            // This expects five words: weekday, month, day, time and year. The weekday is not
            // used. A shorter input throws ArrayIndexOutOfBoundsException, and a bad number throws
            // NumberFormatException; only ParseException is caught here.
            int year = Integer.parseInt(parts[4]);

            // Convert abbreviated month to a Date object
            Date monthDate = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(monthAbbreviation);
            Calendar monthCalendar = Calendar.getInstance();
            monthCalendar.setTime(monthDate);
            int monthNumber = monthCalendar.get(Calendar.MONTH);

            // Convert time string to a Date object
            Date timeDate = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).parse(time);
            Calendar timeCalendar = Calendar.getInstance();
            timeCalendar.setTime(timeDate);

            // Create a Calendar instance with extracted components
            Calendar calendar = Calendar.getInstance();
            // Milliseconds are not set, so they keep the value from Calendar.getInstance().
            calendar.set(year, monthNumber, day, timeCalendar.get(Calendar.HOUR_OF_DAY), timeCalendar.get(Calendar.MINUTE), timeCalendar.get(Calendar.SECOND));

            // Return the date as a Date object
            return calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // If an exception occurs during parsing, return null
            return null;
        }
    }
}
