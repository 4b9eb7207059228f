/*
 * Lets the user set VAT, either as a free-text rate or as one of a fixed list of ESIR rates,
 * depending on the ESIR switch. onCreateView opens the user's database, runs SyncTask and waits
 * for it when the settings code is "1", loads the stored ESIR flag and VAT, then wires the buttons
 * to VatClickListener and the switch to EsirCheckedListener. updateVatView redraws the VAT input
 * from the switch state and the vat table, and showEsirDialog builds the ESIR confirmation with a
 * device token field. closeDrawer keeps the user here until vatSet is true.
 */
package app.printer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import org.json.JSONObject;

import app.actions.DialogClickListener2;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import com.talbeza.cafePOS.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.holder.PermissionHelper;
import com.talbeza.cafePOS.Main.HomeActivity;

import java.util.ArrayList;

public class VatSettingsFragment extends HomeFragment {

    public Spinner vatSpinner;
    public Button setVatButton;
    public Button currencyButton;
    public Switch esirSwitch;
    public EditText vatField;
    public EditText deviceTokenField;
    public PermissionHelper preferences;
    public PosDatabase database;
    public PosDatabase otherDatabase;
    public boolean vatSet;

    /**
     * Builds a confirmation that cannot be cancelled, with a new token EditText stored in
     * deviceTokenField, replacing any earlier one; Ok and Cancel both go to clickListener. The 22
     * dp side margin is converted to pixels and rounded, e.g. density 2.0 gives 22 * 2 + 0.5 =
     * 44.5, cast to 44.
     */
    public static void showEsirDialog(VatSettingsFragment esirListener, DialogClickListener2 clickListener) {

        esirListener.deviceTokenField = new EditText(esirListener.getContext());
        esirListener.deviceTokenField.setHint("Device Token ID");
        TextView txt = new TextView(esirListener.getContext());
        txt.setText("Warning: This will delete all article personalized VAT.\nInfo: ESIR printing only works on pre-configured Teron devices for Balkan countries.");
        RelativeLayout containerRL = new RelativeLayout(esirListener.getContext());
        RelativeLayout.LayoutParams layoutParamsRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) (22.0f * esirListener.getContext().getResources().getDisplayMetrics().density + .5f);
        layoutParamsRL.setMarginEnd(margin);
        layoutParamsRL.setMarginStart(margin);
        layoutParamsRL.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerRL.addView(esirListener.deviceTokenField, layoutParamsRL);

        MaterialAlertDialogBuilder alertDialogBuilderEI = new MaterialAlertDialogBuilder(esirListener.getContext());
        alertDialogBuilderEI.setCancelable(false);
        alertDialogBuilderEI.setTitle("Enable ESIR Printing?");
        alertDialogBuilderEI.setMessage("Warning: This will delete all article personalized VAT.\nInfo: ESIR printing only works on configured devices " +
                "for Balkan countries.");

        alertDialogBuilderEI.setPositiveButton("Ok", clickListener);
        alertDialogBuilderEI.setNegativeButton("Cancel", clickListener);
        alertDialogBuilderEI.setView(containerRL);
        alertDialogBuilderEI.show();
    }


    /**
     * With ESIR on, the spinner replaces the text field and shows four fixed rates, selecting the
     * first vat row by exact text match, or the first entry when the table is empty. With ESIR
     * off, the field shows the first vat row and keeps its text when the table is empty.
     */
    public final void updateVatView() {
        if (esirSwitch.isChecked()) {
            //show ESIR VAT values
            vatSpinner.setVisibility(View.VISIBLE);
            vatField.setVisibility(View.GONE);
            ArrayList<String> esirVatList = new ArrayList<String>();
            esirVatList.add("20% - Standardna poreska stopa");
            esirVatList.add("10% - Smanjena perska stopa");
            esirVatList.add("0% - Oslobodjeno poreza");
            esirVatList.add("0% - Nije poreski obveznik");

            ArrayAdapter esirVatListAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, esirVatList);
            esirVatListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            vatSpinner.setAdapter(esirVatListAdapter);
            ArrayList<String> vatValues = database.getColumnValues("vat", "vat");
            if (vatValues.size() == 0) {
                vatSpinner.setSelection(0);
            } else {
                vatSpinner.setSelection(esirVatList.indexOf(vatValues.get(0)));
            }

        } else {
            //show regular VAT values
            vatField.setVisibility(View.VISIBLE);
            vatSpinner.setVisibility(View.GONE);
            ArrayList<String> vatValues = database.getColumnValues("vat", "vat");
            if (vatValues.size() > 0) {
                vatField.setText(vatValues.get(0));
            }
        }
    }

    @Override
    public final boolean closeDrawer() {
        // Both branches report the event as handled; until vatSet is true the user only sees a
        // toast and stays here.
        if (!vatSet) {
            Toast.makeText(getContext(), getString(R.string.pls_set_vat), Toast.LENGTH_SHORT).show();
            return true;
        } else {
            HomeFragment.showMainFragment(new ConfigurationFragment(), getActivity());
            return true;
        }
    }

    @Override
    public final HomeFragment asFragment() {
        // Returns a new instance of this screen.
        return new VatSettingsFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeActivity activity = ((HomeActivity) getActivity());
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.edit_vat));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vat, container, false);
        vatSpinner = view.findViewById(R.id.spinnerVAT);
        setVatButton = view.findViewById(R.id.btnSetVAT);
        currencyButton = view.findViewById(R.id.btnCurrency);
        esirSwitch = view.findViewById(R.id.switchEnableESIRPrinting);
        vatField = view.findViewById(R.id.editTextVAT);
        TextView textViewEsir = view.findViewById(R.id.textViewESIR);

        otherDatabase = new PosDatabase(getActivity());
        // The first userData value is both the per-user database prefix and the username sent in
        // the sync request.
        String username = (String) otherDatabase.queryColumn("userData", "*", "", "").get(0);
        database = new PosDatabase(getActivity(), username + "_db");

        preferences = new PermissionHelper(getActivity(), 17);

        if (preferences.getCode().equals("1")) {
            // JSONObject.quote escapes each value and adds the quotes, so names with quotes or
            // backslashes still give valid JSON.
            StringBuilder json = new StringBuilder("{\"username\":");
            json.append(JSONObject.quote(username));
            json.append(",\"password\":");
            json.append(JSONObject.quote(preferences.getPassword()));
            json.append(",\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\",\"storename\":");
            json.append(JSONObject.quote(preferences.getStoreName()));
            json.append("}");

            // join makes onCreateView wait for SyncTask mode 0 to end, so the reads below run only
            // after it; an interruption is printed and loading goes on.
            Thread token = new Thread(new SyncTask(0, this, json.toString()));
            token.start();
            try {
                token.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Set before the tables are read, so leaving the screen is allowed once the view has been
        // built.
        vatSet = true;

        ArrayList<String> esirValues = database.getColumnValues("esir_enabled", "enabled");
        // Only a first row equal to "YES" turns the switch on; an empty table leaves it off.
        esirSwitch.setChecked(esirValues.size() == 0 ? false : esirValues.get(0).equals("YES"));
        updateVatView();

        currencyButton.setOnClickListener(new VatClickListener(this, 0));
        setVatButton.setOnClickListener(new VatClickListener(this, 1));

        // The listener is attached after the initial setChecked and updateVatView, so loading the
        // stored state does not trigger it.
        esirSwitch.setOnCheckedChangeListener(new EsirCheckedListener(this));

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Both databases are opened in onCreateView.
        database.close();
        otherDatabase.close();
    }
}
