/*
 * Handles the button and list-item clicks of several dialogs in one onClick. action picks the
 * branch, and target and argument carry that branch's owner object and input, cast back to fixed
 * types. The branches cover text-entry dialogs (a name checked and then handed to a background
 * task), printer pickers, a table picker, a Bluetooth device picker, the ESIR confirmation and a
 * category rename. The printer pickers look up a printer row by name and print a receipt over the
 * network, Bluetooth or USB. The table picker creates an order together with its article rows.
 * Many branches split on the user's code: "1" writes through the server-backed database calls with
 * the stored password and store name, and any other value writes only to the local database. Each
 * branch casts target and argument without checks, so whoever creates the listener must pair each
 * action with the matching objects.
 */
package app.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;
import com.talbeza.cafePOS.Inventory.Article;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import android.bluetooth.BluetoothDevice;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.fragments.AddCategoryFragment;
import app.fragments.CategoriesFragment;
import app.fragments.CategoryClickListener;
import app.orders.EditOrderFragment;
import app.orders.OrderCreatedFragment;
import app.orders.PrinterChooserClickListener;
import app.pos.ConnectionTokenCallback2;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.printer.AppSettingsFragment;
import app.printer.BluetoothPrinterFragment;
import app.printer.EsirCheckedListener;
import app.printer.ReceiptCheckListener;
import app.printer.ReceiptSettingsFragment;
import app.printer.VatSettingsFragment;
import app.receipts.ReceiptActionListener;
import app.receipts.ReceiptFragment;

/**
 * Shared click listener for several dialogs; {@code action} selects which dialog is served.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Selects the branch. Values 0 to 8 have their own cases, and any other value reaches the
     * category rename branch.
     */
    public final int action;
    /**
     * Owner of the dialog (an activity, a fragment or a listener), cast to the type each action
     * expects.
     */
    public final Object target;
    /**
     * Branch input, which depends on action: an EditText, a list of names, a device array, a
     * values array or a string. Action 1 only tests it for null.
     */
    public final Object argument;

    public DialogClickListener2(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every branch ends with its own return, so no case falls through into the next.
        switch (action) {
            case 0:
                {
                    // Empty input is ignored and the dialog is left as it is. Non-empty text is
                    // passed, together with the dialog, to BackgroundTask mode 0 on a new thread.
                    String input = ((EditText) argument).getText().toString();
                    if (!input.isEmpty()) {
                        new Thread(new BackgroundTask(0, input, this, dialog)).start();
                    }
                    return;
                }
            case 1:
                {
                    HomeActivity activity = (HomeActivity) target;
                    HomeFragment storeSettings = new ReceiptSettingsFragment();
                    // Only whether argument is null matters here: null opens the app settings, and
                    // anything else opens the receipt settings. The storeSettings instance is
                    // built in both cases.
                    HomeFragment fragment = argument == null ? new AppSettingsFragment() : storeSettings;
                    activity.navigationView.getCheckedItem().setChecked(false);
                    // Whichever fragment opens, the drawer's checked entry moves to the first item
                    // of the fourth menu entry's submenu.
                    activity.navigationView.getMenu().getItem(3).getSubMenu().getItem(0).setChecked(true);
                    HomeFragment.showMainFragment(fragment, activity);
                    return;
                }
            case 2:
                {
                    Context context = ((StoreClickListener) target).store;
                    String storeName = ((EditText) argument).getText().toString();
                    // The checks run in order: empty, then longer than 25 characters, then
                    // forbidden text. Each failure only shows a toast and leaves the dialog open.
                    if (storeName.isEmpty()) {
                        Toast.makeText(context.getApplicationContext(), context.getString(R.string.insert_valid_data), Toast.LENGTH_SHORT).show();
                    } else if (storeName.length() > 25) {
                        Toast.makeText(context.getApplicationContext(), context.getString(R.string.store_name_length), Toast.LENGTH_SHORT).show();
                    } else if (!storeName.toUpperCase().contains(";") && !storeName.toUpperCase().contains("'")
                            && !storeName.toUpperCase().contains("\"") && !storeName.toUpperCase().contains("SELECT")
                            && !storeName.toUpperCase().contains("INSERT INTO") && !storeName.toUpperCase().contains("DROP TABLE")
                            && !storeName.toUpperCase().contains("UPDATE TABLE") && !storeName.toUpperCase().contains("DELETE TABLE")
                            && !storeName.toUpperCase().contains("ALTER TABLE")) {
                        // Reached only when the upper-cased name contains none of the listed
                        // characters or keywords. The match therefore ignores letter case, so
                        // "select" is rejected as well.
                        new Thread(new BackgroundTask(3, storeName, this, dialog)).start();
                    } else {
                        Toast.makeText(context.getApplicationContext(), context.getString(R.string.insert_valid_data), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            case 3:
                {
                    // which is the index of the tapped list item. It picks the printer name, and
                    // the printer row is then looked up by that name.
                    String printerName = (String) ((ArrayList) argument).get(which);
                    ReceiptActionListener listener = (ReceiptActionListener) target;
                    ArrayList printer = listener.fragment.database.queryColumn("printers", "*", "name", printerName);
                    // Columns are read by fixed position: 1 ip, 2 port, 4 address, 5 detail, 6
                    // printer type, and 8 a flag that chooses buildReceipt(true) when it is "1".
                    String ip = (String) printer.get(1);
                    String port = (String) printer.get(2);
                    String address = (String) printer.get(4);
                    String detail = (String) printer.get(5);
                    String printerType = (String) printer.get(6);
                    String printFlag = (String) printer.get(8);
                    // Type "1" prints over the network to ip:port, "2" prints over Bluetooth with
                    // address and detail, and "3" prints over USB. Any other type prints nothing,
                    // but the dialog is still cancelled. parseInt throws on a non-numeric port,
                    // and this branch has no catch.
                    switch (printerType) {
                        case "1":
                            if (printFlag.equals("1")) {
                                new ConnectionTokenCallback2(listener.fragment.getContext(), listener.fragment.receiptPrinter.buildReceipt(true)).printNetwork(ip, Integer.parseInt(port));
                                break;
                            }
                            new ConnectionTokenCallback2(listener.fragment.getContext(), listener.fragment.receiptPrinter.buildReceipt(false)).printNetwork(ip, Integer.parseInt(port));
                            break;
                        case "2":
                            if (printFlag.equals("1")) {
                                new ConnectionTokenCallback2(listener.fragment.getContext(), listener.fragment.receiptPrinter.buildReceipt(true)).printBluetooth(address, detail);
                                break;
                            }
                            new ConnectionTokenCallback2(listener.fragment.getContext(), listener.fragment.receiptPrinter.buildReceipt(false)).printBluetooth(address, detail);
                            break;
                        case "3":
                            {
                                if (printFlag.equals("1")) {
                                    ReceiptFragment fragment = listener.fragment;
                                    // Before the USB print starts, the fragment gets printMode 1
                                    // for the flagged receipt (2 in the plain branch below) and
                                    // the printer address.
                                    fragment.printMode = 1;
                                    fragment.printerAddress = address;
                                    new ConnectionTokenCallback2(fragment.resultLauncher, fragment.getContext(), listener.fragment.receiptPrinter.buildReceipt(true)).printUsb(address);
                                    break;
                                }
                                ReceiptFragment fragment = listener.fragment;
                                fragment.printMode = 2;
                                fragment.printerAddress = address;
                                new ConnectionTokenCallback2(fragment.resultLauncher, fragment.getContext(), listener.fragment.receiptPrinter.buildReceipt(false)).printUsb(address);
                                break;
                            }
                        default:
                            break;
                    }
                    dialog.cancel();
                    return;
                }
            case 4:
                {
                    ReceiptFragment fragment = ((ReceiptActionListener) target).fragment;
                    try {
                        // The picked table number goes through String.valueOf, so the list may
                        // hold either numbers or strings.
                        String tableNumber = String.valueOf(((ArrayList) argument).get(which));
                        // The timestamp joins Calendar's date text with the local date-time, after
                        // dropping the first five characters of the date-time.
                        String createdAt = Calendar.getInstance().getTime() + " " + LocalDateTime.now().toString().substring(5);
                        long result;
                        // With code "1" the server insert gets three values and no order id.
                        if (fragment.userPrefs.getCode().equals("1")) {
                            Object[] values = {Boolean.FALSE, createdAt, tableNumber};
                            result = fragment.database.insertRowWithServer("orders", values, fragment.userPrefs.getPassword(), fragment.userPrefs.getStoreName());
                        } else {
                            // Locally, the new id is the last stored idOrder plus one. For
                            // example, a last id of "7" gives 8, and an empty orders table gives
                            // 1.
                            ArrayList orderIds = fragment.database.getColumnValues("orders", "idOrder");
                            Object[] values = {Boolean.FALSE, createdAt, tableNumber,
                                    !orderIds.isEmpty() ? Integer.parseInt((String) orderIds.get(orderIds.size() - 1)) + 1 : 1};
                            result = fragment.database.insertRow("orders", values);
                        }
                        // -1 means the insert failed, and it is reported as an error that the
                        // table already has an ongoing order. The picker dialog stays open.
                        if (result == -1L) {
                            new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogTheme)
                                    .setMessage(fragment.getString(R.string.error_table_ongoing))
                                    .setPositiveButton(fragment.getString(R.string.close), new DismissDialogListener(6))
                                    .show();
                        } else {
                            // The last two entries of the result are taken as the idOrder and
                            // realOrderId of the new order.
                            ArrayList orderRow = fragment.database.queryColumn("orders", "idOrder, realOrderId", "tableNumber", tableNumber);
                            String orderId = (String) orderRow.get(orderRow.size() - 2);
                            String realOrderId = (String) orderRow.get(orderRow.size() - 1);
                            // The JSON copy of the order is built alongside the database rows. It
                            // is only sent when the store's KDS entry is enabled.
                            JSONObject order = new JSONObject();
                            order.put("usermail", fragment.username);
                            order.put("username", fragment.userPrefs.getUsername());
                            order.put("store", fragment.userPrefs.getStoreName());
                            order.put("table_number", Integer.parseInt(tableNumber));
                            order.put("status", "NEW");
                            order.put("real_order_id", Integer.parseInt(realOrderId));
                            JSONArray items = new JSONArray();
                            // Writes one orders_articles row per article in articleQuantities.
                            // Each article id is the first value returned by a lookup on the
                            // article's name.
                            Iterator iterator = fragment.articleQuantities.keySet().iterator();
                            while (iterator.hasNext()) {
                                String articleName = (String) iterator.next();
                                int articleId = Integer.parseInt((String) fragment.database.queryColumn("article", "idArticle", "name", articleName)
                                        .get(0));
                                Integer quantity = (Integer) fragment.articleQuantities.get(articleName);
                                int quantityValue = quantity;
                                // Line totals are rounded half-up to two decimals before they are
                                // stored. For example, 3.455 becomes 3.46.
                                double totalPrice = BigDecimal.valueOf(((Double) fragment.articleTotals.get(articleName)).doubleValue())
                                        .setScale(2, RoundingMode.HALF_UP).doubleValue();
                                // Row values: order id, article id, quantity, rounded total, order
                                // index 1 and empty observations. The JSON item below uses the
                                // same values.
                                Object[] values = {orderId, articleId, quantity, totalPrice, 1, ""};
                                long inserted;
                                if (fragment.userPrefs.getCode().equals("1")) {
                                    PosDatabase db = fragment.database;
                                    String token = fragment.userPrefs.getPassword();
                                    inserted = db.insertRowWithServer("orders_articles", values, token, fragment.userPrefs.getStoreName());
                                } else {
                                    inserted = fragment.database.insertRow("orders_articles", values);
                                }
                                // Only rows that were inserted are added to the JSON items, so the
                                // order that is sent matches what was stored.
                                if (inserted != -1L) {
                                    JSONObject item = new JSONObject();
                                    item.put("article_id", articleId);
                                    item.put("article_name", articleName);
                                    item.put("quantity", quantityValue);
                                    item.put("total_price", totalPrice);
                                    item.put("order_index", 1);
                                    item.put("observations", "");
                                    items.put(item);
                                }
                            }
                            order.put("items", items);
                            // The order is sent only when the first enabled value for this store
                            // is "1". It runs on its own thread through TaskRunnable mode 28.
                            ArrayList kds = fragment.database.queryColumn("kds", "enabled", "store", fragment.userPrefs.getStoreName());
                            if (!kds.isEmpty() && ((String) kds.get(0)).equals("1")) {
                                new Thread(new TaskRunnable(order, 28)).start();
                            }
                            Context context = fragment.getContext();
                            String message = fragment.getString(R.string.created_order_n, realOrderId);
                            Toast.makeText(context, message + " " + tableNumber, Toast.LENGTH_SHORT).show();
                            // Once the order exists, the order editor opens and the drawer
                            // selection moves to the first menu item. requireNonNull throws if no
                            // drawer item was checked.
                            HomeFragment.showMainFragment(new EditOrderFragment(orderId, tableNumber, realOrderId), fragment.getActivity());
                            NavigationView view = (NavigationView) fragment.getActivity().findViewById(R.id.navigation_view);
                            MenuItem checkedItem = view.getCheckedItem();
                            Objects.requireNonNull(checkedItem);
                            checkedItem.setChecked(false);
                            view.getMenu().getItem(0).setChecked(true);
                            dialog.cancel();
                        }
                    } catch (Exception e) {
                        // Any exception in this branch, including JSON and number-parsing errors,
                        // is only printed. Since cancel is the last step, the dialog then stays
                        // open.
                        e.printStackTrace();
                    }
                    return;
                }
            case 5:
                {
                    MultiClickListener picker = (MultiClickListener) target;
                    BluetoothPrinterFragment fragment = (BluetoothPrinterFragment) picker.owner;
                    BluetoothDevice device = ((BluetoothDevice[]) argument)[which];
                    // On API 31 and later, the device name is read only if BLUETOOTH_CONNECT is
                    // granted (check result 0). Otherwise the permission request is launched
                    // through picker.arg2 and the dialog stays open.
                    if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(fragment.getContext(),
                            "android.permission.BLUETOOTH_CONNECT") != 0) {
                        ((ActivityResultLauncher) picker.arg2).launch("android.permission.BLUETOOTH_CONNECT");
                    } else {
                        // which indexes the device array in list order, and only the chosen
                        // device's name is kept on the fragment.
                        fragment.savedValue = device.getName();
                        dialog.cancel();
                    }
                    return;
                }
            case 6:
                {
                    ReceiptSettingsFragment fragment = ((ReceiptCheckListener) target).receiptFragment;
                    String storeName = ((EditText) argument).getText().toString();
                    // Unlike action 2, the forbidden-text check comes before the length check.
                    // Every rejection unchecks enabledSwitch, so the switch does not stay on
                    // without a valid name.
                    if (storeName.isEmpty()) {
                        fragment.enabledSwitch.setChecked(false);
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.insert_valid_data), Toast.LENGTH_SHORT).show();
                    } else if (!storeName.toUpperCase().contains(";") && !storeName.toUpperCase().contains("'")
                            && !storeName.toUpperCase().contains("\"") && !storeName.toUpperCase().contains("SELECT")
                            && !storeName.toUpperCase().contains("INSERT INTO") && !storeName.toUpperCase().contains("DROP TABLE")
                            && !storeName.toUpperCase().contains("UPDATE TABLE") && !storeName.toUpperCase().contains("DELETE TABLE")
                            && !storeName.toUpperCase().contains("ALTER TABLE")) {
                        if (storeName.length() > 25) {
                            fragment.enabledSwitch.setChecked(false);
                            Toast.makeText(fragment.getContext(), fragment.getString(R.string.store_name_length), Toast.LENGTH_SHORT).show();
                        } else {
                            // This is app.tasks.BackgroundTask, a different class from the
                            // BackgroundTask used by actions 0 and 2. It receives this listener
                            // instead of the dialog.
                            new Thread(new app.tasks.BackgroundTask(27, this, storeName)).start();
                        }
                    } else {
                        fragment.enabledSwitch.setChecked(false);
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.insert_valid_data), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            case 7:
                {
                    Object[] values = (Object[]) argument;
                    VatSettingsFragment fragment = ((EsirCheckedListener) target).owner;
                    // which is a DialogInterface button constant. -2 (negative) unchecks the ESIR
                    // switch, -1 (positive) enables ESIR, and any other value does nothing.
                    if (which != -2) {
                        if (which == -1) {
                            // An empty token field reopens the ESIR dialog with this same listener
                            // instead of going on.
                            if (fragment.deviceTokenField.getText().length() == 0) {
                                Toast.makeText(fragment.getContext(), "Please insert a token id", Toast.LENGTH_SHORT).show();
                                VatSettingsFragment.showEsirDialog(fragment, this);
                            } else {
                                // values is the caller's array, and its first slot is set to "YES"
                                // before the array is stored as the esir_enabled row.
                                values[0] = "YES";
                                // The steps run in order: replace the esir_enabled row, clear
                                // article_vat, then store the token. In server mode a failed step
                                // stops all later steps. An employee then gets a permissions toast
                                // and the switch is turned off; anyone else gets only an error
                                // toast and the switch is not changed.
                                if (fragment.preferences.getCode().equals("1")) {
                                    if (!fragment.database.deleteOnServer("esir_enabled", "", "", fragment.preferences.getPassword(), fragment.preferences.getStoreName())) {
                                        if (fragment.preferences.isEmployee()) {
                                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.insufficient_perms),
                                                    1).show();
                                            fragment.esirSwitch.setChecked(false);
                                            return;
                                        }
                                        Toast.makeText(fragment.getActivity(), "Error enabling ESIR.", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } else {
                                    // In local mode the table is cleared and the following
                                    // insert's result is not checked.
                                    fragment.database.clearTable("esir_enabled");
                                }
                                if (fragment.preferences.getCode().equals("1")) {
                                    if (fragment.database.insertRowWithServer("esir_enabled", values, fragment.preferences.getPassword(), fragment.preferences.getStoreName()) == -1L) {
                                        if (fragment.preferences.isEmployee()) {
                                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.insufficient_perms),
                                                    1).show();
                                            fragment.esirSwitch.setChecked(false);
                                            return;
                                        }
                                        Toast.makeText(fragment.getActivity(), "Error enabling ESIR.", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } else {
                                    fragment.database.insertRow("esir_enabled", values);
                                }
                                if (fragment.preferences.getCode().equals("1")) {
                                    if (!fragment.database.deleteOnServer("article_vat", "", "", fragment.preferences.getPassword(), fragment.preferences.getStoreName())) {
                                        if (fragment.preferences.isEmployee()) {
                                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.insufficient_perms),
                                                    1).show();
                                            fragment.esirSwitch.setChecked(false);
                                            return;
                                        }
                                        Toast.makeText(fragment.getActivity(), "Error enabling ESIR. articles remove", 1)
                                                .show();
                                        return;
                                    }
                                } else {
                                    fragment.database.clearTable("article_vat");
                                }
                                // The token is always stored in the default database, never synced, whatever
                                // the sync mode.
                                fragment.otherDatabase.clearTable("id_esir");
                                Object[] tokenValues = {fragment.deviceTokenField.getText().toString().trim()};
                                fragment.otherDatabase.insertRow("id_esir", tokenValues);
                                // The VAT input switches to the ESIR VAT labels.
                                fragment.updateVatView();
                            }
                        }
                    } else {
                        fragment.esirSwitch.setChecked(false);
                    }
                    return;
                }
            case 8:
                {
                    PrinterChooserClickListener listener = (PrinterChooserClickListener) target;
                    try {
                        // Uses the same printer lookup and type switch as action 3, but the
                        // receipts come from the order-created fragment. Everything is inside a
                        // try, so a bad row or port only prints the stack trace and leaves the
                        // dialog open.
                        String printerName = (String) ((ArrayList) argument).get(which);
                        ArrayList printer = listener.fragment.database.queryColumn("printers", "*", "name", printerName);
                        String ip = (String) printer.get(1);
                        String port = (String) printer.get(2);
                        String address = (String) printer.get(4);
                        String detail = (String) printer.get(5);
                        String printerType = (String) printer.get(6);
                        String printFlag = (String) printer.get(8);
                        switch (printerType) {
                            case "1":
                                if (printFlag.equals("1")) {
                                    new ConnectionTokenCallback2(listener.fragment.getContext(), listener.fragment.buildReceipt(true)).printNetwork(ip, Integer.parseInt(port));
                                    break;
                                }
                                new ConnectionTokenCallback2(listener.fragment.getContext(), listener.fragment.buildReceipt(false)).printNetwork(ip, Integer.parseInt(port));
                                break;
                            case "2":
                                if (printFlag.equals("1")) {
                                    new ConnectionTokenCallback2(listener.fragment.getContext(), listener.fragment.buildReceipt(true)).printBluetooth(address, detail);
                                    break;
                                }
                                new ConnectionTokenCallback2(listener.fragment.getContext(), listener.fragment.buildReceipt(false)).printBluetooth(address, detail);
                                break;
                            case "3":
                                {
                                    if (printFlag.equals("1")) {
                                        OrderCreatedFragment fragment = listener.fragment;
                                        // For USB, pendingCount is set to 2 for the flagged
                                        // receipt and 3 for the plain one. The printer address is
                                        // stored in storeName before printing.
                                        fragment.pendingCount = 2;
                                        fragment.storeName = address;
                                        new ConnectionTokenCallback2(fragment.resultLauncher, fragment.getContext(), listener.fragment.buildReceipt(true)).printUsb(address);
                                        break;
                                    }
                                    OrderCreatedFragment fragment = listener.fragment;
                                    fragment.pendingCount = 3;
                                    fragment.storeName = address;
                                    new ConnectionTokenCallback2(fragment.resultLauncher, fragment.getContext(), listener.fragment.buildReceipt(false)).printUsb(address);
                                    break;
                                }
                            default:
                                break;
                        }
                        dialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            default:
                {
                    // Category rename. argument is the new name, and categoryData.get(0) is the
                    // current name used to find the rows.
                    String newName = (String) argument;
                    AddCategoryFragment fragment = ((CategoryClickListener) target).fragment;
                    // Only the positive button (-1) renames anything; any other button does
                    // nothing here.
                    if (which == -1) {
                        ArrayList values = new ArrayList<>();
                        values.add(newName);
                        // The updated row holds the new name and the selected color button's
                        // default tint as an int.
                        values.add(Integer.valueOf(fragment.selectedColorButton.getBackgroundTintList().getDefaultColor()));
                        // In either mode, any result other than -1 counts as success.
                        if ((fragment.permissions.getCode().equals("1")
                                ? fragment.database.updateRowsWithServer("category", values, "nameCategory=?", (String) fragment.categoryData.get(0), fragment.permissions.getPassword(), fragment.permissions.getStoreName())
                                : fragment.database.updateRows("category", values, "nameCategory=?", (String) fragment.categoryData.get(0))) != -1L) {
                            // In server mode, no articles or printer links are rewritten here.
                            if (!fragment.permissions.getCode().equals("1")) {
                                // Locally, articles and printer links keep the category name and must follow the rename
                                ArrayList articles = fragment.database.getArticles("nameCategory", (String) fragment.categoryData.get(0));
                                if (articles.size() > 0) {
                                    // Each article is rewritten with all six values, keyed by its
                                    // idArticle, and only the category is changed.
                                    for (Article article : (ArrayList<Article>) articles) {
                                        ArrayList articleValues = new ArrayList<>();
                                        articleValues.add(newName);
                                        articleValues.add(article.getName());
                                        articleValues.add(article.getSaleType());
                                        articleValues.add(Double.valueOf(article.getPrice()));
                                        articleValues.add(Integer.valueOf(article.getStock()));
                                        articleValues.add(article.getImage());
                                        fragment.database.updateRows("article", articleValues, "idArticle=?", String.valueOf(article.getIdArticle()));
                                    }
                                }
                                ArrayList printerCategories = fragment.database.queryColumn("printer_categories", "*", "nameCategory",
                                        (String) fragment.categoryData.get(0));
                                if (printerCategories.size() > 0) {
                                    // Entries are taken two at a time, and the first of each pair
                                    // is used as the printer name. For example, four entries give
                                    // printer names at index 0 and 2.
                                    for (int index = 0; index < printerCategories.size(); index += 2) {
                                        ArrayList linkValues = new ArrayList<>();
                                        String printer = (String) printerCategories.get(index);
                                        linkValues.add(printer);
                                        linkValues.add(newName);
                                        // The update is keyed by printer name and old category, so
                                        // only the links to the old category are set to the new name.
                                        fragment.database.updateRows("printer_categories", linkValues, "namePrinter=? AND nameCategory=?",
                                                printer, (String) fragment.categoryData.get(0));
                                    }
                                }
                            }
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.category_updated), Toast.LENGTH_LONG).show();
                            CategoriesFragment categories = new CategoriesFragment();
                            HomeFragment.showMainFragment(categories, fragment.getActivity());
                        } else if (fragment.permissions.isEmployee()) {
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_updating_category), Toast.LENGTH_LONG).show();
                        }
                    }
                    return;
                }
        }
    }
}
