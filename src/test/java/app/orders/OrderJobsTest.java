/*
 * Drives the home screen under Robolectric through the OrderScreens fixture. Each test seeds the
 * account database, starts HomeActivity, and shows or clicks its way to a fragment. It then lets
 * the main looper run with idle and checks fragment fields and the rows written to orders,
 * orders_articles, receipt and article. StandIns are started before every test and stopped after
 * it, so the app's requests are answered. Tests that need an open order call openOrder before
 * start, so the first screen already sees it.
 */
package app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.talbeza.cafePOS.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.pos.DraggableFab;
import stubs.StandIns;

/**
 * The order jobs as a waiter does them: pick a table, take the order, edit the ticket, open the
 * order again and close it.
 */
@RunWith(RobolectricTestRunner.class)
// Table buttons draw their label into a bitmap, which needs real text measuring.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderJobsTest {
    private OrderScreens screens;

    @Before
    public void setUp() throws Exception {
        StandIns.startAll();
        screens = new OrderScreens();
    }

    @After
    public void tearDown() {
        StandIns.stopAll();
    }

    @Test
    public void tablesShowTheirStateAndAFreeTableOpensANewOrder() {
        // The order is inserted before start, so table 2 is drawn as busy from the first load.
        screens.openOrder();
        screens.start();
        TableSelectionFragment tables = (TableSelectionFragment) screens.current();
        // There is one button per tableLayout row.
        assertEquals(2, tables.tablesLayout.getChildCount());
        DraggableFab free = (DraggableFab) tables.tablesLayout.getChildAt(0);
        DraggableFab busy = (DraggableFab) tables.tablesLayout.getChildAt(1);
        assertEquals(tables.greenColor, free.getBackgroundTintList().getDefaultColor());
        assertEquals(tables.redColor, busy.getBackgroundTintList().getDefaultColor());
        // Table 2 carries the order opened by openOrder, and its number 7 is shown under the table
        // name.
        assertEquals("Table 2\nOrder 7", busy.getText());

        free.performClick();
        screens.idle();
        OrderFragment order = (OrderFragment) screens.current();
        assertEquals("1", order.orderType);
        // Both seeded articles, Tea and Coffee, are offered.
        assertEquals(2, order.articleAdapter.getItemCount());
    }

    @Test
    public void aTakenOrderIsSavedForItsTable() {
        screens.start();
        OrderFragment order = new OrderFragment(false, null, null, null, "1", null, false, null, null);
        screens.show(order);
        int tea = order.articleNames.indexOf("Tea");
        // Each onIndexRemoved call on the Tea position adds one Tea, so two calls bring the ticket
        // count to 2.
        order.articleListener.onIndexRemoved(tea);
        order.articleListener.onIndexRemoved(tea);
        assertEquals(screens.context.getString(R.string.ticket) + ": 2", order.toolbar.getTitle().toString());

        order.completeButton.performClick();
        screens.idle();
        OrderCreatedFragment created = (OrderCreatedFragment) screens.current();
        String idOrder = screens.one("orders", "idOrder", "tableNumber", "1");
        assertEquals("0", screens.one("orders", "completed", "idOrder", idOrder));
        // queryColumn returns the selected columns of the matching row one after another, so
        // indexes 0 to 2 are idArticle, quantity and totalPrice.
        ArrayList<String> line = screens.db.queryColumn("orders_articles", "idArticle, quantity, totalPrice", "idOrder", idOrder);
        // Tea is the first seeded article, so its idArticle is 1, and its line total is 2 × 2.50 =
        // 5.0.
        assertEquals("1", line.get(0));
        assertEquals("2", line.get(1));
        assertEquals(5.0, Double.parseDouble(line.get(2)), 0.001);
        assertEquals(screens.context.getString(R.string.total, "5.00"), created.textViewTotal.getText().toString());
    }

    @Test
    public void aTicketLineIsLoweredFromTheTicketScreen() {
        screens.start();
        OrderFragment order = new OrderFragment(false, null, null, null, "1", null, false, null, null);
        screens.show(order);
        // Two Tea for a line total of 5.0, so one unit costs 2.50.
        order.addToTicket("Tea", 5.0, 2);
        order.toolbar.performClick();
        screens.idle();
        TicketFragment ticket = (TicketFragment) screens.current();
        assertEquals("Tea x2", ticket.adapter.getName(0));

        // Choosing the first ticket line opens its edit screen.
        ticket.onIndexRemoved(0);
        screens.idle();
        EditTicketFragment edit = (EditTicketFragment) screens.current();
        // minus lowers the line from 2 to 1, and the second button stores it back into the ticket,
        // whose price becomes 1 × 2.50.
        edit.minusButton.performClick();
        edit.manageEmployeesButton.performClick();
        screens.idle();
        assertEquals(1, ticket.counts.get("Tea"));
        assertEquals(2.5, (Double) ticket.prices.get("Tea"), 0.001);
    }

    @Test
    public void anOpenOrderIsClosedAndPaidInCash() throws Exception {
        String idOrder = screens.openOrder();
        screens.start();
        EditOrderFragment edit = new EditOrderFragment(idOrder, "2", "7");
        screens.show(edit);
        // The open order totals 2 × 2.50 + 1 × 1.10 = 6.10.
        assertEquals("6.10", edit.totalText);
        edit.closePayOrderButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the close opens the payment screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.idle();

        PaymentFragment payment = (PaymentFragment) screens.current();
        payment.add10Button.performClick();
        assertEquals("10.00", payment.cashReceivedInput.getText().toString());
        payment.payCashButton.performClick();
        // The cash payment finishes on other threads, so the test waits for the completed screen
        // instead of relying on a single idle.
        screens.await(() -> screens.current() instanceof OrderCompletedFragment);

        OrderCompletedFragment completed = (OrderCompletedFragment) screens.current();
        // The change is 10.00 − 6.10 = 3.90.
        assertEquals("3.90", completed.changeText.getText().toString());
        ArrayList<String> receipt = screens.db.queryColumn("receipt", "price, operationPayment, cash, change", "", "");
        assertEquals(6.1, Double.parseDouble(receipt.get(0)), 0.001);
        // operationPayment 0 marks a cash payment.
        assertEquals("0", receipt.get(1));
        assertEquals(10.0, Double.parseDouble(receipt.get(2)), 0.001);
        assertEquals(3.9, Double.parseDouble(receipt.get(3)), 0.001);
        // Paying takes the two Tea off the stock of 10.
        assertEquals("8", screens.one("article", "stock", "name", "Tea"));
        assertEquals("1", screens.one("orders", "completed", "idOrder", idOrder));
    }

    @Test
    public void turningTheDeviceOnAnOrderAfterASplitOpensTheTables() {
        String idOrder = screens.openOrder();
        screens.start();
        screens.showDivideBill(idOrder);
        // The split shows its cart in the sub frame, under the divide screen in the main frame.
        assertTrue(screens.sub() instanceof CartFragment);
        screens.show(new EditOrderFragment(idOrder, "2", "7"));

        // Recreation rebuilds the activity, and because onCreate passes no saved state on, the
        // edit screen is gone and the table selection opens.
        screens.controller.recreate();
        screens.home = screens.controller.get();
        screens.idle();
        assertTrue(screens.current() instanceof TableSelectionFragment);
    }

    @Test
    public void aPaymentWhoseTotalNoLongerMatchesTheOrderFails() {
        String idOrder = screens.openOrder();
        screens.start();
        java.util.HashMap prices = new java.util.HashMap();
        java.util.HashMap counts = new java.util.HashMap();
        prices.put("Tea", 5.0);
        counts.put("Tea", 2);
        // This payment covers only 2 Tea for 5.00, while the stored order also holds a Coffee and
        // totals 6.10.
        PaymentFragment payment = new PaymentFragment(prices, counts, "5.00", 0, idOrder, "2");
        screens.show(payment);
        payment.payCardButton.performClick();
        screens.idle();
        assertTrue(screens.current() instanceof OrderFailedFragment);
        ((OrderFailedFragment) screens.current()).btnRetry.performClick();
        screens.idle();
        // Retry goes back to the tables with their layout shown.
        assertTrue(screens.current() instanceof TableSelectionFragment);
        assertEquals(View.VISIBLE, ((TableSelectionFragment) screens.current()).tablesLayout.getVisibility());
    }

    @Test
    public void aNoteOnArticlesIsKeptWithTheOrder() {
        screens.start();
        OrderFragment order = new OrderFragment(false, null, null, null, "1", null, false, null, null);
        screens.show(order);
        // onIndexChanged on Tea opens the note dialog instead of adding a unit.
        order.articleListener.onIndexChanged(order.articleNames.indexOf("Tea"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds a form whose first child is the note field and whose
        // second is the quantity spinner.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("no  sugar");
        // twelve units, more than one digit
        ((Spinner) form.getChildAt(1)).setSelection(11);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.idle();
        order.completeButton.performClick();
        screens.idle();
        String idOrder = screens.one("orders", "idOrder", "tableNumber", "1");
        // The two spaces in the note are stored as one, after the quantity and between two marker
        // characters.
        assertEquals("\u203b12=no sugar\u203b", screens.one("orders_articles", "observations", "idOrder", idOrder));

        EditOrderFragment edit = new EditOrderFragment(idOrder, "1", "1");
        screens.show(edit);
        assertEquals(2, edit.printerList.getAdapter().getItemCount());
        assertEquals("Tea (no sugar) x12", ((app.pos.ProductAdapter) edit.printerList.getAdapter()).getName(0));
        // Twelve Tea at 2.50 come to 30.00.
        assertEquals("30.00", edit.totalText);
    }
}
