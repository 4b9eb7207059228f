package app.printer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.holder.PermissionHelper;
import app.main.LanguageSpinnerAdapter;
import com.talbeza.cafePOS.Main.HomeActivity;
import app.pos.HomeFragment;
import app.pos.IndexedLabel;
import app.pos.PosDatabase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;

public class AppSettingsFragment extends HomeFragment {
    // Spinners
    public Spinner countrySpinner, sortSpinner, currencySpinner;
    // Button
    public Button profileButton, saveButton;
    // Switches
    public Switch notificationsSwitch;
    // Layout
    public BottomNavigationView navigationView;
    // Input
    public EditText restaurantNameField;
    // Data
    public String languageCode, currencyCode;
    /**
     * Same order as the language list built in onCreateView. The stored code is matched by index.
     */
    public final String[] languageCodes = {"en","es", "fr", "de", "it", "pt", "sr","ru","id","cs"};
    public String[] currencyCodes;
    public boolean notificationsEnabled;
    public int articleSortOrder, layoutId;
    public PermissionHelper settingsHelper;
    public PosDatabase appSettingsDb, userDb;
    public StoreInfo accountInfo;

    //fragment provided for navigation
    @Override
    public HomeFragment asFragment(){
        return new AppSettingsFragment();
    }
    //closing the fragment
    @Override public boolean closeDrawer() {
        HomeFragment.showMainFragment(new ConfigurationFragment(), getActivity());
        return true;
    }

    //method called on creation
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        //modifying the title
        HomeActivity activity = (HomeActivity)getActivity();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar != null)
                toolbar.setTitle(getResources().getString(R.string.app_settings));
        }
    }

    //method called on creation of the UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        //setting the layout
        View view = inflater.inflate(R.layout.fragment_app_settings, container, false);
        try{
            //declaring UI elements
            saveButton = view.findViewById(R.id.btnSave);
            profileButton = view.findViewById(R.id.btnProfile);
            countrySpinner = view.findViewById(R.id.countrySpinner);
            currencySpinner = view.findViewById(R.id.currencySpinner);
            sortSpinner = view.findViewById(R.id.spinnerSortArticles);
            navigationView = view.findViewById(R.id.viewLayoutSelection);
            restaurantNameField = view.findViewById(R.id.art_textRestaurantName);

            //opening the database and getting the selected language
            appSettingsDb = new PosDatabase(getActivity());
            languageCode = (String) appSettingsDb.getColumnValues("app_settings", "language_code").get(0);
            //sets the index of the current language
            int currentLangIndex = 0;
            for(int i=0;i<languageCodes.length;i++)
                if(languageCodes[i].equals(languageCode)){
                    //sets the current language
                    currentLangIndex = i;
                    break;
                }

            //getting the setting for the notifications, and setting the switch.
            notificationsEnabled = ((String)appSettingsDb.getColumnValues("app_settings", "notifications").get(0)).equals("1");
            notificationsSwitch = view.findViewById(R.id.switchNotifications);
            notificationsSwitch.setChecked(notificationsEnabled);

            //creating the list of languages for the language spinner
            ArrayList<IndexedLabel> list = new ArrayList<IndexedLabel>();
            list.add(new IndexedLabel(R.drawable.world, "English"));
            list.add(new IndexedLabel(R.drawable.spain, "Español"));
            list.add(new IndexedLabel(R.drawable.france, "Français"));
            list.add(new IndexedLabel(R.drawable.germany, "Deutsch"));
            list.add(new IndexedLabel(R.drawable.italy, "Italiano"));
            list.add(new IndexedLabel(R.drawable.portugal, "Português"));
            list.add(new IndexedLabel(R.drawable.serbia, "Srpski"));
            list.add(new IndexedLabel(R.drawable.russia, "Русский"));
            list.add(new IndexedLabel(R.drawable.indonesia, "Bahasa Indonesia"));
            list.add(new IndexedLabel(R.drawable.czech, "Čeština"));
            LanguageSpinnerAdapter adapter = new LanguageSpinnerAdapter(getContext(), list);
            //sets the language spinner
            countrySpinner.setAdapter(adapter);
            countrySpinner.setSelection(currentLangIndex);

            //sets list of currencies. The first one is the prompt for selecting a currency
            currencyCodes = new String[]{getResources().getString(R.string.pls_select_currency),"€ - EUR", "$ - USD", "₽ - RUB", "£ - GBP", "Kč - CZK", "дин - RSD", "Rp - IDR", "₺ - TRY", "Fr - CHF", "₫ - VND", "₴ - UAH", "₱ - PHP", "₲ - PYG", "₡ - CRC", "₵ - GHS", "฿ - THB", "₹ - INR", "¥ - JPY", "kr - DKK", "kr - SEK", "₦ - NGN", "kr - NOK", "Ft - HUF", "zł - PLN", "lei - RON", "лв - BGN", "S/ - PEN", "Bs - BOB", "C$ - NIO", "L - HNL", "฿ - PAB"};
            //opening the user database and getting the receipt settings
            userDb = new PosDatabase(getActivity(), (String)appSettingsDb.queryColumn("userData", "*", "", "").get(0)+"_db");
            accountInfo = userDb.getReceiptSettings();
            currencyCode = null;
            int currencyIndex = 0;
            if(accountInfo!=null) {
                try {
                    //sets the currently selected currency on the spinner
                    currencyCode = accountInfo.getCurrency();
                    for (int i = 0; i < currencyCodes.length; i++)
                        if (currencyCodes[i].equals(currencyCode)) {
                            currencyIndex = i;
                            break;
                        }
                } catch(IndexOutOfBoundsException e){}
            }
            //sets the currency spinner
            ArrayAdapter spinnerAdapter = new app.orders.ColoredSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, currencyCodes, 3);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            currencySpinner.setAdapter(spinnerAdapter);
            // Set the click listener for the spinner items
            currencySpinner.setOnItemSelectedListener(new NoOpItemSelectedListener());
            currencySpinner.setSelection(currencyIndex);

            // Setting the data to the spinner for sorting articles, which is managed with the method.
            setupSortSpinner();
            // The stored value doubles as the spinner position, so it must stay within 0 to 2.
            articleSortOrder = Integer.parseInt((String) appSettingsDb.getColumnValues("app_settings", "articleSort").get(0)); //int is stored in TEXT column
            sortSpinner.setSelection(articleSortOrder);

            //setting the layout to the spinner
            ArrayList layout = appSettingsDb.getColumnValues("app_settings", "layout");
            // With no stored layout, layoutId stays 0, and the save handler then treats the layout
            // as changed.
            if(!layout.isEmpty()) {
                if(((String)layout.get(0)).equals("0"))
                    layoutId = R.id.list_view;
                else layoutId = R.id.square_view;
                navigationView.setSelectedItemId(layoutId);
            }

            //loading settings for permissions
            settingsHelper = new PermissionHelper(getActivity(), 17);
            if(!settingsHelper.getRealUsername().isEmpty())
                restaurantNameField.setText(settingsHelper.getRealUsername().trim());

            profileButton.setOnClickListener(new SettingsClickListener(this, 0));
            //listener for changes of the layout view (list view <-> square view)
            navigationView.setOnItemSelectedListener(new PermissionHelper(this, 20));
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // Attached outside the try, so saving works even after a partial failure. saveButton being
        // null would throw here.
        saveButton.setOnClickListener(new SettingsClickListener(this, 1));
        return view;
    }

    //setting up sort spinner with categories for sorting products
    public void setupSortSpinner(){
        ArrayList list = new ArrayList();
        list.add(getString(R.string.by_added_order));
        list.add(getString(R.string.by_category));
        list.add(getString(R.string.alphabetically));

        ColoredSpinnerAdapter adapter = new ColoredSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, list);
        adapter.textColor = ContextCompat.getColor(adapter.getContext(), R.color.darkest_gray);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        sortSpinner.setAdapter(adapter);
    }

    //method called on destruction of the UI
    @Override public void onDestroy() {
        super.onDestroy();
        //closing all opened databases
        try {
            appSettingsDb.close();
        }catch(Exception e){}
        try {
            userDb.close();
        }catch(Exception e){}
        // This call sits outside a try and runs again even if the guarded close above failed.
        appSettingsDb.close();
    }
}
