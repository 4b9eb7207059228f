/*
 * Sets up the signed-in session, the drawer navigation and the card reader search, then hands each
 * screen to HomeFragment.showMainFragment. The fields onCreate fills, including the handlers and
 * the ActivityHolder, are handed to the numbered action runnables it starts on background threads
 * and on the main looper. Reader discovery walks a list of configurations through
 * Terminal.getInstance(). The shared AtomicInteger pendingDiscoveries decides which callback
 * connects a reader and which one closes the search. Both connection callbacks end in
 * finishReaderSearch on the UI thread, and onDestroy drops whatever the four handlers still have
 * queued.
 */
package com.talbeza.cafePOS.Main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.actions.AccountRunnable;
import app.actions.BackPressCallback;
import app.actions.ClickDispatcher;
import app.actions.ClickHandler;
import app.actions.HomeActionRunnable;
import app.actions.NavDrawerToggle;
import app.actions.PaymentSetupRunnable;
import app.actions.SessionRunnable;
import app.actions.TaskRunnable;
import app.actions.TerminalStatusListener;
import app.callbacks.ActivityHolder;
import app.fragments.ExportFragment;
import app.insights.InsightsFragment;
import app.orders.TableSelectionFragment;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.printer.ConfigurationFragment;
import app.receipts.ReceiptsFragment;
import app.torratix.TorraTixFragment;

import com.google.android.material.navigation.NavigationView;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.callable.Callback;
import com.stripe.stripeterminal.external.callable.ReaderCallback;
import com.stripe.stripeterminal.external.models.ConnectionConfiguration;
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration;
import com.stripe.stripeterminal.external.models.Reader;
import com.stripe.stripeterminal.external.models.TerminalException;
import com.talbeza.cafePOS.LoginRegister.Login;
import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The point of sale: a drawer of screens over one frame, shown in HomeFragments. Started with
 * USER_SERVER_INFO, "<type> <licence> <password hash>" for a local account and
 * "<type> <info> <password hash> <licence> [<store>] {...}" for a server account; the login name
 * and password come from the userData row. The session lives in hidden TextViews, which
 * PermissionHelper reads for every screen. A session, version and licence check runs every 22.5 s.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static int permissionRequestCode;
    public static int sessionFlags;

    public String storeName;
    public String username;
    public String password;
    public String accountId;
    public ImageView syncButton;
    public View syncProgress;
    public boolean syncAvailable = true;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public View actionButton;
    public Handler handler;
    public Runnable periodicTask;
    public Handler refreshHandler;
    public Runnable refreshRunnable;
    public int connectionAttempts;
    public int serverState;

    public ActivityHolder holder;
    public TerminalStatusListener terminalListener;
    public boolean searchDialogShown;
    public String paymentFlag;
    public String dialogTitle;
    public String dialogMessage;
    public String dialogButtonText;
    public boolean dialogIgnorable;
    public AlertDialog searchingDialog;
    public Handler searchHandler;
    public String[] loadingDots = {".", "..", "..."};
    public int dotIndex;
    public boolean searching;
    public boolean paymentActivated;
    public String paymentActivationResponse;
    public AtomicInteger pendingDiscoveries;
    public Handler reconnectHandler;
    public boolean autoReconnect;
    public TaskRunnable reconnectRunnable;

    public PosDatabase database;
    public String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens are built from constructor arguments and the table selection always opens
        // below, so no saved screen is restored.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        database = new PosDatabase(this);
        // The userData row comes back as a flat list of its column values: index 0 is used as the
        // account id and login name, and index 1 goes to the periodic SessionRunnable.
        ArrayList<String> userData = database.queryColumn("userData", "*", "", "");
        String info = getIntent().getStringExtra("USER_SERVER_INFO");
        // Without a stored user or the sign-in's session there is nothing to show.
        if (userData.size() < 2 || info == null) {
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }
        accountId = userData.get(0);
        // Assumes at least three space-separated words. For "0 -1 hash" the code is "0" and the
        // password is "hash"; with only three words the licence falls back to words[1], "-1",
        // while a fourth word would be taken as the licence instead.
        String[] words = info.split(" ");
        code = words[0];
        password = words[2];
        String licence = words.length > 3 ? words[3] : words[1];
        // The store name is cut from the whole string, not from the split words, so it may hold
        // spaces: "... [Corner Cafe] {...}" gives "Corner Cafe". Without a "]" after the first "["
        // it is empty.
        int storeStart = info.indexOf("[");
        int storeEnd = info.indexOf("]");
        storeName = storeStart != -1 && storeEnd > storeStart ? info.substring(storeStart + 1, storeEnd) : "";
        username = accountId;
        paymentFlag = licence;

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView usernameView = findViewById(R.id.username);
        TextView realNameView = findViewById(R.id.realusername);
        ((TextView) findViewById(R.id.storename)).setText(storeName);
        ((TextView) findViewById(R.id.pwd)).setText(password);
        ((TextView) findViewById(R.id.code)).setText(code);
        ((TextView) findViewById(R.id.employee)).setText(licence);
        usernameView.setText(username);
        View header = navigationView.getHeaderView(0);
        TextView userLabel = header.findViewById(R.id.textViewUser);
        userLabel.setText(getString(R.string.user) + " " + username);
        header.findViewById(R.id.btnContact).setOnClickListener(new ClickHandler(this, 0));

        NavDrawerToggle toggle = new NavDrawerToggle(this, this, drawerLayout, toolbar);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 0));

        syncButton = findViewById(R.id.syncButton);
        syncProgress = findViewById(R.id.syncProgressBar);
        // actionButton is the same view as syncButton, not a second button.
        actionButton = syncButton;
        // One ClickDispatcher serves both taps on the sync button and the timed refresh below. The
        // refresh runs it through TaskRunnable action 5 on a fresh thread each time rather than on
        // the main looper.
        ClickDispatcher syncClick = new ClickDispatcher(0, this, code);
        syncButton.setOnClickListener(syncClick);
        refreshHandler = new Handler(Looper.getMainLooper());
        refreshRunnable = () -> new Thread(new TaskRunnable(syncClick, 5)).start();

        // The account data: kitchen display flag, user name and real name.
        String request = "{\"username\":" + JSONObject.quote(accountId) + ",\"password\":" + JSONObject.quote(password)
                + ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\",\"storename\":" + JSONObject.quote(storeName) + "}";
        // The account request runs off the main thread against the account's own database, named
        // after the account id plus "_db".
        new Thread(new AccountRunnable(this, request, new PosDatabase(this, accountId + "_db"), usernameView, realNameView, code, userLabel)).start();

        handler = new Handler(Looper.getMainLooper());
        periodicTask = new SessionRunnable(this, userData.get(1), database, code);
        // post runs the first check on the next main-looper turn instead of waiting a full
        // interval.
        handler.post(periodicTask);

        // The holder and these handlers are created before the payment thread starts, because
        // PaymentSetupRunnable receives holder and would otherwise get null.
        holder = new ActivityHolder(this);
        terminalListener = new TerminalStatusListener(this);
        searchHandler = new Handler(Looper.getMainLooper());
        reconnectHandler = new Handler(Looper.getMainLooper());
        // Card payments: once the account's payment activation is known, the reader setup starts.
        new Thread(() -> {
            // Action 7 runs synchronously on this background thread, so paymentActivated is read
            // only after it returns. The reader setup is then switched to the UI thread.
            new HomeActionRunnable(this, 7).run();
            if (paymentActivated) {
                runOnUiThread(new PaymentSetupRunnable(false, 0, holder));
            }
        }).start();

        // Checks the first drawer item to match the table selection opened next.
        navigationView.getMenu().getItem(0).setChecked(true);
        HomeFragment.showMainFragment(new TableSelectionFragment(), this);
    }

    @Override
    protected void onDestroy() {
        // handler stays null when onCreate sent the user to Login before creating any handler, and
        // this check skips the cleanup in that case.
        if (handler != null) {
            handler.removeCallbacks(periodicTask);
            refreshHandler.removeCallbacks(refreshRunnable);
            // Passing null removes every callback and message queued on these two handlers, not
            // just one runnable.
            searchHandler.removeCallbacksAndMessages(null);
            reconnectHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Logging out returns at once, leaving the checked item and the drawer as they are.
        if (id == R.id.nav_logout) {
            logOut(this, getString(R.string.logged_out), code, database);
            return true;
        }
        HomeFragment screen;
        if (id == R.id.nav_receipts) {
            screen = new ReceiptsFragment();
        } else if (id == R.id.nav_articles) {
            screen = new ExportFragment();
        } else if (id == R.id.nav_configuration) {
            screen = new ConfigurationFragment();
        } else if (id == R.id.nav_insights) {
            screen = new InsightsFragment();
        } else if (id == R.id.nav_kitchen_display) {
            screen = new TorraTixFragment();
        } else {
            // Any other item, including the first one, opens a new table selection.
            screen = new TableSelectionFragment();
        }
        // The old item is unchecked by hand before the new one is checked, so only one drawer item
        // shows as selected.
        MenuItem checkedItem = navigationView.getCheckedItem();
        if (checkedItem != null) {
            checkedItem.setChecked(false);
        }
        item.setChecked(true);
        drawerLayout.closeDrawer(GravityCompat.START);
        HomeFragment.showMainFragment(screen, this);
        return true;
    }

    /** Logs out: stops the checks and the order polling, clears the stored user and opens Login. */
    public static void logOut(HomeActivity activity, String message, String flag, PosDatabase database) {
        // Uses the SessionRunnable constructor that takes the message before the flag and the
        // database, unlike the periodic one built in onCreate, and runs it on the calling thread.
        new SessionRunnable(activity, message, flag, database).run();
    }

    /** After too many checks without a connection the session ends the same way as a log out. */
    public static void showConnectionError(HomeActivity activity, String message, String flag, PosDatabase database) {
        logOut(activity, message, flag, database);
    }

    /** A usable server reply: not empty and no error. */
    public static boolean isValidResponse(HomeActivity activity, String response) {
        // The activity argument is not used. A null reply, a blank reply or any reply containing
        // "Error" anywhere fails, so both "Error 404" and "  " are rejected.
        return response != null && !response.trim().isEmpty() && !response.contains("Error");
    }

    /**
     * Shows the card payment account's problem: a missing account cannot be ignored, other
     * replies (such as missing account details) can.
     */
    public static void showValidationError(HomeActivity activity, String response) {
        activity.dialogTitle = activity.getString(R.string.important_information);
        activity.dialogMessage = response;
        activity.dialogButtonText = activity.getString(R.string.close);
        // Only the exact text "Error 404" makes the dialog mandatory; any other text, even "Error
        // 404 " with a trailing space, can be dismissed. response must not be null.
        activity.dialogIgnorable = !response.equals("Error 404");
        // The dialog fields are set on the calling thread before action 2 is queued on the main
        // looper, so this may be called from a worker thread.
        new Handler(Looper.getMainLooper()).post(new HomeActionRunnable(activity, 2));
    }

    /** After an unintended disconnection: looks for a reader again. */
    public static void reconnectTerminal(HomeActivity activity) {
        // Runs the reader setup with true on the caller's thread; onGpsDisabled runs the same
        // runnable with false.
        activity.connectReader();
    }

    public void startTerminalSetup() {
        // searching is set before the setup thread starts.
        searching = true;
        new Thread(new HomeActionRunnable(this, 1)).start();
    }

    public void connectReader() {
        new PaymentSetupRunnable(true, 0, holder).run();
    }

    public void onGpsDisabled() {
        new PaymentSetupRunnable(false, 0, holder).run();
    }

    public void finishReaderSearch() {
        // Nothing happens when no searching dialog was shown. Action 5 runs directly here, so
        // callers switch to the UI thread first.
        if (searchingDialog != null) {
            new HomeActionRunnable(this, 5).run();
        }
    }

    /**
     * Discovers readers with each configuration in turn, from index on, and connects the first
     * reader found. pendingDiscoveries counts the configurations not yet tried; the search ends
     * when a reader is connected or all of them found none.
     */
    public void discoverReaders(ArrayList<DiscoveryConfiguration> configurations, int index) {
        // index must be a valid position, and pendingDiscoveries must already hold
        // configurations.size() minus index, or the recursion below runs past the end of the list.
        DiscoveryConfiguration configuration = configurations.get(index);
        Terminal.getInstance().discoverReaders(configuration, readers -> {
            // getAndSet(0) lets only the first non-empty reader list connect. Later updates, from
            // this configuration or any other, read 0 and are ignored.
            if (!readers.isEmpty() && pendingDiscoveries.getAndSet(0) > 0) {
                connectReader(readers.get(0), configuration);
            }
        }, new Callback() {
            @Override
            public void onSuccess() {
                next();
            }

            @Override
            public void onFailure(TerminalException e) {
                next();
            }

            private void next() {
                // A reader was already taken, so the connection callbacks close the search rather
                // than this one.
                if (pendingDiscoveries.get() == 0) {
                    return;
                }
                // With three configurations and a count of 3: nothing at index 0 leaves 2 and
                // tries index 1, nothing there leaves 1 and tries index 2, and nothing there
                // leaves 0 and ends the search.
                if (pendingDiscoveries.decrementAndGet() > 0) {
                    discoverReaders(configurations, index + 1);
                } else {
                    runOnUiThread(HomeActivity.this::finishReaderSearch);
                }
            }
        });
    }

    /** Connects a discovered reader at the location of the account's activated payments. */
    public void connectReader(Reader reader, DiscoveryConfiguration configuration) {
        // The location is the stored payment activation reply, so connecting only works after that
        // reply was received.
        String locationId = paymentActivationResponse;
        ConnectionConfiguration connection;
        // Tap to pay and Bluetooth discovery get their own connection type; every other discovery
        // configuration is connected as USB.
        if (configuration instanceof DiscoveryConfiguration.TapToPayDiscoveryConfiguration) {
            connection = new ConnectionConfiguration.TapToPayConnectionConfiguration(locationId, true);
        } else if (configuration instanceof DiscoveryConfiguration.BluetoothDiscoveryConfiguration) {
            connection = new ConnectionConfiguration.BluetoothConnectionConfiguration(locationId, true);
        } else {
            connection = new ConnectionConfiguration.UsbConnectionConfiguration(locationId, true);
        }
        Terminal.getInstance().connectReader(reader, connection, new ReaderCallback() {
            @Override
            public void onSuccess(Reader connected) {
                // autoReconnect is set only after a reader actually connected.
                autoReconnect = true;
                runOnUiThread(HomeActivity.this::finishReaderSearch);
            }

            @Override
            public void onFailure(TerminalException e) {
                e.printStackTrace();
                // The search is closed on failure too, so a failed connection also ends the
                // searching state.
                runOnUiThread(HomeActivity.this::finishReaderSearch);
            }
        });
    }
}
