/*
 * Shows the add or edit form for a TCP printer and loads its data from the current user's
 * database. onCreate sets the toolbar title; onCreateView binds the views and fills the category
 * list, and when arguments holds a printer row it copies the row into the fields, turns Save into
 * Update and shows Delete. Saving and deleting are handed to PrinterButtonListener with modes 0
 * and 1, which gets this fragment. The database opened in onCreateView is closed in onDestroy.
 */
package app.printer;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.pos.FragmentCallback;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import com.talbeza.cafePOS.MultiSpinner;
import com.talbeza.cafePOS.R;
import app.holder.PermissionHelper;
import com.talbeza.cafePOS.Main.HomeActivity;

import java.util.ArrayList;

/**
 * Form for adding or editing a TCP printer; arguments holds an existing printer row (tag, IP, port,
 * receipt flag, and flags at indexes 7 and 8) and stays null when adding a new one.
 */
public class TcpPrinterFragment extends HomeFragment implements FragmentCallback {
    public EditText tagField;
    public EditText ipField;
    public EditText portField;
    public MultiSpinner categorySpinner;

    public Switch printReceiptsSwitch;
    public Switch automaticPrintingSwitch;
    public Switch paperWidthSwitch;
    public Switch shareSwitch;
    public TextView shareText;
    public View shareLine;
    public Button saveButton;
    public Button deleteButton;

    public PosDatabase database;
    /**
     * Raw list; each element is cast to CharSequence or String where it is read.
     */
    public ArrayList arguments;
    public PermissionHelper preferences;

    public TcpPrinterFragment() {
    }

    @Override
    public final boolean closeDrawer() {
        // Back navigation goes to the printers list and reports the event as handled.
        HomeFragment.showMainFragment(new PrintersFragment(), getActivity());
        return true;
    }

    @Override
    public final HomeFragment asFragment() {
        // Returns a new PrintersFragment rather than this form.
        return new PrintersFragment();
    }

    /**
     * The toolbar title depends on arguments, so arguments must be set before onCreate runs; afterwards the
     * title shows "add" or "edit" with the tag.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeActivity activity = ((HomeActivity) getActivity());
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                if (arguments == null) {
                    toolbar.setTitle(getResources().getString(R.string.add_tcp));
                } else {
                    toolbar.setTitle(getString(R.string.edit_tcp, arguments.get(0)));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_tcp_printer, container, false);
        try {
            saveButton = view.findViewById(R.id.btnSavePrinter);
            deleteButton = view.findViewById(R.id.btnDeletePrinter);
            tagField = view.findViewById(R.id.art_textTAG);
            ipField = view.findViewById(R.id.art_textIP);
            portField = view.findViewById(R.id.art_textPort);
            categorySpinner = view.findViewById(R.id.multi_spinner);
            printReceiptsSwitch = view.findViewById(R.id.switchPrintReceiptsTCP);
            automaticPrintingSwitch = view.findViewById(R.id.switchAutomaticPrintingTCP);
            paperWidthSwitch = view.findViewById(R.id.switchPaperWidth);
            shareSwitch = view.findViewById(R.id.switchSharePrinter);
            shareText = view.findViewById(R.id.textViewShare);
            shareLine = view.findViewById(R.id.viewLine);

            // A default database is opened only to read the user name and then closed; the first
            // userData value plus "_db" names the per-user database, e.g. "cashier" gives
            // "cashier_db".
            PosDatabase posDatabase = new PosDatabase(getActivity());
            database = new PosDatabase(getActivity(), ((ArrayList<String>) posDatabase.queryColumn("userData", "*", "", "")).get(0) + "_db");
            posDatabase.close();

            preferences = new PermissionHelper(getActivity(), 17);

            ArrayList<String> categoryList = database.getColumnValues("category", "nameCategory");
            // The all_categories label goes first, ahead of the names from the category table.
            categoryList.add(0, getString(R.string.all_categories));
            categorySpinner.setItems(categoryList, getString(R.string.select_categories), this);

            //if enabled, show share printer option
            if (preferences.getCode().equals("1")) {
                shareText.setVisibility(View.VISIBLE);
                shareLine.setVisibility(View.VISIBLE);
                shareSwitch.setVisibility(View.VISIBLE);
            }

            // Edit mode: fill the fields from arguments and turn the form into an update form.
            if (arguments != null) {
                tagField.setText((CharSequence) arguments.get(0));
                ipField.setText((CharSequence) arguments.get(1));
                portField.setText((CharSequence) arguments.get(2));
                // Flags are compared with "1"; any other value, including "0", leaves a switch
                // off. Indexes 4 to 6 are not read here.
                printReceiptsSwitch.setChecked(arguments.get(3).equals("1"));
                automaticPrintingSwitch.setChecked(arguments.get(7).equals("1"));
                paperWidthSwitch.setChecked(arguments.get(8).equals("1"));
                // Categories linked to this printer by its name.
                ArrayList<String> categoryNames = database.queryColumn("printer_categories", "nameCategory", "namePrinter", (String) arguments.get(0));
                String selectedCategories = "";
                for (String categoryName : categoryNames) {
                    // the "all categories" entry may be stored in any of the supported languages
                    String[] ALL = {"All Categories", "Alle Kategorien", "Todas las categorías", "Toutes les catégories",
                            "Semua Kategori", "Tutte le categorie", "Todas as categorias", "Все категории", "Sve Kategorije"};

                    boolean isAllCategories = false;
                    for (String s : ALL) {
                        if (categoryName.equals(s)) {
                            // Any of the listed labels is shown with the current language's
                            // all_categories text, so "Alle Kategorien" and "All Categories"
                            // display the same.
                            selectedCategories += getString(R.string.all_categories) + ", ";
                            isAllCategories = true;
                            break;
                        }
                    }
                    if (!isAllCategories) {
                        selectedCategories += categoryName + ", ";
                    }
                }
                // Removes the trailing ", ". With no category row the label is empty and stays so.
                String[] spinnerValues = {selectedCategories.isEmpty() ? "" : selectedCategories.substring(0, selectedCategories.length() - 2)};
                // A one-item adapter makes the spinner display the joined text, e.g. "All
                // Categories, Drinks".
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerValues);
                categorySpinner.setAdapter(spinnerAdapter);
                // The stored names, not the relabelled ones, are passed as the current selection.
                categorySpinner.setSelected(categoryNames.toArray(new String[categoryNames.size()]));

                // Edit mode shows Delete in red and relabels Save to update_printer in green.
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.red)));
                saveButton.setText(getString(R.string.update_printer));
                saveButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.green)));

                if (preferences.getCode().equals("1")) {
                    database.queryColumn("printer_offline", "*", "name", (String) arguments.get(0));
                    // The share switch starts on when printer_offline holds a row named after the
                    // tag; this lookup runs only when the code is "1".
                    if (database.queryColumn("printer_offline", "*", "name", (String) arguments.get(0)).size() > 0) {
                        shareSwitch.setChecked(true);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, leaving the fields filled up to the step that failed.
            e.printStackTrace();
        }
        // The listeners are attached after the try block, so they are set even when loading the
        // data failed.
        saveButton.setOnClickListener(new PrinterButtonListener(this, 0));
        deleteButton.setOnClickListener(new PrinterButtonListener(this, 1));

        return view;

    }

    @Override
    public final void onDestroy() {
        // database is set in onCreateView; if the view was never created, it is null and skipped.
        super.onDestroy();
        if (database != null) database.close();
    }

    public TcpPrinterFragment(int mode) {
    }
}
