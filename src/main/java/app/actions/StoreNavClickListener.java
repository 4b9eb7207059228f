/*
 * Handles three kinds of click. Mode 0 opens ManageEmployees and mode 1 opens
 * ManageTablesEmployees from StoreManagment; both need a connected network and a count above zero,
 * and both finish the current activity. Mode 2, which only the second constructor sets, opens a
 * table from TableSelectionFragment: a table already listed in the payload has its order edited,
 * and any other table starts a new order. The context and payload fields are untyped and each case
 * casts them, so the mode has to match the constructor that stored them.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import app.orders.EditOrderFragment;
import app.orders.OrderFragment;
import app.orders.TableSelectionFragment;
import app.pos.HomeFragment;
import app.pos.PosDatabase;

import com.talbeza.cafePOS.Main.ManageEmployees;
import com.talbeza.cafePOS.Main.ManageTablesEmployees;
import com.talbeza.cafePOS.Main.StoreManagment;
import com.talbeza.cafePOS.R;

import java.io.Serializable;
import java.util.ArrayList;

public final class StoreNavClickListener implements View.OnClickListener {
    /**
     * The first constructor takes its mode from the caller. Any value other than 0 or 1 passed
     * there falls into the table branch, whose cast then fails.
     */
    public final int mode;
    public final Object context;
    /**
     * A store info string in modes 0 and 1. In mode 2, a list of table numbers as strings, where a
     * listed table is opened for editing.
     */
    public final Serializable payload;
    /**
     * Number of active employee packs in modes 0 and 1; the table number in mode 2.
     */
    public final int count;

    public StoreNavClickListener(StoreManagment storeManagment, int count, String storeInfo, int mode) {
        this.mode = mode;
        this.context = storeManagment;
        this.count = count;
        this.payload = storeInfo;
    }

    public StoreNavClickListener(TableSelectionFragment tableSelectionFragment, ArrayList arrayList, int tableNumber) {
        this.mode = 2;
        this.context = tableSelectionFragment;
        this.payload = arrayList;
        this.count = tableNumber;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                StoreManagment storeManagment = (StoreManagment) this.context;
                ConnectivityManager connectivityManager = (ConnectivityManager) storeManagment.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing ConnectivityManager or a missing active network both count as offline.
                boolean connected = false;
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        connected = true;
                    }
                }
                if (!connected) {
                    Toast.makeText(storeManagment.getApplicationContext(), storeManagment.getString(R.string.error_connect_internet), Toast.LENGTH_LONG).show();
                    break;
                } else if (this.count > 0) {
                    try {
                        Intent intent = new Intent(storeManagment, ManageEmployees.class);
                        String storeInfo = (String) this.payload;
                        intent.putExtra("USER_SERVER_INFO", storeInfo);
                        // Sent as a decimal string, so a count of 3 becomes "3".
                        intent.putExtra("USER_EMPLOYEE_INFO", String.valueOf(this.count));
                        storeManagment.startActivity(intent);
                        storeManagment.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                        storeManagment.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(storeManagment.getApplicationContext(), "You have no employees packs active. Purchase one of the packs to unlock this feature.", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case 1:
                StoreManagment storeManagment2 = (StoreManagment) this.context;
                ConnectivityManager connectivityManager2 = (ConnectivityManager) storeManagment2.getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean connected2 = false;
                if (connectivityManager2 != null) {
                    NetworkInfo activeNetworkInfo2 = connectivityManager2.getActiveNetworkInfo();
                    if (activeNetworkInfo2 != null && activeNetworkInfo2.isConnected()) {
                        connected2 = true;
                    }
                }
                if (!connected2) {
                    Toast.makeText(storeManagment2.getApplicationContext(), storeManagment2.getString(R.string.error_connect_internet), Toast.LENGTH_LONG).show();
                    break;
                } else if (this.count > 0) {
                    // Unlike mode 0, this start is not wrapped in try, and the employee count is
                    // not sent.
                    Intent intent = new Intent(storeManagment2, ManageTablesEmployees.class);
                    String storeInfo2 = (String) this.payload;
                    intent.putExtra("USER_SERVER_INFO", storeInfo2);
                    storeManagment2.startActivity(intent);
                    storeManagment2.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                    storeManagment2.finish();
                } else {
                    Toast.makeText(storeManagment2.getApplicationContext(), "You have no employees packs active. Purchase one of the packs to unlock this feature.", Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            default:
                TableSelectionFragment tableSelectionFragment = (TableSelectionFragment) this.context;
                int tableNumber = this.count;
                try {
                    // The list holds strings, so the table number is converted before the lookup.
                    if (((ArrayList) this.payload).contains(String.valueOf(tableNumber))) {
                        PosDatabase posDatabase = tableSelectionFragment.database;
                        // The last two entries are read as idOrder and realOrderId, so when
                        // several rows match the last one wins; a result of [a, b, c, d] gives c
                        // and d. Fewer than two entries throw and are caught below.
                        ArrayList order = posDatabase.queryColumn("orders", "idOrder, realOrderId", "tableNumber", String.valueOf(tableNumber));

                        int size = order.size() - 2;
                        String orderId = (String) order.get(size);
                        String realOrderNumber = (String) order.get(size + 1);

                        HomeFragment.showMainFragment(new EditOrderFragment(orderId, String.valueOf(tableNumber), realOrderNumber), tableSelectionFragment.getActivity());
                    } else {
                        // Opens a new order as a secondary fragment, with only the table number
                        // set.
                        HomeFragment.showSecondaryFragment(new OrderFragment(false, null, null, null, String.valueOf(tableNumber), null, false, null, null), tableSelectionFragment.getActivity());
                    }

                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
        }
    }
}
