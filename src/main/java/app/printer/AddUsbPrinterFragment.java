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

import app.holder.PermissionHelper;
import com.talbeza.cafePOS.Main.HomeActivity;
import app.pos.FragmentCallback;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import com.talbeza.cafePOS.MultiSpinner;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;

//used for adding an printer_installed
public class AddUsbPrinterFragment extends HomeFragment implements FragmentCallback {
    // Data of the printer_installed
    public ArrayList printerData;
    /**
     * Both stay null when adding a new printer and are only taken from the saved row when editing.
     */
    public String printerPort=null, printerAddress=null;
    // Printer database
    public PosDatabase printerDb;
    // Modifiable elements of the fragment
    public EditText tagField;
    public Button saveButton, deleteButton, findButton;
    public Switch printReceiptsSwitch, autoPrintSwitch, paperWidthSwitch;
    public MultiSpinner categorySpinner;
    public PermissionHelper settingsHelper;
    public Switch shareSwitch;
    public TextView shareLabel;
    public View dividerLine;

    /**
     * No-argument constructor, the form the framework uses when it recreates the fragment.
     */
    public AddUsbPrinterFragment() {
    }

    //constructor whose value is not used
    public AddUsbPrinterFragment(int unused) {}

    //fragment provided for navigation
    @Override
    public HomeFragment asFragment(){
        // Navigation always leads back to the printers list, not to a new instance of this screen.
        return new PrintersFragment();
    }
    //closing the screen and going back to the printers
    @Override public boolean closeDrawer() {
        HomeFragment.showMainFragment(new PrintersFragment(), getActivity());
        return true;
    }

    //method called on creation
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //modifying the title
        HomeActivity activity = (HomeActivity)getActivity();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                // printerData has to be set before onCreate runs, otherwise the screen is titled
                // as adding rather than editing.
                if(printerData==null) toolbar.setTitle(getResources().getString(R.string.add_usb));
                else toolbar.setTitle(getString(R.string.edit_usb, printerData.get(0)));
            }
        }
    }

    //method called on creation of the UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //setting the layout
        View view = inflater.inflate(R.layout.add_usb_printer, container, false);
        try {
            //declaring the modifiable elements of the view
            saveButton = view.findViewById(R.id.btnSavePrinter);
            deleteButton = view.findViewById(R.id.btnDeletePrinter);
            findButton = view.findViewById(R.id.btnFindPrinter);
            categorySpinner = view.findViewById(R.id.multi_spinnerCategories);
            printReceiptsSwitch = view.findViewById(R.id.switchPrintReceipts);
            autoPrintSwitch = view.findViewById(R.id.switchAutomaticPrinting);
            paperWidthSwitch = view.findViewById(R.id.switchPaperWidth);
            shareSwitch = view.findViewById(R.id.switchSharePrinter);
            tagField = view.findViewById(R.id.tagPrinter);
            shareLabel = view.findViewById(R.id.textViewShare);
            dividerLine = view.findViewById(R.id.viewLine);

            //opening the database
            PosDatabase userDb = new PosDatabase(getActivity());
            // The first column of the userData row names the per-user database file, opened below
            // with the "_db" suffix.
            String folder = (String) userDb.queryColumn("userData", "*", "", "").get(0);
            userDb.close();
            printerDb = new PosDatabase(getActivity(), folder+"_db");
            settingsHelper = new PermissionHelper(getActivity(), 17);

            //getting the categories for the spinner from the database
            ArrayList categoryList = printerDb.getColumnValues("category", "nameCategory");
            // The "all categories" entry always sits at position 0, ahead of the stored category
            // names.
            categoryList.add(0,  getString(R.string.all_categories));
            //initializing the categories spinner
            categorySpinner.setItems(categoryList, getString(R.string.select_categories), AddUsbPrinterFragment.this);
            //showing the share option if the flag is set
            if (settingsHelper.getCode().equals("1")) {
                shareLabel.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                shareSwitch.setVisibility(View.VISIBLE);
            }

            if(printerData!=null) {
                //if editing a saved printer_installed. Setting all the data from the database to the modifiable elements
                tagField.setText((CharSequence) printerData.get(0));
                // The saved row is read by index: 0 tag, 3 print receipts, 4 port, 5 address, 7
                // auto print, 8 paper width, each flag stored as "1" or "0".
                printReceiptsSwitch.setChecked(((String)printerData.get(3)).equals("1"));
                printerPort = (String)printerData.get(4);
                printerAddress = (String)printerData.get(5);
                autoPrintSwitch.setChecked(((String)printerData.get(7)).equals("1"));
                paperWidthSwitch.setChecked(((String)printerData.get(8)).equals("1"));
                ArrayList<String> categoriesForPrinter = printerDb.queryColumn("printer_categories", "nameCategory", "namePrinter", (String)printerData.get(0));
                String categories="";
                for(String category : categoriesForPrinter){
                    //replacing any translation of "All Categories" with the one of the current language
                    boolean duplicate = false;
                    // A printer saved under another language keeps that language's "all
                    // categories" label, so every known translation is mapped to the current one.
                    String[] duplicateStrings = {"All Categories", "Alle Kategorien", "Todas las categorías", "Toutes les catégories", "Semua Kategori", "Tutte le categorie", "Todas as categorias", "Все категории", "Sve Kategorije"};
                    for(String duplicateString : duplicateStrings)
                        if (category.equals(duplicateString)) {
                            categories += getString(R.string.all_categories) + ", ";
                            duplicate = true;
                            break;
                        }
                    if(!duplicate) categories+=category+", ";
                }
                // Removes the trailing ", ". An empty category list has no trailing ", " and
                // is left as it is.
                if (!categories.isEmpty()) categories = categories.substring(0, categories.length()-2);


                //getting all picked categories for this printer_installed and adding those values to the spinner
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{categories});
                categorySpinner.setAdapter(adapter);
                // The spinner selection gets the stored names as they are, without the translation
                // applied to the label above.
                String[] selectedCategories = categoriesForPrinter.toArray(new String[categoriesForPrinter.size()]);
                categorySpinner.setSelected(selectedCategories);

                //editing the buttons
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.red)));
                saveButton.setText(getString(R.string.update_printer));
                saveButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.green)));
                //marking the printer as shared if the flag is set
                if (settingsHelper.getCode().equals("1")) {
                    printerDb.queryColumn("printer_offline", "*", "name", (String)printerData.get(0));
                    // Check if the printer is already in the printer_offline table
                    if (printerDb.queryColumn("printer_offline", "*", "name", (String)printerData.get(0)).size() > 0) {
                        shareSwitch.setChecked(true);
                    }
                }
            }

            //declaring button actions
            saveButton.setOnClickListener(new PrinterClickListener2(this, 0));
            deleteButton.setOnClickListener(new PrinterClickListener2(this,1));
            findButton.setOnClickListener(new PrinterClickListener2(this,2));
        } catch(Exception e){
            // Any failure leaves the view partly set up and the buttons may have no listeners.
            e.printStackTrace();
        }

        return view;
    }

    //method called on destruction of the UI
    @Override public void onDestroy(){
        super.onDestroy();
        //closing the printer_installed database, which is null if onCreateView failed before opening it
        if (printerDb != null) printerDb.close();
    }
}
