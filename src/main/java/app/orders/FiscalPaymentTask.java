/*
 * Completes a cart payment off the main thread, fiscalising it first when that is enabled. In that
 * case run turns each paid article into a receipt line priced from the article table, less the
 * cart discount and tagged with the code from vatCode. It serialises the lines with the payment
 * data and user name through receiptToJson, checks the service with getAttention and then creates
 * the invoice. The receipt is saved through CartFragment.saveReceipt only after the response holds
 * an invoice number. Otherwise the receipt is saved directly, and any exception becomes a toast
 * posted to the main looper.
 */
package app.orders;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.actions.TaskRunnable;
import app.pos.ApiHttpClient;
import app.pos.PosDatabase;

import com.talbeza.cafePOS.Orders.receiptToJson;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class FiscalPaymentTask implements Runnable {
    public final CartFragment paymentFragment;
    public final Double amount;
    /**
     * Article name to paid quantity. Each name is looked up in the article table, so a name with
     * no article row makes get(0) throw, and the catch reports the failure without saving
     * anything.
     */
    public final HashMap<String, Integer> items;
    public final int mode;

    public FiscalPaymentTask(int mode, CartFragment paymentFragment, Double amount, HashMap<String, Integer> items) {
        this.paymentFragment = paymentFragment;
        this.items = items;
        this.mode = mode;
        this.amount = amount;
    }

    @Override
    public final void run() {
        var self = paymentFragment;

        try {
            // Only the first esir_enabled row decides. An empty table or any value other than
            // "YES" skips fiscalisation and saves the receipt directly at the end.
            var enabled = self.localDb.getColumnValues("esir_enabled", "enabled");
            if (!enabled.isEmpty() && ((String) enabled.get(0)).equals("YES")) {
                var label = self.paymentSpinner.getSelectedItem().toString();
                HashMap<String, String> paymentData = new HashMap();
                // The payment data has a single entry: the selected payment label mapped to the
                // amount field text.
                paymentData.put(label, self.amountField.getText().toString());
                var name = (String) self.mainDb.queryColumn("userData", "*", "", "").get(0);
                ArrayList<ReceiptItem> receiptItems = new ArrayList();
                Set<String> set = items.keySet();
                Iterator keyIterator = set.iterator();

                while (keyIterator.hasNext()) {
                    String key = (String) keyIterator.next();
                    String idArticle = (String) self.localDb.queryColumn("article", "idArticle", "name", key).get(0);
                    Integer count = items.get(key);
                    double unitPrice = Double.parseDouble((String) self.localDb.queryColumn("article", "price", "idArticle", idArticle).get(0));
                    // The cart's discount is taken off each unit, as in the amount to pay. Example:
                    // 3 items at 2.50 with 10% give 2.25 each and a line total of 6.75.
                    unitPrice -= self.discountPercent * unitPrice / 100.0;
                    String articlePrice = String.valueOf(unitPrice);
                    Double lineTotal = count * unitPrice;
                    String vatCode = vatCode(self.localDb, idArticle);

                    // Quantity, discounted unit price and line total go to the receipt as strings,
                    // in full double precision without rounding.
                    receiptItems.add(new ReceiptItem(key, count.toString(), articlePrice.toString(), vatCode, lineTotal.toString()));
                }

                var receiptToJson = new receiptToJson();
                receiptToJson.createJson(paymentData, name, null, receiptItems);
                var json = receiptToJson.getJson();
                var id = (String) self.mainDb.getColumnValues("id_esir", "id_esir").get(0);
                var client = new ApiHttpClient();
                var attention = client.getAttention(id);
                if (attention.message().equals("OK")) {
                    var invoiceClient = new ApiHttpClient();
                    // The invoice response is checked by substring, not parsed. If it lacks the
                    // key, no receipt is saved.
                    var invoiceNumberExists = invoiceClient.createInvoice(id, json).contains("\"invoiceNumber\":");
                    if (invoiceNumberExists) {
                        CartFragment.saveReceipt(self, mode, amount, items, null);
                    }
                } else {
                    // Posted rather than run here because this task is off the main thread.
                    new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, 22));
                }

                // Returning keeps the fiscal path away from the save below, so the receipt is
                // saved at most once and only after an invoice number came back.
                return;
            }

            CartFragment.saveReceipt(self, mode, amount, items, null);
        } catch (Exception e) {
            // This task runs off the main thread, so the toast is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(self.getContext(), self.getString(R.string.couldnt_create_payment), Toast.LENGTH_SHORT).show());
        }

    }

    /**
     * The fiscal tax code of an article: the first row of the vat table is the default rate, and a
     * per-article entry in article_vat overrides it. Each known VAT label maps to its own
     * single-letter tax code, and any other label falls back to the default code.
     */
    static String vatCode(PosDatabase database, String idArticle) {
        // An empty vat table makes get(0) throw here, which run reports through its failure toast.
        String vat = (String) database.getColumnValues("vat", "vat").get(0);
        ArrayList articleVat = database.queryColumn("article_vat", "vat", "idArticle", idArticle);
        if (!articleVat.isEmpty()) {
            vat = (String) articleVat.get(0);
        }
        switch (vat) {
            case "0% - Nije poreski obveznik":
                return "\u0410";
            case "10% - Smanjena perska stopa":
                return "\u0415";
            case "0% - Oslobodjeno poreza":
                return "\u0413";
            default:
                return "\u0402";
        }
    }
}
