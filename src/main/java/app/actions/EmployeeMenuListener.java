/*
 * Handles one button click in one of two activities, chosen by mode. Both paths first require an
 * active, connected network and otherwise show a connection-error toast. Mode 0 either opens a
 * contact page or builds an add-employee dialog whose Confirm button passes the dialog's inputs to
 * ConfirmDialogListener. Any other mode builds a multi-choice list for ManageTablesEmployees. It
 * fills the activity's checkedEmployees and selectedIndices from the current table assignments
 * before handing clicks to EmployeeCheckListener and DialogClickListener.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.Main.ManageEmployees;
import com.talbeza.cafePOS.Main.ManageTablesEmployees;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;

public final class EmployeeMenuListener implements View.OnClickListener {

    /**
     * limit is the employee cap in mode 0 and the table number in the other mode.
     */
    public final AppCompatActivity target;
    public final int limit;
    public final int mode;

    /**
     * The second argument goes to limit and the third to mode.
     */
    public EmployeeMenuListener(AppCompatActivity mainActivity, int index, int id) {
        this.mode = id;
        this.target = mainActivity;
        this.limit = index;
    }

    @Override
    public final void onClick(View v) {
        int id = this.mode;
        int index = this.limit;
        AppCompatActivity mainActivity = this.target;
        switch (id) {
            case 0: {
                ManageEmployees manager = (ManageEmployees) mainActivity;
                try {
                    // A null service or a null active network falls through to the
                    // connection-error toast after this block.
                    ConnectivityManager manager1 = (ConnectivityManager) manager.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (manager1 != null) {
                        NetworkInfo network = manager1.getActiveNetworkInfo();
                        if (network != null && network.isConnected()) {
                            // Once the employee limit is reached, the contact page is opened instead
                            if (manager.adapter.items.size() >= index) {
                                try {
                                    manager.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.vendor.example/app/#contact")));
                                } catch (Exception e) {
                                    Toast.makeText(manager.getApplicationContext(),
                                            manager.getResources().getString(R.string.no_web_browser), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(manager);
                                final EditText input1 = new EditText(manager.getApplicationContext());

                                // The username field combines TextFilter mode 0 with a
                                // 25-character cap. The name field gets only the cap.
                                InputFilter filter = new TextFilter(0);
                                InputFilter.LengthFilter b = new InputFilter.LengthFilter(25);
                                InputFilter[] a = {filter, b};
                                input1.setFilters(a);

                                input1.setHint(manager.getString(R.string.username));
                                final EditText input2 = new EditText(manager.getApplicationContext());
                                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(25);
                                InputFilter[] userKlinac = {lengthFilter};
                                input2.setFilters(userKlinac);
                                input2.setHint(manager.getString(R.string.name));
                                final EditText input3 = new EditText(manager.getApplicationContext());
                                // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD
                                // (128), so the entry is masked.
                                input3.setInputType(129);
                                input3.setHint(manager.getString(R.string.user_pwd));

                                Switch insert = new Switch(manager.getApplicationContext());
                                Switch delete = new Switch(manager.getApplicationContext());

                                // -2 is WRAP_CONTENT, with weight 1. One params object is shared
                                // by both switches, and the text fields share another with
                                // 55-pixel side margins.
                                LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(-2, -2, 1f);
                                l1.setMarginEnd(65);
                                insert.setLayoutParams(l1);
                                delete.setLayoutParams(l1);

                                LinearLayout root = new LinearLayout(manager);
                                root.setOrientation(LinearLayout.VERTICAL);

                                LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(-2, -2, 1f);
                                l2.setMarginStart(55);
                                l2.setMarginEnd(55);
                                input1.setLayoutParams(l2);
                                input2.setLayoutParams(l2);
                                input3.setLayoutParams(l2);

                                LinearLayout.LayoutParams l3 = new LinearLayout.LayoutParams(-2, -2, 1f);
                                l3.setMarginStart(68);

                                // Five horizontal rows are added in order: username, name,
                                // password, then a label and switch for insert permission, then a
                                // label and switch for delete permission.
                                int i = 0;
                                while (i < 5) {
                                    LinearLayout row = new LinearLayout(manager);
                                    row.setOrientation(LinearLayout.HORIZONTAL);

                                    switch (i) {
                                        case 0:
                                            row.addView(input1);
                                            break;
                                        case 1:
                                            row.addView(input2);
                                            break;
                                        case 2:
                                            row.addView(input3);
                                            break;
                                        case 3: {
                                            TextView label = new TextView(manager);
                                            label.setTextSize(17);
                                            label.setText(manager.getString(R.string.insert_perms));
                                            label.setLayoutParams(l3);
                                            row.addView(label);
                                            row.addView(insert);
                                            break;
                                        }
                                        case 4:
                                            TextView label2 = new TextView(manager);
                                            label2.setTextSize(17);
                                            label2.setText(manager.getString(R.string.delete_perms));
                                            label2.setLayoutParams(l3);
                                            row.addView(label2);
                                            row.addView(delete);
                                            break;
                                    }

                                    root.addView(row);
                                    ++i;
                                }

                                builder.setTitle("Create new Employee");
                                builder.setView(root);

                                // Confirm hands the three fields and both switches to
                                // ConfirmDialogListener, which reads them when the button is
                                // pressed.
                                builder.setPositiveButton("Confirm",
                                        new ConfirmDialogListener(this, input1, input2, input3, insert, delete, 0));

                                DismissDialogListener lvl2 = new DismissDialogListener(4);

                                builder.setNegativeButton("Cancel", lvl2);
                                builder.show();
                            }
                            // Opening the browser or the dialog returns here. Only a missing or
                            // disconnected network reaches the error toast below.
                            return;
                        }
                    }
                    Toast.makeText(manager.getApplicationContext(), manager.getString(R.string.error_connect_internet), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                ManageTablesEmployees employees = (ManageTablesEmployees) mainActivity;
                // assignedTables and assignedEmployees are read as parallel lists: entry i puts
                // employee assignedEmployees.get(i) at table assignedTables.get(i).
                ArrayList<Integer> ArLi = employees.assignedTables;

                String currentName;
                ConnectivityManager manager1 = (ConnectivityManager) employees.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager1 != null) {
                    NetworkInfo network = manager1.getActiveNetworkInfo();
                    if (network != null && network.isConnected()) {
                        // A null or empty employee list shows only the no-employees toast.
                        if (employees.allEmployees != null && !employees.allEmployees.isEmpty()) {
                            boolean[] checkBool;
                            int index2;
                            // Both selection holders are recreated on each click, so the dialog
                            // always starts from the stored assignments rather than from earlier
                            // ticks.
                            checkBool = new boolean[employees.allEmployees.size()];
                            employees.checkedEmployees = checkBool;
                            employees.selectedIndices = new ArrayList<>();
                            index2 = 0;
                            // Pre-check every employee already assigned to this table
                            for (String allemplName : (ArrayList<String>) employees.allEmployees) {
                                employees.checkedEmployees[index2] = false;
                                int i = 0;
                                while (i < ArLi.size()) {
                                    if (employees.assignedEmployees.get(i).equals(allemplName)) {
                                        // The Integer is unboxed and compared with index by value.
                                        // For example, with employees [A, B], pairs (B,3) and
                                        // (A,5), and table 3, only B is checked and
                                        // selectedIndices becomes [1].
                                        if (ArLi.get(i) == index) {
                                            if (!employees.selectedIndices.contains(index2)) {
                                                employees.selectedIndices.add(index2);
                                            }
                                            employees.checkedEmployees[index2] = true;
                                            break;
                                        }
                                    }
                                    ++i;
                                }
                                ++index2;
                            }

                            DialogClickListener lvl2LOL = new DialogClickListener(this, 1);

                            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(employees);

                            // The same boolean array stored on the activity is passed as the
                            // checked state, so ticks in the dialog are written back into
                            // checkedEmployees.
                            CharSequence[] lolEmpl = (CharSequence[]) employees.allEmployees.toArray(new String[0]);
                            boolean[] dolEmpl = employees.checkedEmployees;

                            EmployeeCheckListener obj = new EmployeeCheckListener(this, 0);

                            dialog.setMultiChoiceItems(lolEmpl, dolEmpl, obj);

                            ScrollView scrollView = new ScrollView(employees);
                            scrollView.addView(dialog.create().getListView());
                            dialog.setTitle(employees.getString(R.string.add_employees));

                            String strFirst = employees.getString(R.string.save);
                            dialog.setPositiveButton(strFirst, lvl2LOL);
                            // With cancel disabled, Save or Cancel is the only way out, and both
                            // go to the same DialogClickListener in mode 1.
                            dialog.setCancelable(false);
                            String strSecond = employees.getString(R.string.cancel);
                            dialog.setNegativeButton(strSecond, lvl2LOL);
                            dialog.show();
                        } else {
                            String strThird = employees.getString(R.string.no_employees);
                            Toast.makeText(employees.getApplicationContext(), strThird, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                }
                // This is reached when the connectivity service is null or no connected network is
                // active.
                currentName = employees.getString(R.string.error_connect_internet);
                Toast.makeText(employees.getApplicationContext(), currentName, Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
