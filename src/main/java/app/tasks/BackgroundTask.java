/*
 * Runs one of many small jobs, picked by an integer case. Many of them post a JSON body to a
 * backend endpoint, then either sync the response into a local database through JsonSyncer or hand
 * the result on. The rest build dialogs, show toasts or add views. Each instance holds two untyped
 * values whose real types depend on the case, so every caller must pair a case number with the
 * matching objects or the casts throw ClassCastException. Network cases chain by posting a
 * follow-up Runnable to the main thread, often a new BackgroundTask holding this one as first,
 * from which the follow-up reaches its activity or fragment again. Network and JSON errors are
 * caught and either printed or ignored.
 */
package app.tasks;

import app.actions.AddCafeClickListener;
import app.actions.CafeHolder;
import app.actions.ConfirmDialogListener;
import app.actions.CreateEmployeeListener;
import app.actions.DialogClickListener;
import app.actions.DialogClickListener2;
import app.actions.DialogPositiveListener;
import app.actions.EmployeeMenuListener;
import app.actions.TextHelpers;
import app.actions.PaymentHolder;
import app.actions.ReceiptClickListener;
import app.actions.TaskRunnable;
import app.actions.UploadDialogListener;

import app.orders.CartFragment;
import app.orders.ConnectionCallback;
import app.orders.OrderFragment;
import app.orders.TableSelectionFragment;
import app.orders.TableStatusUpdater;

import app.receipts.DelayedRunnable;
import app.receipts.ReceiptFragment;

import app.pos.ApiHttpClient;
import app.pos.ConnectionTokenCallback2;
import app.pos.JsonSyncer;

import app.printer.AppSettingsFragment;
import app.printer.ConfigurationFragment;
import app.printer.PrintersFragment;
import app.printer.ReceiptCheckListener;
import app.printer.ReceiptSettingsFragment;
import app.printer.SettingsClickListener;
import app.printer.StripeSettingsFragment;
import app.printer.TablesFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.Main.CafeSelect;
import com.talbeza.cafePOS.Main.ManageEmployees;
import com.talbeza.cafePOS.Main.ManageTablesEmployees;
import com.talbeza.cafePOS.R;

import app.holder.PermissionHelper;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Runnable that performs one of several small tasks, selected by caseId.
public final class BackgroundTask implements Runnable
{
    /**
     * Usually the screen, listener or earlier task the case works on; its type is fixed by caseId.
     */
    public final Object first;
    /**
     * Case-specific data, such as a request body, a response string, a Button, a map of article
     * counts or a one-slot String array that receives a result.
     */
    public final Object second;
    /**
     * Selects the branch in run; any value without its own case falls through to the table-layout
     * download in the default branch.
     */
    public final int caseId;

    /**
     * Stores the two objects the other way round: the argument named first ends up in the second
     * field and the one named second in the first field. The flag does not change what is stored.
     */
    public BackgroundTask ( int caseId, Object first, Object second, boolean flag )
    {
        this.caseId = caseId;
        this.second = first;
        this.first = second;
    }
    /**
     * Stores both objects in the order given, so first is what run casts to the owning screen or
     * listener.
     */
    public BackgroundTask ( int caseId, Object first, Object second ) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
    }
    /**
     * Turns alternating key and value arguments into a flat JSONObject of string values. The loop
     * stops once no value follows a key, so a trailing unpaired key is dropped: jsonOf("a", "1",
     * "b") gives {"a":"1"}. A null value passes through String.valueOf(Object) and is stored as
     * the text "null". A repeated key keeps its last value, because put overwrites.
     */
    private static JSONObject jsonOf( String... pairs ) throws JSONException
    {
        JSONObject object = new JSONObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            object.put( pairs[ i ], String.valueOf( pairs[ i + 1 ] ) );
        }
        return object;
    }

    /**
     * Case 18: the username sent is element 8 of the list in second, and the answer goes into slot
     * 0 of the String array in first. Case 17 does the same lookup but uses a ReceiptFragment row
     * and writes into second instead.
     */
    private void fetchRealUsername()
    {
        try {
            String payload = jsonOf( "username", String.valueOf( ((ArrayList<?>)second).get( 8 ) ),
                    "LKaccessKey9818", "ACCESS_KEY_PLACEHOLDER" ).toString();
            String clicked = new ApiHttpClient().postToUrl("https://backend.example/db-get-real-username-with-user.php", payload);
            // The slot is written only when the reply is non-empty and not "Error 404". Otherwise
            // it keeps its old value, and exceptions are swallowed the same way.
            if (!clicked.isEmpty() && !clicked.equals("Error 404")) {
                ((String[])this.first)[0] = clicked;
                return;
            }
        }
        catch (Exception ignored) {}
    }

    /**
     * Case 23: sends the stored login plus the new name held in second. On success it hands a
     * DelayedRunnable of kind 11 to the fragment's activity.
     */
    private void updateUserRealName()
    {
        AppSettingsFragment fragment = ( (SettingsClickListener) this.first ).settingsFragment;
        try {
            // The mail field is the first value returned by queryColumn on the userData table with
            // empty filters. An empty result makes get(0) throw, which the catch below ignores.
            String payload = jsonOf( "username", String.valueOf( fragment.settingsHelper.getUsername() ),
                    "usermail", (String) fragment.appSettingsDb.queryColumn("userData",
                    "*", "", "" ).get(0),
                    "password", String.valueOf( fragment.settingsHelper.getPassword() ),
                    "restname", (String) this.second,
                    "LKaccessKey9818", "ACCESS_KEY_PLACEHOLDER" ).toString();
            String message = new ApiHttpClient().postToUrl("https://backend.example/db-update-user-real-name.php", payload);
            if (!message.isEmpty() && !message.equals("Error 404")) {
                // If the fragment is detached, getActivity returns null and this line throws. The
                // empty catch absorbs that, so no follow-up runs.
                fragment.getActivity().runOnUiThread( new DelayedRunnable( this, 11 ) );
                return;
            }
        }
        catch (Exception ignored) {}
    }

    /**
     * Case 24: builds a non-cancelable dialog, so the user has to pick one of the two buttons.
     * Those buttons call back into this task through listener kinds 3 (no) and 10 (yes). It calls
     * show, so it has to run on a thread with a Looper, normally the UI thread.
     */
    private void showInformationDialog()
    {
        ConfigurationFragment fragment = (ConfigurationFragment) this.first;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder( fragment.requireContext(), R.style.AlertDialogTheme );
        builder.setTitle( fragment.getString( R.string.important_information ) );
        builder.setMessage( fragment.getString( R.string.all_stripe_info ) );
        builder.setCancelable( false );
        builder.setNegativeButton( fragment.getString( R.string.no ), new DialogPositiveListener(
                this, 3 ) );
        builder.setPositiveButton( fragment.getString( R.string.yes ), new DialogClickListener(
                this, 10 ) );
        builder.show();
    }

    /**
     * Case 25: second must already be the serialized request body. The one response feeds two
     * separate syncers, printers first and then printer categories.
     */
    private void loadPrinters()
    {
        PrintersFragment fragment = (PrintersFragment) this.first;
        try {
            ApiHttpClient client = new ApiHttpClient();
            String post = client.postToUrl("https://backend.example/db-get-printers-json.php",
                    (String) this.second);
            new JsonSyncer( fragment.database, post ).syncPrinters();
            new JsonSyncer( fragment.database, post ).syncPrinterCategories();
            // The return just leaves the method. Any failure in the request or in either sync is
            // printed, and the categories sync is skipped if the printers sync throws.
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case 26: posts the request in second and syncs the returned receipt parameters into the
     * database of the ReceiptSettingsFragment in first.
     */
    private void loadReceiptParams()
    {
        try {
            ApiHttpClient data = new ApiHttpClient();
            String post = data.postToUrl("https://backend.example/db-get-receipt-params-json.php",
                    (String) this.second);
            new JsonSyncer( ( (ReceiptSettingsFragment) this.first ).database, post )
                    .syncReceiptParams();
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case 27: first is a DialogClickListener2 whose target is a ReceiptCheckListener. Through it
     * the method reaches the ReceiptFragment's saved login, and it sends listener.amount in the
     * usermail field along with the name from second.
     */
    private void updateStripeRealName()
    {
        ReceiptCheckListener checkListener = (ReceiptCheckListener) ( (DialogClickListener2)
                this.first ).target;
        try {
            ApiHttpClient client = new ApiHttpClient();
            String payload = jsonOf( "username", String.valueOf( checkListener.receiptFragment.userPrefs.getUsername() ),
                    "usermail", String.valueOf( checkListener.amount ),
                    "password", String.valueOf( checkListener.receiptFragment.userPrefs.getPassword() ),
                    "restname", (String) this.second,
                    "LKaccessKey9818", "ACCESS_KEY_PLACEHOLDER" ).toString();
            String message = client.postToUrl("https://backend.example/db-update-user-real-name.php", payload);
            if (!message.isEmpty() && !message.equals("Error 404")) {
                // Success is a non-empty reply other than "Error 404", and it schedules
                // DelayedRunnable kind 14 on the UI thread. Any other reply just returns and
                // leaves the switch as it is.
                checkListener.receiptFragment.getActivity().runOnUiThread( new DelayedRunnable(
                        this, 14 ) );
                return;
            }
        }
        catch (Exception e) {
            // The switch is a view, so it is turned off on the UI thread.
            checkListener.receiptFragment.getActivity().runOnUiThread( () ->
                    checkListener.receiptFragment.enabledSwitch.setChecked( false ) );
            e.printStackTrace();
        }
    }

    /**
     * Case 28: asks for the account data of fragment.userId, using the password from the
     * PermissionHelper in second, and copies selected fields onto the StripeSettingsFragment in
     * first.
     */
    private void loadStripeAccount()
    {
        StripeSettingsFragment fragment = (StripeSettingsFragment) this.first;
        String message;
        try {
            String payload = jsonOf( "username", String.valueOf( fragment.userId ),
                    "password", String.valueOf( ( (PermissionHelper) this.second ).getPassword() ),
                    "LKaccessKey9818", "ACCESS_KEY_PLACEHOLDER" ).toString();
            ApiHttpClient client = new ApiHttpClient();
            message = client.postToUrl("https://backend.example/get_stripe_account_data.php", payload);
            System.out.println( message );
            // A non-empty reply is parsed right away. getJSONObject, getString and getInt throw
            // when a key is missing, and because the fields are set in order, a failure partway
            // leaves the earlier ones updated. support_address uses optJSONObject, so when it is
            // absent the address becomes null instead of throwing.
            if (!message.isEmpty()) {
                JSONObject jsonObject = new JSONObject( message );
                JSONObject businessProfile = jsonObject.getJSONObject( "business_profile" );
                fragment.businessName = businessProfile.getString( "name" );
                fragment.businessAddress = businessProfile.optJSONObject( "support_address" );
                fragment.currency = jsonObject.getString( "default_currency" );
                fragment.email = jsonObject.getString( "email" );
                fragment.accountInfo = jsonObject.getJSONObject( "requirements" );
                fragment.accountStatus = jsonObject.getInt( "info_requirements" );
                return;
            }
            // Only an empty reply reaches this point. It posts DelayedRunnable kind 15 to the main
            // looper, because this method normally runs off the UI thread.
            new Handler( Looper.getMainLooper() ).post(
                    new DelayedRunnable(this, 15));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run()
    {
        // Cases 11 to 13 and 19 to 22 have no label and so reach the default branch, along with
        // any other unlisted value.
        switch (this.caseId) {
            // Case 1 is posted by case 2. first is that case-2 task, whose own first is the
            // ReceiptClickListener with the CafeSelect activity, and second is the store name
            // shown in the warning text.
            case 1: {
                ReceiptClickListener listener = ( (ReceiptClickListener) ( ( BackgroundTask) this.first ).first );
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder( (CafeSelect) listener.activity, R.style.AlertDialogTheme );
                builder.setCancelable( false );
                builder.setTitle( ( (CafeSelect) listener.activity ).getString( R.string.upload_all_local_data ) );
                builder.setMessage( ( (CafeSelect) listener.activity ).getString( R.string.warning_upload, (String) this.second ) );
                // Confirm and skip use the same listener type with modes 1 and 0 and pass this
                // task, so the listener can reach the store name and the activity.
                builder.setPositiveButton( ( (CafeSelect) listener.activity ).getString( R.string.confirm ), new
                        UploadDialogListener( this, 1 ) );
                builder.setNegativeButton( ( (CafeSelect) listener.activity ).getString( R.string.no_skip ), new UploadDialogListener(
                        this, 0 ) );
                builder.show();
                break;
            }
            // Case 2 downloads every table for the store named on the clicked Button in second. It
            // then decides whether to import the data, start empty, or ask the user first.
            case 2: {
                ReceiptClickListener previous = (ReceiptClickListener) this.first;
                String username = (String) previous.previousName;
                CafeSelect activity = (CafeSelect) previous.activity;
                try
                {
                    Button clicked = (Button) this.second;
                    // Drops the first six characters of the button label and trims what is left.
                    // For "ABCDEF Cafe" this gives "Cafe". A label shorter than six characters
                    // throws, which sends control to the error path below.
                    String storename = clicked.getText().toString().substring( 6 )
                            .trim();
                    ApiHttpClient client = new ApiHttpClient();
                    String payload = jsonOf( "username", String.valueOf( previous.username ),
                            "password", (String) previous.password,
                            "LKaccessKey9818", "ACCESS_KEY_PLACEHOLDER",
                            "storename", storename ).toString();
                    String result = client.postToUrl("https://backend.example/db-get-all-data-store-json.php", payload);
                    JSONObject restaurant = new JSONObject( result );

                    // The store counts as empty until some key maps to a non-empty array. For
                    // {"a":[],"b":[1]} the loop stops at b with isEmpty false. getJSONArray throws
                    // if any value it reaches is not an array.
                    boolean isEmpty = true;
                    Iterator<String> keys = restaurant.keys();
                    do {
                        if ( !keys.hasNext() ) break;
                        String key = keys.next();
                        if ( restaurant.getJSONArray( key ).length() > 0 ) isEmpty = false;
                    }
                    while (isEmpty);

                    // Remote data wins: it is imported into the local database before the store
                    // opens.
                    if (!isEmpty) {
                        new JsonSyncer( activity.dbHelper, result).importAll();
                        CafeSelect.openStore(activity, username, storename);
                    }
                    else if (activity.dbHelper.countAllRows() <= 53) {
                        activity.dbHelper.clearTables();
                        CafeSelect.openStore(activity, username, storename);
                    }
                    else new Handler( Looper.getMainLooper() ).post( new BackgroundTask(
                            1, this, storename ) );
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in the request, the parse or the import posts TaskRunnable mode
                    // 2 to the main thread with this task.
                    new Handler( Looper.getMainLooper() ).post( new TaskRunnable(
                            this, 2 ) );
                }
                break;
            }
            // Case 3 appends the Button in second to the cafe list of the CafeSelect reached
            // through a PaymentHolder. addView changes the view tree, so the task is expected to
            // run on the UI thread.
            case 3: {
                PaymentHolder target = (PaymentHolder) this.first;
                ((CafeSelect) target.activity).cafeList.addView( (Button) this.second );
                break;
            }
            // Case 4 adds a Button the same way, reaching the activity through a CafeHolder, its
            // dialog's owner (a DialogClickListener2) and that listener's AddCafeClickListener
            // target.
            case 4: {
                CafeHolder dialog = (CafeHolder) this.first;
                ((AddCafeClickListener) ( (DialogClickListener2)
                        dialog.dialog.owner ).target ).activity.cafeList.addView( (Button) this.second );
                break;
            }
            // Case 5 refreshes the employee list of the ManageEmployees in the TaskRunnable's
            // target from the response text in second.
            case 5: {
                TaskRunnable target = (TaskRunnable) this.first;
                ManageEmployees.showEmployees( (ManageEmployees) target.target, (String) this.second );
                break;
            }
            // Case 6 is the UI follow-up that case 7 schedules. first is the case-7 task, whose
            // ConfirmDialogListener owner leads to the ManageEmployees screen, and second is the
            // fresh employee list.
            case 6: {
                BackgroundTask task = ( (BackgroundTask) this.first );
                Context applicationContext = ( (ManageEmployees) ( (
                        (EmployeeMenuListener) ( (ConfirmDialogListener) task.first )
                                .owner).target)).getApplicationContext();
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText( applicationContext, "Created new employee." , 0 ).
                        show();
                ManageEmployees target = (ManageEmployees) ( ( EmployeeMenuListener ) ( (ConfirmDialogListener)
                                task.first ).owner ).target;
                ManageEmployees.showEmployees( target, (String) this.second );
                break;
            }
            // Case 7 creates an employee from the dialog fields. second holds the employee's real
            // name, and the store owner's login comes from the ManageEmployees screen.
            case 7: {
                ConfirmDialogListener listener = (ConfirmDialogListener) this.first;
                EmployeeMenuListener menuListener = (EmployeeMenuListener) listener.owner;
                try {
                    String user = ( (ManageEmployees) menuListener.target ).username;
                    String pwd = ( (ManageEmployees) menuListener.target ).password;
                    String name = ( (ManageEmployees) menuListener.target ).storeName;
                    String eUser = listener.textField.getText().toString();

                    String rawData = ( (EditText) listener.secondField ).getText().toString();
                    String key = ConnectionTokenCallback2.getKey();
                    // The typed password is sent only in encrypted form, using the key that
                    // ConnectionTokenCallback2 supplies.
                    String ePwd = ConnectionTokenCallback2.encrypt( rawData, key );
                    String insertA = ( ( (Switch) listener.price ).isChecked() ? "1" : "0" );
                    // The edit right copies the insert switch, so a single switch grants both
                    // rights. Deletion has its own switch.
                    String editA = insertA;
                    String deleteA = ( ( (Switch) listener.category ).isChecked() ? "1" : "0" );
                    String realN = (String) this.second;

                    String eac = "ACCESS_KEY_PLACEHOLDER";

                    String payload = jsonOf( "username", user, "password", pwd,
                            "LKaccessKey9818", eac, "storename", name, "eUser", eUser,
                            "ePwd", ePwd, "insertA", insertA, "editA", editA,
                            "deleteA", deleteA, "realUsername", realN ).toString();

                    ApiHttpClient client = new ApiHttpClient();
                    String result = client.postToUrl( "https://backend.example/db-insert-new-employee.php", payload );
                    // Only the exact reply "Success" counts. Anything else posts TaskRunnable mode
                    // 9 to the main thread and skips the refresh.
                    if (!result.equals( "Success" )) {
                        new Handler( Looper.getMainLooper() ).post( new TaskRunnable(
                                this, 9 ) );
                        return;
                    }
                    // The refresh reuses the whole insert payload, employee fields included, and
                    // passes the list to case 6 on the UI thread with this task as first.
                    String employees = new ApiHttpClient().postToUrl("https://backend.example/db-get-employees.php",
                            payload);
                    ( (ManageEmployees) menuListener.target ).runOnUiThread( new BackgroundTask(
                            6, this, employees ) );
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Case 8 is the UI follow-up that case 9 schedules. first is the case-9 task, whose
            // CreateEmployeeListener owner is the screen to toast on and refresh.
            case 8: {
                BackgroundTask task = (BackgroundTask) this.first;
                ManageEmployees target = ( (CreateEmployeeListener) task.first ).owner;
                TextHelpers.showToast(target,
                        R.string.updated_employee,
                        (target).getApplicationContext(), 0);
                ManageEmployees.showEmployees(target, (String)this.second);
                break;
            }
            // Case 9 edits an existing employee. It works like case 7 but also sends oldName, the
            // listener's title, so the server can find the record being changed.
            case 9: {
                CreateEmployeeListener listener = (CreateEmployeeListener) this.first;
                ManageEmployees employees = listener.owner;
                try {
                    String user = employees.username;
                    String pwd = employees.password;
                    String name = employees.storeName;
                    String eUser = listener.usernameField.getText().toString();

                    String rawData = listener.passwordField.getText().toString();
                    String key = ConnectionTokenCallback2.getKey();
                    String ePwd = ConnectionTokenCallback2.encrypt( rawData, key );
                    String insertA = ( listener.insertSwitch.isChecked() ? "1" : "0" );
                    String editA = insertA;
                    String deleteA = ( listener.deleteSwitch.isChecked() ? "1" : "0" );
                    String oldName = listener.title;
                    String realN = (String) this.second;

                    String eac = "ACCESS_KEY_PLACEHOLDER";

                    String payload = jsonOf( "username", user, "password", pwd,
                            "LKaccessKey9818", eac, "storename", name, "eUser", eUser,
                            "ePwd", ePwd, "insertA", insertA, "editA", editA,
                            "deleteA", deleteA, "oldName", oldName, "realUsername", realN ).toString();

                    ApiHttpClient client = new ApiHttpClient();
                    String result = client.postToUrl("https://backend.example/db-update-employee.php", payload);
                    // A reply other than exactly "Success" posts TaskRunnable mode 10 and returns
                    // before any refresh.
                    if (!result.equals("Success")) {
                        new Handler( Looper.getMainLooper() ).post( new TaskRunnable(
                                this
                                , 10 ) );
                        return;
                    }
                    // Unlike case 7, the refresh request is rebuilt with only the owner login, the
                    // access field and the store name.
                    payload = jsonOf( "username", user, "password", pwd,
                            "LKaccessKey9818", eac, "storename", name ).toString();

                    String employees1 = new ApiHttpClient().postToUrl("https://backend.example/db-get-employees.php",
                            payload);
                    employees.runOnUiThread(new BackgroundTask(8, this,
                            employees1));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Case 10 reports a save on the ManageTablesEmployees screen, reached through
            // TaskRunnable, DialogClickListener and EmployeeMenuListener. Here any reply that
            // contains "Success" counts as saved, not only an exact match.
            case 10: {
                TaskRunnable target = (TaskRunnable) this.first;
                String result = (String) this.second;
                if (result.contains("Success")) {
                    Toast.makeText( ( (ManageTablesEmployees) ( (EmployeeMenuListener)
                            ( (DialogClickListener) target.target ).target ).target )
                            .getApplicationContext(), ( (ManageTablesEmployees) ( (EmployeeMenuListener)
                            ( (DialogClickListener) target.target ).target ).target )
                            .getString( R.string.saved ), 0 ).show();
                } else {
                    Toast.makeText( ( (ManageTablesEmployees) ( (EmployeeMenuListener) ( (DialogClickListener)
                            target.target ).target ).target ).getApplicationContext(), ( (
                            ManageTablesEmployees) ( (EmployeeMenuListener) ( (DialogClickListener)
                            target.target ).target ).target ).getString( R.string.unknown_error ), 0 ).show();
                }
                break;
            }
            // Case 14 fetches the article list with the request body in second and syncs it,
            // without images, into the OrderFragment's article database.
            case 14: {
                try {
                    ApiHttpClient client = new ApiHttpClient();
                    String message = client.postToUrl("https://backend.example/db-get-articles-json.php", (String)
                            this.second);
                    new JsonSyncer( ((OrderFragment) this.first).articleDb, message ).syncArticlesWithoutImage();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Case 15 syncs tables, then orders, then order articles from a single response. The
            // status update runs only if the fragment is still attached when the syncs finish.
            case 15 : {
                TableSelectionFragment fragment = (TableSelectionFragment) this.first;
                try 
                {
                    String message = new ApiHttpClient().postToUrl("https://backend.example/db-get-tables-data-json.php",
                            (String) this.second);
                    final JsonSyncer syncer = new JsonSyncer(fragment.database, message);
                    syncer.syncTables();
                    syncer.syncOrders();
                    syncer.syncOrdersArticles();
                    Activity activity = fragment.getActivity();
                    if (activity != null) activity.runOnUiThread( new TableStatusUpdater( fragment, 1 ) );
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Case 16 starts a card payment for the cart. second maps each article name to the
            // quantity ordered.
            case 16: {
                CartFragment fragment = (CartFragment) this.first;
                HashMap<String, Integer> articlesAmount = (HashMap<String, Integer>)
                        this.second;
                ZonedDateTime now = ZonedDateTime.now();
                // The receipt ID is the current time in the device zone: day and month names,
                // time, GMT offset and year, then month-day and time down to milliseconds. It is
                // built before the try so the error path can show the same ID.
                String currentZoneMilliSeconds = now.format( DateTimeFormatter
                        .ofPattern("EEE MMM dd HH:mm:ss 'GMT'XXX uuuu MM-dd'T'HH:mm:ss.SSS", Locale.UK ) );
                try 
                {
                    JSONObject request = jsonOf( "username", String.valueOf( fragment.dbPrefix ),
                            "password", String.valueOf( fragment.permissionHelper.getPassword() ),
                            "store", String.valueOf( fragment.permissionHelper.getStoreName() ),
                            "total", fragment.amountField.getText().toString(),
                            "orderID", String.valueOf( fragment.orderId ),
                            "receiptID", currentZoneMilliSeconds,
                            "discount", String.valueOf( fragment.discountPercent ),
                            "LKaccessKey9818", "ACCESS_KEY_PLACEHOLDER" );
                    JSONArray articles = new JSONArray();

                    for ( String key : articlesAmount.keySet() )
                    {
                        // The article is looked up by name and then priced by ID. A name with no
                        // row makes get(0) throw, which ends in the payment-failed message.
                        String idArticle = (String) fragment.localDb.queryColumn( "article", "idArticle",
                                "name", key ).get( 0 );
                        int lastAmount = articlesAmount.get( key );
                        // The line price is unit price times quantity. A stored price of "2.50"
                        // with 3 ordered gives 7.5.
                        double price = Double.parseDouble( (String) fragment.localDb.queryColumn( "article", "price",
                                "idArticle", idArticle ).get( 0 ) ) * lastAmount;
                        JSONObject article = new JSONObject();
                        article.put( "article", jsonOf( "articleName", key,
                                "articlePrice", String.valueOf( price ),
                                "articleCount", String.valueOf( lastAmount ) ) );
                        articles.put( article );
                    }
                    request.put( "articles", articles );
                    String payload = request.toString();
                    // A permission code of "1" picks the online payment endpoint, and any other
                    // code picks the local one.
                    String message = fragment.permissionHelper.getCode().equals( "1" ) ? new ApiHttpClient()
                            .postToUrl( "https://backend.example/cpos_create_payment.php", payload ) :
                            new ApiHttpClient().postToUrl( "https://backend.example/cpos_create_payment_local.php",
                                    payload );
                    // A reply counts as a payment intent only if it is non-empty and contains no
                    // "Error". That reply goes to the terminal together with a callback that
                    // carries this task and the receipt ID.
                    if (!message.isEmpty() && !message.contains( "Error" ) && !message.equals( "Error 404" )) {
                        ConnectionCallback callback = new ConnectionCallback(this, currentZoneMilliSeconds);
                        fragment.terminal.retrievePaymentIntent(message, callback);
                    } else CartFragment.showPaymentError(fragment, fragment.getString(
                            R.string.payment_failed), null, currentZoneMilliSeconds, articlesAmount );
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Failure shows the same message as a rejected reply, passing the receipt ID
                    // and the article counts so they stay available to CartFragment.
                    CartFragment.showPaymentError(fragment, fragment.getString(
                            R.string.payment_failed), null, currentZoneMilliSeconds, articlesAmount );
                }
                break;
            }
            // Case 17 looks up the real username for the account in element 8 of the receipt row
            // and stores a usable reply in slot 0 of the String array in second.
            case 17: {
                try {
                    ReceiptFragment receiptFragment = (ReceiptFragment) this.first;
                    String payload = jsonOf( "username", String.valueOf( receiptFragment.receiptRow.get( 8 ) ),
                            "LKaccessKey9818", "ACCESS_KEY_PLACEHOLDER" ).toString();
                    ApiHttpClient client = new ApiHttpClient();
                    String result = client.postToUrl("https://backend.example/db-get-real-username-with-user.php", payload);
                    if (!result.isEmpty() && !result.equals("Error 404"))
                        ((String[])this.second)[0] = result;
                }
                catch (Exception ignored) {}
                break;
            }
            case 18:
                fetchRealUsername();
                break;
            case 23:
                updateUserRealName();
                break;
            case 24:
                showInformationDialog();
                break;
            case 25:
                loadPrinters();
                break;
            case 26:
                loadReceiptParams();
                break;
            case 27:
                updateStripeRealName();
                break;
            case 28:
                loadStripeAccount();
                break;
            // The default branch loads the table layout with the request body in second and syncs
            // only the tables into the TablesFragment's database.
            default: {
                try {
                    ApiHttpClient client = new ApiHttpClient();
                    String message = client.postToUrl("https://backend.example/db-get-table-layout-json.php", (String) this.second);
                    new JsonSyncer( ( (TablesFragment) this.first ).database, message ).syncTables();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
