/*
 * Starts every test with table 2's open order already on the home screen, then pays it through
 * PaymentFragment and the split screens, or builds a fiscal request directly. payment(discount)
 * shows a payment screen whose price map holds line totals: 5.0 for two Tea and 1.1 for one
 * Coffee. Results are read from the receipt, article and orders rows and from the fragment in the
 * main or sub frame. await polls the main looper because payments finish on other threads, and it
 * returns without failing after its last try, so the assertions after it carry the check.
 * payingTheCoffeeAloneFailsAfter holds the shared steps and checks of the two undo tests.
 */
package app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.talbeza.cafePOS.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

import app.pos.PosDatabase;
import stubs.StandIns;

/**
 * Paying an open order of table 2 (2 Tea at 2.50, 1 Coffee at 1.10, total 6.10): with a discount,
 * by wire transfer, through the fiscal device, by items and split between card and cash.
 */
@RunWith(RobolectricTestRunner.class)
// Table buttons draw their label into a bitmap, which needs real text measuring.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentJobsTest {
    private OrderScreens screens;
    private String idOrder;

    @Before
    public void setUp() throws Exception {
        StandIns.startAll();
        screens = new OrderScreens();
        // The order is stored before start, so the home screen opens with it in place.
        idOrder = screens.openOrder();
        screens.start();
    }

    @After
    public void tearDown() {
        StandIns.stopAll();
    }

    private PaymentFragment payment(int discount) {
        HashMap prices = new HashMap();
        HashMap counts = new HashMap();
        prices.put("Tea", 5.0);
        counts.put("Tea", 2);
        prices.put("Coffee", 1.1);
        counts.put("Coffee", 1);
        // "6.10" is the total before any discount; idOrder and "2" tie the payment to the open
        // order of table 2.
        PaymentFragment payment = new PaymentFragment(prices, counts, "6.10", discount, idOrder, "2");
        screens.show(payment);
        return payment;
    }

    @Test
    public void aDiscountIsTakenOffAndACardPaymentWithoutReaderIsSaved() throws Exception {
        PaymentFragment payment = payment(10);
        // A discount of 10 takes 10% off: 6.10 − 0.61 = 5.49.
        assertEquals("5.49", payment.totalAmount);
        assertEquals(View.VISIBLE, payment.discountText.getVisibility());
        // No card reader is connected here, yet the card payment is still saved.
        payment.payCardButton.performClick();
        screens.await(() -> screens.current() instanceof OrderCompletedFragment);

        ArrayList<String> receipt = screens.db.queryColumn("receipt", "idDiscount, price, operationPayment, change", "", "");
        // idDiscount holds the discount percentage, and operationPayment 1 marks a card payment.
        assertEquals("10", receipt.get(0));
        assertEquals(5.49, Double.parseDouble(receipt.get(1)), 0.001);
        assertEquals("1", receipt.get(2));
        assertEquals(0.0, Double.parseDouble(receipt.get(3)), 0.001);
    }

    @Test
    public void aRemovedDiscountLeavesTheFullTotalToPay() throws Exception {
        PaymentFragment payment = payment(10);
        // The same button takes the shown discount off again, which restores 6.10.
        payment.addDiscountButton.performClick();
        assertEquals("6.10", payment.totalAmount);
        payment.cashReceivedInput.setText("6.10");
        payment.payCashButton.performClick();
        screens.await(() -> screens.current() instanceof OrderCompletedFragment);

        ArrayList<String> receipt = screens.db.queryColumn("receipt", "idDiscount, price", "", "");
        // Without a discount, the receipt's idDiscount column is null.
        assertEquals(null, receipt.get(0));
        assertEquals(6.1, Double.parseDouble(receipt.get(1)), 0.001);
    }

    @Test
    public void aWireTransferAsksForTheBuyersVatId() throws Exception {
        PaymentFragment payment = payment(0);
        payment.wireTransferButton.performClick();
        // The VAT id is typed in before the dialog is confirmed.
        payment.vatIdInput.setText("101234567");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.await(() -> screens.current() instanceof OrderCompletedFragment);

        assertEquals("2", screens.one("receipt", "operationPayment", "", ""));
        // The completed screen keeps the buyer's VAT id in its tableNumber field, and
        // operationPayment 2 marks the wire transfer.
        assertEquals("101234567", ((OrderCompletedFragment) screens.current()).tableNumber);
    }

    @Test
    public void theFiscalDeviceRegistersTheSaleBeforeTheReceiptIsSaved() throws Exception {
        // Turning the fiscal device on needs both the flag in the account database and a token in
        // the main database.
        screens.db.insertRow("esir_enabled", new Object[]{"YES"});
        PosDatabase main = new PosDatabase(screens.context);
        main.insertRow("id_esir", new Object[]{"esir-token"});
        main.close();
        PaymentFragment payment = payment(0);
        payment.cashReceivedInput.setText("6.10");
        payment.payCashButton.performClick();
        screens.await(() -> screens.current() instanceof OrderCompletedFragment);

        // StandIns.fiscal received exactly one invoice, for the full 6.10, and one receipt was
        // saved.
        assertEquals(1, StandIns.fiscal.invoices().size());
        assertEquals(6.1, StandIns.fiscal.invoices().get(0).getDouble("totalAmount"), 0.001);
        assertEquals(1, screens.db.getColumnValues("receipt", "idReceipt").size());
    }

    @Test
    public void aSaleTheFiscalDeviceRefusesIsNotSaved() throws Exception {
        screens.db.insertRow("esir_enabled", new Object[]{"YES"});
        PosDatabase main = new PosDatabase(screens.context);
        // With an empty token the sale is refused, as the checks below show.
        main.insertRow("id_esir", new Object[]{""});
        main.close();
        PaymentFragment payment = payment(0);
        payment.cashReceivedInput.setText("10");
        payment.payCashButton.performClick();
        // After the refusal the app returns to the tables.
        screens.await(() -> screens.current() instanceof TableSelectionFragment);

        assertTrue(screens.current() instanceof TableSelectionFragment);
        assertEquals(0, screens.db.getColumnValues("receipt", "idReceipt").size());
        // No receipt is kept and the order stays open.
        assertEquals("0", screens.one("orders", "completed", "idOrder", idOrder));
    }

    @Test
    public void itemsPaidSeparatelyLeaveTheRestOnTheOrder() throws Exception {
        // Coffee is sold by weight here: paying a unit still takes one unit off its stock.
        screens.db.db.execSQL("UPDATE article SET saleType = 1 WHERE name = 'Coffee'");
        PaymentFragment payment = payment(0);
        payment.divideBillButton.performClick();
        screens.idle();
        CartFragment cart = (CartFragment) screens.sub();
        assertEquals(3, cart.labels.size());
        // Picking the Coffee line puts its 1.10 alone into the amount field.
        cart.onIndexRemoved(cart.labels.indexOf("Coffee x1"));
        assertEquals("1.10", cart.amountField.getText().toString());
        // Position 1 of the spinner is cash, which shows the cash field.
        cart.paymentSpinner.setSelection(1);
        screens.idle();
        assertEquals(View.VISIBLE, cart.cashField.getVisibility());
        cart.cashField.setText("2");
        cart.payButton.performClick();
        // The split pays in the sub frame, so the completed screen is looked for there.
        screens.await(() -> screens.sub() instanceof OrderCompletedFragment);

        OrderCompletedFragment completed = (OrderCompletedFragment) screens.sub();
        // The button reads Continue because the order is not finished yet.
        assertEquals(screens.context.getString(R.string.Continue), completed.newOrderButton.getText().toString());
        // The change is 2.00 − 1.10 = 0.90.
        assertEquals("0.90", completed.changeText.getText().toString());
        ArrayList<String> receipt = screens.db.queryColumn("receipt", "price, cash, change", "", "");
        assertEquals(1.1, Double.parseDouble(receipt.get(0)), 0.001);
        assertEquals(2.0, Double.parseDouble(receipt.get(1)), 0.001);
        assertEquals("9", screens.one("article", "stock", "name", "Coffee"));
        // Only the Tea line, idArticle 1 with quantity 2, remains on the order after the Coffee
        // was paid.
        ArrayList<String> left = screens.db.queryColumn("orders_articles", "idArticle, quantity", "idOrder", idOrder);
        assertEquals(2, left.size());
        assertEquals("1", left.get(0));
        assertEquals("2", left.get(1));
    }

    /**
     * Pays the Coffee alone from the split cart after the given change, and checks that the sale
     * is undone: the receipt error shows, the window takes touches again and no receipt stays.
     */
    private void payingTheCoffeeAloneFailsAfter(Runnable change) throws Exception {
        PaymentFragment payment = payment(0);
        payment.divideBillButton.performClick();
        screens.idle();
        CartFragment cart = (CartFragment) screens.sub();
        cart.onIndexRemoved(cart.labels.indexOf("Coffee x1"));
        // The change runs after the Coffee is selected but before the payment starts, so the data
        // is gone by the time the payment reaches it.
        change.run();
        cart.payButton.performClick();
        String error = screens.context.getString(R.string.error_creation_receipt);
        screens.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // FLAG_NOT_TOUCHABLE is cleared again, so the screen is not left blocked after the
        // failure.
        assertEquals(0, screens.home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(0, screens.db.getColumnValues("receipt", "idReceipt").size());
    }

    @Test
    public void itemsPaidFromAnOrderWhoseItemsAreGoneAreUndone() throws Exception {
        payingTheCoffeeAloneFailsAfter(() -> screens.db.deleteWhere("orders_articles", "idOrder", idOrder));
        // The Coffee stock stays at 10, so no unit was taken off.
        assertEquals("10", screens.one("article", "stock", "name", "Coffee"));
    }

    @Test
    public void itemsPaidForAnArticleTakenOffTheMenuAreUndone() throws Exception {
        payingTheCoffeeAloneFailsAfter(() -> screens.db.deleteWhere("article", "name", "Coffee"));
    }

    @Test
    public void aSplitKeepsCardAndCashAddingUpToTheTotal() {
        PaymentFragment payment = payment(0);
        payment.divideBillButton.performClick();
        screens.idle();
        DivideBillFragment divide = (DivideBillFragment) screens.current();
        com.google.android.material.tabs.TabLayout tabs = divide.getView().findViewById(R.id.tabLayoutCategories);
        tabs.selectTab(tabs.getTabAt(1));
        screens.idle();
        SplitPaymentFragment split = (SplitPaymentFragment) screens.sub();
        // The split starts with equal halves of 6.10.
        assertEquals("3.05", split.cardInput.getText().toString());
        assertEquals("3.05", split.cashInput.getText().toString());

        split.cardInput.setText("4");
        // The cash half follows the card amount: 6.10 − 4 = 2.10.
        assertEquals("2.10", split.cashInput.getText().toString());
        split.cardInput.setText("7");
        // A card amount above the total, 7 against 6.10, resets both fields to the halves.
        assertEquals("3.05", split.cardInput.getText().toString());
        assertEquals("3.05", split.cashInput.getText().toString());
    }

    @Test
    public void theCashGivenForHalfASplitIsCheckedAndTheCardHalfClosesTheOrder() throws Exception {
        // The fields are set directly and the divide screen is shown first, so the split runs as
        // its sub screen.
        SplitPaymentFragment split = new SplitPaymentFragment();
        split.orderId = idOrder;
        split.orderType = "2";
        split.totalAmount = "6.10";
        screens.showDivideBill(idOrder);
        SubFragmentHost.showFragmentInFrame(split, screens.home);
        screens.idle();

        split.cashButton.performClick();
        EditText given = split.amountInput;
        // 3 is less than the 3.05 cash half, so another dialog follows, and amountInput is read
        // again because that dialog has its own field.
        given.setText("3");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.idle();
        given = split.amountInput;
        given.setText("5");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.idle();
        OrderCompletedFragment half = (OrderCompletedFragment) screens.sub();
        // The change is 5 − 3.05 = 1.95.
        assertEquals("1.95", half.changeText.getText().toString());

        half.newOrderButton.performClick();
        screens.idle();
        SplitPaymentFragment rest = (SplitPaymentFragment) screens.sub();
        // Once the cash half is paid, only the card is offered for the rest.
        assertEquals(false, rest.cashButton.isEnabled());
        rest.cardButton.performClick();
        // Waits for a saved receipt and a new completed screen, not the one left from the cash
        // half.
        screens.await(() -> !screens.db.getColumnValues("receipt", "idReceipt").isEmpty() && screens.sub() instanceof OrderCompletedFragment && screens.sub() != half);

        ArrayList<String> receipt = screens.db.queryColumn("receipt", "price, operationPayment, cash, change", "", "");
        assertEquals(6.1, Double.parseDouble(receipt.get(0)), 0.001);
        // One receipt covers the full 6.10, and operationPayment 3 marks the split payment.
        assertEquals("3", receipt.get(1));
        // The 1.95 tip of the cash half is kept on the receipt.
        assertEquals(8.05, Double.parseDouble(receipt.get(2)), 0.001);
        assertEquals(1.95, Double.parseDouble(receipt.get(3)), 0.001);
        assertEquals("1", screens.one("orders", "completed", "idOrder", idOrder));
    }

    @Test
    public void aSplitWhoseArticleWasTakenOffTheMenuShowsThePaymentError() throws Exception {
        screens.showDivideBill(idOrder);
        // Shows the second half of a split directly.
        SplitPaymentFragment rest = new SplitPaymentFragment(idOrder, "2", "6.10", 0, 1, 3.05, 0.0);
        SubFragmentHost.showFragmentInFrame(rest, screens.home);
        screens.idle();
        // The Coffee is deleted after the screen is up, so the card payment meets the missing
        // article.
        screens.db.deleteWhere("article", "name", "Coffee");
        rest.cardButton.performClick();
        String error = screens.context.getString(R.string.couldnt_create_payment);
        screens.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFiscalRequestListsEveryPaymentOnceAndEscapesNames() throws Exception {
        // Two payment methods, 4.00 by card and 2.10 in cash, add up to 6.10.
        HashMap<String, String> payments = new HashMap<>();
        payments.put("Card", "4.00");
        payments.put("Cash", "2.10");
        ArrayList<ReceiptItem> items = new ArrayList<>();
        items.add(new ReceiptItem("Tea \"large\"", "2", "2.50", "\u0402", "5.0"));
        com.talbeza.cafePOS.Orders.receiptToJson request = new com.talbeza.cafePOS.Orders.receiptToJson();
        request.createJson(payments, OrderScreens.ACCOUNT, "101234567", items);

        JSONObject invoice = new JSONObject(request.getJson()).getJSONObject("invoiceRequest");
        // Each payment appears once in the payment array.
        assertEquals(2, invoice.getJSONArray("payment").length());
        assertEquals("101234567", invoice.getString("buyerCostCenterId"));
        // The double quotes in the name survive parsing, so the request text escaped them.
        assertEquals("Tea \"large\"", invoice.getJSONArray("items").getJSONObject(0).getString("name"));
    }
}
