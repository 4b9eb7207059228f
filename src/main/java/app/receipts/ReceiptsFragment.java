/*
 * Shows the signed-in user's receipts as a list grouped by day for one month, with each receipt's
 * number, time and price, and red marking for refunds. onCreateView opens the user's own database,
 * reads the currency suffix, starts a background ReceiptSyncTask when the settings code is "1",
 * and calls loadReceipts. loadReceipts reads flat receipt rows into three maps shared through
 * fields: day label to receipt ids, id to ticket label, and id to price text. populateReceiptList
 * then rebuilds the list views from those maps for the selected month, year and filter mode. The
 * database opened in onCreateView is closed in onDestroy.
 */
package app.receipts;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.actions.MultiClickListener;
import app.actions.ReceiptClickListener;
import app.orders.DateLabelFormatter;
import com.talbeza.cafePOS.Main.HomeActivity;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.printer.StoreInfo;
import app.holder.PermissionHelper;
import util.StringUtils;

import com.google.android.material.navigation.NavigationView;
import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class ReceiptsFragment extends HomeFragment {
    public PosDatabase database;
    /**
     * Maps a day label such as "<day name> 5 of <month label> 2024" to the receipt ids of that
     * day; populateReceiptList reads space-separated tokens 1, 3 and 4 of each key as day number,
     * month label and year.
     */
    public HashMap receiptsByKey;
    /**
     * Receipt id to its label: the ticket word, "#", the receipt number, two spaces, then the time
     * read from the stored date.
     */
    public HashMap ticketLabels;
    /**
     * Receipt id to its price text, without the currency suffix.
     */
    public HashMap totalPrices;
    public LinearLayout receiptList;
    public SearchView searchView;
    public EditText dateEdit;
    public boolean[] expandedFlags;
    public Button clearDateButton;
    public Button selectMonthButton;
    public Button filterPersonButton;
    /**
     * This field, selectedDate, selectedYear and filterMode are what loadReceipts passes on to
     * populateReceiptList.
     */
    public String selectedReceipt = "";
    public String selectedDate = "";
    public String selectedYear = "";
    public String filterMode = "all";
    /**
     * Starts with a space so it can be appended straight after a price; stays empty if the store
     * settings cannot be read.
     */
    public String currencySuffix = "";
    /**
     * Only read by loadReceipts(true), which queries receipts once per name in this list.
     */
    public final ArrayList usernames = new ArrayList<>();
    public PermissionHelper settings;
    public ArrayList pendingReceipts;

    @Override
    public final HomeFragment asFragment() {
        return new ReceiptsFragment();
    }
    /**
     * Populates the receipt list based on the provided filters and updates the UI accordingly.
     * @param filterMode    The filter mode used to determine which receipts to display. Options
     *                      include:
     *                      - "skip": Displays only the date group matching selectedReceipt.
     *                      - any other value: Displays all receipts in the specified year and month.
     * @param selectedReceipt The date group key to display when filterMode is "skip".
     * @param selectedDate    The month label to filter receipts by.
     *                        If empty, the current month and year are used.
     * @param selectedYear    The year to filter receipts by; ignored when selectedDate is empty.
     */
    @SuppressLint("SetTextI18n")
    public final void populateReceiptList(String filterMode, String selectedReceipt, String selectedDate, String selectedYear) {
        // The list is rebuilt from scratch on every call, so earlier headers and rows never pile
        // up.
        receiptList.removeAllViews();
        ArrayList keys = new ArrayList();
        ArrayList dates = new ArrayList();

        // Check if no date is selected and default to the current month and year
        if (selectedDate.equals("")) {
            // These defaults only replace the parameters; the selectedDate and selectedYear fields
            // keep their values.
            String season = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            selectedDate = new DateLabelFormatter(getContext(), false).getMonthLabel(Calendar.getInstance());
            selectedYear = season;
        }

        // Filter receipts based on the selected date and year
        Set<String> keySet = receiptsByKey.keySet();
        for (String key : keySet) {
            // Token 3 of the key is the month label and token 4 the year; only keys matching both
            // are kept, together with their day number from token 1.
            String date = key.split(" ")[3];
            if (key.split(" ")[4].equals(selectedYear.trim()) && date.equals(selectedDate.trim())) {
                int number = Integer.parseInt(key.split(" ")[1]);
                keys.add(key);
                dates.add(number);
            }
        }

        // Sort day numbers in descending order
        Collections.sort(dates);
        // Within a single month each day label gives a unique day number, so the sorted list has
        // one entry per day, newest day first.
        Collections.reverse(dates);

        // Display receipts
        for (Object date : dates) {
            // Looping through every key for each day number puts the day groups in descending day
            // order, since the HashMap's key order carries no meaning.
            for (Object key : keys) {
                TextView refundText;
                Object currentKey = key;
                String currentNumber = date.toString();
                if (currentKey.toString().split(" ")[1].equals(currentNumber)) {
                    // If filter mode is "skip", display only the specified date group; otherwise, display all
                    if (filterMode.equals("skip") && !currentKey.equals(selectedReceipt)) continue;

                    // Create a new TextView for the receipt date header
                    TextView listItem = new TextView(getContext());
                    listItem.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_nav));
                    listItem.setTextSize(16);
                    listItem.setText(currentKey.toString());
                    listItem.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lightgray));
                    listItem.setPadding(0, 27, 10, 27);
                    listItem.setGravity(Gravity.CENTER);
                    receiptList.addView(listItem);

                    // Counts the rows already added under this header; it decides where the next
                    // row is inserted.
                    int offset = 0;

                    // Create and add receipt entries to the receipt list
                    for (Object i : (ArrayList) receiptsByKey.get(currentKey)) {
                        refundText = new TextView(getContext());
                        refundText.setText((CharSequence) ticketLabels.get(i));
                        refundText.setTextColor(Color.BLACK);
                        refundText.setTextSize(19);
                        refundText.setPadding(35, 27, 10, 27);
                        refundText.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1));

                        TextView priceText = new TextView(getContext());
                        priceText.setText((String) totalPrices.get(i) + currencySuffix);
                        priceText.setTextColor(Color.BLACK);
                        priceText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                        priceText.setTextSize(19);
                        priceText.setPadding(0, 27, 35, 0);
                        priceText.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, 1));

                        LinearLayout receiptItem = new LinearLayout(getContext());
                        receiptItem.setOrientation(LinearLayout.HORIZONTAL);
                        receiptItem.addView(refundText);

                        // Adjust price display for refunded receipts
                        String receiptNumber = refundText.getText().toString().split(" ")[1].substring(1);
                        // Reads idReceipt and the refunded flag of the first row whose
                        // realReceiptId matches; the result is flat, so index 0 is the id and
                        // index 1 the flag.
                        ArrayList request = database.queryColumn("receipt", "idReceipt, refunded",
                                "realReceiptId", receiptNumber);
                        String receiptId = (String) request.get(0);
                        // A flag of "1" marks a refund; the price then gets a leading minus, the
                        // refunded word and red text.
                        if (((String) request.get(1)).equals("1")) {
                            priceText.setText("-" + priceText.getText().toString() + " " + getString(R.string.refunded));
                            priceText.setTextColor(Color.RED);
                        }

                        receiptItem.addView(priceText);
                        receiptItem.setOnClickListener(new ReceiptClickListener(this, receiptItem,
                                receiptId, receiptNumber));
                        // Inserting at childCount minus offset puts each new row directly under
                        // the header, ahead of the rows added before it. With header H: A goes to
                        // index 1, giving H,A; B goes to 2-1=1, giving H,B,A; C goes to 3-2=1,
                        // giving H,C,B,A. So a day's receipts appear in reverse of their list
                        // order.
                        receiptList.addView(receiptItem,
                                receiptList.getChildCount() - offset);
                        ++offset;
                    }
                }
            }
        }

        // Display "No receipts" message if no entries are available
        if ((TextView) receiptList.getChildAt(0) == null) {
            TextView noReceiptText = new TextView(getContext());
            noReceiptText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            noReceiptText.setTextColor(Color.GRAY);
            noReceiptText.setPadding(0, 75, 0, 0);
            noReceiptText.setTextSize(17);
            noReceiptText.setText(getString(R.string.no_receipts));
            receiptList.addView(noReceiptText);
        }
    }
    /**
     * Loads and processes receipts from the database based on the provided filtering option.
     *
     * @param isStaff A boolean indicating whether the function should consider specific usernames
     *                when querying the database. If true, only receipts associated with the stored
     *                usernames will be retrieved; otherwise, all receipts will be fetched.
     */
    public final void loadReceipts(boolean isStaff) {
        // When the database is closed nothing is rebuilt, and the maps and list keep their
        // previous contents.
        if (database.db.isOpen()) {
            receiptsByKey = new HashMap<>();
            ticketLabels = new HashMap<>();
            totalPrices = new HashMap<>();
            ArrayList receiptData = new ArrayList();

            // Fetch receipt data based on isStaff
            if (isStaff) {
                // queryColumn results are flat lists of column values, so adding each user's
                // results keeps them in groups of four values per receipt.
                for (String username : (ArrayList<String>) usernames) {
                    ArrayList temp = database.queryColumn("receipt", "idReceipt, realReceiptId, date, price", "username", username);
                    receiptData.addAll(temp);
                }
            } else {
                receiptData = database.queryColumn("receipt", "idReceipt, realReceiptId, date, price", "", "");
            }

            // Initialize lists for processed receipt data
            ArrayList receiptIds = new ArrayList();
            ArrayList receiptDates = new ArrayList();
            ArrayList formattedDates = new ArrayList();
            ArrayList receiptNumbers = new ArrayList();
            ArrayList receiptPrices = new ArrayList();

            // Process raw receipt data
            for (int i = 0; i < receiptData.size(); ++i) {
                // Each receipt takes four consecutive values in column order, so i % 4 selects the
                // column: id, receipt number, date, then price.
                switch (i % 4) {
                    case 0:
                        receiptIds.add((String) receiptData.get(i));
                        break;
                    case 1:
                        receiptNumbers.add((String) receiptData.get(i));
                        break;
                    case 2:
                        String receiptDate = (String) receiptData.get(i);
                        // The stored date looks like the Date.toString form "EEE MMM dd HH:mm:ss
                        // zzz yyyy", so token 3 is the time of day shown in the ticket label.
                        receiptDates.add(receiptDate.split(" ")[3]);
                        // Format the receipt date
                        String dateString = String.join(" ", Arrays.copyOfRange(receiptDate.split(" ", 7), 0, 6));
                        Calendar calendar = Calendar.getInstance();
                        Date date = null;
                        try {
                            String[] dateParts = dateString.split(" ");
                            String day = dateParts[0];
                            String month = dateParts[1];
                            int dayOfMonth = Integer.parseInt(dateParts[2]);
                            String time = dateParts[3];
                            String timeZoneId = dateParts[4];
                            int year = Integer.parseInt(dateParts[5]);

                            // Parse the month and time
                            SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
                            // Parsing only "MMM" in English yields a date within that month, so
                            // only its month index is read from it.
                            Date monthDate = monthFormat.parse(month);
                            Calendar monthCalendar = Calendar.getInstance();
                            monthCalendar.setTime(monthDate);
                            int monthIndex = monthCalendar.get(Calendar.MONTH);

                            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                            Date timeDate = timeFormat.parse(time);
                            Calendar timeCalendar = Calendar.getInstance();
                            timeCalendar.setTime(timeDate);

                            // Construct the final date
                            Calendar finalCalendar = Calendar.getInstance();
                            // Builds the date from the parsed parts in the device zone;
                            // TimeZone.getTimeZone falls back to GMT for an id it does not know.
                            finalCalendar.set(year, monthIndex, dayOfMonth, timeCalendar.get(Calendar.HOUR_OF_DAY),
                                    timeCalendar.get(Calendar.MINUTE), timeCalendar.get(Calendar.SECOND));
                            finalCalendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
                            date = finalCalendar.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        calendar.setTime(date);
                        // This label becomes the grouping key in receiptsByKey, so its token
                        // layout must match what populateReceiptList splits on.
                        String formattedDate = new DateLabelFormatter(getContext(), false).getDayLabel(calendar) + calendar.get(Calendar.DAY_OF_MONTH)
                                + " " + getString(R.string.of) + " " + new DateLabelFormatter(getContext(), false).getMonthLabel(calendar) + calendar.get(Calendar.YEAR);
                        formattedDates.add(formattedDate);
                        break;
                    case 3:
                        // Format the price with two decimals; whole amounts above 99 drop the decimals
                        double receiptPrice = Double.parseDouble((String) receiptData.get(i));
                        String priceString;
                        // A whole amount above 99 drops its decimals: 150.0 gives "150". Otherwise
                        // two decimals with a UK decimal point are used: 150.5 gives "150.50" and
                        // 42.0 gives "42.00".
                        if (receiptPrice > 99 && receiptPrice == (int) receiptPrice) {
                            priceString = String.valueOf((int) receiptPrice);
                        } else {
                            DecimalFormat priceFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                            priceString = priceFormat.format(receiptPrice);
                        }
                        receiptPrices.add(priceString);
                        break;
                }
            }

            // Map receipt data for UI display
            for (int i = 0; i < receiptIds.size(); ++i) {
                String receiptId = (String) receiptIds.get(i);
                String receiptNumber = (String) receiptNumbers.get(i);
                ticketLabels.put(receiptId, getString(R.string.ticket) + " #" + receiptNumber + "  "
                        + (String) receiptDates.get(i));
                totalPrices.put(receiptId, (String) receiptPrices.get(i));
                String formattedDate = (String) formattedDates.get(i);
                // Receipts sharing a day label join the same list; the first receipt of a day
                // creates that list.
                if (receiptsByKey.containsKey(formattedDate)) {
                    ArrayList existingReceipts = (ArrayList) receiptsByKey.get(formattedDate);
                    existingReceipts.add(receiptId);
                    receiptsByKey.put(formattedDate, existingReceipts);
                    continue;
                }
                ArrayList newReceipts = new ArrayList();
                newReceipts.add(receiptId);
                receiptsByKey.put(formattedDate, newReceipts);
            }
            // Redraws the list from the freshly built maps with the fragment's current filters.
            populateReceiptList(filterMode, selectedReceipt, selectedDate, selectedYear);
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the activity toolbar title only when the fragment is attached to a HomeActivity
        // that has a toolbar.
        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (mainActivity != null) {
            Toolbar toolbar = mainActivity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.receipts));
            }
        }
    }
    @SuppressLint({"MissingInflatedId", "SetTextI18n"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_receipts, container, false);
        PosDatabase main = new PosDatabase(getActivity());
        // The first value of userData is taken as the signed-in username; it names the per-user
        // database opened next, "<username>_db".
        String mainUsername = (String) main.queryColumn("userData", "*", "", "").get(0);
        main.close();
        database = new PosDatabase(getActivity(), StringUtils.concat(mainUsername, "_db"));
        searchView = inflate.findViewById(R.id.searchViewReceipts);
        dateEdit = inflate.findViewById(R.id.editTextDate);
        clearDateButton = inflate.findViewById(R.id.btnClearDate);
        selectMonthButton = inflate.findViewById(R.id.btnSelectMonth);
        filterPersonButton = inflate.findViewById(R.id.btnFilterPerson);
        // The date field can only be filled through the listeners below, not typed into.
        dateEdit.setEnabled(false);
        receiptList = inflate.findViewById(R.id.receiptItems);
        NavigationView navigationView = getActivity().findViewById(R.id.navigation_view);
        filterPersonButton.setEnabled(false);
        try {
            // Any failure while reading the receipt settings is ignored, so a missing or odd
            // currency leaves currencySuffix empty.
            StoreInfo reCeIpTguy = database.getReceiptSettings();
            if (reCeIpTguy != null) {
                // Only the first space-separated word of the currency is used, trimmed and
                // prefixed with a space, so "ABC extra" gives " ABC".
                currencySuffix = " "
                        + trimWhitespace(reCeIpTguy.getCurrency().split(" ")[0]);
            }
        } catch (Exception e) {
        }
        try {
            settings = new PermissionHelper(getActivity(), 17);
            String receiptUsername = mainUsername;
            String receiptPassword = settings.getPassword();
            String marketKey = "YOUR_ACCESS_KEY";
            String marketName = settings.getStoreName();
            // The JSON body bundles the username, password, key and store name and is passed only
            // to the ReceiptSyncTask below.
            JSONObject requestBody = new JSONObject();
            requestBody.put("username", String.valueOf(receiptUsername));
            requestBody.put("password", String.valueOf(receiptPassword));
            requestBody.put("LKaccessKey9818", marketKey);
            requestBody.put("storename", String.valueOf(marketName));
            String jsonBody = requestBody.toString();
            // Only with code "1" is the sync thread started, and non-employees also get the person
            // filter shown; the button stays disabled here either way.
            if (settings.getCode().equals("1")) {
                if (!settings.isEmployee()) {
                    filterPersonButton.setVisibility(View.VISIBLE);
                }
                // The sync runs on its own thread while loadReceipts below runs at once on the
                // calling thread with all receipts.
                new Thread(new ReceiptSyncTask(this, jsonBody, 0)).start();
            }
            loadReceipts(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        // The same Calendar instance is shared by the date listener and the search click listener.
        ReceiptDateListener dateListener = new ReceiptDateListener(this, calendar);
        searchView.setOnSearchClickListener(new MultiClickListener(this, 4, dateListener, calendar));
        // The three buttons share the StaffPanel listener class, told apart by the index 0, 1 or
        // 2.
        clearDateButton.setOnClickListener(new StaffPanel(this, 0));
        filterPersonButton.setOnClickListener(new StaffPanel(this, 1));
        ReceiptDateWatcher inflate2 = new ReceiptDateWatcher(this);
        dateEdit.addTextChangedListener(inflate2);
        selectMonthButton.setOnClickListener(new StaffPanel(this, 2));
        return inflate;
    }

    // Strips leading and trailing characters for which Character.isWhitespace holds
    private static String trimWhitespace(String text) {
        int start = 0;
        int end = text.length();
        while (start < end) {
            int codePoint = text.codePointAt(start);
            if (!Character.isWhitespace(codePoint)) {
                break;
            }
            // Steps by code points, so a surrogate pair counts as one character and is never
            // split.
            start += Character.charCount(codePoint);
        }
        while (end > start) {
            int codePoint = Character.codePointBefore(text, end);
            if (!Character.isWhitespace(codePoint)) {
                break;
            }
            end -= Character.charCount(codePoint);
        }
        return text.substring(start, end);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the per-user database opened in onCreateView; loadReceipts checks isOpen, so
        // later loads are skipped rather than run against it.
        database.close();
    }
}
