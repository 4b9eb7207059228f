/*
 * Shows the order-placed screen and prints and stores the order. `onCreateView` opens the device
 * database and then a per-user database named from the first `userData` value. It runs
 * `OrderInfoRunnable` mode 0 on a worker thread and waits for it before wiring the two buttons.
 * `buildReceipt` turns the shared item maps into tagged receipt text, grouped under printers when
 * any are configured. `printAutomaticOrders` chooses printers by item category and posts one print
 * job per automatic printer. `saveOrder` writes the order and its article rows, locally or through
 * the server, and may post a JSON copy to the kitchen display service.
 */
package app.orders;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.actions.AccountRunnable;
import app.holder.PermissionHelper;
import app.pos.ApiHttpClient;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.printer.StoreInfo;
import util.CategoryHelper;

public final class OrderCreatedFragment extends HomeFragment {

    /**
     * Price per item name; `saveOrder` rounds it to two decimals and stores it as the row's total
     * price.
     */
    public final HashMap<String, Double> prices;
    public final HashMap<String, Integer> itemQuantities;
    public final HashMap<String, HashMap<String, Integer>> itemObservations;
    /**
     * Already formatted total; it is only inserted into the receipt's total string.
     */
    public final String total;
    public final String tableNumber;
    /**
     * Null for a new order; otherwise the id of an existing order that the items are appended to.
     */
    public final String orderId;
    public final String orderLabel;
    /**
     * Weighed items: item name to a map of gram amount to portion count. Items absent here are
     * counted only through `itemQuantities`.
     */
    public final HashMap<String, HashMap<Integer, Integer>> itemExtras;
    public PosDatabase database;
    public PosDatabase userDatabase;

    /**
     * `buildReceipt` reads these three; `orderDate` must be at least 16 characters long.
     */
    public String orderNumber;
    public String orderDate;
    public String tableName;
    public ActivityResultLauncher resultLauncher;
    /**
     * Supplies the usernames, the store name, the server password and the code that selects server
     * or local inserts.
     */
    public PermissionHelper permissionHelper;

    public TextView textViewTotal;
    public TextView textViewOrderNumber;
    public TextView textViewTable;
    public Button btnPrintManual;
    public Button btnNewOrder;

    public String userMail;
    public String storeName;

    public int pendingCount;


    public OrderCreatedFragment(HashMap<String, Double> prices, HashMap<String, Integer> itemQuantities, HashMap<String, HashMap<String, Integer>> itemObservations, String total, String tableNumber, String orderId, HashMap<String, HashMap<Integer, Integer>> itemExtras, String orderLabel) {
        this.prices = prices;
        this.itemQuantities = itemQuantities;
        this.itemObservations = itemObservations;
        this.total = total;
        this.tableNumber = tableNumber;
        this.orderId = orderId;
        this.itemExtras = itemExtras;
        this.orderLabel = orderLabel;
    }


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.order_created, container, false);

        userDatabase = new PosDatabase(getActivity());

        // The first value of the `userData` table is taken as the account mail; an empty table
        // makes `get(0)` throw before any view is bound.
        ArrayList<String> userData = userDatabase.queryColumn("userData", "*", "", "");
        userMail = userData.get(0);

        // Orders, printers and articles live in a separate database per account, named from the
        // mail plus "_db".
        database = new PosDatabase(getActivity(), userMail + "_db");

        textViewTotal = root.findViewById(R.id.textViewTotal);
        textViewOrderNumber = root.findViewById(R.id.textViewOrderNumber);
        btnNewOrder = root.findViewById(R.id.btnNewOrder);
        textViewTable = root.findViewById(R.id.textViewTable);
        btnPrintManual = root.findViewById(R.id.btnPrintManual);

        try {

            permissionHelper = new PermissionHelper(getActivity(), 17);

            // The permission launcher is registered here, before the fragment is started, as the
            // Activity Result API requires.
            resultLauncher = registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    new PrintPermissionCallback(this)
            );

            // The worker is joined at once, so this thread blocks until it finishes, and the click
            // listeners are attached only afterwards. An interrupt just prints a trace and carries
            // on.
            Thread orderThread = new Thread(new OrderInfoRunnable(this, 0));
            orderThread.start();
            try {
                orderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The same listener class serves both buttons; mode 0 is for the new-order button and
            // mode 1 for manual printing.
            btnNewOrder.setOnClickListener(new PrinterChooserClickListener(this, 0));
            btnPrintManual.setOnClickListener(new PrinterChooserClickListener(this, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public final HomeFragment asFragment() {
        // Returns a new `TableSelectionFragment` on each call, not this fragment.
        return new TableSelectionFragment();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (mainActivity != null) {
            Toolbar toolbar = mainActivity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                // A new order gets the generic completed title; an order added to an existing one
                // shows that order's label instead.
                if (orderId == null) {
                    toolbar.setTitle(getString(R.string.order_completed));
                } else {
                    toolbar.setTitle(getString(R.string.order_added, orderLabel));
                }
            }
        }
    }

    /**
     * Builds the receipt as one string in which every line starts with a `[C]` or `[L]` tag.
     * `wide` only selects the longer dash separator. The body is a flat item list when no printers
     * exist; otherwise items are grouped under each printer whose categories match.
     */
    public final String buildReceipt(boolean wide) {
        StoreInfo info = database.getReceiptSettings();
        String separator = wide ? "[C]----------------------------------------------- \n" : "[C]-------------------------------- \n";
        String receipt = separator + "[C]Cafe-POS\n" + separator + "[L]"
                + getString(R.string.order_n)
                + " "
                + orderNumber + "\n[L]"
                + getString(R.string.date)
                + ": "
                + orderDate.substring(0, 16) + "\n[L]\n[L]"
                + getString(R.string.table_n_full)
                + " "
                + tableName
                + "\n[L]\n";

        String item = "";

        // With no configured printers, every item is listed once without printer headings.
        ArrayList<String> printerList = this.database.queryColumn("printers", "name", "", "");
        if (printerList.size() == 0) {

            for (String currentItem : itemQuantities.keySet()) {

                String quantityString;
                // Weighed items print one line per gram amount instead of one line for the whole
                // item.
                if (itemExtras.containsKey(currentItem)) {

                    HashMap<Integer, Integer> itemQuantitiesHashMap = itemExtras.get(currentItem);

                    for (int amountGr : itemQuantitiesHashMap.keySet()) {

                       int amount = itemQuantitiesHashMap.get(amountGr);

                       // Example: item "Cheese" with 200 g ×3 and observations {"sliced": 2} under
                       // the composite key prints "Cheese 200g x2" plus an observation line, then
                       // "Cheese 200g x1" for the rest.
                       if (itemObservations != null && itemObservations.containsKey(currentItem + " \u203b" + amountGr + "\u205c")) {

                           HashMap<String, Integer> itemObservationsHashMap = itemObservations.get(currentItem + " \u203b" + amountGr + "\u205c");
                           int totalObserved = 0;

                           for (String observation : itemObservationsHashMap.keySet()) {
                               int quantity = itemObservationsHashMap.get(observation);

                               quantityString = "[L]" + currentItem + " " + amountGr + "g" + " x" + quantity + "\n" +
                                       "[L]" + "   " + getString(R.string.observations) + ": " + observation + "\n";
                               item += quantityString;

                               totalObserved += quantity;
                           }

                           // The leftover line covers portions that carry no observation.
                           if (totalObserved != amount) {
                               int quantity = amount - totalObserved;

                               quantityString = "[L]" + currentItem + " " + amountGr + "g" + " x" + quantity + "\n";
                               item += quantityString;
                           }

                       } else {
                           quantityString = "[L]" + currentItem + " " + amountGr + "g" + " x" + amount + "\n";
                           item += quantityString;
                       }

                    }

                } else {

                    int quantity = itemQuantities.get(currentItem);

                    if (itemObservations != null && itemObservations.containsKey(currentItem)) {

                        HashMap<String, Integer> itemObservationsHashMap = itemObservations.get(currentItem);
                        int totalObserved = 0;

                        for (String observation : itemObservationsHashMap.keySet()) {
                            int observationQuantity = itemObservationsHashMap.get(observation);

                            item += "[L]" + currentItem + " x" + observationQuantity + "\n" +
                                    "[L]" + "   " + getString(R.string.observations) + ": " + observation + "\n";

                            totalObserved += observationQuantity;
                        }

                        // Same split for plain items: 5 ordered with {"no ice": 2} prints x2 with
                        // its note, then x3 without.
                        if (totalObserved != quantity) {
                            int notObservedQuantity = quantity - totalObserved;

                            item += "[L]" + currentItem + " x" + notObservedQuantity + "\n";
                        }

                    } else {
                        quantityString = "[L]" + currentItem + " x" + quantity + "\n";
                        item += quantityString;
                    }

                }

                // `item` is cleared after each item, so every item's text is appended to the
                // receipt exactly once.
                receipt += item;
                item = "";
            }

        } else {

            // Each printer starts with an empty item string and the category names stored for it.
            HashMap<String, ArrayList<String>> printerCategoriesList = new HashMap<>();
            HashMap<String, String> categoryItemsMap = new HashMap<>();

            for (String printerName : printerList) {
                categoryItemsMap.put(printerName, "");

                ArrayList<String> categories = this.database.queryColumn("printer_categories", "nameCategory", "namePrinter", printerName);

                printerCategoriesList.put(printerName, categories);
            }

            for (String currentItem : itemQuantities.keySet()) {

                // Same text as the flat branch, but item lines are indented by four spaces and
                // observation lines by seven, under a printer heading.
                if (itemExtras.containsKey(currentItem)) {
                    HashMap<Integer, Integer> itemQuantitiesHashMap = itemExtras.get(currentItem);
                    String weightItems = "";

                    for (int amountGr : itemQuantitiesHashMap.keySet()) {

                        String quantityString;
                        int amount = itemQuantitiesHashMap.get(amountGr);

                        if (itemObservations != null && itemObservations.containsKey(currentItem + " \u203b" + amountGr + "\u205c")) {

                            HashMap<String, Integer> itemObservationsHashMap = itemObservations.get(currentItem + " \u203b" + amountGr + "\u205c");
                            int totalObserved = 0;

                            for (String observation : itemObservationsHashMap.keySet()) {
                                int quantity = itemObservationsHashMap.get(observation);

                                quantityString = "[L]" + "    " + currentItem + " " + amountGr + "g" + " x" + quantity + "\n" +
                                                 "[L]" + "       " + getString(R.string.observations) + ": " + observation + "\n";
                                weightItems += quantityString;

                                totalObserved += quantity;
                            }

                            if (totalObserved != amount) {
                                int quantity = amount - totalObserved;

                                quantityString = "[L]" + "    " + currentItem + " " + amountGr + "g" + " x" + quantity + "\n";
                                weightItems += quantityString;
                            }

                        } else {
                            quantityString = "[L]" + "    " + currentItem + " " + amountGr + "g" + " x" + amount + "\n";
                            weightItems += quantityString;
                        }

                    }

                    // `item` is replaced, not appended to, so no text carries over from the
                    // previous item.
                    item = weightItems;

                } else {

                    int quantity = itemQuantities.get(currentItem);

                    if (itemObservations != null && itemObservations.containsKey(currentItem)) {

                        HashMap<String, Integer> itemObservationsHashMap = itemObservations.get(currentItem);
                        int totalObserved = 0;
                        item = "";

                        for (String observation : itemObservationsHashMap.keySet()) {
                            int observationQuantity = itemObservationsHashMap.get(observation);

                            item += "[L]" + "    " + currentItem + " x" + observationQuantity + "\n" +
                                    "[L]" + "       " + getString(R.string.observations) + ": " + observation + "\n";

                            totalObserved += observationQuantity;
                        }

                        if (totalObserved != quantity) {
                            int notObservedQuantity = quantity - totalObserved;

                            item += "[L]" + "    " + currentItem + " x" + notObservedQuantity + "\n";
                        }

                    } else {
                        item = "[L]" + "    " + currentItem + " x" + quantity + "\n";
                    }

                }

                // Takes the first category row for the article name; an article with no row makes
                // `get(0)` throw.
                String itemCategory = this.database.queryColumn("article", "nameCategory", "name", currentItem).get(0);
                // An item is added to every matching printer, so it can appear under several
                // printer headings.
                for (String printer : printerCategoriesList.keySet()) {

                    ArrayList<String> printerCategories = printerCategoriesList.get(printer);

                    // A printer whose first category is "all categories" (in any supported language) receives every item
                    if ((printerCategories.contains(itemCategory)) || (!printerCategories.isEmpty() && ((printerCategories.get(0).equals("All Categories")) || (printerCategories.get(0).equals("Alle Kategorien"))
                            || (printerCategories.get(0).equals("Todas las categorías")) || (printerCategories.get(0).equals("Toutes les catégories"))
                            || (printerCategories.get(0).equals("Semua Kategori")) || (printerCategories.get(0).equals("Tutte le categorie")) || (printerCategories.get(0).equals("Todas as categorias"))
                            || (printerCategories.get(0).equals("Все категории")) || (printerCategories.get(0).equals("Sve Kategorije"))))) {

                        String itemString = categoryItemsMap.get(printer);
                        itemString += item;

                        categoryItemsMap.put(printer, itemString);
                    }

                }

            }

            // The notice is added only when exactly one printer is configured and it received no
            // items.
            if (categoryItemsMap.size() == 1) {
                boolean noCategory = true;
                for (String printer : categoryItemsMap.keySet()) {
                    String printerItems = categoryItemsMap.get(printer);

                    if (!printerItems.isEmpty()) {
                        noCategory = false;
                        break;
                    }
                }

                if (noCategory) {
                    receipt += "[L]" + getString(R.string.no_printer_has_categories) + "\n";
                }
            }

            // Walking `printerList` prints sections in database order, not the HashMap's arbitrary
            // order, and skips printers left empty.
            for (String printer : printerList) {

                if (categoryItemsMap.get(printer) != null && !categoryItemsMap.get(printer).isEmpty()) {

                    receipt += "[L]" + printer + ":" + "\n";
                    receipt += categoryItemsMap.get(printer);
                }
            }

        }


        // With store info whose active flag is "0", the label is the username followed by the
        // trimmed real name in parentheses when that name is non-empty. Otherwise it is the real
        // name, or the username when the real name is blank.
        String madeBy = permissionHelper.getRealUsername().toString().trim();

        if (info != null && info.getActiveFlag().equals("0")) {
            String store = " (" + madeBy + ")";
            madeBy = "" + permissionHelper.getUsername() + (store.equals(" ()") ? "" : store);
        } else if (madeBy.isEmpty()) {
            madeBy = "" + permissionHelper.getUsername();
        }

        String adminLeft = " (" + permissionHelper.getRealUsername().toString().trim()
                + ")";

        if (adminLeft.equals(" ()")) {
            adminLeft = "";
        }

        // The footer adds the device model, the operator label and the total string.
        receipt += "[L]" + "\n"
                + separator + "[L]" + getString(R.string.order_device) + ": " + Build.MODEL.toString() + "\n"
                + "[L]" + getString(R.string.order_made_by) + ": " + madeBy + "\n"
                + "[L]" + getString(R.string.total, total) + "\n"
                + "[L]"
                + "\n"
                + separator + "[L]\n";

        return receipt;
    }

    /**
     * Collects the printers that should get this order. It then posts an `AccountRunnable` in mode
     * 1, with that printer's connection data, for each printer flagged `automaticPrint=1`. Errors
     * show a generic error message.
     */
    public final void printAutomaticOrders() {

        try {

            ArrayList<String> printerList = database.getColumnValues("printers", "name");
            ArrayList<String> availablePrinters = new ArrayList<>();

            for (String item : itemQuantities.keySet()) {
                ArrayList<String> itemCategoryList = database.queryColumn("article", "nameCategory", "name", item);
                String itemCategory = itemCategoryList.get(0);

                // An uncategorized item pulls in every configured printer.
                if (CategoryHelper.isUncategorized(itemCategory)) {
                    for (String s : printerList) {
                        // The `contains` checks keep each printer in the list once, however many
                        // items select it.
                        if (!availablePrinters.contains(s)) {
                            availablePrinters.add(s);
                        }
                    }

                } else {

                    ArrayList<String> availableCategoriesPrinters = database.queryColumn("printer_categories", "nameCategory", "", "");
                    // Only the English "All Categories" name is matched here. When any printer has
                    // it, categorized items add only those printers, and this branch adds no
                    // printers mapped to the item's own category.
                    if (availableCategoriesPrinters.contains("All Categories")) {
                        ArrayList<String> printersWithNoCategory = database.queryColumn("printer_categories", "namePrinter", "nameCategory", "All Categories");

                        for (String s : printersWithNoCategory) {
                            if (!availablePrinters.contains(s)) {
                                availablePrinters.add(s);
                            }
                        }

                    } else if (availableCategoriesPrinters.contains(itemCategory)) {
                        ArrayList<String> printersWithCategory = database.queryColumn("printer_categories", "namePrinter", "nameCategory", itemCategory);

                        for (String s : printersWithCategory) {
                            if (!availablePrinters.contains(s)) {
                                availablePrinters.add(s);
                            }
                        }
                    }

                }

            }

            for (String printer : availablePrinters) {
                // The where text and value combine as `automaticPrint=1 AND name` = printer. An
                // empty result means the printer is not automatic, and it is skipped.
                ArrayList<String> printerData = database.queryColumn("printers", "*", "automaticPrint=1 AND name", printer);

                if (printerData.size() == 0) {
                    continue;
                }

                // Positions index the printers row: 1 host, 2 port, 4 device name, 5 device serial,
                // 6 printer type, 8 paper width.
                String printerHost = printerData.get(1);
                String printerPort = printerData.get(2);
                String deviceName = printerData.get(4);
                String deviceSerial = printerData.get(5);
                String printerType = printerData.get(6);
                String paperWidth = printerData.get(8);
                // Each print job is posted to the main thread's looper instead of running on the
                // calling thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new AccountRunnable(this, printerType, paperWidth, printerHost, printerPort, deviceName, deviceSerial, 1));
            }

        } catch (Exception e) {
            e.printStackTrace();
            new DateLabelFormatter(getContext(), false)
                    .show(getString(R.string.unknown_error));
        }

    }

    /**
     * Persists the order; returns true on success and false after showing an error. A new order
     * gets an order row first. An existing order reuses its id and takes the next `orderOfOrder`
     * index. Each item then becomes an `orders_articles` row. Successfully inserted rows are also
     * collected into a JSON payload for the kitchen display service.
     */
    public static boolean saveOrder(OrderCreatedFragment fragment) {
        HashMap<String, Integer> itemQuantities = fragment.itemQuantities;
        String orderId = fragment.orderId;
        String tableNumber = fragment.tableNumber;
        HashMap<String, HashMap<Integer, Integer>> itemExtras = fragment.itemExtras;
        HashMap<String, HashMap<String, Integer>> itemObservations = fragment.itemObservations;
        try {

            long recordId_order;
            long recordId_order_article = 0;
            int real_order_id = 0;
            int date_number;
            int date_number2;


            if (orderId == null) {
                // The stamp is `Date.toString()` followed by the ISO `LocalDateTime` text with its
                // first five characters, the year and dash, removed.
                String currentDateTime = Calendar.getInstance().getTime() + " " + LocalDateTime.now().toString().substring(5);

                // Code "1" sends inserts through the server with the store's password and name;
                // any other code inserts locally.
                if (fragment.permissionHelper.getCode().equals("1")) {

                    Object[] valuesOrder = { 0, currentDateTime, tableNumber };

                    recordId_order = fragment.database.insertRowWithServer("orders", valuesOrder, fragment.permissionHelper.getPassword(), fragment.permissionHelper.getStoreName());

                } else {

                    ArrayList<String> idOrders = fragment.database.getColumnValues("orders", "idOrder");

                    // The local order id is the last listed `idOrder` plus one, or 1 for an empty
                    // table. Example: ids [3, 4, 7] give 8. The last element is used, not the
                    // maximum.
                    Object[] valuesOrder = { 0, currentDateTime, tableNumber, idOrders.isEmpty() ? 1 : Integer.parseInt(idOrders.get(idOrders.size()-1)) + 1 };

                    recordId_order = fragment.database.insertRow("orders", valuesOrder);

                }

                // A row id of -1 is treated as a failed insert.
                if (recordId_order != -1) {
                    // The returned row id becomes the order number for article rows; a value
                    // beyond int range makes `parseInt` throw into the outer catch.
                    date_number = Integer.parseInt(String.valueOf(recordId_order));
                    date_number2 = 1;
                } else {
                    new DateLabelFormatter(fragment.getContext(), false)
                            .show(fragment.getString(R.string.error_table_ongoing));

                    // This runs on the order thread, so the move to table selection is posted.
                    new Handler(Looper.getMainLooper()).post(new OrderInfoRunnable(fragment, 1));
                    return false;
                }
            } else {
                // Example: existing article rows with `orderOfOrder` 1 and 2 give index 3. An
                // order with no article rows makes `get(-1)` throw, which takes the error path.
                date_number = Integer.parseInt(orderId);
                ArrayList<String> idOrderArticle_arr = fragment.database.queryColumn("orders_articles", "orderOfOrder", "idOrder", orderId);
                date_number2 = Integer.parseInt(idOrderArticle_arr.get(idOrderArticle_arr.size() - 1)) + 1;

            }


            // The order's `realOrderId` is looked up only for the kitchen display payload.
            ArrayList<String> real_order_id_retrieve = fragment.database.queryColumn("orders", "realOrderId", "idOrder", String.valueOf(date_number));
            real_order_id = Integer.parseInt(real_order_id_retrieve.get(0));

            JSONObject orderData = new JSONObject();
            orderData.put("usermail", fragment.userMail);
            orderData.put("username", fragment.permissionHelper.getUsername());
            orderData.put("store", fragment.permissionHelper.getStoreName());
            // A non-numeric table number throws here, after a new order's row has already been
            // written.
            orderData.put("table_number", Integer.parseInt(tableNumber));
            orderData.put("status", "NEW");
            orderData.put("real_order_id", real_order_id);

            JSONArray items = new JSONArray();

            for (String item : itemQuantities.keySet()) {

                // Weighed portions and observations are encoded into one marker-separated string
                StringBuilder observations = new StringBuilder();
                String nota = "";
                // The string starts with the marker. If nothing else is appended, it stays equal
                // to the marker and the row's observation column stays "".
                observations.append("\u203b");

                if (itemObservations == null || itemObservations.isEmpty()) {

                    if (!itemExtras.containsKey(item)) {
                    } else {
                        for (Integer amountGr : itemExtras.get(item).keySet()) {
                            Integer quantitat = itemExtras.get(item).get(amountGr);
                            String amount_gr = "[" + amountGr + "]=" + quantitat + "=" + "\u203b";
                            observations.append(amount_gr);
                        }
                    }
                } else {

                    if (!itemExtras.containsKey(item)) {

                        if (itemObservations.containsKey(item)) {
                            for (String observation : itemObservations.get(item).keySet()) {
                                int observationQuantity = itemObservations.get(item).get(observation);
                                nota = "" + observationQuantity + "=" + observation + "\u203b";
                                observations.append(nota);
                            }
                        }
                    } else {
                        for (Integer amountGr : itemExtras.get(item).keySet()) {

                            // Weighed portions with observations store "[grams]=count=text" per
                            // note, then a "[grams]=rest=" entry for portions without a note.
                            if (itemObservations.containsKey(item + " \u203b" + amountGr + "\u205c")) {
                                int originalQuantity = itemExtras.get(item).get(amountGr);
                                int obsQty = 0;

                                for (String observation : itemObservations.get(item + " \u203b" + amountGr + "\u205c").keySet()) {
                                    int observationQuantity = itemObservations.get(item + " \u203b" + amountGr + "\u205c").get(observation);
                                    String amount_gr = "[" + amountGr + "]" + "=" + observationQuantity + "=" + observation + "\u203b";
                                    observations.append(amount_gr);
                                    obsQty += observationQuantity;
                                }

                                if (originalQuantity != obsQty) {
                                    int notObservedQuantity = originalQuantity - obsQty;
                                    String amount_gr = "[" + amountGr + "]" + "=" + notObservedQuantity + "=" + "\u203b";
                                    observations.append(amount_gr);
                                }

                            } else {
                                Integer quantitat = itemExtras.get(item).get(amountGr);
                                String amount_gr = "[" + amountGr + "]=" + quantitat + "=" + "\u203b";
                                observations.append(amount_gr);
                            }
                        }
                    }


                }

                // The article id is the first match for the item name; an unknown name throws into
                // the outer catch.
                ArrayList<String> itemIdFlag = fragment.database.queryColumn("article", "idArticle", "name", item);
                int itemId = Integer.parseInt(itemIdFlag.get(0));

                Integer quantity = itemQuantities.get(item);
                double totalPrice = fragment.prices.get(item);

                BigDecimal bd = BigDecimal.valueOf(totalPrice);
                // HALF_UP to two places: 2.345 becomes 2.35, because `BigDecimal.valueOf` uses the
                // double's shortest decimal text.
                bd = bd.setScale(2, RoundingMode.HALF_UP);
                totalPrice = bd.doubleValue();

                // Column order: order id, article id, quantity, rounded price, order index,
                // observations.
                Object[] valuesOrderArticle = {date_number, itemId, quantity, totalPrice, date_number2, ""};

                if ((!(observations.toString().isEmpty())) && (!(observations.toString().equals("\u203b")))) {
                    valuesOrderArticle[5] = observations.toString();
                }

                if (fragment.permissionHelper.getCode().equals("1")) {
                    recordId_order_article = fragment.database.insertRowWithServer("orders_articles", valuesOrderArticle, fragment.permissionHelper.getPassword(), fragment.permissionHelper.getStoreName());

                } else {
                    recordId_order_article = fragment.database.insertRow("orders_articles", valuesOrderArticle);

                }

                // A failed article insert is left out of the JSON payload but does not stop the
                // loop or the save.
                if (recordId_order_article != -1) {

                    JSONObject itemObj = new JSONObject();
                    itemObj.put("article_id", itemId);
                    itemObj.put("article_name", item);
                    itemObj.put("quantity", quantity);
                    itemObj.put("total_price", totalPrice);
                    itemObj.put("order_index", date_number2);
                    itemObj.put("observations", valuesOrderArticle[5].toString());
                    items.put(itemObj);
                }
            }

            orderData.put("items", items);

            ArrayList<String> kdsStatus = fragment.database.queryColumn("kds", "enabled", "store", fragment.permissionHelper.getStoreName());
            // The payload is posted only when the store's kds row is enabled with "1". Posting
            // errors are printed and do not make the save fail.
            if (!kdsStatus.isEmpty() && kdsStatus.get(0).equals("1")) {
                try {
                    ApiHttpClient apiHttpClient = new ApiHttpClient();
                    apiHttpClient.postWithApiKey("https://kds-service.example/kds/orders/", orderData.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            // Any parse, lookup or insert failure ends like a failed order insert: the
            // table-in-progress error is shown, table selection is posted, and false is returned.
            e.printStackTrace();

            new DateLabelFormatter(fragment.getContext(), false)
                    .show(fragment.getString(R.string.error_table_ongoing));
            Handler mainHandler5 = new Handler(Looper.getMainLooper());
            mainHandler5.post(new OrderInfoRunnable(fragment, 1));

            return false;
        }

        return true;

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Both databases opened in `onCreateView` are closed with the fragment.
        database.close();
        userDatabase.close();
    }

}
