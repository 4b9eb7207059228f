/*
 * Checks the receipt screens of a local account against a seeded user database holding one receipt
 * of 7.00 for two teas. ReceiptFragment is used to read the item lines, to refund the receipt
 * through the back button's confirmation and to show an article's own VAT rate. ReceiptsFragment
 * is used to list the receipt under its day. Each test seeds the default database and the user's
 * database, starts HomeActivity offline, swaps the screen in and idles the main looper so the
 * screen has loaded.
 */
package app.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talbeza.cafePOS.Main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.pos.HomeFragment;
import app.pos.ProductAdapter;
import app.pos.PosDatabase;

@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Seeds the sign-in rows and a user database with a 20.00 VAT rate, the article Tea at 3.5,
     * and receipt 1 with one receipt_article row of two teas for 7.0. Only the receipt's date text
     * depends on the given calendar, and that is what the refund tests vary.
     */
    private PosDatabase seed(Calendar when) {
        PosDatabase main = new PosDatabase(context);
        main.insertRow("userData", new Object[]{"shop@example.com", "hash", 1});
        main.insertRow("app_settings", new Object[]{"en", 0, 0, 0});
        main.close();
        PosDatabase db = new PosDatabase(context, "shop@example.com_db");
        db.insertRow("vat", new Object[]{"20.00"});
        db.insertRow("article", new Object[]{"Drinks", "Tea", true, 3.5, 10, null});
        db.insertRow("receipt", new Object[]{"", when.getTime() + " 01-15T10:20:30", 7.0, 0, 0, 10.0, 3.0, "anna", 1});
        db.insertRow("receipt_article", new Object[]{1, 1, "Tea", 2, 7.0});
        return db;
    }

    /** The point of sale of a local account, offline: the periodic licence check waits for a network. */
    private HomeActivity home() {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent intent = new Intent(context, HomeActivity.class).putExtra("USER_SERVER_INFO", "0 -1 hash");
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private ReceiptFragment openReceipt(HomeActivity activity) {
        ReceiptFragment receipt = new ReceiptFragment();
        // The id is set before the fragment is shown and matches the seeded receipt row 1.
        receipt.receiptId = "1";
        receipt.receiptNumber = "1";
        HomeFragment.showMainFragment(receipt, activity);
        shadowOf(Looper.getMainLooper()).idle();
        return receipt;
    }

    @Test
    public void receiptOfTodayIsRefunded() {
        PosDatabase db = seed(Calendar.getInstance());
        ReceiptFragment receipt = openReceipt(home());
        assertEquals("Tea x2", ((ProductAdapter) receipt.printerList.getAdapter()).getName(0));

        receipt.backButton.performClick();
        // On a receipt of today the back button first asks for confirmation. The positive button
        // refunds the receipt, and idling the looper lets the refund reach the database and the
        // refunded label.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1", db.queryColumn("receipt", "refunded", "idReceipt", "1").get(0));
        assertEquals(View.VISIBLE, receipt.refundedView.getVisibility());
    }

    @Test
    public void theVatOfAnArticleWithItsOwnRateIsShownWhenTheDefaultRateIsZero() {
        PosDatabase db = seed(Calendar.getInstance());
        db.clearTable("vat");
        // A default rate of 0% together with an own rate of 20 for article 1 makes the item line
        // carry [20%].
        db.insertRow("vat", new Object[]{"0%"});
        db.insertRow("article_vat", new Object[]{1, "20"});
        ReceiptFragment receipt = openReceipt(home());
        ProductAdapter items = (ProductAdapter) receipt.printerList.getAdapter();
        assertEquals("Tea x2 [20%]", items.getName(0));
        // 7.00 with 20 % VAT in it holds 1.17 of VAT.
        assertEquals("1.17", items.prices.get(1));
    }

    @Test
    public void receiptOfTheSameDayLastYearIsNotRefunded() {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        PosDatabase db = seed(lastYear);
        ReceiptFragment receipt = openReceipt(home());

        // Nothing is confirmed here: the same click on a receipt from the same day last year must
        // leave the refunded column at 0 and the label hidden.
        receipt.backButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0", db.queryColumn("receipt", "refunded", "idReceipt", "1").get(0));
        assertNotEquals(View.VISIBLE, receipt.refundedView.getVisibility());
    }

    @Test
    public void receiptsOfTheMonthAreListedUnderTheirDay() {
        seed(Calendar.getInstance());
        HomeActivity activity = home();
        ReceiptsFragment receipts = new ReceiptsFragment();
        HomeFragment.showMainFragment(receipts, activity);
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout list = receipts.receiptList;
        // One receipt gives two children. The receipt's row is at index 1, and its second view
        // shows the total 7.0 as 7.00.
        assertEquals(2, list.getChildCount());
        LinearLayout row = (LinearLayout) list.getChildAt(1);
        assertEquals("7.00", ((TextView) row.getChildAt(1)).getText().toString().trim());
    }
}
