/*
 * Edits the receipt header settings and keeps a live preview. The user mail is read from the main
 * database's userData table and names a per-user database, whose stored settings fill the form. In
 * sync mode a BackgroundTask first fetches the parameters on a separate thread, and the UI thread
 * waits for it. Text watchers, a spinner listener and a switch listener keep the preview views in
 * step. A picked logo arrives in onActivityResult as a Uri, resolveLogoPath turns it into PNG
 * bytes, and onDestroy closes the database.
 */
package app.printer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import app.actions.ClickDispatcher;
import app.actions.ClickHandler;
import app.holder.PermissionHelper;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.tasks.BackgroundTask;

/**
 * Receipt settings: the name, location, phone, currency and logo printed at the top of every
 * receipt, and whether the restaurant name stands in for the employee name; a preview shows the
 * result while typing. Save is ClickDispatcher(3), the logo picker ClickHandler(16).
 */
public class ReceiptSettingsFragment extends HomeFragment {
    public EditText nameInput, locationInput, telInput;
    public Spinner currencySpinner;
    // One switch; the handlers name it checkBox or enabledSwitch.
    public Switch checkBox, enabledSwitch;
    // Preview lines for name, location and phone, and the preview receipt text (receiptText or
    // receiptView).
    public TextView amountText, payerText, noteText, receiptText, receiptView;
    public ImageView logoView;
    public Button logoButton, saveButton;
    /**
     * Opened in onCreateView and closed in onDestroy, and null before the view exists.
     */
    public PosDatabase database;
    // One session helper; the handlers name it settings or userPrefs.
    public PermissionHelper settings, userPrefs;
    // The saved currency, used by the preview when no currency is picked
    public String vatValue;
    // Picked logo; the text "contains" keeps the saved logo
    public Uri logoUri;

    /**
     * Listed after a prompt entry at position 0, so a currency's spinner position is its index
     * here plus one. A saved currency is matched by its exact text, symbol included.
     */
    public static final String[] CURRENCIES = {"€ - EUR", "$ - USD", "₽ - RUB", "£ - GBP", "Kč - CZK", "дин - RSD", "Rp - IDR", "₺ - TRY", "Fr - CHF", "₫ - VND", "₴ - UAH", "₱ - PHP", "₲ - PYG", "₡ - CRC", "₵ - GHS", "฿ - THB", "₹ - INR", "¥ - JPY", "kr - DKK", "kr - SEK", "₦ - NGN", "kr - NOK", "Ft - HUF", "zł - PLN", "lei - RON", "лв - BGN", "S/ - PEN", "Bs - BOB", "C$ - NIO", "L - HNL", "฿ - PAB"};

    @Override
    public HomeFragment asFragment() {
        // Returns a new instance rather than this one.
        return new ReceiptSettingsFragment();
    }

    @Override
    public boolean closeDrawer() {
        // Always returns true after putting ConfigurationFragment in this screen's place.
        HomeFragment.showMainFragment(new ConfigurationFragment(), getActivity());
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // The title is set only when the activity and its toolbar are present.
            if (toolbar != null) toolbar.setTitle(getString(R.string.receipt_settings));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receipt_settings, container, false);
        nameInput = view.findViewById(R.id.editTextReceiptName);
        locationInput = view.findViewById(R.id.editTextReceiptLocation);
        telInput = view.findViewById(R.id.editTextReceiptTel);
        currencySpinner = view.findViewById(R.id.spinnerReceiptCurrency);
        checkBox = enabledSwitch = view.findViewById(R.id.switchRestaurantName);
        amountText = view.findViewById(R.id.textViewPreviewName);
        payerText = view.findViewById(R.id.textViewPreviewLocation);
        noteText = view.findViewById(R.id.textViewPreviewTel);
        receiptText = receiptView = view.findViewById(R.id.textViewPreviewReceipt);
        logoView = view.findViewById(R.id.imageViewLogo);
        logoButton = view.findViewById(R.id.btnSelectLogo);
        saveButton = view.findViewById(R.id.btnSaveReceiptSettings);

        PosDatabase main = new PosDatabase(getActivity());
        // The first userData value is taken as the user mail. The main database is closed right
        // away because only this value is needed.
        String userMail = main.queryColumn("userData", "*", "", "").get(0);
        main.close();
        // The per-user database name is that mail with "_db" appended.
        database = new PosDatabase(getActivity(), userMail + "_db");
        settings = userPrefs = new PermissionHelper(getActivity(), 17);
        String username = settings.getUsername();

        // In sync mode the saved parameters are fetched first; the UI thread waits for them.
        if (settings.getCode().equals("1")) {
            // JSONObject.quote escapes quotes and backslashes in the credentials, so the body
            // stays valid JSON.
            String json = "{\"username\":" + JSONObject.quote(userMail) + ",\"password\":" + JSONObject.quote(settings.getPassword())
                    + ",\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\",\"storename\":" + JSONObject.quote(settings.getStoreName()) + "}";
            Thread thread = new Thread(new BackgroundTask(26, this, json));
            thread.start();
            try {
                // join blocks the UI thread until task 26 finishes, so the settings read below
                // come after the fetch. An interrupt is only logged, and loading continues.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Position 0 is the localized prompt, followed by the currencies in CURRENCIES order.
        String[] currencies = new String[CURRENCIES.length + 1];
        currencies[0] = getString(R.string.pls_select_currency);
        System.arraycopy(CURRENCIES, 0, currencies, 1, CURRENCIES.length);
        ArrayAdapter<String> currencyAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, currencies);
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(currencyAdapter);

        // info may be null when nothing is stored, and the form then stays at its defaults.
        StoreInfo info = database.getReceiptSettings();
        if (info != null) {
            nameInput.setText(info.name);
            locationInput.setText(info.location);
            telInput.setText(info.tel);
            checkBox.setChecked(info.active);
            vatValue = info.getCurrency();
            // indexOf gives -1 for text that is not in the list, and Math.max turns that into 0,
            // the prompt. For example, "$ - USD" selects position 2.
            currencySpinner.setSelection(Math.max(0, Arrays.asList(currencies).indexOf(vatValue)));
            // An empty or null logo array leaves the logo view and logoUri unset.
            if (info.logo != null && info.logo.length > 0) {
                logoUri = Uri.parse("contains");
                logoView.setImageBitmap(BitmapFactory.decodeByteArray(info.logo, 0, info.logo.length));
            }
        }
        // The preview lines copy the loaded fields once here. Later edits reach them through the
        // ReceiptTextWatcher listeners attached below.
        amountText.setText(nameInput.getText());
        payerText.setText(locationInput.getText());
        noteText.setText(telInput.getText());
        // Every value is fixed except the employee line. It shows getRealUsername() while the
        // switch is on, and the session username otherwise.
        receiptText.setText(getString(R.string.receipt, "23", "Mon Sep 23 15:25:21 2023",
                checkBox.isChecked() ? settings.getRealUsername() : username, "20%",
                getString(R.string.credit_card), "17.50", "0.00"));

        // The watchers are added after the saved text was set, so filling the form does not
        // trigger them.
        nameInput.addTextChangedListener(new ReceiptTextWatcher(this, 0));
        locationInput.addTextChangedListener(new ReceiptTextWatcher(this, 1));
        telInput.addTextChangedListener(new ReceiptTextWatcher(this, 2));
        currencySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0, username));
        checkBox.setOnCheckedChangeListener(new ReceiptCheckListener(this, userMail, username));
        logoButton.setOnClickListener(new ClickHandler(this, 16));
        // The save handler receives info exactly as loaded here, possibly null.
        saveButton.setOnClickListener(new ClickDispatcher(3, this, info));
        return view;
    }

    /**
     * The image picker's answer: the picked logo is shown and saved with the settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves logoUri unchanged, including the stored-logo
        // "contains" value.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            logoUri = data.getData();
            logoView.setImageURI(logoUri);
        }
    }

    /**
     * The picked logo as PNG bytes for the logo column, or null when it cannot be read.
     */
    public static byte[] resolveLogoPath(Context context, Uri uri) {
        // The stream is closed automatically. Any read or decode error is logged and returns null,
        // as does an image BitmapFactory cannot decode.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG ignores the quality value 100, so the image is re-encoded losslessly whatever
            // format was picked.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before onCreateView opened the database.
        if (database != null) database.close();
    }
}
