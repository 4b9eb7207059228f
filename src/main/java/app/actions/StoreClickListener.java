/*
 * Handles clicks on the store management screen; the action chooses what a click does. Every
 * branch first checks for an active, connected network and shows a long toast when there is none.
 * Action 0 opens a dialog for entering a new cafe name, action 1 opens CafeSelect, and any other
 * action opens HomeActivity. Actions 1 and the default pass serverInfo on as the USER_SERVER_INFO
 * extra and finish the current screen.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.Main.CafeSelect;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.Main.StoreManagment;
import com.talbeza.cafePOS.R;

public final class StoreClickListener implements View.OnClickListener {
    public final int action;
    public final StoreManagment store;
    /**
     * Text passed on to the next screen; action 1 trims part of it first.
     */
    public final String serverInfo;

    public StoreClickListener(StoreManagment storeManagment, String serverInfo, int action) {
        this.action = action;
        this.store = storeManagment;
        this.serverInfo = serverInfo;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        String str = serverInfo;
        final StoreManagment storeManagment = store;
        switch (action) {
            case 0:
                ConnectivityManager connectivity = (ConnectivityManager) storeManagment.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A missing service or no active network both count as offline.
                NetworkInfo activeNetworkInfo = (connectivity != null) ? (connectivity.getActiveNetworkInfo()) : null;
                boolean connected = (activeNetworkInfo != null) && (activeNetworkInfo.isConnected());
                if (!connected) {
                    Context applicationContext = storeManagment.getApplicationContext();
                    Toast.makeText(applicationContext, storeManagment.getString(R.string.error_connect_internet), Toast.LENGTH_LONG).show();
                    return;
                }
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(storeManagment);
                final EditText editText = new EditText(storeManagment.getApplicationContext());
                editText.setHint(storeManagment.cafeNameHint);
                InputFilter[] FilterArray = new InputFilter[1];
                // Limits the new cafe name to 35 characters.
                FilterArray[0] = new InputFilter.LengthFilter(35);
                editText.setFilters(FilterArray);
                LinearLayout p = new LinearLayout(storeManagment);
                p.setOrientation(LinearLayout.HORIZONTAL);
                // The weight of 1.0 lets the field take the row's width, and the margins of 55 are
                // pixel values.
                LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
                pp.setMarginStart(55);
                pp.setMarginEnd(55);
                editText.setLayoutParams(pp);
                p.addView(editText);
                String msg = storeManagment.getString(R.string.enter_new_cafe);
                dialogBuilder.setTitle(msg);
                dialogBuilder.setView(p);
                String yesBtnMsg = storeManagment.getString(R.string.confirm);
                // Confirm is handled by DialogClickListener2, which receives this listener and the
                // EditText holding the entered name.
                dialogBuilder.setPositiveButton(yesBtnMsg, new DialogClickListener2(2, this, editText));
                String noBtnMsg = storeManagment.getString(R.string.cancel);
                dialogBuilder.setNegativeButton(noBtnMsg,new DismissDialogListener(6));
                dialogBuilder.show();
                return;
            case 1:
                ConnectivityManager connectivityManager = (ConnectivityManager) storeManagment.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = (connectivityManager != null) ? (connectivityManager.getActiveNetworkInfo()) : null;
                boolean hasConnection = (networkInfo != null) && (networkInfo.isConnected());
                if (!hasConnection) {
                    Context applicationContext = storeManagment.getApplicationContext();
                    Toast.makeText(applicationContext, storeManagment.getString(R.string.error_connect_internet), Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(storeManagment, CafeSelect.class);
                // Cuts out the text from the first [ up to and including the first }. For example,
                // in "a [x] {y} b", [ is at index 2 and } at index 8, which leaves "a " + " b",
                // trimmed to "a  b".
                int firstIndex = str.indexOf("[");
                int lastIndex = str.indexOf("}");
                if (firstIndex != -1 && lastIndex != -1) {
                    String firstPart = str.substring(0, firstIndex);
                    String secondPart = str.substring(lastIndex + 1);
                    String merge = firstPart + secondPart;
                    merge = merge.trim();
                    intent.putExtra("USER_SERVER_INFO", merge);
                } else {
                    intent.putExtra("USER_SERVER_INFO", str);
                }
                storeManagment.startActivity(intent);
                storeManagment.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                // finish() after the transition removes this screen from the back stack.
                storeManagment.finish();
                return;
            default:
                ConnectivityManager connectivityService = (ConnectivityManager) storeManagment.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo2 = (connectivityService != null) ? (connectivityService.getActiveNetworkInfo()) : null;
                boolean online = (activeNetworkInfo2 != null) && (activeNetworkInfo2.isConnected());
                if (!online) {
                    Context applicationContext = storeManagment.getApplicationContext();
                    Toast.makeText(applicationContext, storeManagment.getString(R.string.error_connect_internet), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent2 = new Intent(storeManagment, HomeActivity.class);
                    intent2.putExtra("USER_SERVER_INFO", str);
                    storeManagment.startActivity(intent2);
                    storeManagment.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                    storeManagment.finish();
                }
                return;
        }
    }
}
