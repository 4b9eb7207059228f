/*
 * Checks the insights screen over fixed receipts. yearReport seeds three receipts dated 1 January
 * of this year, one of them refunded. It then opens InsightsFragment, picks the year period and
 * confirms the dialog. Both tests read the computed totals, the pie chart and the PDF export back
 * from the fragment's fields.
 */
package app.insights;

import static app.fragments.InventorySupport.confirm;
import static app.fragments.InventorySupport.idle;
import static app.fragments.InventorySupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.github.mikephil.charting.data.PieEntry;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.fragments.InventorySupport;
import app.pos.PosDatabase;

@RunWith(RobolectricTestRunner.class)
public class InsightsTest {

    /**
     * Two sales this year (one with a 10% discount) and one refunded sale, then the year report
     * picked in the period dialog.
     */
    private InsightsFragment yearReport() {
        PosDatabase db = InventorySupport.seedUser();
        db.insertRow("vat", new Object[]{"21.00"});
        db.insertRow("category", new Object[]{"Drinks", -16776961});
        db.insertRow("article", new Object[]{"Drinks", "Tea", false, 3.0, -69420, null});
        db.insertRow("article", new Object[]{"No Category", "Cake", false, 4.0, -69420, null});
        db.insertRow("receipt", new Object[]{0, thisYear(1), 10.0, 1, false, 10.0, 0.0, "shop", 1});
        db.insertRow("receipt_article", new Object[]{1, 1, "Tea", 2, 6.0});
        db.insertRow("receipt_article", new Object[]{1, 2, "Cake", 1, 4.0});
        db.insertRow("receipt", new Object[]{10, thisYear(2), 9.0, 1, false, 9.0, 0.0, "shop", 2});
        db.insertRow("receipt_article", new Object[]{2, 1, "Tea", 3, 10.0});
        // This third receipt, worth 100.0 and flagged true, is the refunded one. It is the only
        // one the totals must leave out.
        db.insertRow("receipt", new Object[]{0, thisYear(3), 100.0, 1, true, 100.0, 0.0, "shop", 3});
        db.insertRow("receipt_article", new Object[]{3, 2, "Cake", 25, 100.0});
        HomeActivity activity = InventorySupport.startHome();
        InsightsFragment insights = show(activity, new InsightsFragment());
        // Position 3 of the period spinner is the year. Idling opens the period dialog, and
        // confirm accepts it.
        insights.periodSpinner.setSelection(3);
        idle();
        confirm();
        return insights;
    }

    /** A receipt date as the app stores it: 1 January of this year, 10:00 and the given seconds. */
    private static String thisYear(int second) {
        Calendar cal = Calendar.getInstance();
        // The seconds keep the three receipts at distinct times, and Date.toString gives the text
        // form the dates are stored in.
        cal.set(cal.get(Calendar.YEAR), Calendar.JANUARY, 1, 10, 0, second);
        return cal.getTime().toString();
    }

    @Test
    public void yearTotalsCountTheSalesNotRefunded() {
        InsightsFragment insights = yearReport();
        // 10.0 + 9.0 = 19.0 comes from receipts 1 and 2, while the refunded 100.0 is excluded. The
        // product count is 2 + 1 + 3 = 6.
        assertEquals(19.0, insights.totalRevenue, 0.001);
        assertEquals(2, insights.totalSales);
        assertEquals(6, insights.totalProducts);
        assertEquals("19.00", insights.totalMadeText.getText().toString());
        // The discounted line counts at 90%.
        assertEquals(15.0, insights.productRevenue.get("Tea"), 0.001);
        // Tea is the top article with 2 + 3 = 5 units, since the refunded receipt had only Cake.
        assertTrue(insights.insightsText.getText().toString().contains(insights.getString(R.string.sales_info_top, "Tea", 5)));

        HashMap<String, Float> slices = new HashMap<>();
        List<PieEntry> entries = insights.pieChart.getData().getDataSet().getEntries();
        for (PieEntry entry : entries) slices.put(entry.getLabel(), entry.getValue());
        // Slice values are percentages of 19.00: Drinks 15.00 / 19 = 78.95, and No Category (Cake)
        // 4.00 / 19 = 21.05.
        assertEquals(78.95f, slices.get("Drinks (15.00)"), 0.001f);
        assertEquals(21.05f, slices.get(insights.getString(R.string.no_category) + " (4.00)"), 0.001f);
    }

    @Test
    public void pdfReportIsWrittenAndShown() throws Exception {
        InsightsFragment insights = yearReport();
        insights.exportButton.performClick();
        File[] reports = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Insights").listFiles();
        assertEquals(1, reports.length);
        // The report name starts with the lower-cased year label followed by "_report_".
        assertTrue(reports[0].getName().startsWith(insights.getString(R.string.year).toLowerCase() + "_report_"));
        byte[] pdf = Files.readAllBytes(reports[0].toPath());
        // The first four bytes are the PDF header.
        assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
        assertEquals(View.VISIBLE, insights.pdfLayout.getVisibility());

        insights.closeButton.performClick();
        // Closing hides the viewer again.
        assertEquals(View.GONE, insights.pdfLayout.getVisibility());
    }
}
