/*
 * Finishes a payment, and posts only its failure back to the main looper. When the esir_enabled
 * table is empty or its first value is not "YES", the receipt is saved at once through
 * PaymentFragment.saveOrderReceipt. Otherwise an invoice request is built from the fragment's
 * cartQuantities and cartTotals maps, its discountPercent, totalAmount and userId. The request is
 * sent with the id_esir token. The receipt is saved only after getAttention answers "OK" and
 * createInvoice returns an invoiceNumber. Every other outcome, including any exception, ends in
 * TaskRunnable 19.
 */
package app.orders;

import android.os.Handler;
import android.os.Looper;

import com.talbeza.cafePOS.Orders.receiptToJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.actions.TaskRunnable;
import app.pos.ApiHttpClient;

/**
 * Payment thread of the payment screen. When the esir_enabled flag is "YES" the sale is first
 * registered as a fiscal invoice; the receipt is saved only when the fiscal device accepted it.
 * Payment type 0 is cash, 1 card and 2 wire transfer, whose buyer id goes on the invoice.
 */
public final class PaymentSaveTask implements Runnable {
    public final PaymentFragment paymentFragment;
    public final int paymentType;
    public final String buyerId;

    public PaymentSaveTask(PaymentFragment paymentFragment, int paymentType, String buyerId) {
        this.paymentFragment = paymentFragment;
        this.paymentType = paymentType;
        this.buyerId = buyerId;
    }

    @Override
    public final void run() {
        PaymentFragment self = paymentFragment;
        try {
            ArrayList enabled = self.database.getColumnValues("esir_enabled", "enabled");
            if (enabled.isEmpty() || !enabled.get(0).equals("YES")) {
                PaymentFragment.saveOrderReceipt(self, paymentType, buyerId, null);
                return;
            }
            HashMap<String, String> payment = new HashMap<>();
            // The payment map holds one entry, and the whole totalAmount string is its value. Any
            // paymentType other than 0 or 1 is sent as WireTransfer.
            payment.put(paymentType == 0 ? "Cash" : paymentType == 1 ? "Card" : "WireTransfer", self.totalAmount);
            ArrayList<ReceiptItem> receiptItems = new ArrayList<>();
            for (Object key : self.cartQuantities.keySet()) {
                String name = (String) key;
                // Each cart key is an article name, and only the first idArticle returned for that
                // name is used.
                String idArticle = self.database.queryColumn("article", "idArticle", "name", name).get(0);
                int quantity = (Integer) self.cartQuantities.get(name);
                // The line is the order's own total for the article, with the discount taken off,
                // so the invoice adds up to the amount paid.
                double lineTotal = (Double) self.cartTotals.get(name) * (100 - self.discountPercent) / 100.0;
                String vatCode = FiscalPaymentTask.vatCode(self.database, idArticle);
                // The unit price is derived from the discounted line total. For example, 3 items
                // totalling 12.0 with a 10% discount give 10.8, sent as "10.80", and a unit price
                // of 3.6, sent as "3.60". Locale.UK forces a dot as the decimal separator whatever
                // the device locale is.
                receiptItems.add(new ReceiptItem(name, String.valueOf(quantity), String.format(Locale.UK, "%.2f", lineTotal / quantity), vatCode, String.format(Locale.UK, "%.2f", lineTotal)));
            }
            receiptToJson request = new receiptToJson();
            request.createJson(payment, self.userId, buyerId, receiptItems);
            String token = (String) self.userDatabase.getColumnValues("id_esir", "id_esir").get(0);
            // The && means createInvoice runs only after the attention check answered "OK".
            // Success is judged by the response text containing the invoiceNumber key.
            if (new ApiHttpClient().getAttention(token).message().equals("OK")
                    && new ApiHttpClient().createInvoice(token, request.getJson()).contains("\"invoiceNumber\":")) {
                PaymentFragment.saveOrderReceipt(self, paymentType, buyerId, null);
                return;
            }
        } catch (Exception e) {
            // Exceptions from the lookups, the casts or the HTTP calls are only logged. They then
            // fall through to the same failure post as a refused invoice.
            e.printStackTrace();
        }
        // The fiscal device refused the sale or could not be reached.
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, 19));
    }
}
