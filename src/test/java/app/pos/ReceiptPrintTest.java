package app.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;

import app.receipt.SyncContext;
import stubs.printer.ReceiptPrinter;

@RunWith(RobolectricTestRunner.class)
public class ReceiptPrintTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String printedReceipt(boolean widePaper) throws Exception {
        PosDatabase db = new PosDatabase(context, "shop@example.com_db");
        db.insertRow("receipt_settings", new Object[]{"Cafe Blue", "Main St 1", "555 123", 0, null, "€ - EUR"});
        db.insertRow("vat", new Object[]{"20.00"});
        db.insertRow("receipt", new Object[]{"", "Wed Jan 15 10:20:30 CET 2025 01-15T10:20:30", 7.0, 0, 0, 10.0, 3.0, "anna", 1});
        db.insertRow("receipt_article", new Object[]{1, 1, "Tea", 2, 7.0});
        String markup = new SyncContext("1", db, context, "").buildReceipt(widePaper);

        ReceiptPrinter printer = new ReceiptPrinter();
        try {
            new ConnectionTokenCallback2(context, markup).printNetwork("127.0.0.1", printer.port());
            return new String(printer.nextJob(20), Charset.forName("windows-1252"));
        } finally {
            printer.stop();
            db.close();
        }
    }

    @Test
    public void receiptPrintedToANetworkPrinterArrivesAsEscPosBytes() throws Exception {
        String bytes = printedReceipt(false);
        assertTrue(bytes.startsWith("\u001b@"));
        // the store name is centred in 32 columns and bold
        assertTrue(bytes.contains("\u001bE\u0001           Cafe Blue\u001bE\u0000\n"));
        // name left, price right, in one 32-column row
        assertTrue(bytes.contains("\nTea x2" + " ".repeat(32 - 6 - 6) + "7.00 €\n"));
        assertTrue(bytes.contains("\u001bE\u0001Total" + " ".repeat(32 - 5 - 6) + "7.00 €\u001bE\u0000\n"));
        // the receipt keeps its own year
        assertTrue(bytes.contains("Wed Jan 15 10:20:30 2025"));
        assertTrue(bytes.endsWith("\u001dV\u0001"));
    }

    @Test
    public void wideReceiptIsLaidOutInFortyEightColumns() throws Exception {
        String bytes = printedReceipt(true);
        assertTrue(bytes.contains("\nTea x2" + " ".repeat(48 - 6 - 6) + "7.00 €\n"));
        assertEquals(-1, bytes.indexOf("\nTea x2" + " ".repeat(32 - 6 - 6) + "7.00 €\n"));
    }
}
