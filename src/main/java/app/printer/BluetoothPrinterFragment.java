/*
 * Builds the add and edit screen for a Bluetooth printer. It inflates the form and opens the
 * per-user database named after the first userData entry. It fills the categories spinner and,
 * when printerData holds an existing printer, loads that printer's tag, flags and stored
 * categories into the controls. The sharing controls appear only when the permission helper's code
 * is "1". Button clicks and the two permission launchers go to listener objects that receive this
 * fragment, so they can reach its public fields. The database opened here stays open until
 * onDestroy.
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.activity.result.contract.ActivityResultContracts;

import app.actions.MultiClickListener;
import app.pos.FragmentCallback;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import com.talbeza.cafePOS.MultiSpinner;
import com.talbeza.cafePOS.R;
import app.holder.PermissionHelper;
import androidx.activity.result.ActivityResultLauncher;
import com.talbeza.cafePOS.Main.HomeActivity;

import java.util.ArrayList;

/**
 * printerData must be set before onCreate runs for the form to open in edit mode; left null, the
 * form adds a new printer.
 */
public class BluetoothPrinterFragment extends HomeFragment implements FragmentCallback {

    public EditText tagField;
    public Button findButton, saveButton, deleteButton;
    public MultiSpinner categoriesSpinner;
    public Switch printReceiptsSwitch, automaticPrintingSwitch, paperWidthSwitch, sharePrinterSwitch;
    public View lineView;
    public TextView shareText;
    public PosDatabase db;
    public PermissionHelper session;
    /**
     * In edit mode, index 0 is the tag; 3, 7 and 8 are "1"-or-other flags for receipts, automatic
     * printing and paper width; 4 is copied to savedValue.
     */
    public ArrayList printerData;
    public String savedValue = null;

    public BluetoothPrinterFragment() {
    }

    /**
     * The flag argument is ignored, so this builds the same fragment as the no-argument
     * constructor.
     */
    public BluetoothPrinterFragment(int flag) {
    }

    @Override
    public final HomeFragment asFragment() {
        // Returns a fresh PrintersFragment rather than this instance.
        return new PrintersFragment();
    }

    @Override
    public final boolean closeDrawer() {
        // Replaces this screen with the printers list and returns true to report the event as
        // handled.
        HomeFragment.showMainFragment(new PrintersFragment(), this.getActivity());
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is a HomeActivity; getActivity() is null when the fragment is
        // detached, which the check below skips.
        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (mainActivity != null) {
            Toolbar toolbar = mainActivity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                if (printerData == null) {
                    toolbar.setTitle(getResources().getString(R.string.add_bluetooth));
                } else {
                    // In edit mode the title is formatted with the printer's tag from index 0.
                    toolbar.setTitle(getString(R.string.edit_bluetooth, printerData.get(0)));
                }
            }
        }
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated outside the try, so a view is returned even if the binding below throws.
        View rootView = inflater.inflate(R.layout.add_bluetooth_printer, container, false);
        try {

            //Button
            saveButton = rootView.findViewById(R.id.btnSavePrinter);
            deleteButton = rootView.findViewById(R.id.btnDeletePrinter);
            findButton = rootView.findViewById(R.id.btnFindPrinter);

            //Spinner
            categoriesSpinner = rootView.findViewById(R.id.multi_spinnerCategories);

            //Switch
            printReceiptsSwitch = rootView.findViewById(R.id.switchPrintReceipts);
            automaticPrintingSwitch = rootView.findViewById(R.id.switchAutomaticPrinting);
            paperWidthSwitch = rootView.findViewById(R.id.switchPaperWidth);
            sharePrinterSwitch = rootView.findViewById(R.id.switchSharePrinter);

            //EditText
            tagField = rootView.findViewById(R.id.tagPrinter);

            //TextView
            shareText = rootView.findViewById(R.id.textViewShare);

            //View
            lineView = rootView.findViewById(R.id.viewLine);

            //Initialize database
            PosDatabase pos_db = new PosDatabase(getActivity());
            // The shared database is opened only to read the current user, and the first userData
            // value names the per-user database: user "cafe1" gives "cafe1_db". An empty result
            // throws here, and the catch below then leaves db and every later field unset.
            ArrayList users = pos_db.queryColumn("userData", "*", "", "");
            String user = (String) users.get(0);
            db = new PosDatabase(getActivity(), user + "_db");
            // The lookup handle is closed at once, while db stays open for the fragment's
            // lifetime.
            pos_db.close();

            //Initialize permissions
            session = new PermissionHelper(getActivity(), 17);

            //Get the categories
            ArrayList categoriesList = db.getColumnValues("category", "nameCategory");
            // Puts the localized all-categories entry at index 0 of the spinner's items.
            categoriesList.add(0, getString(R.string.all_categories));
            categoriesSpinner.setItems(categoriesList, getString(R.string.select_categories), this);

            // Only code "1" reveals the sharing views; other codes leave these three views as the
            // layout set them.
            if (session.getCode().equals("1")) {
                shareText.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                sharePrinterSwitch.setVisibility(View.VISIBLE);
            }

            //Updating/Editing Printer
            if (printerData != null) {

                // Each value is cast to String, so a non-string entry throws ClassCastException
                // and setup ends in the catch below.
                tagField.setText((String) printerData.get(0));
                printReceiptsSwitch.setChecked(((String) printerData.get(3)).equals("1"));
                savedValue = (String) printerData.get(4);
                automaticPrintingSwitch.setChecked(((String) printerData.get(7)).equals("1"));
                paperWidthSwitch.setChecked(((String) printerData.get(8)).equals("1"));

                String[] categories;
                String checkedCategories = "";

                // The categories stored for this printer, looked up by the tag at index 0.
                ArrayList selectedPrinter = db.queryColumn("printer_categories", "nameCategory", "namePrinter", (String) printerData.get(0));

                // Any localized form of the all-categories label is replaced by the current
                // language's label, and other names are kept. For example, rows "Alle Kategorien"
                // and "Drinks" build "<all_categories>, Drinks, " before trimming.
                for (String category : (ArrayList<String>) selectedPrinter) {

                    String[] categoriesList2 = {"All Categories", "Alle Kategorien", "Todas las categorías", "Toutes les catégories", "Semua Kategori", "Tutte le categorie", "Todas as categorias", "Все категории", "Sve Kategorije"};

                    boolean found = false;

                    for (String cat : categoriesList2) {
                        if (category.equals(cat)) {
                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        checkedCategories += getString(R.string.all_categories) + ", ";
                    } else {
                        checkedCategories += category + ", ";
                    }
                }

                // Drops the trailing ", ". If no categories are stored, checkedCategories is
                // empty and stays empty.
                categories = new String[]{
                        checkedCategories.isEmpty() ? "" : checkedCategories.substring(0, checkedCategories.length() - 2)
                };

                // A one-item adapter shows the joined selection as the spinner's visible text.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, categories);
                categoriesSpinner.setAdapter(adapter);
                // The stored names are marked selected as they are, not the relabeled text built
                // above.
                String[] selectedCategories = (String[]) selectedPrinter.toArray(new String[selectedPrinter.size()]);
                categoriesSpinner.setSelected(selectedCategories);

                // Edit mode reveals delete, tints both buttons and relabels save as
                // update_printer.
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.red)));
                saveButton.setText(getString(R.string.update_printer));
                saveButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.green)));

                //Check share printer switch
                if (session.getCode().equals("1")) {
                    db.queryColumn("printer_offline", "*", "name", (String) printerData.get(0));
                    // A row in printer_offline under this tag marks the printer as shared, so the
                    // switch starts on.
                    if (db.queryColumn("printer_offline", "*", "name", (String) printerData.get(0)).size() > 0) {
                        sharePrinterSwitch.setChecked(true);
                    }
                }
            }

            //Permission requests used when searching for printers
            ActivityResultLauncher requestPermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new BluetoothPermissionCallback(this, 0));
            ActivityResultLauncher requestPermissionsLauncher2 = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new BluetoothPermissionCallback(this, 1));

            //Listeners
            saveButton.setOnClickListener(new PrinterClickListener(this, 0));
            deleteButton.setOnClickListener(new PrinterClickListener(this, 1));
            findButton.setOnClickListener(new MultiClickListener(this, 5, requestPermissionsLauncher2, requestPermissionsLauncher));

        } catch (Exception e) {
            // Any failure during setup is only printed, and the returned view may then have no
            // listeners attached.
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // db is only set once onCreateView gets past the userData query. If it failed earlier,
        // db is null and there is nothing to close.
        if (db != null) {
            db.close();
        }
    }
}
