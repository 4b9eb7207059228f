/*
 * Checks that the WithServer writes of PosDatabase send each row to the StandIns backend, and keep
 * it locally only when the backend accepts it. It also checks that JsonSyncer rebuilds another
 * database from the store data the backend returns. signIn registers ana with the backend, writes
 * the matching userData row to the main database and opens the account database; stop closes that
 * database and shuts the servers. storeData fetches the whole store as JSON. It supplies what
 * JsonSyncer imports and lets a test read the server's state.
 */
package app.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talbeza.cafePOS.Inventory.Article;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubs.StandIns;

/** A cloud account's writes go to the backend stand-in and come back through JsonSyncer. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PosDatabase local;

    @Before
    public void signIn() throws Exception {
        StandIns.startAll();
        StandIns.backend.addAccount("ana", "ana@example.com", "pw-hash");
        PosDatabase settings = new PosDatabase(context);
        settings.insertRow("userData", new Object[]{"ana@example.com", "pw-hash", true});
        settings.close();
        local = new PosDatabase(context, "ana@example.com_db");
    }

    @After
    public void stop() {
        local.close();
        StandIns.stopAll();
    }

    private String storeData() throws Exception {
        return new ApiHttpClient().postToUrl("https://api.backend.example/db-get-all-data-store-json.php",
                "{\"username\":\"ana@example.com\",\"password\":\"pw-hash\",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\",\"storename\":\"Bar\"}");
    }

    @Test
    public void rowsWrittenWithTheServerComeBackThroughJsonSyncer() throws Exception {
        // 250 is outside the byte range, hence the cast; the image must come back byte for byte.
        byte[] image = {1, 2, 3, (byte) 250};
        // Each write passes the password hash and store name, and the id returned here must
        // reappear as the copy's idArticle.
        long articleId = local.insertRowWithServer("article", new Object[]{"Drinks", "Tea", true, 2.5, 10, image}, "pw-hash", "Bar");
        assertTrue(articleId > 0);
        assertTrue(local.insertRowWithServer("article_vat", new Object[]{(int) articleId, "10% - Smanjena perska stopa"}, "pw-hash", "Bar") > 0);
        long receipt = local.insertRowWithServer("receipt", new Object[]{0, "Mon Jan 01 10:00:00 2024", 5.0, 1, false, 10.0, 5.0, "ana"}, "pw-hash", "Bar");
        assertTrue(receipt > 0);
        // Setting the stock to 7 changes exactly one row.
        assertEquals(1, local.updateStockWithServer(String.valueOf(articleId), 7, "pw-hash", "Bar"));

        PosDatabase copy = new PosDatabase(context, "copy_db");
        // The copy is a fresh database filled only from the server's store data.
        new JsonSyncer(copy, storeData()).importAll();
        Article tea = (Article) copy.getArticles("", "").get(0);
        assertEquals((int) articleId, tea.getIdArticle());
        assertEquals("Tea", tea.getName());
        assertEquals("1", tea.getSaleType());
        assertEquals(7, tea.getStock());
        assertArrayEquals(image, tea.getImage());
        assertEquals(Arrays.asList(String.valueOf(articleId), "10% - Smanjena perska stopa"), copy.queryColumn("article_vat", "*", "", ""));
        // The server's receipt id and its number within the store, and who made it.
        assertEquals(local.queryColumn("receipt", "idReceipt, realReceiptId, date, price, refunded, username", "", ""),
                copy.queryColumn("receipt", "idReceipt, realReceiptId, date, price, refunded, username", "", ""));
        // realReceiptId is 1 for the first receipt in this store.
        assertEquals(Arrays.asList("1", "ana"), copy.queryColumn("receipt", "realReceiptId, username", "", ""));
        copy.close();
    }

    @Test
    public void anUnreadableStoreReplyLeavesTheTablesAsTheyWere() {
        local.insertRow("category", new Object[]{"Drinks", 5});
        // An error text instead of JSON leaves the existing category in place, so a failed import
        // does not empty the table.
        new JsonSyncer(local, "Error 404").importAll();
        assertEquals(Arrays.asList("Drinks"), local.getColumnValues("category", "nameCategory"));
    }

    @Test
    public void aWriteTheServerRefusesIsNotKeptLocally() throws Exception {
        // A wrong hash is refused with -1 and no local row; with the correct hash the insert
        // succeeds, and the later delete shows in the server's store data.
        assertEquals(-1, local.insertRowWithServer("category", new Object[]{"Drinks", 5}, "wrong-hash", "Bar"));
        assertTrue(local.getColumnValues("category", "nameCategory").isEmpty());
        assertTrue(local.insertRowWithServer("category", new Object[]{"Drinks", 5}, "pw-hash", "Bar") > 0);
        assertTrue(local.deleteOnServer("category", "nameCategory", "Drinks", "pw-hash", "Bar"));
        assertTrue(storeData().contains("\"categories\":[]"));
    }

    @Test
    public void withTheServerOutOfReachNothingChangesLocally() {
        assertTrue(local.insertRowWithServer("category", new Object[]{"Drinks", 5}, "pw-hash", "Bar") > 0);
        // Every host now resolves to port 1 on this machine, which the test treats as out of
        // reach.
        System.setProperty(ApiHttpClient.HOSTS_SETTING, "http://127.0.0.1:1");
        assertEquals(-1, local.insertRowWithServer("category", new Object[]{"Food", 6}, "pw-hash", "Bar"));
        assertEquals(-1, local.updateStockWithServer("1", 3, "pw-hash", "Bar"));
        assertFalse(local.deleteOnServer("category", "nameCategory", "Drinks", "pw-hash", "Bar"));
        // Only the category written before the switch remains.
        assertEquals(Arrays.asList("Drinks"), local.getColumnValues("category", "nameCategory"));
    }
}
