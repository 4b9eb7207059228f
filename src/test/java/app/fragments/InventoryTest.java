/*
 * Tests the inventory screens against a seeded local account. Each test seeds PosDatabase rows,
 * starts HomeActivity, drives a form or list fragment through its public widgets, and then checks
 * the latest toast and the rows written. A fresh fragment adds an item, and a fragment given
 * existing data edits or deletes it. Edits and deletes only take effect after confirm presses the
 * dialog. The session TextViews (code, employee, pwd, storename) select the licence and cloud
 * behaviour.
 */
package app.fragments;

import static app.fragments.InventorySupport.confirm;
import static app.fragments.InventorySupport.current;
import static app.fragments.InventorySupport.idle;
import static app.fragments.InventorySupport.session;
import static app.fragments.InventorySupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.core.content.ContextCompat;

import com.talbeza.cafePOS.Inventory.Article;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.insights.ExportResultCallback;
import app.pos.PosDatabase;
import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    @Test
    public void articleIsAddedEditedAndDeleted() {
        // db is the same user database the screens write to, so its queries see their rows.
        PosDatabase db = InventorySupport.seedUser();
        // The store VAT is 21.00, and the 10 typed below differs from it.
        db.insertRow("vat", new Object[]{"21.00"});
        HomeActivity activity = InventorySupport.startHome();
        ArticleFragment form = show(activity, new ArticleFragment());
        form.nameInput.setText("Tea");
        // Only the name is filled in, so the submit is refused and nothing is written.
        form.submitButton.performClick();
        assertEquals(activity.getString(R.string.pls_insert_name_price), ShadowToast.getTextOfLatestToast());

        form.priceInput.setText("2.5");
        form.vatInput.setText("10");
        form.submitButton.performClick();
        idle();
        assertEquals(activity.getString(R.string.article_inserted), ShadowToast.getTextOfLatestToast());
        // Expected values: no category chosen gives "No Category", saleType is 0, the price is 2.5
        // as typed, and the stock is the same -69420 the other tests insert by hand.
        assertEquals(Arrays.asList("No Category", "Tea", "0", "2.5", "-69420"), db.queryColumn("article", "nameCategory, name, saleType, price, stock", "", ""));
        String id = db.queryColumn("article", "idArticle", "name", "Tea").get(0);
        // A VAT other than the store's is kept as the article's own.
        assertEquals(Arrays.asList(id, "10.00"), db.queryColumn("article_vat", "*", "", ""));
        // A successful insert leaves the articles list in the frame.
        assertTrue(current(activity) instanceof ArticlesFragment);

        ArticleFragment edit = new ArticleFragment();
        // Setting article before show fills the form from that row, and its VAT field shows the
        // article's own 10.00.
        edit.article = (Article) db.getArticles("name", "Tea").get(0);
        show(activity, edit);
        assertEquals("10.00", edit.vatInput.getText().toString());
        edit.priceInput.setText("3");
        // 21 matches the store VAT, yet the article_vat row is updated to 21.00 rather than
        // removed, as the check after confirm shows.
        edit.vatInput.setText("21");
        edit.submitButton.performClick();
        confirm();
        assertEquals(activity.getString(R.string.article_updated), ShadowToast.getTextOfLatestToast());
        assertEquals(3.0, ((Article) db.getArticles("name", "Tea").get(0)).getPrice(), 0.001);
        assertEquals(Arrays.asList(id, "21.00"), db.queryColumn("article_vat", "*", "", ""));

        ArticleFragment delete = new ArticleFragment();
        delete.article = (Article) db.getArticles("name", "Tea").get(0);
        show(activity, delete);
        // On an existing article, clearButton deletes it once the dialog is confirmed.
        delete.clearButton.performClick();
        confirm();
        assertTrue(db.queryColumn("article", "name", "", "").isEmpty());
    }

    @Test
    public void aFreeTrialStoreRefusesArticlesPastItsLimitOfThirty() {
        PosDatabase db = InventorySupport.seedUser();
        // The limit check is "count > 30": a store already over it is refused.
        for (int i = 0; i < 31; i++) db.insertRow("article", new Object[]{"No Category", "Item " + i, false, 1.0, -69420, null});
        HomeActivity activity = InventorySupport.startHome();
        // Code "0" with an empty employee field is refused here: 31 articles is more than 30, so
        // the free-trial toast shows and the count stays at 31.
        session(activity, R.id.code, "0");
        session(activity, R.id.employee, "");
        ArticleFragment form = show(activity, new ArticleFragment());
        form.nameInput.setText("Tea");
        form.priceInput.setText("2");
        form.vatInput.setText("10");
        form.submitButton.performClick();
        assertEquals(activity.getString(R.string.max_articles_free_trial), ShadowToast.getTextOfLatestToast());
        assertEquals(31, db.countArticles());

        // A local licence ("0") allows 150.
        session(activity, R.id.employee, "0");
        // The form is still filled in, and with employee "0" the same submit now goes through,
        // taking the count from 31 to 32.
        form.submitButton.performClick();
        idle();
        assertEquals(32, db.countArticles());
    }

    @Test
    public void categoryIsAddedEditedAndDeleted() {
        PosDatabase db = InventorySupport.seedUser();
        HomeActivity activity = InventorySupport.startHome();
        AddCategoryFragment form = show(activity, new AddCategoryFragment());
        form.nameInput.setText("Drinks");
        form.saveButton.performClick();
        // No colour has been picked yet, so saving is refused with this literal toast text.
        assertEquals("Insert category color.", ShadowToast.getTextOfLatestToast());
        firstColour(form).performClick();
        form.saveButton.performClick();
        idle();
        // The colour is stored as the decimal string of the colour int behind R.color.color28, the
        // first button's colour.
        String colour = String.valueOf(ContextCompat.getColor(activity, R.color.color28));
        assertEquals(Arrays.asList("Drinks", colour), db.queryColumn("category", "*", "", ""));
        assertTrue(current(activity) instanceof CategoriesFragment);

        // A new category may not take an existing name.
        AddCategoryFragment again = show(activity, new AddCategoryFragment());
        // Lower-case "drinks" still clashes with "Drinks", so the existing-name check ignores
        // case.
        again.nameInput.setText("drinks");
        firstColour(again).performClick();
        again.saveButton.performClick();
        assertEquals(activity.getString(R.string.error_category_exists), ShadowToast.getTextOfLatestToast());

        // A printer linked to the renamed category keeps its other links.
        db.insertRow("printer_categories", new Object[]{"Bar", "Drinks"});
        db.insertRow("printer_categories", new Object[]{"Bar", "Food"});
        AddCategoryFragment edit = new AddCategoryFragment();
        // categoryData holds the row (name, colour), and giving it puts the form in update mode,
        // which the save button's text confirms.
        edit.categoryData = db.queryColumn("category", "*", "nameCategory", "Drinks");
        show(activity, edit);
        assertEquals(activity.getString(R.string.update_category), edit.saveButton.getText().toString());
        edit.nameInput.setText("Hot drinks");
        edit.saveButton.performClick();
        confirm();
        assertEquals(Arrays.asList("Hot drinks", colour), db.queryColumn("category", "*", "", ""));
        assertEquals(Arrays.asList("Hot drinks", "Food"), db.queryColumn("printer_categories", "nameCategory", "namePrinter", "Bar"));

        AddCategoryFragment delete = new AddCategoryFragment();
        delete.categoryData = db.queryColumn("category", "*", "nameCategory", "Hot drinks");
        show(activity, delete);
        // With categoryData set, deleteButton removes that category once the dialog is confirmed.
        delete.deleteButton.performClick();
        confirm();
        assertTrue(db.queryColumn("category", "*", "", "").isEmpty());
    }

    private static Button firstColour(AddCategoryFragment form) {
        // colorsLayout holds rows of colour buttons; this takes button 0 of row 0.
        return (Button) ((LinearLayout) form.colorsLayout.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void discountIsAddedEditedAndDeleted() {
        PosDatabase db = InventorySupport.seedUser();
        HomeActivity activity = InventorySupport.startHome();
        AddDiscountFragment form = show(activity, new AddDiscountFragment());
        // A value of 0 counts as missing, so the value toast shows.
        form.valueInput.setText("0");
        form.saveButton.performClick();
        assertEquals(activity.getString(R.string.pls_insert_discount_value), ShadowToast.getTextOfLatestToast());
        form.valueInput.setText("10");
        form.saveButton.performClick();
        idle();
        DiscountsFragment list = (DiscountsFragment) current(activity);
        // The list shows the stored value with a percent sign added.
        assertEquals("10%", list.adapter.getName(0));

        // Tapping the row opens the form with that discount.
        list.onIndexRemoved(0);
        idle();
        AddDiscountFragment edit = (AddDiscountFragment) current(activity);
        edit.valueInput.setText("15");
        edit.saveButton.performClick();
        confirm();
        // Saving the edit replaces 10 with 15 in the same single row instead of adding a second
        // one.
        assertEquals(Collections.singletonList("15"), db.queryColumn("discount", "value", "", ""));

        AddDiscountFragment delete = new AddDiscountFragment();
        // discountData is the full row including its id, so delete removes exactly that discount.
        delete.discountData = db.queryColumn("discount", "*", "", "");
        show(activity, delete);
        delete.deleteButton.performClick();
        confirm();
        assertTrue(db.queryColumn("discount", "value", "", "").isEmpty());
    }

    @Test
    public void uncategorizedArticlesSortAfterTheirCategory() {
        PosDatabase db = InventorySupport.seedUser();
        db.insertRow("category", new Object[]{"Fruit", -256});
        db.insertRow("article", new Object[]{"No Category", "Zed", false, 3.0, -69420, null});
        db.insertRow("article", new Object[]{"Fruit", "Banana", false, 2.0, -69420, null});
        db.insertRow("article", new Object[]{"Fruit", "Apple", false, 1.0, -69420, null});
        HomeActivity activity = InventorySupport.startHome();
        ArticlesFragment list = show(activity, new ArticlesFragment());
        // Choosing position 1 and idling runs the spinner's selection handler. Fruit's Apple and
        // Banana come by name before Zed of No Category.
        list.sortSpinner.setSelection(1);
        idle();
        assertEquals(Arrays.asList("Apple", "Banana", "Zed"), list.adapter.names);
        // prices stays aligned with names and holds the string form of each stored double.
        assertEquals(Arrays.asList("1.0", "2.0", "3.0"), list.adapter.prices);
    }

    @Test
    public void searchKeepsTheMatchingArticles() {
        PosDatabase db = InventorySupport.seedUser();
        db.insertRow("article", new Object[]{"No Category", "Banana", false, 2.0, -69420, null});
        db.insertRow("article", new Object[]{"No Category", "Apple", false, 1.0, -69420, null});
        HomeActivity activity = InventorySupport.startHome();
        ArticlesFragment list = show(activity, new ArticlesFragment());
        // "AN" matches Banana but not Apple, so the filter ignores case and matches inside the
        // name. Passing false filters without submitting the query.
        list.searchView.setQuery("AN", false);
        assertEquals(Collections.singletonList("Banana"), list.adapter.names);
        assertEquals(Collections.singletonList("2.0"), list.adapter.prices);
    }

    @Test
    public void exportedArticlesComeBackOnImport() {
        PosDatabase db = InventorySupport.seedUser();
        db.insertRow("category", new Object[]{"Fruit", -256});
        // This article has saleType true, stock 7 and a three-byte image. The article_vat row
        // refers to it by id 1, the first id in the empty table.
        db.insertRow("article", new Object[]{"Fruit", "Apple", true, 1.5, 7, new byte[]{1, 2, 3}});
        db.insertRow("article_vat", new Object[]{1, "10.00"});
        HomeActivity activity = InventorySupport.startHome();
        ExportFragment hub = show(activity, new ExportFragment());
        // The export writes exactly one file into Documents/Articles on the emulated storage.
        hub.getView().findViewById(R.id.btnExport).performClick();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Articles").listFiles();
        assertEquals(1, files.length);

        // Everything is cleared and an unrelated "Old" article is added, so the import has to
        // restore the category, article and VAT and replace Old, leaving one article.
        db.clearTable("article");
        db.clearTable("article_vat");
        db.clearTable("category");
        db.insertRow("article", new Object[]{"No Category", "Old", false, 9.0, -69420, null});
        // The callback is built with the hub and 2 and fed a RESULT_OK intent holding the exported
        // file's URI, the form a file picker returns. The toast then shows an articles import.
        new ExportResultCallback(hub, 2).onActivityResult(new ActivityResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(files[0]))));
        assertEquals(activity.getString(R.string.articles_imported), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Fruit", "-256"), db.queryColumn("category", "*", "", ""));
        Article apple = (Article) db.getArticles("", "").get(0);
        assertEquals(1, db.countArticles());
        assertEquals("Apple", apple.getName());
        // The boolean saleType true comes back as "1".
        assertEquals("1", apple.getSaleType());
        assertEquals(7, apple.getStock());
        assertEquals(3, apple.getImage().length);
        // The VAT link is looked up by the imported article's id, so it follows whatever id the
        // import gave it.
        assertEquals(Collections.singletonList("10.00"), db.queryColumn("article_vat", "vat", "idArticle", String.valueOf(apple.getIdArticle())));
    }

    @Test
    public void aCloudStoreDownloadsItsDiscounts() throws Exception {
        StandIns.startAll();
        try {
            // The seeded user's account now exists on the backend.
            StandIns.backend.addAccount("shop", InventorySupport.USER, "hash");
            PosDatabase db = InventorySupport.seedUser();
            // other_db writes to the server for store "Bar" the way another device would.
            PosDatabase other = new PosDatabase(InventorySupport.context(), "other_db");
            assertTrue(other.insertRowWithServer("discount", new Object[]{"15"}, "hash", "Bar") > 0);
            other.close();
            HomeActivity activity = InventorySupport.startHome();
            // Code "1" together with pwd and storename makes this a cloud session for "Bar", so
            // opening the list downloads the server's discount into the local table.
            session(activity, R.id.code, "1");
            session(activity, R.id.pwd, "hash");
            session(activity, R.id.storename, "Bar");
            DiscountsFragment list = show(activity, new DiscountsFragment());
            assertEquals("15%", list.adapter.getName(0));
            assertEquals(Collections.singletonList("15"), db.queryColumn("discount", "value", "", ""));

            // A value changed on the server from another device replaces the stored one.
            other = new PosDatabase(InventorySupport.context(), "other_db");
            // The server row is addressed by the id the download stored locally, so both databases
            // name the same discount.
            assertTrue(other.updateRowsWithServer("discount", new ArrayList<>(Collections.singletonList(20)), "idDiscount=?",
                    db.queryColumn("discount", "idDiscount", "", "").get(0), "hash", "Bar") > 0);
            other.close();
            show(activity, new DiscountsFragment());
            assertEquals(Collections.singletonList("20"), db.queryColumn("discount", "value", "", ""));
        } finally {
            // The backend is stopped in finally, so a failed assertion does not leave it running
            // for later tests.
            StandIns.stopAll();
        }
    }
}
