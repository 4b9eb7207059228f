/*
 * A multi-purpose Runnable whose fixed mode picks one of several jobs, with the three Object
 * fields holding that job's inputs and cast to whatever the chosen case expects. Modes 0, 2, 3, 4
 * and 8 post a request body to the backend through ApiHttpClient and act on the text reply,
 * handing UI follow-ups to the main looper. Modes 1, 5, 6 and 7 change windows, views or fragments
 * directly, and so belong on the main thread. The default branch rebuilds table tiles from the
 * stored layout. Callers must fill the fields with exactly the types the selected case casts, or
 * run throws ClassCastException.
 */
package app.actions;

import android.view.WindowManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.orders.CartFragment;
import app.orders.OrderCompletedFragment;
import app.orders.SplitPaymentFragment;
import app.orders.SubFragmentHost;
import app.orders.TableSelectionFragment;
import app.pos.ApiHttpClient;
import app.pos.DraggableFab;
import app.pos.JsonSyncer;
import app.pos.PosDatabase;
import app.printer.TablesFragment;
import app.receipts.ReceiptActionListener;

import com.talbeza.cafePOS.Main.CafeSelect;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.Main.StoreManagment;
import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public final class BackgroundTask implements Runnable {
    /**
     * Set once at construction; values 0 to 8 each have a branch, and any other value falls
     * through to the table-layout default.
     */
    public final int mode;
    /**
     * In most modes this is the screen or listener the work reports to; in mode 7 it is the frame
     * layout to reveal.
     */
    public Object owner;
    public Object argument;
    public Object extra;

    /**
     * Stores the same fields as the String overload; a Serializable argument admits the int array
     * used by mode 2 as well as Strings.
     */
    public BackgroundTask(int mode, Serializable argument, Object owner, Object extra) {
        this.mode = mode;
        this.owner = owner;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * Differs from the first constructor only in parameter order and in requiring a String
     * argument.
     */
    public BackgroundTask(Object owner, Object extra, String argument, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.extra = extra;
        this.argument = argument;
    }

    /**
     * Always builds mode 7, placing each parameter in the field that case casts it back from.
     */
    public BackgroundTask(FragmentActivity fragmentActivity, Fragment fragment, FrameLayout frameLayout) {
        this.mode = 7;
        this.argument = fragmentActivity;
        this.extra = fragment;
        this.owner = frameLayout;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                DialogInterface input;
                input = (DialogInterface)this.extra;
                // The dialog listener's target carries the username and password sent with the new
                // store name.
                AddCafeClickListener addCafeClickListener = (AddCafeClickListener)((DialogClickListener2)this.owner).target;
                try {
                    // JSONObject.quote escapes quotes and backslashes in each value, and
                    // String.valueOf turns a null field into the text null rather than throwing.
                    String json = "{\"username\":" + JSONObject.quote(String.valueOf(addCafeClickListener.username)) + ",\"password\":" + JSONObject.quote(String.valueOf(addCafeClickListener.password)) + ",\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\",\"storename\":" + JSONObject.quote(String.valueOf((String) this.argument)) + "}";
                    String response = new ApiHttpClient().postToUrl("https://backend.example/db-insert-new-store.php", json);
                    // Only the exact reply Success counts; any other text, even with extra
                    // whitespace, takes the failure branch, which also closes the dialog before
                    // posting CafeHolder with code 1 instead of 0.
                    if (response.equals("Success")) {
                        input.cancel();
                        new Handler(Looper.getMainLooper()).post(new CafeHolder(this, 0));
                        break;
                    } else {
                        input.cancel();
                        new Handler(Looper.getMainLooper()).post(new CafeHolder(this, 1));
                        break;
                    }
                } catch (Exception response) {
                    response.printStackTrace();
                }
                break;
            }
            case 1: {
                HomeActivity homeActivity = (HomeActivity)this.owner;
                // Removing the pending periodic callback stops the repeating task from firing
                // again while the connection error is shown.
                homeActivity.handler.removeCallbacks(homeActivity.periodicTask);
                PosDatabase database = (PosDatabase)this.extra;
                HomeActivity.showConnectionError(homeActivity, homeActivity.getString(R.string.error_connect_internet), (String)this.argument, database);
                break;
            }
            case 2: {
                StoreManagment storeManagment = (StoreManagment)this.owner;
                try {
                    String json = "{\"username\":" + JSONObject.quote(String.valueOf(storeManagment.username)) + ",\"password\":" + JSONObject.quote(String.valueOf(storeManagment.password)) + ",\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\",\"storename\":" + JSONObject.quote(String.valueOf(storeManagment.storeName)) + "}";
                    // The reply must start with an integer token; for example 12 ok stores 12 in
                    // slot 0 of the caller's array, and the countdown afterwards releases the
                    // waiting thread, which then sees the written value.
                    String response = new ApiHttpClient().postToUrl("https://backend.example/db-get-max-employees-store.php", json);
                    ((int[])this.argument)[0] = Integer.parseInt(response.split(" ")[0]);
                    ((CountDownLatch)this.extra).countDown();
                } catch (Exception exception) {
                    // If the request or parse throws, the latch is left uncounted.
                    exception.printStackTrace();
                }
                break;
            }
            case 3: {
                DialogInterface dialogInterface2 = (DialogInterface)this.extra;
                StoreClickListener storeClickListener = (StoreClickListener)((DialogClickListener2)this.owner).target;
                try {
                    // Both the new name from the dialog and the current store name are sent so the
                    // backend can rename that store.
                    String json = "{\"username\":" + JSONObject.quote(String.valueOf(storeClickListener.store.username)) + ",\"password\":" + JSONObject.quote(String.valueOf(storeClickListener.store.password)) + ",\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\",\"newStore\":" + JSONObject.quote(String.valueOf((String) this.argument)) + ",\"oldStore\":" + JSONObject.quote(String.valueOf(storeClickListener.store.storeName)) + "}";
                    String response = new ApiHttpClient().postToUrl("https://backend.example/db-update-store-name.php", json);
                    if (response.equals("Success")) {
                        dialogInterface2.cancel();
                        // On success the current screen is replaced by CafeSelect with the
                        // transition animations, and finish removes the store screen from the back
                        // stack.
                        Intent intent = new Intent(storeClickListener.store, CafeSelect.class);
                        // Drop the part from '[' up to and including '}' before passing the info on
                        int sta = storeClickListener.serverInfo.indexOf("[");
                        // Only the first occurrences are used; for example a [x} b becomes a  b
                        // and trims to the same text with its inner spaces kept.
                        int eaf = storeClickListener.serverInfo.indexOf("}");
                        if (sta != -1 && eaf != -1) {
                            String res = storeClickListener.serverInfo.substring(0, sta) + storeClickListener.serverInfo.substring(eaf + 1);
                            res = res.trim();
                            intent.putExtra("USER_SERVER_INFO", res);
                        } else {
                            intent.putExtra("USER_SERVER_INFO", storeClickListener.serverInfo);
                        }
                        storeClickListener.store.startActivity(intent);
                        storeClickListener.store.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                        storeClickListener.store.finish();
                    } else {
                        dialogInterface2.cancel();
                        // A rejected rename closes the dialog and posts TaskRunnable mode 12 to
                        // the main thread.
                        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, 12));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }
            case 4: {
                String cur = (String)this.argument;
                TableSelectionFragment tableSelectionFragment = (TableSelectionFragment)this.owner;
                try {
                    // The argument string is sent verbatim as the request body, and the reply is
                    // parsed by JsonSyncer.
                    String result = new ApiHttpClient().postToUrl("https://backend.example/db-get-tables-data-json.php", cur);
                    JsonSyncer jsonSyncer = new JsonSyncer(tableSelectionFragment.database, result);
                    // Tables, orders and order articles are synced into the fragment's database in
                    // that order.
                    jsonSyncer.syncTables();
                    jsonSyncer.syncOrders();
                    jsonSyncer.syncOrdersArticles();
                    if (tableSelectionFragment.credentials.isEmployee()) {
                        result = new ApiHttpClient().postToUrl("https://backend.example/db-get-employeetables.php", cur);
                        if (!result.isEmpty()) {
                            // Each reply line is a table id followed by a username; for example 7
                            // waiter1 adds 7 only when extra equals waiter1. A line with fewer
                            // than two tokens throws, ending the loop at the catch below.
                            for (String line : result.split("\n")) {
                                int tableId = Integer.parseInt(line.split(" ")[0]);
                                if (line.split(" ")[1].equals((String)this.extra)) {
                                    tableSelectionFragment.pendingTableIds.add(tableId);
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }
            case 5: {
                CartFragment cartFragment = (CartFragment)this.owner;
                // Clearing FLAG_NOT_TOUCHABLE makes the window accept touches again.
                cartFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                String receiptId = (String)this.argument;
                String orderId = cartFragment.orderId;
                String cashierName = cartFragment.cashierName;
                int time = cartFragment.discountPercent;
                ArrayList articleList = cartFragment.labels;
                ArrayList priceList = cartFragment.prices;
                ArrayList itemList = cartFragment.colors;
                Double str = (Double)this.extra;
                OrderCompletedFragment completedFragment = new OrderCompletedFragment();
                // allowContinue stays no while the fields are filled and becomes yes just before
                // the fragment is shown.
                completedFragment.allowContinue = "no";
                completedFragment.paymentType = 69420;
                completedFragment.receiptId = receiptId;
                completedFragment.orderId = orderId;
                completedFragment.orderTime = cashierName;
                completedFragment.orderPosition = time;
                completedFragment.articleList = articleList;
                completedFragment.orderList = priceList;
                completedFragment.itemList = itemList;
                // UK symbols force a dot as the decimal separator whatever the device locale.
                NumberFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                Double total = str;
                // Only totals above 99 that are whole drop their decimals: 150.0 gives 150, 150.5
                // gives 150.50, and 99.0 gives 99.00.
                String value = total > 99.0 ? (total == (int)total.doubleValue() ? String.valueOf(total.intValue()) : format.format(total)) : format.format(total);
                completedFragment.totalText = value;
                completedFragment.allowContinue = "yes";
                SubFragmentHost.showFragmentInFrame(completedFragment, cartFragment.getActivity());
                break;
            }
            case 6: {
                NumberFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                // The total is read from slot 6 of the array held in extra.
                Double d = (Double)((Object[])this.extra)[6];
                String string = d > 99.0 ? (d == (int)d.doubleValue() ? String.valueOf(d.intValue()) : decimalFormat.format(d)) : decimalFormat.format(d);
                // The formatted total, the argument string and an empty string are passed to the
                // constructor in that order.
                OrderCompletedFragment completedFragment = new OrderCompletedFragment(string, (String)this.argument, "");
                SubFragmentHost.showFragmentInFrame(completedFragment, ((SplitPaymentFragment)this.owner).getActivity());
                break;
            }
            case 7: {
                FragmentManager fragmentManager = ((FragmentActivity) this.argument).getSupportFragmentManager();
                // replace swaps out whatever fragment the sub frame holds, and commit only
                // schedules the transaction, so the frame becomes visible before the new fragment
                // is attached.
                fragmentManager.beginTransaction()
                        .setReorderingAllowed(true)
                        .replace(R.id.sub_fragment_frame_layout, (Fragment) this.extra)
                        .commit();
                ((FrameLayout) this.owner).setVisibility(View.VISIBLE);
                break;
            }
            case 8: {
                String cur = (String)this.argument;
                ReceiptActionListener receiptActionListener = (ReceiptActionListener)this.owner;
                try {
                    // Works like mode 4 but syncs only orders and articles, matches lines against
                    // the logged-in username, and appends table ids to the list passed in extra.
                    String result = new ApiHttpClient().postToUrl("https://backend.example/db-get-orders-json.php", cur);
                    JsonSyncer jsonSyncer = new JsonSyncer(receiptActionListener.fragment.database, result);
                    jsonSyncer.syncOrders();
                    jsonSyncer.syncOrdersArticles();
                    if (receiptActionListener.fragment.userPrefs.isEmployee()) {
                        result = new ApiHttpClient().postToUrl("https://backend.example/db-get-employeetables.php", cur);
                        if (!result.equals("")) {
                            for (String line : result.split("\n")) {
                                int tableId = Integer.parseInt(line.split(" ")[0]);
                                if (line.split(" ")[1].equals(receiptActionListener.fragment.userPrefs.getUsername())) {
                                    ((ArrayList)this.extra).add(tableId);
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            }
            default: {
                TablesFragment tablesFragment = (TablesFragment)this.owner;
                View sourceView = (View)this.extra;
                // The source view's height and measured width become the current screen size that
                // saved positions are compared against.
                tablesFragment.screenHeight = sourceView.getHeight();
                tablesFragment.screenWidth = sourceView.getMeasuredWidth();
                // A missing or closed database is reopened under the name formed from the argument
                // plus _db.
                if (tablesFragment.database == null || !tablesFragment.database.db.isOpen()) {
                    tablesFragment.database = new PosDatabase(tablesFragment.getActivity(), (String) this.argument + "_db");
                }
                // queryColumn returns the rows flattened, six values each: id, x, y, active flag,
                // saved height and saved width. The loop steps by six, so a list of 12 gives two
                // tiles.
                ArrayList<String> list = tablesFragment.database.queryColumn("tableLayout", "*", "", "");
                if (list.size() != 0) {
                    int index = 0;
                    for (int i = 0; i < list.size(); i += 6) {
                        int tableId = Integer.parseInt(list.get(i));
                        double x = Double.parseDouble(list.get(i + 1));
                        double y = Double.parseDouble(list.get(i + 2));
                        boolean isActive = list.get(i + 3).equals("1");
                        TablesFragment.addTableTile(tablesFragment, isActive, tableId);
                        // index counts tiles created here, so it lines up with the new child only
                        // while tablesLayout starts empty.
                        DraggableFab fab = (DraggableFab) tablesFragment.tablesLayout.getChildAt(index++);
                        int savedHeight = Integer.parseInt(list.get(i + 4));
                        int savedWidth = Integer.parseInt(list.get(i + 5));
                        // A layout saved at the same size is placed as stored; otherwise
                        // PositionLayoutListener receives the saved coordinates and dimensions and
                        // positions the tile after the next layout pass.
                        if (savedHeight == tablesFragment.screenHeight && savedWidth == tablesFragment.screenWidth) {
                            fab.setX((float)x);
                            fab.setY((float)y);
                            continue;
                        }
                        ViewTreeObserver viewTreeObserver = fab.getViewTreeObserver();
                        viewTreeObserver.addOnGlobalLayoutListener(new PositionLayoutListener(this, fab, x, savedWidth, y, savedHeight, 1));
                    }
                }
            }
        }
    }
}
