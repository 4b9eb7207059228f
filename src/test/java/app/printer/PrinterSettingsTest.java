/*
 * Drives settings screens on a started HomeActivity and then checks the account database: the
 * network printer form, VAT, receipt settings and the table layout editor. Each test seeds the
 * user through ScreenSupport, starts the home screen, shows one fragment and acts on its fields
 * and buttons. It then calls idle, so saved rows and any following screen are in place before the
 * database is read. Invalid input is recognised by the latest toast and a table that did not
 * change.
 */
package app.printer;

import static app.printer.ScreenSupport.idle;
import static app.printer.ScreenSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import app.pos.PosDatabase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterSettingsTest {

    @Test
    public void networkPrinterIsAddedWithItsCategoriesAndListed() {
        PosDatabase db = ScreenSupport.seedUser();
        HomeActivity activity = ScreenSupport.startHome();
        TcpPrinterFragment form = show(activity, new TcpPrinterFragment());
        form.tagField.setText("Bar");
        form.ipField.setText("127.0.0.1");
        // The chooser's selection is set, and its cancel handler is then called with no dialog to
        // finish choosing.
        form.categorySpinner.setSelected(new String[]{"All Categories"});
        form.categorySpinner.onCancel(null);

        // Without a port the save is refused with a toast, and no printers row is written.
        form.saveButton.performClick();
        assertEquals(activity.getString(R.string.insert_valid_data), ShadowToast.getTextOfLatestToast());
        assertTrue(db.queryColumn("printers", "*", "", "").isEmpty());

        form.portField.setText("9100");
        form.saveButton.performClick();
        idle();
        // The row keeps the name, address and port 9100 together with the form's other columns,
        // and the category goes to printer_categories keyed by printer name.
        assertEquals(Arrays.asList("Bar", "127.0.0.1", "9100", "0", null, null, "1", "0", "0"), db.queryColumn("printers", "*", "name", "Bar"));
        assertEquals(Collections.singletonList("All Categories"), db.queryColumn("printer_categories", "nameCategory", "namePrinter", "Bar"));
        // After saving, the main frame shows the printer list, whose adapter labels this printer
        // TCP.
        PrintersFragment list = (PrintersFragment) ScreenSupport.current(activity);
        assertEquals("Bar", list.printersAdapter.getName(0));
        assertEquals("TCP", list.printersAdapter.prices.get(0));
    }

    @Test
    public void vatIsSavedAsAPercentWithTwoDecimals() {
        PosDatabase db = ScreenSupport.seedUser();
        HomeActivity activity = ScreenSupport.startHome();
        VatSettingsFragment vat = show(activity, new VatSettingsFragment());
        // Empty input and 120 are each rejected with their own toast, while 9.5 is stored with two
        // decimals as 9.50.
        vat.vatField.setText("");
        vat.setVatButton.performClick();
        assertEquals(activity.getString(R.string.error_insert_vat), ShadowToast.getTextOfLatestToast());

        vat.vatField.setText("120");
        vat.setVatButton.performClick();
        assertEquals(activity.getString(R.string.error_insert_vat_example), ShadowToast.getTextOfLatestToast());

        vat.vatField.setText("9.5");
        vat.setVatButton.performClick();
        idle();
        assertEquals(Collections.singletonList("9.50"), db.getColumnValues("vat", "vat"));
    }

    @Test
    public void receiptSettingsArePreviewedAndSaved() {
        PosDatabase db = ScreenSupport.seedUser();
        HomeActivity activity = ScreenSupport.startHome();
        ReceiptSettingsFragment settings = show(activity, new ReceiptSettingsFragment());
        settings.nameInput.setText("Cafe Blue");
        settings.telInput.setText("555 123");
        // The preview follows the fields as they change: the name shows in amountText and the
        // phone number in noteText.
        assertEquals("Cafe Blue", settings.amountText.getText().toString());
        assertEquals("555 123", settings.noteText.getText().toString());

        settings.saveButton.performClick();
        // Without a currency chosen the save writes nothing; spinner position 1 is € - EUR.
        assertTrue(db.getColumnValues("receipt_settings", "name").isEmpty());

        settings.currencySpinner.setSelection(1);
        settings.saveButton.performClick();
        idle();
        StoreInfo saved = db.getReceiptSettings();
        assertEquals("Cafe Blue", saved.name);
        assertEquals("555 123", saved.tel);
        assertEquals("€ - EUR", saved.getCurrency());
    }

    @Test
    public void tableLayoutIsSavedAndLoadedAgain() {
        PosDatabase db = ScreenSupport.seedUser();
        HomeActivity activity = ScreenSupport.startHome();
        TablesFragment tables = show(activity, new TablesFragment());
        // One round and one square table are added, in that order, so they are saved with idTable
        // 1 and 2 and isSquare 0 and 1.
        tables.roundFab.performClick();
        tables.squareFab.performClick();
        assertEquals(2, tables.tablesLayout.getChildCount());

        tables.saveButton.performClick();
        idle();
        assertEquals(Arrays.asList("1", "2"), db.queryColumn("tableLayout", "idTable", "", ""));
        assertEquals(Arrays.asList("0", "1"), db.queryColumn("tableLayout", "isSquare", "", ""));

        // A new TablesFragment loads the two saved tables back.
        TablesFragment again = show(activity, new TablesFragment());
        assertEquals(2, again.tablesLayout.getChildCount());
    }

    @Test
    public void afterADeletedTableTheTablesAreNumberedInOrder() {
        PosDatabase db = ScreenSupport.seedUser();
        HomeActivity activity = ScreenSupport.startHome();
        TablesFragment tables = show(activity, new TablesFragment());
        for (int i = 0; i < 3; i++) {
            tables.roundFab.performClick();
        }
        // Of three tables the second is deleted through its dialog and one more is added; saving
        // numbers them 1 to 3 with no gap.
        tables.tablesLayout.getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tables.roundFab.performClick();

        tables.saveButton.performClick();
        idle();
        assertEquals(Arrays.asList("1", "2", "3"), db.queryColumn("tableLayout", "idTable", "", ""));
    }
}
