/*
 * Builds the first-run screen: a spinner of flag-and-name rows, preselected from the stored
 * language or the device language, and two buttons. Each button replaces this screen with Login or
 * Register. The PosDatabase opened in onCreate stays in a field for the activity's whole life and
 * is closed in onDestroy.
 */
package com.talbeza.cafePOS.LoginRegister;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.talbeza.cafePOS.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.actions.BackPressCallback;
import app.pos.PosDatabase;
import app.printer.SpinnerSelectionListener;

/**
 * The first-run screen: the country/language spinner (SpinnerSelectionListener kind 1 stores a changed choice in
 * app_settings and restarts through SplashScreen) and the sign-in and registration buttons. With nothing stored yet
 * the spinner shows the device's language and its first selection is stored.
 */
public class Start extends AppCompatActivity {

    /**
     * Parallel to flags and to the country_names string array: index i of each must describe the
     * same language. Both must have at least as many entries as this array, since the row loop
     * indexes them by its length.
     */
    public String[] countryCodes = {"en", "cs", "fr", "de", "id", "it", "pt", "ru", "sr", "es"};
    private static final int[] flags = {R.drawable.world, R.drawable.czech, R.drawable.france, R.drawable.germany,
            R.drawable.indonesia, R.drawable.italy, R.drawable.portugal, R.drawable.russia, R.drawable.serbia, R.drawable.spain};
    public Spinner countrySpinner;
    public PosDatabase database;
    public long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 9));
        database = new PosDatabase(this);

        String[] names = getResources().getStringArray(R.array.country_names);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < countryCodes.length; i++) {
            // SimpleAdapter binds by key, following the from/to arrays below: "flag" goes to
            // countryFlag as a drawable id and "name" to countryName.
            Map<String, Object> row = new HashMap<>();
            row.put("flag", flags[i]);
            row.put("name", names[i]);
            rows.add(row);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, rows, R.layout.item_country,
                new String[]{"flag", "name"}, new int[]{R.id.countryFlag, R.id.countryName});
        adapter.setDropDownViewResource(R.layout.item_country);
        countrySpinner = findViewById(R.id.countrySpinner);
        countrySpinner.setAdapter(adapter);

        ArrayList<String> stored = database.queryColumn("app_settings", "language_code", "", "");
        // A missing row and a null language both become an empty code, which means nothing is
        // stored yet. The listener receives this code below.
        String storedCode = stored.isEmpty() || stored.get(0) == null ? "" : stored.get(0);
        // A device set to German with nothing stored gives "de" and selects index 3. A code not in
        // the list, such as "ja", matches nothing, and the spinner keeps position 0, the world
        // flag.
        String shownCode = storedCode.isEmpty() ? Locale.getDefault().getLanguage() : storedCode;
        for (int i = 0; i < countryCodes.length; i++) {
            if (countryCodes[i].equals(shownCode)) {
                countrySpinner.setSelection(i);
            }
        }
        // The listener is attached only after the preselection is set, and it is handed the stored
        // code along with kind 1.
        countrySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1, storedCode));

        findViewById(R.id.btnLogin).setOnClickListener(v -> open(Login.class));
        findViewById(R.id.btnRegister).setOnClickListener(v -> open(Register.class));
    }

    /**
     * Starts the chosen screen with the app's navigation animation and finishes this one, so Back
     * from Login or Register does not return here.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate; the field is the only reference this class keeps
        // to it.
        database.close();
        super.onDestroy();
    }
}
