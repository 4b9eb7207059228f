/*
 * Dispatches confirmation and choice dialog clicks across the point-of-sale screens. Each instance
 * pairs an action code with a target object, and onClick switches on the code, casts the target to
 * the listener or fragment that code expects, and works on that object's fragment state. Most
 * branches act only on the positive button (-1, DialogInterface.BUTTON_POSITIVE) or the negative
 * button (-2), while a few act on any click. Typical work is deleting a record locally or on a
 * server depending on the session code, showing a toast and replacing the visible fragment through
 * HomeFragment. Longer work is handed to background threads or posted to the main looper.
 */
package app.actions;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.Toast;

import app.fragments.AddCategoryFragment;
import app.fragments.AddDiscountFragment;
import app.fragments.ArticleFragment;
import app.fragments.ArticleHolder;
import app.fragments.ArticlesFragment;
import app.fragments.CategoriesFragment;
import app.fragments.CategoryClickListener;
import app.fragments.DiscountClickListener;
import app.fragments.DiscountsFragment;
import app.fragments.ExportFragment;
import app.fragments.MenuClickListener;
import app.insights.ClickListener;
import app.insights.InsightsFragment;
import app.orders.EditOrderFragment;
import app.orders.OrderClickListener;
import app.orders.OrderFailedFragment;
import app.orders.PaymentButtonListener2;
import app.orders.PaymentFragment;
import app.orders.TableSelectionFragment;
import app.pos.DraggableFab;
import app.pos.HomeFragment;
import app.pos.StripeSettings;
import app.printer.BluetoothPrinterFragment;
import app.printer.AddUsbPrinterFragment;
import app.printer.PrinterButtonListener;
import app.printer.PrinterClickListener;
import app.printer.PrinterClickListener2;
import app.printer.PrintersFragment;
import app.printer.ReceiptCheckListener;
import app.printer.TableDeleteListener;
import app.printer.TcpPrinterFragment;
import app.receipts.DelayedRunnable;
import app.receipts.ReceiptActionListener;
import app.receipts.ReceiptFragment;
import app.receipts.StaffPanel;
import com.talbeza.cafePOS.Inventory.Article;
import com.talbeza.cafePOS.Main.ManageTablesEmployees;
import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.Terminal;
import loginflow.SplashMessageRunnable;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;

/**
 * Holds no state beyond its two final fields, so one instance can serve repeated clicks on the
 * same dialog. The same class serves every dialog handled in the switch, and the code picks which
 * one.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the switch branch in onClick. Values 0 to 18 pick specific dialogs, and any other
     * value, including a negative one, falls to the default branch that opens the app's store
     * page.
     */
    public final int actionType;
    /**
     * Context object for the branch. Each case casts it to one concrete type, for example a
     * StaffPanel for code 6 or a SplashMessageRunnable for the default. Pairing a code with the
     * wrong type therefore throws ClassCastException at click time, not at construction.
     */
    public final Object target;

    /**
     * Stores the pair as given. Nothing here ties the target's type to actionType; that is only
     * tested by the cast when a button is pressed.
     */
    public DialogClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    /**
     * For confirm dialogs, which is a button constant (-1 positive, -2 negative). For the list
     * dialog of code 11 it is a zero-based item index. Every branch returns after its own work, so
     * no case falls through into the next.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.actionType) {
            case 0:
                // Acts on any button. The dialog is dismissed first, then a new thread runs task
                // code 6 with this listener, which gives the task access to target.
                dialogInterface.dismiss();
                new Thread(new TaskRunnable(this, 6)).start();
                return;
            case 1:
                // Negative clears the selected indices held by the ManageTablesEmployees reached
                // through the EmployeeMenuListener, so the selection starts empty next time.
                // Positive hands the work to a new thread with task code 11. Any other value does
                // nothing.
                if (which == -2) {
                    ((ManageTablesEmployees) ((EmployeeMenuListener) this.target).target).selectedIndices.clear();
                    dialogInterface.cancel();
                } else if (which == -1) {
                    new Thread(new TaskRunnable(this, 11)).start();
                }
                return;
            case 2:
                // Target is a ClickDispatcher. Its target is the EditOrderFragment being edited,
                // and its data is passed as a String to the kds task below.
                ClickDispatcher clickDispatcher = (ClickDispatcher) this.target;
                EditOrderFragment editOrderFragment = (EditOrderFragment) clickDispatcher.target;
                if (which == -1) {
                    try {
                        // Builds the row values in the order updateRows receives them: 0, the
                        // order's stored time, 0, and its realOrderId. Time and realOrderId are
                        // read back from the orders row whose idOrder matches. If either query
                        // returns an empty list, get(0) throws and the catch below absorbs it, so
                        // nothing is updated and no toast appears.
                        ArrayList<Object> arrayList = new ArrayList<>();
                        arrayList.add(Integer.valueOf(0));
                        boolean updated = true;
                        arrayList.add(editOrderFragment.database.queryColumn("orders", "time", "idOrder", editOrderFragment.orderId).get(0));
                        arrayList.add(Integer.valueOf(0));
                        arrayList.add(editOrderFragment.database.queryColumn("orders", "realOrderId", "idOrder", editOrderFragment.orderId).get(0));
                        // Session code "1" routes the update through updateRowsWithServer, passing
                        // the session password and store name. Any other code updates the local
                        // table only. In both paths a result of -1 marks failure and clears
                        // updated.
                        if (!editOrderFragment.helper.getCode().equals("1")) {
                            updated = editOrderFragment.database.updateRows("orders", arrayList, "idOrder=?", editOrderFragment.orderId) != -1;
                        } else if (editOrderFragment.database.updateRowsWithServer("orders", arrayList, "idOrder=?", editOrderFragment.orderId, editOrderFragment.helper.getPassword(), editOrderFragment.helper.getStoreName()) == -1) {
                            updated = false;
                        }
                        if (updated) {
                            // When the store's kds row has enabled equal to "1", a single-thread
                            // executor runs app.task.TaskRunnable with code 3, this listener and
                            // the dispatcher's data. An empty result or any other value skips it.
                            // The screen then returns to table selection without waiting for that
                            // task to finish.
                            ArrayList<String> kdsEnabled = editOrderFragment.database.queryColumn("kds", "enabled", "store", editOrderFragment.helper.getStoreName());
                            if (!kdsEnabled.isEmpty() && kdsEnabled.get(0).equals("1")) {
                                Executors.newSingleThreadExecutor().execute(new app.task.TaskRunnable(3, this, (String) clickDispatcher.data));
                            }
                            HomeFragment.showMainFragment(new TableSelectionFragment(), editOrderFragment.getActivity());
                            return;
                        }
                        // Reached only when the update reported -1; the user stays on the edit
                        // screen with this message.
                        Toast.makeText(editOrderFragment.getActivity(), editOrderFragment.getString(com.talbeza.cafePOS.R.string.couldnt_cancel_order), Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            case 3:
                // Positive opens PaymentFragment built from the fragment's per-article prices and
                // quantities, total text, the fixed value 0, the order id and the table. The
                // negative button just returns.
                EditOrderFragment orderFragment = ((OrderClickListener) this.target).fragment;
                if (which == -1) {
                    HomeFragment.showMainFragment(new PaymentFragment(orderFragment.priceByArticle, orderFragment.quantityByArticle, orderFragment.totalText, 0, orderFragment.orderId, orderFragment.table), orderFragment.getActivity());
                    return;
                }
                return;
            case 4:
                PaymentFragment paymentFragment2 = ((PaymentButtonListener2) this.target).paymentFragment;
                if (which == -1) {
                    // An empty VAT field shows a toast and reopens the VAT dialog with this same
                    // listener, so confirming loops back here until some text is entered. Only the
                    // length is tested, so any non-empty text passes this check.
                    if (paymentFragment2.vatIdInput.getText().toString().length() == 0) {
                        Toast.makeText(paymentFragment2.getContext(), paymentFragment2.getString(com.talbeza.cafePOS.R.string.pls_insert_correct_vat), Toast.LENGTH_SHORT).show();
                        PaymentFragment.showVatIdDialog(paymentFragment2, this);
                        return;
                    } else if (PaymentFragment.totalsMatch(paymentFragment2)) {
                        PaymentFragment.startPaymentThread(paymentFragment2, 2, paymentFragment2.vatIdInput.getText().toString());
                        return;
                    } else {
                        HomeFragment.showMainFragment(new OrderFailedFragment(paymentFragment2.orderId), paymentFragment2.getActivity());
                        return;
                    }
                } else {
                    return;
                }
            case 5:
                if (which == -1) {
                    try {
                        // If the Stripe Terminal SDK is initialized and the StripeSettings
                        // singleton is not disabled, task 27 runs on a new thread with this
                        // listener. Otherwise task 29 for the listener's ReceiptFragment is posted
                        // to the main looper. An exception from either check or from the fallback
                        // is printed and ignored.
                        if (Terminal.isInitialized() && !StripeSettings.getInstance().disabled) {
                            new Thread(new TaskRunnable(this, 27)).start();
                            return;
                        }
                        ReceiptFragment receiptFragment = ((ReceiptActionListener) this.target).fragment;
                        new Handler(Looper.getMainLooper()).post(new TaskRunnable(receiptFragment, 29));
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            case 6:
                StaffPanel staffPanel = (StaffPanel) this.target;
                // Negative button applies the staff filter. An empty username selection restores
                // the plain person icon and calls loadReceipts(false). Any selection shows the
                // person-off icon and calls loadReceipts(true), so the flag is true exactly when
                // at least one username is selected.
                if (which == -2) {
                    if (staffPanel.fragment.usernames.size() == 0) {
                        Drawable personDrawable = staffPanel.fragment.getResources().getDrawable(com.talbeza.cafePOS.R.drawable.ic_person);
                        staffPanel.fragment.filterPersonButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, personDrawable);
                        staffPanel.fragment.loadReceipts(false);
                    } else {
                        Drawable staffDrawable = staffPanel.fragment.getResources().getDrawable(com.talbeza.cafePOS.R.drawable.ic__person_off);
                        staffPanel.fragment.filterPersonButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, staffDrawable);
                        staffPanel.fragment.loadReceipts(true);
                    }
                    dialogInterface.cancel();
                    return;
                }
                return;
            case 7:
                // Deletes the printer named by printerData.get(0) after positive confirmation.
                // Session code "1" with sharing off deletes only on the server. Otherwise the
                // local printers row is removed. If that succeeded, sharing is on and hasValue on
                // printer_offline returns -1, the printer_offline row and the server's
                // printer_categories rows are also removed; those two calls do not change result.
                BluetoothPrinterFragment addPrinterFragment = ((PrinterClickListener) this.target).fragment;
                if (which == -1) {
                    boolean result = false;
                    if (addPrinterFragment.session.getCode().equals("1") && !addPrinterFragment.sharePrinterSwitch.isChecked()) {
                        result = addPrinterFragment.db.deleteOnServer("printers", "name", (String) addPrinterFragment.printerData.get(0), addPrinterFragment.session.getPassword(), addPrinterFragment.session.getStoreName());
                    } else {
                        result = addPrinterFragment.db.deleteWhere("printers", "name", (String) addPrinterFragment.printerData.get(0));
                        if (result && addPrinterFragment.sharePrinterSwitch.isChecked() && addPrinterFragment.db.hasValue("printer_offline", "name", (String) addPrinterFragment.printerData.get(0)) == -1) {
                            addPrinterFragment.db.deleteWhere("printer_offline", "name", (String) addPrinterFragment.printerData.get(0));
                            addPrinterFragment.db.deleteOnServer("printer_categories", "namePrinter", (String) addPrinterFragment.printerData.get(0), addPrinterFragment.session.getPassword(), addPrinterFragment.session.getStoreName());
                        }
                    }
                    // With sharing off, the local printer_categories rows for the printer are
                    // deleted too, and that result decides success; with sharing on, the earlier
                    // result stands. Example: code "1" with sharing off gives a true server delete
                    // and then a true local category delete, so the success toast and
                    // PrintersFragment follow.
                    if (result) {
                        if (!addPrinterFragment.sharePrinterSwitch.isChecked()) {
                            result = addPrinterFragment.db.deleteWhere("printer_categories", "namePrinter", (String) addPrinterFragment.printerData.get(0));
                        }
                        if (result) {
                            Toast.makeText(addPrinterFragment.getActivity(), addPrinterFragment.getString(com.talbeza.cafePOS.R.string.printer_deleted), Toast.LENGTH_SHORT).show();
                            HomeFragment.showMainFragment(new PrintersFragment(), addPrinterFragment.getActivity());
                            return;
                        } else if (addPrinterFragment.session.isEmployee()) {
                            Toast.makeText(addPrinterFragment.getActivity(), addPrinterFragment.getString(com.talbeza.cafePOS.R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            Toast.makeText(addPrinterFragment.getActivity(), addPrinterFragment.getString(com.talbeza.cafePOS.R.string.error_deleting_printer), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (addPrinterFragment.session.isEmployee()) {
                        Toast.makeText(addPrinterFragment.getActivity(), addPrinterFragment.getString(com.talbeza.cafePOS.R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Toast.makeText(addPrinterFragment.getActivity(), addPrinterFragment.getString(com.talbeza.cafePOS.R.string.error_deleting_printer), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }
            case 8:
                // Same deletion flow as code 7, for the TCP printer fragment. The printer name
                // comes from arguments.get(0), and the session values come from preferences.
                TcpPrinterFragment tcpPrinterFragment = ((PrinterButtonListener) this.target).owner;
                if (which == -1) {
                    boolean result2 = false;
                    if (tcpPrinterFragment.preferences.getCode().equals("1") && !tcpPrinterFragment.shareSwitch.isChecked()) {
                        result2 = tcpPrinterFragment.database.deleteOnServer("printers", "name", (String) tcpPrinterFragment.arguments.get(0), tcpPrinterFragment.preferences.getPassword(), tcpPrinterFragment.preferences.getStoreName());
                    } else {
                        result2 = tcpPrinterFragment.database.deleteWhere("printers", "name", (String) tcpPrinterFragment.arguments.get(0));
                        if (result2 && tcpPrinterFragment.shareSwitch.isChecked() && tcpPrinterFragment.database.hasValue("printer_offline", "name", (String) tcpPrinterFragment.arguments.get(0)) == -1) {
                            tcpPrinterFragment.database.deleteWhere("printer_offline", "name", (String) tcpPrinterFragment.arguments.get(0));
                            tcpPrinterFragment.database.deleteOnServer("printer_categories", "namePrinter", (String) tcpPrinterFragment.arguments.get(0), tcpPrinterFragment.preferences.getPassword(), tcpPrinterFragment.preferences.getStoreName());
                        }
                    }
                    // As in code 7, the local category cleanup runs only when sharing is off, and
                    // its result replaces result2 before the outcome is chosen.
                    if (result2) {
                        if (!tcpPrinterFragment.shareSwitch.isChecked()) {
                            result2 = tcpPrinterFragment.database.deleteWhere("printer_categories", "namePrinter", (String) tcpPrinterFragment.arguments.get(0));
                        }
                        if (result2) {
                            Toast.makeText(tcpPrinterFragment.getActivity(), tcpPrinterFragment.getString(com.talbeza.cafePOS.R.string.printer_deleted), Toast.LENGTH_SHORT).show();
                            HomeFragment.showMainFragment(new PrintersFragment(), tcpPrinterFragment.getActivity());
                            return;
                        } else if (tcpPrinterFragment.preferences.isEmployee()) {
                            Toast.makeText(tcpPrinterFragment.getActivity(), tcpPrinterFragment.getString(com.talbeza.cafePOS.R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            Toast.makeText(tcpPrinterFragment.getActivity(), tcpPrinterFragment.getString(com.talbeza.cafePOS.R.string.error_deleting_printer), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (tcpPrinterFragment.preferences.isEmployee()) {
                        Toast.makeText(tcpPrinterFragment.getActivity(), tcpPrinterFragment.getString(com.talbeza.cafePOS.R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Toast.makeText(tcpPrinterFragment.getActivity(), tcpPrinterFragment.getString(com.talbeza.cafePOS.R.string.error_deleting_printer), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }
            case 9:
                // Same deletion flow as codes 7 and 8, for the USB printer fragment. The name is
                // read from printerData.get(0) and the session from settingsHelper.
                AddUsbPrinterFragment addUsbPrinterFragment = ((PrinterClickListener2) this.target).fragment;
                if (which == -1) {
                    boolean result3 = false;
                    if (addUsbPrinterFragment.settingsHelper.getCode().equals("1") && !addUsbPrinterFragment.shareSwitch.isChecked()) {
                        result3 = addUsbPrinterFragment.printerDb.deleteOnServer("printers", "name", (String) addUsbPrinterFragment.printerData.get(0), addUsbPrinterFragment.settingsHelper.getPassword(), addUsbPrinterFragment.settingsHelper.getStoreName());
                    } else {
                        result3 = addUsbPrinterFragment.printerDb.deleteWhere("printers", "name", (String) addUsbPrinterFragment.printerData.get(0));
                        if (result3 && addUsbPrinterFragment.shareSwitch.isChecked() && addUsbPrinterFragment.printerDb.hasValue("printer_offline", "name", (String) addUsbPrinterFragment.printerData.get(0)) == -1) {
                            addUsbPrinterFragment.printerDb.deleteWhere("printer_offline", "name", (String) addUsbPrinterFragment.printerData.get(0));
                            addUsbPrinterFragment.printerDb.deleteOnServer("printer_categories", "namePrinter", (String) addUsbPrinterFragment.printerData.get(0), addUsbPrinterFragment.settingsHelper.getPassword(), addUsbPrinterFragment.settingsHelper.getStoreName());
                        }
                    }
                    // The same two-stage check chooses between the success toast with navigation
                    // and the role-based error message.
                    if (result3) {
                        if (!addUsbPrinterFragment.shareSwitch.isChecked()) {
                            result3 = addUsbPrinterFragment.printerDb.deleteWhere("printer_categories", "namePrinter", (String) addUsbPrinterFragment.printerData.get(0));
                        }
                        if (result3) {
                            Toast.makeText(addUsbPrinterFragment.getActivity(), addUsbPrinterFragment.getString(com.talbeza.cafePOS.R.string.printer_deleted), Toast.LENGTH_SHORT).show();
                            HomeFragment.showMainFragment(new PrintersFragment(), addUsbPrinterFragment.getActivity());
                            return;
                        } else if (addUsbPrinterFragment.settingsHelper.isEmployee()) {
                            Toast.makeText(addUsbPrinterFragment.getActivity(), addUsbPrinterFragment.getString(com.talbeza.cafePOS.R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            Toast.makeText(addUsbPrinterFragment.getActivity(), addUsbPrinterFragment.getString(com.talbeza.cafePOS.R.string.error_deleting_printer), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (addUsbPrinterFragment.settingsHelper.isEmployee()) {
                        Toast.makeText(addUsbPrinterFragment.getActivity(), addUsbPrinterFragment.getString(com.talbeza.cafePOS.R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Toast.makeText(addUsbPrinterFragment.getActivity(), addUsbPrinterFragment.getString(com.talbeza.cafePOS.R.string.error_deleting_printer), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }
            case 10:
                // Acts on any click. DelayedRunnable with code 12 is queued on the main looper,
                // then the dialog is dismissed. When clicks arrive on the main thread, the
                // runnable therefore runs after this callback returns.
                new Handler(Looper.getMainLooper()).post(new DelayedRunnable(this, 12));
                dialogInterface.dismiss();
                return;
            case 11:
                PrintersFragment printersFragment = (PrintersFragment) ((ClickHandler) this.target).target;
                // List dialog, so which is the chosen item index: 0 opens TCP, 1 USB and 2
                // Bluetooth printer setup. Any other index opens nothing. The dialog is cancelled
                // in every case.
                if (which == 0) {
                    HomeFragment.showMainFragment(new TcpPrinterFragment(), printersFragment.getActivity());
                } else if (which == 1) {
                    HomeFragment.showMainFragment(new AddUsbPrinterFragment(), printersFragment.getActivity());
                } else if (which == 2) {
                    HomeFragment.showMainFragment(new BluetoothPrinterFragment(), printersFragment.getActivity());
                }
                dialogInterface.cancel();
                return;
            case 12:
                ((ReceiptCheckListener) this.target).receiptFragment.checkBox.setChecked(false);
                dialogInterface.cancel();
                return;
            case 13:
                TableDeleteListener tableDeleteListener = (TableDeleteListener) this.target;
                if (which == -1) {
                    // Removes the tile from both the tracking list and the layout. The list must
                    // shrink first, because the relabel check below compares against its new size.
                    tableDeleteListener.fragment.tableViews.remove(tableDeleteListener.tileView);
                    tableDeleteListener.fragment.tablesLayout.removeView(tableDeleteListener.tileView);
                    // When the deleted table was not the last one, every remaining tile is
                    // relabelled "Table N", 1-based by position, so a new tile takes the next number.
                    if (tableDeleteListener.tableNumber != tableDeleteListener.fragment.tableViews.size() + 1) {
                        // Example: with five tiles, deleting table 2 leaves four. Since 2 differs
                        // from 4 + 1, the tiles are relabelled 1 to 4. Deleting table 5 instead
                        // gives 5, equal to 4 + 1, so nothing is relabelled.
                        int i = 0;
                        while (i < tableDeleteListener.fragment.tableViews.size()) {
                            int i2 = i + 1;
                            // One-digit numbers are rendered through TextHelpers.concatWithInt
                            // with an extra " " argument, and longer numbers through
                            // StringUtils.appendInt. Both calls receive the listener's rounded
                            // value.
                            if (Integer.toString(i2).length() == 1) {
                                DraggableFab draggableFab = (DraggableFab) tableDeleteListener.fragment.tableViews.get(i);
                                draggableFab.renderText(TextHelpers.concatWithInt(i2, "Table ", " "), tableDeleteListener.rounded);
                            } else {
                                DraggableFab draggableFab2 = (DraggableFab) tableDeleteListener.fragment.tableViews.get(i);
                                draggableFab2.renderText(StringUtils.appendInt(i2, "Table "), tableDeleteListener.rounded);
                            }
                            i = i2;
                        }
                    }
                    return;
                }
                return;
            case 14:
                InsightsFragment insightsFragment = ((ClickListener) this.target).fragment;
                // Negative button applies the employee filter. The icon is person when no employee
                // is selected and person-off otherwise. The charts are then rebuilt from the
                // fragment's current index, period type, day, year and month before the dialog
                // closes.
                if (which == -2) {
                    if (insightsFragment.selectedEmployees.size() == 0) {
                        Drawable personDrawable2 = insightsFragment.getResources().getDrawable(com.talbeza.cafePOS.R.drawable.ic_person);
                        insightsFragment.filterButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, personDrawable2);
                    } else {
                        Drawable staffDrawable2 = insightsFragment.getResources().getDrawable(com.talbeza.cafePOS.R.drawable.ic__person_off);
                        insightsFragment.filterButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, staffDrawable2);
                    }
                    InsightsFragment.updateCharts(insightsFragment, insightsFragment.selectedIndex, insightsFragment.periodType, insightsFragment.selectedDay, insightsFragment.selectedYear, insightsFragment.selectedMonth);
                    dialogInterface.cancel();
                    return;
                }
                return;
            case 15:
                ArticleFragment articleFragment = ((ArticleHolder) this.target).fragment;
                // Deletes the article by its numeric id turned into a String: on the server when
                // the session code is "1", locally otherwise. Success returns to ArticlesFragment
                // through showSecondaryFragment rather than showMainFragment. Failure picks its
                // message by role via StringUtils.showToast.
                if (which == -1) {
                    boolean deleted = false;
                    String articleId = String.valueOf(articleFragment.article.getIdArticle());
                    if (articleFragment.session.getCode().equals("1")) {
                        deleted = articleFragment.db.deleteOnServer("article", "idArticle", articleId, articleFragment.session.getPassword(), articleFragment.session.getStoreName());
                    } else {
                        deleted = articleFragment.db.deleteWhere("article", "idArticle", articleId);
                    }
                    if (deleted) {
                        Toast.makeText(articleFragment.getActivity(), articleFragment.getString(com.talbeza.cafePOS.R.string.article_deleted), Toast.LENGTH_LONG).show();
                        ArticlesFragment articlesFragment = new ArticlesFragment();
                        HomeFragment.showSecondaryFragment(articlesFragment, articleFragment.getActivity());
                        return;
                    } else if (articleFragment.session.isEmployee()) {
                        StringUtils.showToast(articleFragment, com.talbeza.cafePOS.R.string.insufficient_perms, articleFragment.getActivity(), Toast.LENGTH_LONG);
                        return;
                    } else {
                        StringUtils.showToast(articleFragment, com.talbeza.cafePOS.R.string.error_deleting_article, articleFragment.getActivity(), Toast.LENGTH_LONG);
                        return;
                    }
                }
                return;
            case 16:
                AddCategoryFragment addCategoryFragment = ((CategoryClickListener) this.target).fragment;
                if (which == -1) {
                    boolean deleted2 = false;
                    if (addCategoryFragment.permissions.getCode().equals("1")) {
                        deleted2 = addCategoryFragment.database.deleteOnServer("category", "nameCategory", (String) addCategoryFragment.categoryData.get(0), addCategoryFragment.permissions.getPassword(), addCategoryFragment.permissions.getStoreName());
                    } else {
                        deleted2 = addCategoryFragment.database.deleteWhere("category", "nameCategory", (String) addCategoryFragment.categoryData.get(0));
                    }
                    // In local mode only, each article still in the deleted category is rewritten
                    // with "No Category" first, followed by its unchanged name, sale type, price,
                    // stock and image, keyed by idArticle. The printer_categories rows for the
                    // category are then removed. In server mode ("1") none of this cleanup runs
                    // here.
                    if (deleted2) {
                        if (!addCategoryFragment.permissions.getCode().equals("1")) {
                            ArrayList<Article> articles = addCategoryFragment.database.getArticles("nameCategory", (String) addCategoryFragment.categoryData.get(0));
                            // The size test skips the loop when the category held no articles.
                            // Each update writes all six values, not just the category.
                            if (articles.size() > 0) {
                                Iterator<Article> it = articles.iterator();
                                while (it.hasNext()) {
                                    Article article = it.next();
                                    ArrayList<Object> arrayList2 = new ArrayList<>();
                                    arrayList2.add("No Category");
                                    arrayList2.add(article.getName());
                                    arrayList2.add(article.getSaleType());
                                    arrayList2.add(Double.valueOf(article.getPrice()));
                                    arrayList2.add(Integer.valueOf(article.getStock()));
                                    arrayList2.add(article.getImage());
                                    addCategoryFragment.database.updateRows("article", arrayList2, "idArticle=?", String.valueOf(article.getIdArticle()));
                                }
                            }
                            addCategoryFragment.database.deleteWhere("printer_categories", "nameCategory", (String) addCategoryFragment.categoryData.get(0));
                        }
                        Toast.makeText(addCategoryFragment.getActivity(), addCategoryFragment.getString(com.talbeza.cafePOS.R.string.category_deleted), Toast.LENGTH_LONG).show();
                        CategoriesFragment categoriesFragment = new CategoriesFragment();
                        HomeFragment.showMainFragment(categoriesFragment, addCategoryFragment.getActivity());
                        return;
                    } else if (addCategoryFragment.permissions.isEmployee()) {
                        Toast.makeText(addCategoryFragment.getActivity(), addCategoryFragment.getString(com.talbeza.cafePOS.R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Toast.makeText(addCategoryFragment.getActivity(), addCategoryFragment.getString(com.talbeza.cafePOS.R.string.error_deleting_category), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            case 17:
                AddDiscountFragment addDiscountFragment = ((DiscountClickListener) this.target).fragment;
                // Deletes the discount whose idDiscount is discountData.get(0): on the server for
                // code "1", locally otherwise. Success goes back to DiscountsFragment, and failure
                // reports by role.
                if (which == -1) {
                    boolean deleted3 = false;
                    if (addDiscountFragment.permissions.getCode().equals("1")) {
                        deleted3 = addDiscountFragment.database.deleteOnServer("discount", "idDiscount", (String) addDiscountFragment.discountData.get(0), addDiscountFragment.permissions.getPassword(), addDiscountFragment.permissions.getStoreName());
                    } else {
                        deleted3 = addDiscountFragment.database.deleteWhere("discount", "idDiscount", (String) addDiscountFragment.discountData.get(0));
                    }
                    if (deleted3) {
                        Toast.makeText(addDiscountFragment.getActivity(), addDiscountFragment.getString(com.talbeza.cafePOS.R.string.discount_deleted), Toast.LENGTH_LONG).show();
                        DiscountsFragment discountsFragment = new DiscountsFragment();
                        HomeFragment.showMainFragment(discountsFragment, addDiscountFragment.getActivity());
                        return;
                    } else if (addDiscountFragment.permissions.isEmployee()) {
                        Toast.makeText(addDiscountFragment.getActivity(), addDiscountFragment.getString(com.talbeza.cafePOS.R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Toast.makeText(addDiscountFragment.getActivity(), addDiscountFragment.getString(com.talbeza.cafePOS.R.string.error_deleting_discount), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            case 18:
                ExportFragment exportFragment = ((MenuClickListener) this.target).fragment;
                if (which == -1) {
                    // Employees in server mode ("1") are refused with the admin-permission message
                    // before any picker opens. Employees in local mode and all non-employees
                    // continue.
                    if (exportFragment.session.getCode().equals("1") && exportFragment.session.isEmployee()) {
                        Toast.makeText(exportFragment.getActivity(), exportFragment.getString(com.talbeza.cafePOS.R.string.insufficient_perms_admin), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Opens the system document picker for openable text/xml files with no initial
                    // location. The chosen document is delivered to the fragment's resultLauncher
                    // callback, not to this method.
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("text/xml");
                    intent.putExtra("android.provider.extra.EXTRA_INITIAL_URI", (Parcelable) null);
                    exportFragment.resultLauncher.launch(intent);
                    return;
                }
                return;
            default:
                // Every code outside 0 to 18 lands here. It first tries the store app by
                // restricting a market: view intent to that app's package. If no activity handles
                // it, ActivityNotFoundException falls back to the web details page. The splash
                // activity finishes in both cases, and an exception from the fallback itself is
                // not caught.
                SplashMessageRunnable splashMessageRunnable = (SplashMessageRunnable) this.target;
                try {
                    Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.talbeza.cafePOS"));
                    intent2.setPackage("com.android.vending");
                    splashMessageRunnable.splash.startActivity(intent2);
                } catch (ActivityNotFoundException e3) {
                    splashMessageRunnable.splash.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.talbeza.cafePOS")));
                }
                splashMessageRunnable.splash.finish();
                return;
        }
    }
}
