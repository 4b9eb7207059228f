/*
 * Sends one click to one of several screens, chosen by mode, and casts target and data to whatever
 * that mode needs. Mode 0 starts a sync from HomeActivity, 1 asks before cancelling an order, 2
 * starts payment setup, 3 saves receipt settings, 4 saves the table layout, 5 marks the chosen
 * category colour, 6 exports data, and any other mode goes on to code confirmation. A mode passed
 * with a target of the wrong type fails with ClassCastException when clicked. Several branches use
 * the account's settings code "1" to pick between writing through the server and writing only to
 * the local database.
 */
package app.actions;

import android.view.WindowManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import app.actions.DialogClickListener;
import app.actions.DismissDialogListener;
import app.actions.TaskRunnable;
import app.fragments.AddCategoryFragment;
import app.fragments.ExportFragment;
import app.orders.EditOrderFragment;
import app.pos.DraggableFab;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.printer.ConfigurationFragment;
import app.printer.ReceiptSettingsFragment;
import app.printer.StoreInfo;
import app.printer.TablesFragment;
import app.receipts.DelayedRunnable;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.LoginRegister.CodeConfirmation;
import com.talbeza.cafePOS.LoginRegister.ErrorVerification;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;


import util.StringUtils;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick. Values other than 0 to 6 all take the
     * code-confirmation branch.
     */
    public final int mode;
    public final Object target;
    /**
     * Depends on mode: the sync flag string, an ActivityResultLauncher, a StoreInfo, a database
     * name prefix, a Button, or an email.
     */
    public final Object data;

    public ClickDispatcher(int mode, Object target, Object data) {
        this.mode = mode;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                HomeActivity homeActivity = (HomeActivity) this.target;
                String syncFlag = (String) this.data;
                // Only the flag "1" does anything; any other string makes the click a no-op.
                if (syncFlag.equals("1")) {
                    // While syncAvailable is false a sync is already underway, so the click only
                    // asks the user to wait.
                    if (!homeActivity.syncAvailable) {
                        Toast.makeText(homeActivity.getApplicationContext(), homeActivity.getString(R.string.pls_wait), Toast.LENGTH_SHORT).show();
                    } else {
                        // Blocks touch input on the whole window. The sync button is also
                        // disabled, greyed, hidden and marked unavailable, so a second click can't
                        // start a second sync.
                        homeActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        Toast.makeText(homeActivity.getApplicationContext(), homeActivity.getString(R.string.syncing), Toast.LENGTH_SHORT).show();
                        homeActivity.syncButton.setEnabled(false);
                        Drawable drawable = ContextCompat.getDrawable(homeActivity.getApplicationContext(), R.drawable.ic_sync);
                        if (drawable != null) {
                            drawable.setColorFilter(ContextCompat.getColor(homeActivity.getApplicationContext(), R.color.gray), PorterDuff.Mode.SRC_IN);
                        }
                        homeActivity.syncButton.setImageDrawable(drawable);
                        homeActivity.syncButton.setVisibility(View.GONE);
                        homeActivity.syncAvailable = false;
                        homeActivity.syncProgress.setVisibility(View.VISIBLE);
                        // The sync work runs on its own thread through TaskRunnable mode 5, which
                        // holds this dispatcher.
                        new Thread(new TaskRunnable(this, 5)).start();
                    }
                }
                break;
            case 1:
                // Yes and No share this one listener (mode 2, holding this dispatcher), so any
                // difference between the answers lies in how it handles the button index.
                DialogClickListener dialogClickListener = new DialogClickListener(this, 2);
                EditOrderFragment editOrderFragment = (EditOrderFragment) this.target;
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(editOrderFragment.getContext());
                String orderNumber = editOrderFragment.orderNumber;
                String title = editOrderFragment.getString(R.string.cancel_order_n, orderNumber);
                dialogBuilder.setTitle(title);
                dialogBuilder.setMessage(editOrderFragment.getString(R.string.want_cancel_order_table, orderNumber, editOrderFragment.table));
                dialogBuilder.setPositiveButton(editOrderFragment.getString(R.string.yes), dialogClickListener);
                dialogBuilder.setNegativeButton(editOrderFragment.getString(R.string.no), dialogClickListener);
                dialogBuilder.show();
                break;
            case 2:
                ConfigurationFragment configurationFragment = (ConfigurationFragment) this.target;
                try {
                    // Employees get no response at all; only a non-employee account can start
                    // payment setup.
                    if (!configurationFragment.helper.isEmployee()) {
                        // Payment setup needs NFC. A null default adapter means the device has
                        // none, so a dialog explains this instead.
                        if (NfcAdapter.getDefaultAdapter(configurationFragment.getContext()) != null) {
                            // Swaps the button's label and icon for a spinner and blocks touches
                            // while setup runs. If any step throws, the catch calls
                            // endPaymentSetup(true).
                            configurationFragment.progressBar.setVisibility(View.VISIBLE);
                            configurationFragment.paymentSetupButton.setText("");
                            configurationFragment.paymentSetupButton.setCompoundDrawables(null, null, null, null);
                            configurationFragment.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            // A result other than 0 (PERMISSION_GRANTED) asks for location
                            // permission through the launcher passed as data; otherwise location
                            // is requested right away.
                            if (ContextCompat.checkSelfPermission(configurationFragment.getContext(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
                                ((ActivityResultLauncher<String>) this.data).launch("android.permission.ACCESS_FINE_LOCATION");
                            } else {
                                configurationFragment.requestLocation();
                            }
                        } else {
                            new AlertDialog.Builder(configurationFragment.getContext(), R.style.AlertDialogTheme).setTitle(configurationFragment.getString(R.string.cannot_activate_advanced_payment)).setMessage(configurationFragment.getString(R.string.device_has_no_nfc)).setNegativeButton(configurationFragment.getString(R.string.close), new DismissDialogListener(3)).show();
                        }
                    }
                } catch (Exception e) {
                    configurationFragment.endPaymentSetup(true);
                }
                break;
            case 3:
                ReceiptSettingsFragment receiptSettingsFragment = (ReceiptSettingsFragment) this.target;
                String name = receiptSettingsFragment.nameInput.getText().toString();
                String location = receiptSettingsFragment.locationInput.getText().toString();
                String tel = receiptSettingsFragment.telInput.getText().toString();
                String currency = receiptSettingsFragment.currencySpinner.getSelectedItem().toString();
                // The spinner's prompt entry counts as no selection, as does an empty item.
                // Currency is checked before name, so when both are missing only the currency
                // toast shows.
                if (currency.equals(receiptSettingsFragment.getResources().getString(R.string.pls_select_currency)) || currency.isEmpty()) {
                    Toast.makeText(receiptSettingsFragment.getContext(), receiptSettingsFragment.getString(R.string.pls_select_currency) + "!", Toast.LENGTH_SHORT).show();
                } else if (name.isEmpty()) {
                    Toast.makeText(receiptSettingsFragment.getContext(), receiptSettingsFragment.getResources().getString(R.string.pls_insert_name), Toast.LENGTH_SHORT).show();
                } else {
                    // The array has no column names, so its order (name, location, tel, checkbox
                    // flag, logo, currency) is the column order the insert relies on.
                    Object[] values = new Object[6];
                    values[0] = name;
                    values[1] = location;
                    values[2] = tel;
                    values[3] = "0";
                    if (receiptSettingsFragment.checkBox.isChecked()) {
                        values[3] = "1";
                    }
                    Uri uri = receiptSettingsFragment.logoUri;
                    // A null logoUri stores null. The literal string "contains" keeps the logo
                    // already in the StoreInfo passed as data. Any other URI is turned into a path
                    // by resolveLogoPath.
                    values[4] = uri != null ? uri.toString().equals("contains") ? ((StoreInfo) this.data).logo : ReceiptSettingsFragment.resolveLogoPath(receiptSettingsFragment.getContext(), receiptSettingsFragment.logoUri) : null;
                    values[5] = currency;
                    // Settings code "1" writes the row through the server with the account's
                    // password and store name; any other code writes only to the local database.
                    // Either call returns -1 on failure.
                    long result = receiptSettingsFragment.settings.getCode().equals("1") ? receiptSettingsFragment.database.insertRowWithServer("receipt_settings", values, receiptSettingsFragment.settings.getPassword(), receiptSettingsFragment.settings.getStoreName()) : receiptSettingsFragment.database.insertRow("receipt_settings", values);
                    if (result != -1) {
                        Toast.makeText(receiptSettingsFragment.getContext(), receiptSettingsFragment.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                        HomeFragment.showMainFragment(new ConfigurationFragment(), receiptSettingsFragment.getActivity());
                    } else if (receiptSettingsFragment.settings.isEmployee()) {
                        Toast.makeText(receiptSettingsFragment.getActivity(), receiptSettingsFragment.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(receiptSettingsFragment.getActivity(), receiptSettingsFragment.getString(R.string.error_saving), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 4:
                TablesFragment tablesFragment = (TablesFragment) this.target;
                // A layout with no tables is refused, so an empty layout is never saved.
                if (tablesFragment.tablesLayout.getChildCount() == 0) {
                    Toast.makeText(tablesFragment.getActivity(), tablesFragment.getString(R.string.insert_atleast_one_table), Toast.LENGTH_SHORT).show();
                } else {
                    PosDatabase posDatabase = tablesFragment.database;
                    // Reopens the database named from data plus "_db" when it was never set or has
                    // been closed; for example, data "42" opens "42_db".
                    if (posDatabase == null || !posDatabase.db.isOpen()) {
                        tablesFragment.database = new PosDatabase(tablesFragment.getActivity(), StringUtils.concat((String) this.data, "_db"));
                    }
                    if (tablesFragment.settings.getCode().equals("1")) {
                        // Server accounts delete the saved layout on the server first, and if that
                        // fails the method returns before inserting anything. Local accounts clear
                        // the tableLayout table instead.
                        if (!tablesFragment.database.deleteOnServer("tableLayout", "", "", tablesFragment.settings.getPassword(), tablesFragment.settings.getStoreName())) {
                            if (tablesFragment.settings.isEmployee()) {
                                Toast.makeText(tablesFragment.getActivity(), tablesFragment.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                Toast.makeText(tablesFragment.getActivity(), tablesFragment.getString(R.string.error_updating_table), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    } else {
                        PosDatabase posDatabase2 = tablesFragment.database;
                        posDatabase2.clearTable("tableLayout");
                    }
                    // Starts at 0 so the check after the loop passes when every insert succeeds;
                    // it ends up holding the last insert result.
                    long lastResult = 0;
                    for (int i = 0; i < tablesFragment.tablesLayout.getChildCount(); i++) {
                        DraggableFab draggableFab = (DraggableFab) tablesFragment.tablesLayout.getChildAt(i);
                        Object[] tableValues = new Object[6];
                        // Uses the second space-separated word of the button text as the table
                        // number, so "Table 5" gives "5". Text with no space throws
                        // ArrayIndexOutOfBoundsException.
                        tableValues[0] = draggableFab.getText().toString().split(" ")[1];
                        tableValues[1] = Float.toString(draggableFab.getX());
                        tableValues[2] = Float.toString(draggableFab.getY());
                        // This compares by reference, so only buttons that share the fragment's
                        // shape object are saved as shape 1.
                        if (draggableFab.getShapeAppearanceModel() == tablesFragment.shape) {
                            tableValues[3] = 1;
                        } else {
                            tableValues[3] = 0;
                        }
                        // Every table row also stores the screen height and width, next to its X
                        // and Y.
                        tableValues[4] = tablesFragment.screenHeight;
                        tableValues[5] = tablesFragment.screenWidth;
                        lastResult = tablesFragment.settings.getCode().equals("1") ? tablesFragment.database.insertRowWithServer("tableLayout", tableValues, tablesFragment.settings.getPassword(), tablesFragment.settings.getStoreName()) : tablesFragment.database.insertRow("tableLayout", tableValues);
                        // The first failed insert stops the loop. Tables before it stay saved and
                        // the rest are not written.
                        if (lastResult == -1) {
                            if (tablesFragment.settings.isEmployee()) {
                                Toast.makeText(tablesFragment.getActivity(), tablesFragment.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(tablesFragment.getActivity(), tablesFragment.getString(R.string.error_updating_table), Toast.LENGTH_LONG).show();
                            }
                            break;
                        }
                    }
                    if (lastResult != -1) {
                        // Posts DelayedRunnable mode 16 to the main thread only when every insert
                        // succeeded.
                        new Handler(Looper.getMainLooper()).post(new DelayedRunnable(this, 16));
                    }
                }
                break;
            case 5:
                Button button = (Button) this.data;
                AddCategoryFragment addCategoryFragment = (AddCategoryFragment) this.target;
                // Clears the check mark from the previously chosen colour button, so only one
                // button shows it at a time.
                TextView previousButton = addCategoryFragment.selectedColorButton;
                if (previousButton != null) {
                    previousButton.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
                }
                addCategoryFragment.selectedColorButton = button;
                // The check icon comes from the com.stripe.cots resources, not the app's own R.
                button.setCompoundDrawablesWithIntrinsicBounds(addCategoryFragment.getResources().getDrawable(com.stripe.cots.R.drawable.ic_check), (Drawable) null, (Drawable) null, (Drawable) null);
                button.setCompoundDrawablePadding(0);
                break;
            case 6:
                ExportFragment exportFragment = (ExportFragment) this.target;
                // On API 32 and below, writing to external storage needs the runtime permission.
                // From API 33 the check is skipped and export runs directly.
                if (Build.VERSION.SDK_INT <= 32 && ContextCompat.checkSelfPermission(exportFragment.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    ((ActivityResultLauncher<String>) this.data).launch("android.permission.WRITE_EXTERNAL_STORAGE");
                } else {
                    exportFragment.exportData();
                }
                break;
            default:
                // Every mode not handled above opens CodeConfirmation with data as the email extra
                // and finishes the ErrorVerification screen.
                ErrorVerification errorVerification = (ErrorVerification) this.target;
                Intent intent = new Intent(errorVerification, CodeConfirmation.class);
                intent.putExtra("email", (String) this.data);
                errorVerification.startActivity(intent);
                errorVerification.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
                errorVerification.finish();
                break;
        }
    }
}
