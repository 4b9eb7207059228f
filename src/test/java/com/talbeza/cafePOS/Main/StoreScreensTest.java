package com.talbeza.cafePOS.Main;

import static com.talbeza.cafePOS.Main.HomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.pos.ApiHttpClient;
import app.pos.PosDatabase;

import com.talbeza.cafePOS.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.StandIns;
import stubs.backend.Backend;

/** The stores and staff of a server account: choosing a store, the packs gate, employees and their tables. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {
    /**
     * The info string for screens that run with the Bar store already chosen.
     */
    static final String STORE_INFO = "1 1 pw-hash 0 [Bar] {ana}";
    final Application app = RuntimeEnvironment.getApplication();
    Backend.Account account;

    @Before
    public void signIn() throws Exception {
        StandIns.startAll();
        account = StandIns.backend.addAccount("ana", "ana@example.com", "pw-hash");
        account.type = "1";
        account.licence = "0";
        // Empty fields send only the base body, so the store named there is created and every test
        // begins with one store on the server.
        post("db-insert-new-store.php", "");
        PosDatabase settings = new PosDatabase(app);
        settings.insertRow("userData", new Object[]{"ana", "secret12", true});
        settings.close();
    }

    @After
    public void stop() {
        StandIns.stopAll();
    }

    static String post(String endpoint, String fields) throws Exception {
        // The body is built by splicing text: fields must be empty or begin with a comma followed
        // by more "key":value pairs, placed before the closing brace. For example,
        // ",\"eUser\":\"x\"" ends the body with "storename":"Bar","eUser":"x"}.
        return new ApiHttpClient().postToUrl("https://backend.example/" + endpoint,
                "{\"username\":\"ana\",\"password\":\"pw-hash\",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\",\"storename\":\"Bar\"" + fields + "}");
    }

    <T extends Activity> T start(Class<T> type, String info, String employees) {
        // employees may be null, in which case the extra holds no value.
        Intent intent = new Intent(app, type).putExtra("USER_SERVER_INFO", info).putExtra("USER_EMPLOYEE_INFO", employees);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Work posted during setup runs here, before a test touches the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Walks the tree depth-first and collects every EditText in layout order into found, which is
     * the list returned. Tests tell the fields apart by that order.
     */
    static List<EditText> editTexts(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                editTexts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void aChosenStoreIsLoadedAndManaged() throws Exception {
        CafeSelect cafes = start(CafeSelect.class, "1 3 pw-hash 0", null);
        // The single store on the server appears as one button once the asynchronous load has
        // finished.
        waitFor(() -> cafes.tableButtons.size() == 1);
        cafes.tableButtons.get(0).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreManagment.class.getName(), next.getComponent().getClassName());
        // The chosen store is added to the info string in brackets for StoreManagment.
        assertTrue(next.getStringExtra("USER_SERVER_INFO").contains("[Bar]"));
    }

    @Test
    public void atTheStoreLimitNoStoreIsAdded() throws Exception {
        // The second token is 1 here instead of 3. With one store already present, the add button
        // opens an ACTION_VIEW intent and shows no dialog.
        CafeSelect cafes = start(CafeSelect.class, "1 1 pw-hash 0", null);
        waitFor(() -> cafes.tableButtons.size() == 1);
        cafes.greenButton.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void employeeScreensNeedAnEmployeesPack() {
        StoreManagment store = start(StoreManagment.class, STORE_INFO, null);
        store.findViewById(R.id.btnManageEmployees).performClick();
        // With maxEmployees left unset on the account, the button starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        account.maxEmployees = 2;
        // A new StoreManagment is built after the account change, and it now opens ManageEmployees
        // with the limit "2" as USER_EMPLOYEE_INFO.
        store = start(StoreManagment.class, STORE_INFO, null);
        store.findViewById(R.id.btnManageEmployees).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ManageEmployees.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("USER_EMPLOYEE_INFO"));
    }

    @Test
    public void anAddedEmployeeIsListed() throws Exception {
        ManageEmployees staff = start(ManageEmployees.class, STORE_INFO, "2");
        staff.findViewById(R.id.btnAddEmployee).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's three fields are filled by position, in their layout order.
        List<EditText> fields = editTexts(dialog.getWindow().getDecorView(), new ArrayList<>());
        fields.get(0).setText("mario");
        fields.get(1).setText("Mario Rossi");
        fields.get(2).setText("pass1word");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list shows an employee as the name typed second, followed by the user name in
        // parentheses.
        waitFor(() -> staff.adapter.items.contains("Mario Rossi (mario)"));
        // The server list begins with the new user name and a space, so the employee was stored on
        // the server as well.
        assertTrue(post("db-get-employees.php", "").startsWith("mario "));
    }

    @Test
    public void anEmployeeIsAssignedToATable() throws Exception {
        // The employee is added on the server directly, so the screen only has to load and assign
        // it.
        assertEquals("Success", post("db-insert-new-employee.php",
                ",\"eUser\":\"mario\",\"ePwd\":\"x\",\"insertA\":\"1\",\"editA\":\"1\",\"deleteA\":\"0\",\"realUsername\":\"Mario\""));
        PosDatabase storeDatabase = new PosDatabase(app, "ana_db");
        // Table 4 is the only row in the store database, so the first child of lyTables is its
        // entry.
        storeDatabase.insertRow("tableLayout", new Object[]{4, "10.0", "20.0", 1, 3, 4});
        storeDatabase.close();
        ManageTablesEmployees tables = start(ManageTablesEmployees.class, STORE_INFO, null);
        waitFor(() -> tables.allEmployees.size() == 1);
        ((ViewGroup) tables.findViewById(R.id.lyTables)).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first and only employee in the dialog's list, then confirms.
        shadowOf(dialog.getListView()).performItemClick(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> tables.assignedTables.contains(4));
        // The server reports the assignment as the table number followed by the user name.
        assertEquals("4 mario", post("db-get-employeetables.php", ""));
    }

    @Test
    public void aSmallLocalStoreOpensAnEmptyStoreWithoutAsking() throws Exception {
        PosDatabase local = new PosDatabase(app, "ana_db");
        // The store has one category, one article and ten tables.
        local.insertRow("category", new Object[]{"Drinks", 1});
        local.insertRow("article", new Object[]{"Drinks", "Tea", 1, 2.5, 10, null});
        for (int table = 1; table <= 10; table++) {
            local.insertRow("tableLayout", new Object[]{table, "10.0", "20.0", 1, 3, 4});
        }
        local.close();
        CafeSelect cafes = start(CafeSelect.class, "1 3 pw-hash 0", null);
        waitFor(() -> cafes.tableButtons.size() == 1);
        cafes.tableButtons.get(0).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // For this data no dialog appears. StoreManagment opens directly.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(StoreManagment.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        PosDatabase cleared = new PosDatabase(app, "ana_db");
        // The local store database is emptied rather than uploaded.
        assertEquals(0, cleared.countAllRows());
        cleared.close();
    }

    @Test
    public void localDataIsUploadedToAnEmptyStoreAndLoadedBack() throws Exception {
        PosDatabase local = new PosDatabase(app, "ana_db");
        local.insertRow("category", new Object[]{"Drinks", 1});
        for (String name : new String[]{"Old", "Tea", "Coffee"}) {
            local.insertRow("article", new Object[]{"Drinks", name, 1, 2.5, 10, null});
        }
        // Deleting "Old" means Tea and Coffee keep local ids 2 and 3, and the receipt line points
        // at article 3, which is Coffee.
        local.deleteWhere("article", "name", "Old");
        local.insertRow("discount", new Object[]{10});
        local.insertRow("receipt", new Object[]{null, "Mon Dec 14 10:00:00 GMT 2026", 2.5, 0, false, 5.0, 2.5, "ana", 1});
        local.insertRow("receipt_article", new Object[]{1, 3, "Coffee", 1, 2.5});
        // Unlike the ten-table store above, these 50 tables together with the receipt lead to a
        // dialog when the store is chosen.
        for (int table = 1; table <= 50; table++) {
            local.insertRow("tableLayout", new Object[]{table, "10.0", "20.0", 1, 3, 4});
        }
        local.close();
        CafeSelect cafes = start(CafeSelect.class, "1 3 pw-hash 0", null);
        waitFor(() -> cafes.tableButtons.size() == 1);
        cafes.tableButtons.get(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(StoreManagment.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        JSONObject store = new JSONObject(post("db-get-all-data-store-json.php", ""));
        assertEquals(1, store.getJSONArray("categories").length());
        assertEquals(1, store.getJSONArray("discounts").length());
        assertEquals(50, store.getJSONArray("tables").length());
        JSONArray articles = store.getJSONArray("articles");
        // Coffee sits at index 1, so the server keeps Tea before Coffee.
        assertEquals("Coffee", articles.getJSONObject(1).getString("name"));
        JSONObject sold = store.getJSONArray("receiptArticle").getJSONObject(0);
        // The sold line refers to Coffee's server id, so ids were remapped on upload, whatever
        // local ids they started with.
        assertEquals(articles.getJSONObject(1).getInt("idArticle"), sold.getInt("idArticle"));
        // The receipt reference is likewise remapped to the server's receipt id.
        assertEquals(store.getJSONArray("receipts").getJSONObject(0).getInt("idReceipt"), sold.getInt("idReceipt"));
        PosDatabase loaded = new PosDatabase(app, "ana_db");
        // Reading back Coffee's id from the store database shows the local data was reloaded from
        // the server, with the server's ids.
        assertEquals(String.valueOf(sold.getInt("idArticle")), loaded.queryColumn("article", "idArticle", "name", "Coffee").get(0));
        loaded.close();
    }
}
