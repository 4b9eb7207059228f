/*
 * Round-trips an article through PosDatabase on a named database file. insertRow returns the new
 * row id, and getArticles reads rows back as Article objects. updateRows replaces every column
 * matched by a where clause with arguments and returns the count changed. queryColumn flattens the
 * chosen columns, and deleteWhere reports whether a row went. Each step relies on the one before,
 * so all of them run in one test on one database.
 */
package app.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.talbeza.cafePOS.Inventory.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PosDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void articleRowsRoundTripThroughTheDatabaseFile() {
        PosDatabase database = new PosDatabase(context, "user_db");
        assertTrue(database.insertRow("category", new Object[]{"Drinks", 5}) > 0);
        assertTrue(database.insertRow("article", new Object[]{"Drinks", "Tea", true, 2.5, 10, null}) > 0);

        Article tea = (Article) database.getArticles("name", "Tea").get(0);
        // The boolean true stored for saleType is read back as "1".
        assertEquals("1", tea.getSaleType());
        assertEquals(2.5, tea.getPrice(), 0);
        assertTrue(context.getDatabasePath("user_db").exists());

        ArrayList<Object> values = new ArrayList<>(Arrays.asList("Drinks", "Green tea", tea.getSaleType(), 3.0, 9, null));
        // The values list gives every column in order and keeps saleType from the Article just
        // read; exactly one row matches the id.
        assertEquals(1, database.updateRows("article", values, "idArticle = ?", String.valueOf(tea.getIdArticle())));
        // An empty column and value read all rows, and only one article exists.
        Article updated = (Article) database.getArticles("", "").get(0);
        assertEquals("Green tea", updated.getName());
        assertEquals("1", updated.getSaleType());

        assertEquals(Arrays.asList("Green tea", "9"), database.queryColumn("article", "name, stock", "nameCategory", "Drinks"));
        assertTrue(database.deleteWhere("article", "idArticle", String.valueOf(tea.getIdArticle())));
        // A second delete of the same id finds nothing, so it returns false.
        assertFalse(database.deleteWhere("article", "idArticle", String.valueOf(tea.getIdArticle())));
    }
}
