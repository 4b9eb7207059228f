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

import app.bluetooth.BluetoothDeviceItem;
import app.fragments.CategoriesFragment;
import app.categories.EditCategoryFragment;
import app.categories.EditCategoryListener;
import app.core.BaseFragment;
import app.core.DatabaseHelper;
import app.core.PrinterManager;
import app.dialogs.MessageDialog;
import app.orders.OrderFragment;
import app.payments.BillFragment;
import app.payments.BillListener;
import app.permissions.PermissionRequester;
import app.settings.DefaultSettingsFragment;
import app.settings.EsirSettingsFragment;
import app.settings.EsirSettingsListener;
import app.settings.PrinterSettingsFragment;
import app.settings.StoreSettingsFragment;
import app.settings.StoreSettingsListener;
import app.tables.TablesFragment;
import app.tables.TablesListener;
import app.actions.TaskRunnable;

/**
 * Shared click listener for several dialogs; {@code action} selects which dialog is served.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;
    public final Object argument;

    public DialogClickListener2(int action, Object target, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                {
                    String input = ((EditText) argument).getText().toString();
                    if (!input.isEmpty()) {
                        // Work runs on a new thread so the database call stays off the UI thread,
                        // and an empty entry is dropped without any message.
                        new Thread(new DialogTaskRunnable(0, input, this, dialog)).start();
                    }
                    return;
                }
            case 1:
                {
                    HomeActivity activity = (HomeActivity) target;
                    BaseFragment storeSettings = new StoreSettingsFragment();
                    // A non-null argument opens store settings and a null one opens the default
                    // settings, so callers choose the screen by passing a marker, not by its
                    // value.
                    BaseFragment fragment = argument == null ? new DefaultSettingsFragment() : storeSettings;
                    // getCheckedItem can return null when no drawer item is checked, and this line
                    // would then throw before the fragment is replaced.
                    activity.navigationView.getCheckedItem().setChecked(false);
                    // The fourth drawer entry's submenu is expected to hold the settings item
                    // first, so reordering that menu moves the highlight.
                    activity.navigationView.getMenu().getItem(3).getSubMenu().getItem(0).setChecked(true);
                    new BaseFragment();
                    BaseFragment.replaceFragment(fragment, activity);
                    return;
                }
            case 2:
                {
                    Context context = ((StoreNameDialog) target).context;
                    String storeName = ((EditText) argument).getText().toString();
                    if (storeName.isEmpty()) {
                        Toast.makeText(context.getApplicationContext(), context.getString(R.string.insert_valid_data), 0).show();
                    } else if (storeName.length() > 25) {
                        Toast.makeText(context.getApplicationContext(), context.getString(R.string.store_name_length), 0).show();
                    } else if (!storeName.toUpperCase().contains(";") && !storeName.toUpperCase().contains("'")
                            && !storeName.toUpperCase().contains("\"") && !storeName.toUpperCase().contains("SELECT")
                            && !storeName.toUpperCase().contains("INSERT INTO") && !storeName.toUpperCase().contains("DROP TABLE")
                            && !storeName.toUpperCase().contains("UPDATE TABLE") && !storeName.toUpperCase().contains("DELETE TABLE")
                            && !storeName.toUpperCase().contains("ALTER TABLE")) {
                        new Thread(new DialogTaskRunnable(3, storeName, this, dialog)).start();
                    } else {
                        Toast.makeText(context.getApplicationContext(), context.getString(R.string.insert_valid_data), 0).show();
                    }
                    return;
                }
            case 3:
                {
                    // which is the index of the tapped row, so the list passed as argument must be
                    // in the same order as the names shown in the dialog.
                    String printerName = (String) ((ArrayList) argument).get(which);
                    TablesListener listener = (TablesListener) target;
                    // The printer row is read by position: 1 is the IP, 2 the port, 4 the address,
                    // 5 the detail, 6 the type and 8 the flag. A change to the column order of
                    // printers breaks every read below.
                    ArrayList printer = listener.fragment.db.select("printers", "*", "name", printerName);
                    String ip = (String) printer.get(1);
                    String port = (String) printer.get(2);
                    String address = (String) printer.get(4);
                    String detail = (String) printer.get(5);
                    String printerType = (String) printer.get(6);
                    String printFlag = (String) printer.get(8);
                    // Type "1" prints over the network, "2" over Bluetooth and "3" over USB. Any
                    // other type prints nothing, but the dialog is still cancelled.
                    switch (printerType) {
                        case "1":
                            if (printFlag.equals("1")) {
                                // Integer.parseInt throws NumberFormatException if the stored port
                                // is not numeric, and this case has no catch around it.
                                new PrinterManager(listener.fragment.getContext(), listener.fragment.receiptBuilder.build(true)).printNetwork(ip, Integer.parseInt(port));
                                break;
                            }
                            new PrinterManager(listener.fragment.getContext(), listener.fragment.receiptBuilder.build(false)).printNetwork(ip, Integer.parseInt(port));
                            break;
                        case "2":
                            if (printFlag.equals("1")) {
                                new PrinterManager(listener.fragment.getContext(), listener.fragment.receiptBuilder.build(true)).printBluetooth(address, detail);
                                break;
                            }
                            new PrinterManager(listener.fragment.getContext(), listener.fragment.receiptBuilder.build(false)).printBluetooth(address, detail);
                            break;
                        case "3":
                            {
                                if (printFlag.equals("1")) {
                                    TablesFragment fragment = listener.fragment;
                                    // For USB, printMode and printerAddress are stored on the
                                    // fragment before printing, so code that runs later can tell
                                    // which receipt variant and device were used: 1 means flagged
                                    // and 2 means plain.
                                    fragment.printMode = 1;
                                    fragment.printerAddress = address;
                                    new PrinterManager(fragment.printerConnection, fragment.getContext(), listener.fragment.receiptBuilder.build(true)).printUsb(address);
                                    break;
                                }
                                TablesFragment fragment = listener.fragment;
                                fragment.printMode = 2;
                                fragment.printerAddress = address;
                                new PrinterManager(fragment.printerConnection, fragment.getContext(), listener.fragment.receiptBuilder.build(false)).printUsb(address);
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
                    TablesFragment fragment = ((TablesListener) target).fragment;
                    try {
                        String tableNumber = String.valueOf(((ArrayList) argument).get(which));
                        // The timestamp joins the Calendar date text with the ISO local time minus
                        // its first five characters, which drops the year and dash, for example
                        // "…" + " 03-14T10:22:05.123".
                        String createdAt = Calendar.getInstance().getTime() + " " + LocalDateTime.now().toString().substring(5);
                        long result;
                        if (fragment.session.getSyncMode().equals("1")) {
                            Object[] values = {Boolean.FALSE, createdAt, tableNumber};
                            result = fragment.db.insertRemote("orders", values, fragment.session.getAuthToken(), fragment.session.getStore());
                        } else {
                            // The local order id is the last stored id plus 1, or 1 when the table
                            // is empty; for example, stored ids "4","7" give 8. This relies on the
                            // last row holding the largest id.
                            ArrayList orderIds = fragment.db.selectColumn("orders", "idOrder");
                            Object[] values = {Boolean.FALSE, createdAt, tableNumber,
                                    !orderIds.isEmpty() ? Integer.parseInt((String) orderIds.get(orderIds.size() - 1)) + 1 : 1};
                            result = fragment.db.insert("orders", values);
                        }
                        // A result of -1 is taken to mean the insert was refused, which is
                        // reported as an order already open on this table.
                        if (result == -1L) {
                            new MessageDialog(fragment.getContext(), false).show(fragment.getString(R.string.error_table_ongoing));
                        } else {
                            // The select returns a flat list, so the final two entries are the
                            // idOrder and realOrderId of the newest matching row for this table.
                            ArrayList orderRow = fragment.db.select("orders", "idOrder, realOrderId", "tableNumber", tableNumber);
                            String orderId = (String) orderRow.get(orderRow.size() - 2);
                            String realOrderId = (String) orderRow.get(orderRow.size() - 1);
                            JSONObject order = new JSONObject();
                            order.put("usermail", fragment.userMail);
                            order.put("username", fragment.session.getUsername());
                            order.put("store", fragment.session.getStore());
                            order.put("table_number", Integer.parseInt(tableNumber));
                            order.put("status", "NEW");
                            order.put("real_order_id", Integer.parseInt(realOrderId));
                            JSONArray items = new JSONArray();
                            // One order line is inserted per article in articleQuantities, and
                            // each line looks up articleId by name. If the name is missing, get(0)
                            // throws and the outer catch drops the rest of the order after it has
                            // already been saved.
                            Iterator iterator = fragment.articleQuantities.keySet().iterator();
                            while (iterator.hasNext()) {
                                String articleName = (String) iterator.next();
                                int articleId = Integer.parseInt((String) fragment.db.select("article", "idArticle", "name", articleName)
                                        .get(0));
                                Integer quantity = (Integer) fragment.articleQuantities.get(articleName);
                                int quantityValue = quantity;
                                // The price is rounded to 2 decimals half-up; for example, 3.145
                                // becomes 3.15. The same value is both stored and sent in the
                                // JSON.
                                double totalPrice = BigDecimal.valueOf(((Double) fragment.articlePrices.get(articleName)).doubleValue())
                                        .setScale(2, RoundingMode.HALF_UP).doubleValue();
                                // Every line is written with order_index 1 and empty observations,
                                // and these match the JSON fields below.
                                Object[] values = {orderId, articleId, quantity, totalPrice, 1, ""};
                                long inserted;
                                if (fragment.session.getSyncMode().equals("1")) {
                                    DatabaseHelper db = fragment.db;
                                    String token = fragment.session.getAuthToken();
                                    inserted = db.insertRemote("orders_articles", values, token, fragment.session.getStore());
                                } else {
                                    inserted = fragment.db.insert("orders_articles", values);
                                }
                                // Only lines the database accepted are added to the payload, so
                                // the kitchen display never shows a line that failed to save.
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
                            ArrayList kds = fragment.db.select("kds", "enabled", "store", fragment.session.getStore());
                            // The order is sent to the kitchen display only when the store's kds
                            // row exists and its enabled value is "1".
                            if (!kds.isEmpty() && ((String) kds.get(0)).equals("1")) {
                                new Thread(new ActionRunnable(order, 28)).start();
                            }
                            Context context = fragment.getContext();
                            String message = fragment.getString(R.string.created_order_n, realOrderId);
                            Toast.makeText(context, message + " " + tableNumber, 0).show();
                            new BaseFragment();
                            BaseFragment.replaceFragment(new OrderFragment(orderId, tableNumber, realOrderId), fragment.getActivity());
                            NavigationView view = (NavigationView) fragment.getActivity().findViewById(R.id.navigation_view);
                            MenuItem checkedItem = view.getCheckedItem();
                            // This fails fast with NullPointerException if the drawer has no
                            // checked item, and the outer catch then logs it before the dialog is
                            // cancelled.
                            Objects.requireNonNull(checkedItem);
                            checkedItem.setChecked(false);
                            view.getMenu().getItem(0).setChecked(true);
                            dialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            case 5:
                {
                    DevicePickerDialog picker = (DevicePickerDialog) target;
                    PrinterSettingsFragment fragment = (PrinterSettingsFragment) picker.fragment;
                    BluetoothDeviceItem device = ((BluetoothDeviceItem[]) argument)[which];
                    // From API 31, BLUETOOTH_CONNECT must be granted before device names can be
                    // read; without it, the permission is requested and the dialog stays open so
                    // the user can pick again.
                    if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(fragment.getContext(),
                            "android.permission.BLUETOOTH_CONNECT") != 0) {
                        ((PermissionRequester) picker.permissionRequester).request("android.permission.BLUETOOTH_CONNECT");
                    } else {
                        fragment.selectedDeviceName = device.device.getName();
                        dialog.cancel();
                    }
                    return;
                }
            case 6:
                {
                    StoreSettingsFragment fragment = ((StoreSettingsListener) target).fragment;
                    String storeName = ((EditText) argument).getText().toString();
                    if (storeName.isEmpty()) {
                        fragment.storeSwitch.setChecked(false);
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.insert_valid_data), 0).show();
                    } else if (!storeName.toUpperCase().contains(";") && !storeName.toUpperCase().contains("'")
                            && !storeName.toUpperCase().contains("\"") && !storeName.toUpperCase().contains("SELECT")
                            && !storeName.toUpperCase().contains("INSERT INTO") && !storeName.toUpperCase().contains("DROP TABLE")
                            && !storeName.toUpperCase().contains("UPDATE TABLE") && !storeName.toUpperCase().contains("DELETE TABLE")
                            && !storeName.toUpperCase().contains("ALTER TABLE")) {
                        if (storeName.length() > 25) {
                            fragment.storeSwitch.setChecked(false);
                            Toast.makeText(fragment.getContext(), fragment.getString(R.string.store_name_length), 0).show();
                        } else {
                            new Thread(new TaskRunnable(27, this, storeName)).start();
                        }
                    } else {
                        fragment.storeSwitch.setChecked(false);
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.insert_valid_data), 0).show();
                    }
                    return;
                }
            case 7:
                {
                    Object[] values = (Object[]) argument;
                    EsirSettingsFragment fragment = ((EsirSettingsListener) target).fragment;
                    // -2 is the negative button, which cancels and switches ESIR off; -1 is the
                    // positive button. Any other value does nothing.
                    if (which != -2) {
                        if (which == -1) {
                            if (fragment.tokenInput.getText().length() == 0) {
                                Toast.makeText(fragment.getContext(), "Please insert a token id", 0).show();
                                // An empty token shows the dialog again instead of closing, so the
                                // user stays in the flow.
                                EsirSettingsFragment.showTokenDialog(fragment, this);
                            } else {
                                fragment.cancelled = false;
                                values[0] = "YES";
                                // Each remote step stops on failure, and restricted users also
                                // have the switch reset. Steps already done are not undone, so a
                                // failure part way can leave esir_enabled cleared or set while
                                // article_vat is untouched.
                                if (fragment.session.getSyncMode().equals("1")) {
                                    if (!fragment.db.deleteRemote("esir_enabled", "", "", fragment.session.getAuthToken(), fragment.session.getStore())) {
                                        if (fragment.session.isRestricted()) {
                                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.insufficient_perms),
                                                    1).show();
                                            fragment.esirSwitch.setChecked(false);
                                            return;
                                        }
                                        Toast.makeText(fragment.getActivity(), "Error enabling ESIR.", 1).show();
                                        return;
                                    }
                                } else {
                                    fragment.db.clearTable("esir_enabled");
                                }
                                if (fragment.session.getSyncMode().equals("1")) {
                                    if (fragment.db.insertRemote("esir_enabled", values, fragment.session.getAuthToken(), fragment.session.getStore()) == -1L) {
                                        if (fragment.session.isRestricted()) {
                                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.insufficient_perms),
                                                    1).show();
                                            fragment.esirSwitch.setChecked(false);
                                            return;
                                        }
                                        Toast.makeText(fragment.getActivity(), "Error enabling ESIR.", 1).show();
                                        return;
                                    }
                                } else {
                                    fragment.db.insert("esir_enabled", values);
                                }
                                if (fragment.session.getSyncMode().equals("1")) {
                                    if (!fragment.db.deleteRemote("article_vat", "", "", fragment.session.getAuthToken(), fragment.session.getStore())) {
                                        if (fragment.session.isRestricted()) {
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
                                    fragment.db.clearTable("article_vat");
                                }
                                // The token is always stored in localDb, never synced, whatever
                                // the sync mode.
                                fragment.localDb.clearTable("id_esir");
                                Object[] tokenValues = {fragment.tokenInput.getText().toString().trim()};
                                fragment.localDb.insert("id_esir", tokenValues);
                                // 0 is VISIBLE and 8 is GONE: the ESIR panel replaces the token
                                // entry.
                                fragment.esirLayout.setVisibility(0);
                                fragment.tokenLayout.setVisibility(8);
                                fragment.refreshEsirState();
                            }
                        }
                    } else {
                        fragment.cancelled = true;
                        fragment.esirSwitch.setChecked(false);
                    }
                    return;
                }
            case 8:
                {
                    BillListener listener = (BillListener) target;
                    try {
                        String printerName = (String) ((ArrayList) argument).get(which);
                        ArrayList printer = listener.fragment.db.select("printers", "*", "name", printerName);
                        String ip = (String) printer.get(1);
                        String port = (String) printer.get(2);
                        String address = (String) printer.get(4);
                        String detail = (String) printer.get(5);
                        String printerType = (String) printer.get(6);
                        String printFlag = (String) printer.get(8);
                        switch (printerType) {
                            case "1":
                                if (printFlag.equals("1")) {
                                    new PrinterManager(listener.fragment.getContext(), listener.fragment.buildFlaggedReceipt()).printNetwork(ip, Integer.parseInt(port));
                                    break;
                                }
                                new PrinterManager(listener.fragment.getContext(), listener.fragment.buildReceipt()).printNetwork(ip, Integer.parseInt(port));
                                break;
                            case "2":
                                if (printFlag.equals("1")) {
                                    new PrinterManager(listener.fragment.getContext(), listener.fragment.buildFlaggedReceipt()).printBluetooth(address, detail);
                                    break;
                                }
                                new PrinterManager(listener.fragment.getContext(), listener.fragment.buildReceipt()).printBluetooth(address, detail);
                                break;
                            case "3":
                                {
                                    if (printFlag.equals("1")) {
                                        BillFragment fragment = listener.fragment;
                                        fragment.printMode = 1;
                                        fragment.printerAddress = address;
                                        new PrinterManager(fragment.printerConnection, fragment.getContext(), listener.fragment.buildFlaggedReceipt()).printUsb(address);
                                        break;
                                    }
                                    BillFragment fragment = listener.fragment;
                                    fragment.printMode = 2;
                                    fragment.printerAddress = address;
                                    new PrinterManager(fragment.printerConnection, fragment.getContext(), listener.fragment.buildReceipt()).printUsb(address);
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
                    String newName = (String) argument;
                    EditCategoryFragment fragment = ((EditCategoryListener) target).fragment;
                    if (which == -1) {
                        ArrayList values = new ArrayList<>();
                        values.add(newName);
                        values.add(Integer.valueOf(fragment.colorButton.getBackgroundTintList().getDefaultColor()));
                        // On success locally, dependent rows are rewritten. In sync mode those
                        // updates are skipped, so they are left to the remote side.
                        if ((fragment.session.getSyncMode().equals("1")
                                ? fragment.db.updateRemote("category", values, "nameCategory=?", (String) fragment.categoryData.get(0), fragment.session.getAuthToken(), fragment.session.getStore())
                                : fragment.db.update("category", values, "nameCategory=?", (String) fragment.categoryData.get(0))) != -1L) {
                            if (!fragment.session.getSyncMode().equals("1")) {
                                // Locally, articles and printer links keep the category name and must follow the rename
                                ArrayList articles = fragment.db.selectArticles("nameCategory", (String) fragment.categoryData.get(0));
                                if (articles.size() > 0) {
                                    for (Article article : (ArrayList<Article>) articles) {
                                        ArrayList articleValues = new ArrayList<>();
                                        articleValues.add(newName);
                                        articleValues.add(article.getName());
                                        articleValues.add(article.getSaleType());
                                        articleValues.add(Double.valueOf(article.getPrice()));
                                        articleValues.add(Integer.valueOf(article.getStock()));
                                        articleValues.add(article.getImage());
                                        fragment.db.update("article", articleValues, "idArticle=?", String.valueOf(article.getIdArticle()));
                                    }
                                }
                                ArrayList printerCategories = fragment.db.select("printer_categories", "*", "nameCategory",
                                        (String) fragment.categoryData.get(0));
                                if (printerCategories.size() > 0) {
                                    // Rows come back as a flat list two values per row, so the
                                    // loop steps by 2 and reads the printer name at each even
                                    // index.
                                    for (int index = 0; index < printerCategories.size(); index += 2) {
                                        ArrayList linkValues = new ArrayList<>();
                                        String printer = (String) printerCategories.get(index);
                                        linkValues.add(printer);
                                        linkValues.add(newName);
                                        // The update is keyed only by printer name, so every link
                                        // of that printer is set to the new name, not just the
                                        // links to the old category.
                                        fragment.db.update("printer_categories", linkValues, "namePrinter=?", printer);
                                    }
                                }
                            }
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.category_updated), 1).show();
                            CategoriesFragment categories = new CategoriesFragment();
                            new BaseFragment();
                            BaseFragment.replaceFragment(categories, fragment.getActivity());
                        } else if (fragment.session.isRestricted()) {
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.insufficient_perms), 1).show();
                        } else {
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_updating_category), 1).show();
                        }
                    }
                    return;
                }
        }
    }
}
