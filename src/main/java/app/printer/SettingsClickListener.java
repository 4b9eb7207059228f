/*
 * Handles the two buttons of AppSettingsFragment, chosen by actionKey: 0 opens an account web page
 * in a browser, and any other key saves the settings. Saving compares the fragment's widgets with
 * the values the fragment loaded in onCreateView (currencyCode, languageCode,
 * notificationsEnabled, layoutId, articleSortOrder and the name). It writes a receipt_settings row
 * only when the currency differs, and rewrites app_settings only when another value differs. A new
 * language is applied to the locale, and the app restarts from the splash screen.
 */
package app.printer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.pos.HomeFragment;
import app.tasks.BackgroundTask;
import com.talbeza.cafePOS.LoginRegister.SplashScreen;
import com.talbeza.cafePOS.R;

import java.util.Locale;

public final class SettingsClickListener implements View.OnClickListener {
    public final int actionKey;
    public final AppSettingsFragment settingsFragment;

    //constructor
    public SettingsClickListener(AppSettingsFragment settingsFragment, int actionKey) {
        this.settingsFragment = settingsFragment;
        this.actionKey = actionKey;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionKey) {
            case 0:
                AppSettingsFragment settingsFragment = this.settingsFragment;
                // When no app can handle ACTION_VIEW, startActivity throws
                // ActivityNotFoundException, which the catch turns into a long toast.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String url = "https://www.vendor.example/account_info/";
                    intent.setData(Uri.parse(url));
                    settingsFragment.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(settingsFragment.getContext(), settingsFragment.getResources().getString(R.string.no_web_browser), Toast.LENGTH_LONG).show();
                }
                return;
            default:
                AppSettingsFragment settings = this.settingsFragment;
                String[] languageCodes = settings.languageCodes;
                try {
                    String savedCurrency = settings.currencyCode;
                    // The currency is written when none was saved or when the spinner now shows a
                    // different string. For example, a saved "€ - EUR" with the spinner at index 2
                    // ("$ - USD") differs, so a new row is built.
                    if (savedCurrency == null || !savedCurrency.equals(settings.currencyCodes[settings.currencySpinner.getSelectedItemPosition()])) {
                        String selectedCurrency = settings.currencySpinner.getSelectedItem().toString();
                        // Index 0 of currencyCodes is the prompt string, so choosing it stops the
                        // save with a toast before anything is stored.
                        if (selectedCurrency.equals(settings.getResources().getString(R.string.pls_select_currency)) || selectedCurrency.isEmpty()) {
                            Toast.makeText(settings.getContext(), settings.getString(R.string.pls_select_currency) + "!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Row layout of receipt_settings: name, location, tel, deleteUsername, logo,
                        // currency. With no saved receipt settings the row gets nulls and flag 0.
                        Object[] receiptRow = new Object[6];
                        StoreInfo storeInfo = settings.accountInfo;
                        if (storeInfo != null) {
                            receiptRow[0] = storeInfo.name;
                            receiptRow[1] = storeInfo.location;
                            receiptRow[2] = storeInfo.tel;
                            receiptRow[3] = storeInfo.getActiveFlag();
                            receiptRow[4] = settings.accountInfo.logo;
                        } else {
                            receiptRow[0] = null;
                            receiptRow[1] = null;
                            receiptRow[2] = null;
                            receiptRow[3] = 0;
                            receiptRow[4] = null;
                        }
                        receiptRow[5] = selectedCurrency;
                        // Code "1" sends the row through insertRowWithServer with the helper's
                        // password and store name; otherwise only the local table gets the row.
                        if (settings.settingsHelper.getCode().equals("1")) {
                            settings.userDb.insertRowWithServer("receipt_settings", receiptRow, settings.settingsHelper.getPassword(), settings.settingsHelper.getStoreName());
                        } else {
                            settings.userDb.insertRow("receipt_settings", receiptRow);
                        }
                    }
                    // When language, notifications, layout, sort order and name all match the
                    // loaded values, app_settings is left untouched and the user returns to the
                    // configuration screen. The "saved" toast at the end still shows.
                    if (settings.languageCode.equals(languageCodes[settings.countrySpinner.getSelectedItemPosition()]) && settings.notificationsSwitch.isChecked() == settings.notificationsEnabled && settings.navigationView.getSelectedItemId() == settings.layoutId && settings.sortSpinner.getSelectedItemPosition() == settings.articleSortOrder && settings.restaurantNameField.getText().toString().equals(settings.settingsHelper.getRealUsername().toString().trim())) {
                        HomeFragment.showMainFragment(new ConfigurationFragment(), settings.getActivity());
                    } else {
                        String restaurantName = settings.restaurantNameField.getText().toString().trim();
                        // The name is checked in upper case, so "select" matches "SELECT" as well.
                        // A name with a quote, a semicolon or any listed keyword is refused before
                        // app_settings is touched. An empty name passes and is not sent later.
                        if (!restaurantName.isEmpty() && (restaurantName.toUpperCase().contains(";") || restaurantName.toUpperCase().contains("'") || restaurantName.toUpperCase().contains("\"") || restaurantName.toUpperCase().contains("SELECT") || restaurantName.toUpperCase().contains("INSERT INTO") || restaurantName.toUpperCase().contains("DROP TABLE") || restaurantName.toUpperCase().contains("UPDATE TABLE") || restaurantName.toUpperCase().contains("DELETE TABLE") || restaurantName.toUpperCase().contains("ALTER TABLE") || restaurantName.toUpperCase().contains("ERROR 404"))) {
                            Toast.makeText(settings.getContext(), settings.getString(R.string.insert_valid_data), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // app_settings holds one row that is cleared and refilled, so every column
                        // is written again, not only the changed ones.
                        settings.appSettingsDb.clearTableSafely("app_settings");
                        Object[] settingsRow = new Object[4];
                        settingsRow[0] = languageCodes[settings.countrySpinner.getSelectedItemPosition()];
                        settingsRow[1] = settings.notificationsSwitch.isChecked() ? 1 : 0;
                        String sortOption = settings.sortSpinner.getSelectedItem().toString();
                        // The sort choice is matched by its label and stored as 0, 1 or 2, in the
                        // order setupSortSpinner adds the labels. An unmatched label falls back to
                        // 0.
                        if (sortOption.equals(settings.getString(R.string.by_category))) {
                            settingsRow[2] = 1;
                        } else if (sortOption.equals(settings.getString(R.string.alphabetically))) {
                            settingsRow[2] = 2;
                        } else {
                            settingsRow[2] = 0;
                        }
                        // When neither layout item is selected, slot 3 stays null.
                        if (settings.navigationView.getSelectedItemId() == R.id.list_view) {
                            settingsRow[3] = 0;
                        } else if (settings.navigationView.getSelectedItemId() == R.id.square_view) {
                            settingsRow[3] = 1;
                        }
                        settings.appSettingsDb.insertRow("app_settings", settingsRow);
                        // The name is sent only when it differs from the current one. join makes
                        // the click handler wait for the background task, so the navigation below
                        // runs after the update.
                        if (!restaurantName.isEmpty() && !restaurantName.trim().equals(settings.settingsHelper.getRealUsername().toString().trim())) {
                            Thread thread = new Thread(new BackgroundTask(23, this, restaurantName));
                            thread.start();
                            try {
                                thread.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // With the language unchanged, the toast shows and the user goes back
                        // without a restart.
                        if (settings.languageCode.equals(languageCodes[settings.countrySpinner.getSelectedItemPosition()])) {
                            Toast.makeText(settings.getContext(), settings.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                            HomeFragment.showMainFragment(new ConfigurationFragment(), settings.getActivity());
                            return;
                        }
                        Context context = settings.getActivity();
                        // The language is read back from the row just inserted, and both the
                        // default locale and the resources configuration are updated before the
                        // relaunch.
                        String newLanguage = (String) settings.appSettingsDb.getColumnValues("app_settings", "language_code").get(0);
                        Locale locale = new Locale(newLanguage);
                        Locale.setDefault(locale);
                        Resources resources = context.getResources();
                        Configuration configuration = resources.getConfiguration();
                        configuration.setLocale(locale);
                        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                        Activity activity = settings.getActivity();
                        // The splash screen starts and this activity finishes, so the screens are
                        // rebuilt and load their strings in the new locale.
                        settings.startActivity(new Intent(activity, SplashScreen.class));
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                    Toast.makeText(settings.getContext(), settings.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(settings.getContext(), settings.getString(R.string.error_saving), Toast.LENGTH_SHORT).show();
                }
        }
    }
}
