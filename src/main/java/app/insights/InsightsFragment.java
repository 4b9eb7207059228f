/*
 * Shows sales insights for the signed-in user: a bar chart of sales per weekday, month or year, a
 * pie chart of revenue per product category, text summaries, a receipt-style text report and a PDF
 * report. onCreateView opens the per-user database, finds the views, fills the period spinner and
 * attaches listeners. The static updateCharts is given a period, rebuilds the totals and the
 * product and employee maps, draws the pie chart and summary texts, and then calls
 * fillChartForPeriod with the spinner's current text to draw the bar chart. Receipt dates are
 * stored as text and turned back into dates by parseReceiptDate. buildReceiptText and exportPdf
 * read the views and maps left by the latest updateCharts call, so they report the period last
 * applied.
 */
package app.insights;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.actions.DismissDialogListener;
import app.fragments.SelectionListener;
import app.orders.ColoredSpinnerAdapter;
import app.orders.DialogConfirmListener;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.printer.StoreInfo;
import app.receipts.DelayedRunnable;
import app.holder.PermissionHelper;
import util.CategoryHelper;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.talbeza.cafePOS.R;
import com.talbeza.cafePOS.btrSpinner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class InsightsFragment extends HomeFragment {
    /**
     * Multi-line summary written by updateCharts; buildReceiptText splits it on newlines and
     * exportPdf copies it into the PDF as one paragraph.
     */
    public TextView insightsText;
    /**
     * Sum of the price column of every receipt row matched by the last updateCharts call, reset to
     * 0.0 at the start of each call; the pie-chart percentages and the report totals are computed
     * from it.
     */
    public Double totalRevenue = 0.0;
    public TextView totalMadeText;
    public TextView employeesText;
    public TextView netSalesText;
    public TextView dateSalesText;
    public Button filterButton;
    public Button printButton;
    public Button exportButton;
    public btrSpinner periodSpinner;
    public TextView dateText;
    /**
     * Usernames to filter by; the list object itself never changes, only its contents. When it is
     * empty, updateCharts reads all non-refunded receipts instead of one query per username.
     */
    public final ArrayList<String> selectedEmployees = new ArrayList<>();
    public PosDatabase database;
    /**
     * Number of receipt rows counted by updateCharts for the period; totalProducts below is the
     * sum of article quantities on those receipts.
     */
    public int totalSales;
    public int totalProducts;
    /**
     * getCode() equal to "1" together with !isEmployee() is the condition this fragment uses for
     * showing the employee filter and for filling employeeSales.
     */
    public PermissionHelper settings;
    public BarChart barChart;
    public PieChart pieChart;
    /**
     * Units sold per article name, taken from receipt_article rows; replaced by a new map on each
     * updateCharts call. exportPdf walks its keys and expects the same key in productRevenue.
     */
    public HashMap<String, Integer> productCounts;
    /**
     * Revenue per article name, after the receipt's percentage discount is applied to each article
     * line.
     */
    public HashMap<String, Double> productRevenue;
    // The period last picked, as passed to updateCharts: the picked index, the Calendar field it
    // is compared with, the day of month (-1 for any), the year and the 1-based month.
    public int selectedIndex;
    public int periodType;
    public int selectedDay;
    public int selectedYear;
    public int selectedMonth;
    public boolean[] spareFlags;
    public Button closeButton;
    public ConstraintLayout pdfLayout;
    public PDFView pdfView;
    /**
     * Revenue per username for the period; filled only while selectedEmployees is non-empty and
     * the settings allow the filter, otherwise left as the empty map created by updateCharts.
     */
    public HashMap<String, Double> employeeSales = new HashMap<>();
    /**
     * Appended straight after amounts. It stays empty when the store info is missing or fails to
     * load; otherwise it is a space followed by the currency token.
     */
    public String currencySymbol = "";
    public ActivityResultLauncher exportLauncher;
    /**
     * Localized weekday names starting with Monday, so index 0 is Monday; showPeriodPicker labels
     * its day choices from this array in that order.
     */
    public String[] dayNames;
    /**
     * Chosen in onCreateView from the locale; exportPdf uses it for the header date and checks its
     * pattern to order the day and month in the file name.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Captured when the fragment instance is constructed, so the PDF header shows that moment
     * rather than the time of export.
     */
    public final Date now = new Date();
    /**
     * First value read from the userData table; it picks the per-user database name.
     */
    public String username;
    public ArrayList spareList;

    public InsightsFragment() {
    }

    /**
     * Returns a fresh instance rather than this one, so no state such as the open database or the
     * maps is shared with the caller's copy.
     */
    @Override
    public final HomeFragment asFragment() {
        return new InsightsFragment();
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insights, container, false);
        try {
            dayNames =  new String[]{
                    getString(R.string.monday), getString(R.string.tuesday),
                    getString(R.string.wednesday), getString(R.string.thursday),
                    getString(R.string.friday), getString(R.string.saturday),
                    getString(R.string.sunday)
            };
            PosDatabase originalDb = new PosDatabase(getActivity());
            // An empty userData table makes get(0) throw, which ends setup through the outer catch
            // before the per-user database is opened.
            username = originalDb.queryColumn("userData", "*",  "", "").get(0);
            originalDb.close();
            // Kept open for the fragment's lifetime and closed in onDestroy; every query in this
            // class goes through it.
            database = new PosDatabase(getActivity(),  username + "_db");
            settings = new PermissionHelper(getActivity(), 17);

            insightsText = view.findViewById(R.id.textViewInsights);
            totalMadeText = view.findViewById(R.id.textViewTotalMade);
            employeesText = view.findViewById(R.id.textViewEmployees);
            periodSpinner = view.findViewById(R.id.spinnerChooseTime);
            dateText = view.findViewById(R.id.textViewDate);
            exportButton = view.findViewById(R.id.btnExportInsight);
            printButton = view.findViewById(R.id.btnPrintReport);
            filterButton = view.findViewById(R.id.btnFilterPerson);
            NavigationView navView = getActivity().findViewById(R.id.navigation_view);
            barChart = view.findViewById(R.id.lineChart);
            pieChart = view.findViewById(R.id.pieChart);
            netSalesText = view.findViewById(R.id.textViewNetSales);
            dateSalesText = view.findViewById(R.id.textViewDateSales);
            pdfView = view.findViewById(R.id.pdfView);
            pdfLayout = view.findViewById(R.id.pdfLayout);
            closeButton = view.findViewById(R.id.btnClose);
            try {
                StoreInfo storeInfo = database.getReceiptSettings();
                if (storeInfo != null) {
                    // Only the first space-separated token is kept, so a currency text of "USD
                    // dollar" gives "USD" and currencySymbol " USD". A text starting with a space
                    // gives an empty token and a symbol of a single space. Any exception here,
                    // including a null currency, is swallowed and leaves currencySymbol empty.
                    String currency = storeInfo.getCurrency().split(" ")[0];
                    // Trim leading and trailing whitespace code points
                    int start = 0;
                    int end = currency.length();
                    while (start < end && Character.isWhitespace(currency.codePointAt(start)))
                        start += Character.charCount(currency.codePointAt(start));
                    while (end > start && Character.isWhitespace(Character.codePointBefore(currency, end)))
                        end -= Character.charCount(Character.codePointBefore(currency, end));
                    currencySymbol = " " + currency.substring(start, end);
                }
            } catch (Exception e) {}

            // Registers a launcher that asks for a runtime permission; the Boolean result goes to
            // ExportResultCallback with this fragment.
            exportLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ExportResultCallback(this, 0));

            // The filter button is shown when getCode() is "1" and the user is not an employee;
            // otherwise it keeps the visibility given in the layout.
            if (settings.getCode().equals("1") && !settings.isEmployee())
                filterButton.setVisibility(View.VISIBLE);

            setupPeriodSpinner();
            Locale locale = Locale.getDefault();
            // Locale.equals needs an exact match, so only the US, Canada and Canada-French locales
            // get month-first dates; every other locale, including other variants of those
            // countries, gets day-first.
            if (locale.equals(Locale.US) || locale.equals(Locale.CANADA) || locale.equals(Locale.CANADA_FRENCH))
                dateFormat = new SimpleDateFormat("MM/dd/yyyy", locale);
            else
                dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
            // The background thread is started only when getCode() is "1"; it is not joined or
            // stopped by this fragment.
            if (settings.getCode().equals("1")) {
                Thread backgroundThread = new Thread(new DelayedRunnable(this, 17));
                backgroundThread.start();
            }
            periodSpinner.setOnItemSelectedListener(new SelectionListener(this, 3));
            exportButton.setOnClickListener(new ClickListener(this, 0));
            filterButton.setOnClickListener(new ClickListener(this, 1));
            closeButton.setOnClickListener(new ClickListener(this, 2));
            printButton.setOnClickListener(new ClickListener(this, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // database is null here when onCreateView did not reach its assignment.
        if (database != null) database.close();
    }

    /**
     * Draws the bar chart for the period text. The month label gives twelve bars for the current
     * year, the year label gives one bar per year from the earliest receipt to the current year,
     * and the day label or the placeholder gives seven bars for the current Monday-to-Sunday week.
     * Any text other than month, day or placeholder also selects the year mode. Amounts are summed
     * as whole numbers.
     */
    public final void fillChartForPeriod(String period) {
        ArrayList<String> xaxis = new ArrayList<>();
        ArrayList<BarEntry> yaxis = new ArrayList<>();
        // Reads every non-refunded receipt; unlike updateCharts, the employee filter is not
        // applied to this chart.
        ArrayList<String> receiptDates = database.queryColumn("receipt", "date", "refunded", "0");
        if (period.equals(getString(R.string.month))) {
            HashMap<String, Integer> monthSales = new HashMap<>();
            xaxis.add(getString(R.string.january)); monthSales.put(getString(R.string.january), 0);
            xaxis.add(getString(R.string.february)); monthSales.put(getString(R.string.february), 0);
            xaxis.add(getString(R.string.march)); monthSales.put(getString(R.string.march), 0);
            xaxis.add(getString(R.string.april)); monthSales.put(getString(R.string.april), 0);
            xaxis.add(getString(R.string.may)); monthSales.put(getString(R.string.may), 0);
            xaxis.add(getString(R.string.june)); monthSales.put(getString(R.string.june), 0);
            xaxis.add(getString(R.string.july)); monthSales.put(getString(R.string.july), 0);
            xaxis.add(getString(R.string.august)); monthSales.put(getString(R.string.august), 0);
            xaxis.add(getString(R.string.september)); monthSales.put(getString(R.string.september), 0);
            xaxis.add(getString(R.string.october)); monthSales.put(getString(R.string.october), 0);
            xaxis.add(getString(R.string.november)); monthSales.put(getString(R.string.november), 0);
            xaxis.add(getString(R.string.december)); monthSales.put(getString(R.string.december), 0);
            // One Calendar is reused for every receipt; the current year is read from it before
            // the loop overwrites its time.
            Calendar cal = Calendar.getInstance();
            int currentYear = cal.get(Calendar.YEAR);
            for (String receiptDate : receiptDates) {
                try {
                    // The stored date must start with six space-separated tokens: weekday, month
                    // abbreviation, day, HH:mm:ss, zone and year. The limit of 7 puts any further
                    // text into a seventh element, which copyOfRange leaves out.
                    String[] splitDate = receiptDate.split(" ", 7);
                    String singleDate = String.join (" ", Arrays.copyOfRange(splitDate, 0, 6));
                    // If parseReceiptDate returns null, setTime throws a NullPointerException,
                    // which the catch below prints before moving on to the next receipt.
                    cal.setTime(parseReceiptDate(singleDate));
                    // Receipts from other years are skipped, so the month bars cover the current
                    // calendar year.
                    if (cal.get(Calendar.YEAR) != currentYear) continue;
                    String monthName;
                    int monthValue;
                    String price;
                    int receiptMonth = cal.get(Calendar.MONTH);
                    switch (receiptMonth) {
                        case 0:
                            monthName = getString(R.string.january);
                            monthValue = monthSales.get(getString(R.string.january));
                            // The price is looked up by the full date string, and get(0) takes the
                            // first row with that date.
                            price = database.queryColumn("receipt", "price", "date", receiptDate).get(0);
                            break;
                        case 1:
                            monthName = getString(R.string.february);
                            monthValue = monthSales.get(getString(R.string.february));
                            price = database.queryColumn("receipt", "price", "date", receiptDate).get(0);
                            break;
                        case 2:
                            monthName = getString(R.string.march);
                            monthValue = monthSales.get(getString(R.string.march));
                            price = database.queryColumn("receipt", "price", "date", receiptDate).get(0);
                            break;
                        case 3:
                            monthName = getString(R.string.april);
                            monthValue = monthSales.get(getString(R.string.april));
                            price = database.queryColumn("receipt", "price", "date", receiptDate).get(0);
                            break;
                        case 4:
                            monthName = getString(R.string.may);
                            monthValue = monthSales.get(getString(R.string.may));
                            price = database.queryColumn("receipt", "price", "date", receiptDate).get(0);
                            break;
                        case 5:
                            monthName = getString(R.string.june);
                            monthValue = monthSales.get(getString(R.string.june));
                            price = database.queryColumn("receipt", "price", "date", receiptDate).get(0);
                            break;
                        case 6:
                            monthName = getString(R.string.july);
                            monthValue = monthSales.get(getString(R.string.july));
                            price = database.queryColumn("receipt", "price", "date", receiptDate).get(0);
                            break;
                        case 7:
                            monthName = getString(R.string.august);
                            monthValue = monthSales.get(getString(R.string.august));
                            price = database.queryColumn("receipt", "price", "date", receiptDate).get(0);
                            break;
                        case 8:
                            monthName = getString(R.string.september);
                            monthValue = monthSales.get(getString(R.string.september));
                            price = database.queryColumn("receipt", "price", "date", receiptDate).get(0);
                            break;
                        case 9:
                            monthName = getString(R.string.october);
                            monthValue = monthSales.get(getString(R.string.october));
                            price = database.queryColumn("receipt", "price", "date", receiptDate).get(0);
                            break;
                        case 10:
                            monthName = getString(R.string.november);
                            monthValue = monthSales.get(getString(R.string.november));
                            price = database.queryColumn("receipt", "price", "date", receiptDate).get(0);
                            break;
                        case 11:
                            monthName = getString(R.string.december);
                            monthValue = monthSales.get(getString(R.string.december));
                            price = database.queryColumn("receipt", "price", "date", receiptDate).get(0);
                            break;
                        default:
                            continue;
                    }
                    // The cast truncates toward zero, so a price of 4.99 adds 4 to the month's
                    // bar.
                    monthSales.put(monthName, monthValue + ((int) Double.parseDouble(price)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Bar x positions 0 to 11 follow the order of xaxis, which lets the index formatter
            // label bar n with the n-th month name.
            yaxis.add(new BarEntry(0f, monthSales.get(getString(R.string.january))));
            yaxis.add(new BarEntry(1f, monthSales.get(getString(R.string.february))));
            yaxis.add(new BarEntry(2f, monthSales.get(getString(R.string.march))));
            yaxis.add(new BarEntry(3f, monthSales.get(getString(R.string.april))));
            yaxis.add(new BarEntry(4f, monthSales.get(getString(R.string.may))));
            yaxis.add(new BarEntry(5f, monthSales.get(getString(R.string.june))));
            yaxis.add(new BarEntry(6f, monthSales.get(getString(R.string.july))));
            yaxis.add(new BarEntry(7f, monthSales.get(getString(R.string.august))));
            yaxis.add(new BarEntry(8f, monthSales.get(getString(R.string.september))));
            yaxis.add(new BarEntry(9f, monthSales.get(getString(R.string.october))));
            yaxis.add(new BarEntry(10f, monthSales.get(getString(R.string.november))));
            yaxis.add(new BarEntry(11f, monthSales.get(getString(R.string.december))));

            // The first word of dateText is compared with the month names. From April on, the view
            // moves to one bar before the chosen month (April, index 3, moves to 2). January to
            // March leave the view at the start.
            String[] monthToSplit = dateText.getText().toString().split(" ");
            String month = monthToSplit[0];
            if (month.equals(getString(R.string.april))) barChart.moveViewToX(2f);
            else if (month.equals(getString(R.string.may))) barChart.moveViewToX(3f);
            else if (month.equals(getString(R.string.june))) barChart.moveViewToX(4f);
            else if (month.equals(getString(R.string.july))) barChart.moveViewToX(5f);
            else if (month.equals(getString(R.string.august))) barChart.moveViewToX(6f);
            else if (month.equals(getString(R.string.september))) barChart.moveViewToX(7f);
            else if (month.equals(getString(R.string.october))) barChart.moveViewToX(8f);
            else if (month.equals(getString(R.string.november))) barChart.moveViewToX(9f);
            else if (month.equals(getString(R.string.december))) barChart.moveViewToX(10f);
        } else if (!period.equals(getString(R.string.day)) && !period.equals(getString(R.string.pls_select_option))) {
            // Year mode: sums per year of all receipts. Years are not limited to the current one
            // here, but only years up to the current year become bars.
            HashMap<Integer, Integer> yearSales = new HashMap<>();
            Calendar cal = Calendar.getInstance();
            int currentYear = cal.get(Calendar.YEAR);
            // Starts at Integer.MAX_VALUE so any parsed year replaces it. With no parsed receipts
            // the bar loop below runs zero times and the chart is empty.
            int earliestYear = Integer.MAX_VALUE;
            for (String receiptDate : receiptDates) {
                try {
                    String[] splitDate = receiptDate.split(" ", 7);
                    String singleDate = String.join (" ", Arrays.copyOfRange(splitDate, 0, 6));
                    cal.setTime(parseReceiptDate(singleDate));
                    int receiptYear = cal.get(Calendar.YEAR);
                    // The earliest year is updated before the price lookup, so a receipt whose
                    // price fails to parse still extends the range of bars.
                    earliestYear = Math.min(receiptYear, earliestYear);

                    if (yearSales.containsKey(receiptYear)) {
                        int yearValue = yearSales.get(receiptYear);
                        yearSales.put(receiptYear, yearValue + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                    } else {
                        yearSales.put(receiptYear, (int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0)));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Years without receipts get a zero bar through getOrDefault. If the earliest receipt
            // is two years back, three bars are drawn at x = 0, 1 and 2.
            int i = 0;
            for (int year = earliestYear; year <= currentYear; year++) {
                xaxis.add(String.valueOf(year));
                yaxis.add(new BarEntry(i, yearSales.getOrDefault(year, 0)));
                i++;
            }
        } else {
            // Week mode: seven buckets, Monday first, for receipts in the current Monday-to-Sunday
            // week.
            HashMap<String, Integer> dayWeekSales = new HashMap<>();
            xaxis.add(getString(R.string.monday));dayWeekSales.put(getString(R.string.monday), 0);
            xaxis.add(getString(R.string.tuesday));dayWeekSales.put(getString(R.string.tuesday), 0);
            xaxis.add(getString(R.string.wednesday));dayWeekSales.put(getString(R.string.wednesday), 0);
            xaxis.add(getString(R.string.thursday));dayWeekSales.put(getString(R.string.thursday), 0);
            xaxis.add(getString(R.string.friday));dayWeekSales.put(getString(R.string.friday), 0);
            xaxis.add(getString(R.string.saturday));dayWeekSales.put(getString(R.string.saturday), 0);
            xaxis.add(getString(R.string.sunday));dayWeekSales.put(getString(R.string.sunday), 0);
            Calendar cal = Calendar.getInstance();
            // Move back to the Monday of the current week
            int offsetToMonday = (Calendar.MONDAY - cal.get(Calendar.DAY_OF_WEEK) - 7) % 7;
            // Java's % keeps the sign of the dividend, so the offset is between 0 and -6.
            // Wednesday (4) gives (2 - 4 - 7) % 7 = -2, Sunday (1) gives -6 and Monday (2) gives
            // 0.
            cal.add(Calendar.DAY_OF_MONTH, offsetToMonday);
            // The Calendar still holds the current time of day, so the week's bounds are Monday
            // and Sunday at this clock time, not at midnight.
            Date firstDayOfWeek = cal.getTime();
            int firstDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            int firstMonth = cal.get(Calendar.MONTH);
            int firstYear = cal.get(Calendar.YEAR);
            // Six days after Monday is Sunday; its year, month and day are kept to match receipts
            // on that exact date.
            cal.add(Calendar.DAY_OF_MONTH, 6);
            Date lastDayOfWeek = cal.getTime();
            int lastDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            int lastMonth = cal.get(Calendar.MONTH);
            int lastYear = cal.get(Calendar.YEAR);

            for (String receiptDate : receiptDates) {
                try {
                    String[] splitDate = receiptDate.split(" ", 7);
                    String singleDate = String.join (" ", Arrays.copyOfRange(splitDate, 0, 6));
                    Date currentDate = parseReceiptDate(singleDate);
                    cal.setTime(currentDate);
                    // Receipts are kept when their year is that of the week's first or last day,
                    // so a week that spans New Year keeps the days from both years.
                    if (cal.get(Calendar.YEAR) != lastYear && cal.get(Calendar.YEAR) != firstYear) continue;
                    String dayOfWeek;

                    int dayOfWeekNumber = cal.get(Calendar.DAY_OF_WEEK);
                    // Calendar numbers Sunday as 1 and Monday as 2. This maps them to 1 = Monday
                    // through 7 = Sunday, matching the switch cases.
                    dayOfWeekNumber = dayOfWeekNumber == 1 ? 7 : dayOfWeekNumber - 1;
                    int s;
                    // The strict before/after test counts receipts between Monday and Sunday at
                    // the current clock time; these yield 0 and are counted in the switch.
                    // Anything outside, including the two boundary days beyond those times, yields
                    // 1 and goes to the date checks below.
                    if (currentDate.before(lastDayOfWeek) && currentDate.after(firstDayOfWeek))
                        s = switch (dayOfWeekNumber) {
                            case 1:
                                dayOfWeek = getString(R.string.monday);
                                dayWeekSales.put(dayOfWeek, dayWeekSales.
                                        get(dayOfWeek) + ((int) Double.parseDouble(database.queryColumn("receipt",
                                                "price", "date", receiptDate).get(0))));
                                yield 0;
                            case 2:
                                dayOfWeek = getString(R.string.tuesday);
                                dayWeekSales.put(dayOfWeek, dayWeekSales.
                                        get(dayOfWeek) + ((int) Double.parseDouble(database.queryColumn("receipt",
                                                "price", "date", receiptDate).get(0))));
                                yield 0;
                            case 3:
                                dayOfWeek = getString(R.string.wednesday);
                                dayWeekSales.put(dayOfWeek, dayWeekSales.
                                        get(dayOfWeek) + ((int) Double.parseDouble(database.queryColumn("receipt",
                                                "price", "date", receiptDate).get(0))));
                                yield 0;
                            case 4:
                                dayOfWeek = getString(R.string.thursday);
                                dayWeekSales.put(dayOfWeek, dayWeekSales.
                                        get(dayOfWeek) + ((int) Double.parseDouble(database.queryColumn("receipt",
                                                "price", "date", receiptDate).get(0))));
                                yield 0;
                            case 5:
                                dayOfWeek = getString(R.string.friday);
                                dayWeekSales.put(dayOfWeek, dayWeekSales.
                                        get(dayOfWeek) + ((int) Double.parseDouble(database.queryColumn("receipt",
                                                "price", "date", receiptDate).get(0))));
                                yield 0;
                            case 6:
                                dayOfWeek = getString(R.string.saturday);
                                dayWeekSales.put(dayOfWeek, dayWeekSales.
                                        get(dayOfWeek) + ((int) Double.parseDouble(database.queryColumn("receipt",
                                                "price", "date", receiptDate).get(0))));
                                yield 0;
                            case 7:
                                dayOfWeek = getString(R.string.sunday);
                                dayWeekSales.put(dayOfWeek, dayWeekSales.
                                        get(dayOfWeek) + ((int) Double.parseDouble(database.queryColumn("receipt",
                                                "price", "date", receiptDate).get(0))));
                                yield 0;
                            default:
                                yield 1;
                        };
                    else s = 1;

                    // A result of 0 means the receipt was already added, so the boundary-day
                    // checks are skipped to avoid adding it twice.
                    if (s != 1) continue;
                    // Catches receipts on the week's Sunday after the current clock time, which
                    // the strict range excluded. Receipts on any other date outside the range
                    // match neither branch and are not counted.
                    if (cal.get(Calendar.YEAR) == lastYear && cal.get(Calendar.MONTH) == lastMonth && cal.get(Calendar.DAY_OF_MONTH) == lastDayOfMonth) {
                        switch (dayOfWeekNumber) {
                            case 1:
                                dayWeekSales.put(getString(R.string.monday), dayWeekSales.get(getString(R.string.monday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                            case 2:
                                dayWeekSales.put(getString(R.string.tuesday), dayWeekSales.get(getString(R.string.tuesday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                            case 3:
                                dayWeekSales.put(getString(R.string.wednesday), dayWeekSales.get(getString(R.string.wednesday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                            case 4:
                                dayWeekSales.put(getString(R.string.thursday), dayWeekSales.get(getString(R.string.thursday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                            case 5:
                                dayWeekSales.put(getString(R.string.friday), dayWeekSales.get(getString(R.string.friday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                            case 6:
                                dayWeekSales.put(getString(R.string.saturday), dayWeekSales.get(getString(R.string.saturday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                            case 7:
                                dayWeekSales.put(getString(R.string.sunday), dayWeekSales.get(getString(R.string.sunday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                        }
                    } else if (cal.get(Calendar.YEAR) == firstYear && cal.get(Calendar.MONTH) == firstMonth && cal.get(Calendar.DAY_OF_MONTH) == firstDayOfMonth) {
                        switch (dayOfWeekNumber) {
                            case 1:
                                dayWeekSales.put(getString(R.string.monday), dayWeekSales.get(getString(R.string.monday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                            case 2:
                                dayWeekSales.put(getString(R.string.tuesday), dayWeekSales.get(getString(R.string.tuesday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                            case 3:
                                dayWeekSales.put(getString(R.string.wednesday), dayWeekSales.get(getString(R.string.wednesday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                            case 4:
                                dayWeekSales.put(getString(R.string.thursday), dayWeekSales.get(getString(R.string.thursday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                            case 5:
                                dayWeekSales.put(getString(R.string.friday), dayWeekSales.get(getString(R.string.friday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                            case 6:
                                dayWeekSales.put(getString(R.string.saturday), dayWeekSales.get(getString(R.string.saturday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                            case 7:
                                dayWeekSales.put(getString(R.string.sunday), dayWeekSales.get(getString(R.string.sunday)) + ((int) Double.parseDouble(database.queryColumn("receipt", "price", "date", receiptDate).get(0))));
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Bars 0 to 6 follow the Monday-first order of xaxis.
            yaxis.add(new BarEntry(0f, dayWeekSales.get(getString(R.string.monday))));
            yaxis.add(new BarEntry(1f, dayWeekSales.get(getString(R.string.tuesday))));
            yaxis.add(new BarEntry(2f, dayWeekSales.get(getString(R.string.wednesday))));
            yaxis.add(new BarEntry(3f, dayWeekSales.get(getString(R.string.thursday))));
            yaxis.add(new BarEntry(4f, dayWeekSales.get(getString(R.string.friday))));
            yaxis.add(new BarEntry(5f, dayWeekSales.get(getString(R.string.saturday))));
            yaxis.add(new BarEntry(6f, dayWeekSales.get(getString(R.string.sunday))));

            // dateText's first word is the chosen weekday name. Wednesday to Saturday move the
            // view to one bar before that day, Sunday uses the same position as Saturday, and
            // Monday or Tuesday leave the view at the start.
            String[] dayToSplit = dateText.getText().toString().split(" ");
            String day = dayToSplit[0];
            if (day.equals(getString(R.string.wednesday))) barChart.moveViewToX(2f);
            else if (day.equals(getString(R.string.thursday))) barChart.moveViewToX(3f);
            else if (day.equals(getString(R.string.friday))) barChart.moveViewToX(4f);
            else if (day.equals(getString(R.string.saturday))) barChart.moveViewToX(5f);
            else if (day.equals(getString(R.string.sunday))) barChart.moveViewToX(5f);
        }
        // Shared by all three modes: horizontal zoom and drag are allowed, vertical zoom, pinch
        // zoom and double-tap zoom are not.
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        barChart.setDrawGridBackground(false);
        barChart.setScaleEnabled(true);
        barChart.setScaleXEnabled(true);
        barChart.setScaleYEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDragEnabled(true);
        barChart.setDoubleTapToZoomEnabled(false);
        BarDataSet dataSet = new BarDataSet(yaxis, getString(R.string.sales_income));
        dataSet.setValueFormatter(new ChartValueFormatter(0));
        dataSet.setColor(getResources().getColor(R.color.green));
        dataSet.setValueTextSize(12f);
        Description description = new Description();
        description.setText("");
        barChart.setDescription(description);
        BarData data = new BarData(dataSet);
        barChart.setData(data);
        XAxis xAxis = barChart.getXAxis();
        // A granularity of 1 keeps axis labels on whole x values, so the index formatter never has
        // to label a position between two bars.
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The formatter maps x index n to xaxis.get(n); xaxis and the bar entries must stay the
        // same length and in the same order for the labels to match the bars.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xaxis));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setValueFormatter(new ChartValueFormatter(1));
        yAxis.setDrawGridLines(false);
        yAxis.setDrawLabels(true);
        // Only the left axis shows amounts.
        barChart.getAxisRight().setEnabled(false);
        barChart.setFitBars(true);
        barChart.invalidate();
        // Limits the viewport to a span of 5 on the x axis, so twelve months or seven days need
        // dragging to see them all. This is called after setData because the viewport limits are
        // computed from the axis range of the loaded data.
        barChart.setVisibleXRange(0, 5);
        barChart.setDragEnabled(true);
        barChart.setPinchZoom(false);
    }

    /**
     * Rebuilds a Date from the first six tokens of a stored receipt date: weekday (ignored),
     * English month abbreviation, day of month, HH:mm:ss, zone id and year. A ParseException from
     * the month or time gives null. A missing token or a non-numeric day or year throws to the
     * caller instead.
     */
    public static Date parseReceiptDate(String dateString) {
        try {
            // Split the dateString into components
            String[] parts = dateString.split(" ");
            String dayOfWeek = parts[0];
            String month = parts[1];
            int dayOfMonth = Integer.parseInt(parts[2]);
            String time = parts[3];
            String timeZone = parts[4];
            int year = Integer.parseInt(parts[5]);

            // Parse the month string to an integer
            SimpleDateFormat inputMonth = new SimpleDateFormat("MMM", Locale.ENGLISH);
            // Parsing "MMM" yields a date in the default year; only its MONTH field, 0 to 11, is
            // kept.
            Date date = inputMonth.parse(month);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int monthInt = cal.get(Calendar.MONTH);

            // Parse the time string to hour, minute, and second
            SimpleDateFormat inputTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            // Only the hour, minute and second of the parsed time are used; the same Calendar is
            // reused and overwritten.
            date = inputTime.parse(time);
            cal.setTime(date);
            int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);

            // Create a Calendar object and set its fields to the parsed values
            Calendar calendar = Calendar.getInstance();
            // set() leaves MILLISECOND untouched, so the result carries the milliseconds of the
            // moment getInstance ran. The zone token is resolved with TimeZone.getTimeZone, which
            // gives GMT for an id it does not recognise.
            calendar.set(year, monthInt, dayOfMonth, hourOfDay, minute, second);

            // Set the time zone of the Calendar object
            calendar.setTimeZone(TimeZone.getTimeZone(timeZone));

            // Return the Date object
            return calendar.getTime();
        } catch (ParseException e) {
            // On a ParseException the trace is printed and null is returned; callers pass that
            // null to Calendar.setTime.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds report text in which each line starts with an "[L]" marker. The lines are: the period
     * label, the current username, one line per selected employee with their employeeSales value,
     * the total taken from totalMadeText, and every line of insightsText. Employee amounts are
     * concatenated as Double values, so 150.5 appears as "150.5" rather than in the two-decimal
     * format used on screen.
     */
    public final String buildReceiptText() {
        String str = "[L]" + dateText.getText().toString() + "\n\n[L]";
        str += getString(R.string.user) + " " + settings.getUsername() + "\n";
        // employeesAux is the same list object as selectedEmployees, not a copy.
        ArrayList<String> employeesAux = selectedEmployees;
        if (employeesAux.size() > 0) {
            for (String employee : employeesAux)
                str += ("[L]    " + employee + ": " + employeeSales.get(employee) + "\n");
        }
        // The total label is filled with totalMadeText's current text, so it shows the value from
        // the latest updateCharts call.
        str += "\n[L]" + getString(R.string.total, totalMadeText.getText().toString()) + currencySymbol + "\n";
        // Each line of the summary gets its own "[L]" marker; an empty summary still gives one
        // "[L]" line, because split on an empty string returns one empty element.
        for (String input : insightsText.getText().toString().split("\n"))
            str += ("[L]" + input + "\n");
        return str;
    }

    /**
     * Wraps buildReceiptText between centered separator lines with the "Cafe-POS" heading; it
     * differs from buildReceiptText48 only in the separator length.
     */
    public final String buildReceiptText40() {
        String str = "[L]\n[C]-------------------------------- \n\n[C]Cafe-POS\n[C]-------------------------------- \n[L]\n" + buildReceiptText();
        str = str + "[L]\n[C]-------------------------------- \n[L]\n";
        return str;
    }

    /**
     * Same layout as buildReceiptText40 with longer separator lines.
     */
    public final String buildReceiptText48() {
        String str = "[L]\n[C]----------------------------------------------- \n\n[C]Cafe-POS\n[C]----------------------------------------------- \n[L]\n" + buildReceiptText();
        str = str + "[L]\n[C]----------------------------------------------- \n[L]\n";
        return str;
    }

    /**
     * Option order is placeholder, day, month, year. fillChartForPeriod and exportPdf compare the
     * selected text with these strings rather than using the index, so the labels must stay
     * distinct.
     */
    public final void setupPeriodSpinner() {
        ArrayList<String> options = new ArrayList<>();

        options.add(getString(R.string.pls_select_option));
        options.add(getString(R.string.day));
        options.add(getString(R.string.month));
        options.add(getString(R.string.year));

        ArrayAdapter<String> adapter = new ColoredSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, options, 5);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(adapter);
    }

    /**
     * Recomputes all insights for one period. A receipt counts when cal.get(param2), adjusted for
     * weekdays, equals param1, its year equals param4, param3 is -1 or its day of month, and,
     * unless param2 is Calendar.YEAR, its 1-based month equals param5. For Calendar.MONTH, March
     * is param1 = 2 with param5 = 3. For Calendar.YEAR, param1 is the year itself. No try
     * surrounds the receipt loop, so a date that parseReceiptDate cannot read ends the whole call.
     */
    public static void updateCharts(InsightsFragment fragment, int param1, int param2, int param3, int param4, int param5) {
        final ArrayList<String> selectedEmployees = fragment.selectedEmployees;
        fragment.totalRevenue = 0.0;
        fragment.totalSales = 0;
        fragment.totalProducts = 0;
        fragment.productCounts = new HashMap<>();
        fragment.productRevenue = new HashMap<>();
        ArrayList<String> receiptDates = new ArrayList<>();
        // With the owner-level settings and a non-empty selection, dates are gathered with one
        // query per selected username and appended. Without a selection, or for other users, all
        // non-refunded receipt dates are used.
        if (fragment.settings.getCode().equals("1") && !fragment.settings.isEmployee()) {
            if (!selectedEmployees.isEmpty()) {
                fragment.employeesText.setVisibility(View.VISIBLE);
                for (String single : selectedEmployees) {
                    // A compound condition is passed in the column argument, and the username is
                    // the value it is compared with.
                    receiptDates.addAll(fragment.database.queryColumn("receipt", "date", "refunded=0 AND username", single));
                }
            } else {
                fragment.employeesText.setVisibility(View.GONE);
                receiptDates = fragment.database.queryColumn("receipt", "date", "refunded", "0");
            }
        } else receiptDates = fragment.database.queryColumn("receipt", "date", "refunded", "0");

        Calendar cal = Calendar.getInstance();
        // A new map each call, so employee totals from an earlier period never carry over.
        fragment.employeeSales = new HashMap<>();
        for (String receiptDate : receiptDates) {
            String[] parts = receiptDate.split(" ", 7);
            String date = String.join (" ", Arrays.copyOfRange(parts, 0, 6));
            cal.setTime(parseReceiptDate(date));
            // For Calendar.MONTH this is the 0-based month and for Calendar.YEAR the year, both
            // compared directly with param1.
            int foundSpace = cal.get(param2);
            // For DAY_OF_WEEK, shift so that Monday is 0 and Sunday is 6
            int sunday = param2 == Calendar.DAY_OF_WEEK ? foundSpace - 2 : foundSpace;
            // Monday (2) becomes 0 and Saturday (7) becomes 5; Sunday (1) becomes -1, which is
            // mapped to 6, so weekdays run 0 to 6 from Monday.
            foundSpace = sunday == -1 ? 6 : sunday;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            // The year is always checked, so a weekday or month match from another year is
            // skipped.
            if (param1 == foundSpace && year == param4) {
                if ((param3 == -1 || day == param3) && (param2 == Calendar.YEAR || month == param5)) {
                    // Returns the four requested columns of every receipt row with this exact date
                    // string, flattened into one list, so the loop steps by 4 and a + 1 to a + 3
                    // are that row's price, username and discount.
                    ArrayList<String> infoList = fragment.database.queryColumn("receipt", "idReceipt, price, username, idDiscount", "date", receiptDate);
                    for (int a = 0; a < infoList.size(); a += 4) {
                        String idReceipt = infoList.get(a);
                        Double price = Double.parseDouble(infoList.get(a + 1));
                        String username = infoList.get(a + 2);
                        int discount = 0;
                        try {
                            // A null or non-numeric idDiscount leaves the discount at 0, which
                            // means article totals are taken unchanged.
                            discount = Integer.parseInt(infoList.get(a + 3));
                        } catch (Exception ignored) {}
                        // The same settings and selection test as above decides whether
                        // per-employee sums are kept.
                        if (fragment.settings.getCode().equals("1") && !fragment.settings.isEmployee() && selectedEmployees.size() != 0) {
                            if (!fragment.employeeSales.containsKey(username)) {
                                fragment.employeeSales.put(username, price);
                            } else {
                                fragment.employeeSales.put(username, fragment.employeeSales.get(username) + price);
                            }
                        }

                        // Article rows of this receipt come back flattened three values at a time:
                        // name, quantity, line total.
                        ArrayList<String> items = fragment.database.queryColumn("receipt_article", "name, quantity, totalPrice", "idReceipt", idReceipt);
                        for (int j = 0; j <items.size(); j+=3) {
                            String productName = items.get(j);
                            int qntBought = Integer.parseInt(items.get(j + 1));
                            double spent = Double.parseDouble(items.get(j + 2));

                            // The discount is a percentage of each article line. A 12.00 line with
                            // discount 15 gives 12 × 0.85 = 10.2, formatted as "10.20" and parsed
                            // back to 10.2.
                            if (discount > 0) {
                                NumberFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                                double spentNoDiscount = Double.parseDouble(items.get(j + 2));
                                double discountValue = spentNoDiscount * (1 - ((double) discount / 100));
                                String discountString;
                                // Formatting rounds to two decimals; a whole number above 99 skips
                                // formatting and is parsed back unchanged, so 150.0 stays 150.
                                if (discountValue > 99) {
                                    int arr = (int) discountValue;
                                    if (discountValue == arr) discountString = String.valueOf(arr);
                                    else discountString = format.format(discountValue);
                                } else {
                                    discountString = format.format(discountValue);
                                }
                                spent = Double.parseDouble(discountString);
                            }
                            if (fragment.productCounts.containsKey(productName)) {
                                fragment.productCounts.put(productName, fragment.productCounts.get(productName) + qntBought);
                            } else {
                                fragment.productCounts.put(productName, qntBought);
                            }
                            if (fragment.productRevenue.containsKey(productName)) {
                                fragment.productRevenue.put(productName, fragment.productRevenue.get(productName) + spent);
                            } else {
                                fragment.productRevenue.put(productName, spent);
                            }
                            // totalProducts adds every quantity, so the same article on two
                            // receipts is counted twice.
                            fragment.totalProducts += qntBought;
                        }
                        // Revenue uses the receipt's own price, not the sum of its discounted
                        // article lines, so the two can differ.
                        fragment.totalRevenue += price;
                        fragment.totalSales++;
                    }
                }
            }
        }
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        HashMap<String, Double> copyMap = fragment.productRevenue;
        double copyTotal = fragment.totalRevenue;
        HashMap<String, Double> copyMap2 = new HashMap<>();
        // Category names from the category table plus the localized no-category label, each
        // starting at 0.0.
        ArrayList<String> categories = fragment.database.getColumnValues("category", "nameCategory");
        categories.add(fragment.getResources().getString(R.string.no_category));
        // Sorting orders this list only; the slices are later read from a HashMap, so their order
        // follows the map's iteration order, not the sorted names.
        Collections.sort(categories);
        for (String category : categories) {
            copyMap2.put(category, 0.0);
        }
        // Each product's revenue goes to the category of the first article with that name.
        for (String name : copyMap.keySet()) {
                double total = copyMap.get(name);
                ArrayList<String> search = fragment.database.queryColumn("article", "nameCategory", "name", name);
                // A product name not found in the article table is counted under the no-category
                // label.
                if (search.size() == 0) {
                copyMap2.put(fragment.getResources().getString(R.string.no_category), (Double) copyMap2.get(fragment.getResources().getString(R.string.no_category)) + total);
            } else {
                String currCategory = search.get(0);
                // Names that CategoryHelper treats as uncategorized are merged into the same
                // no-category bucket.
                if (CategoryHelper.isUncategorized(currCategory)) {
                    copyMap2.put(fragment.getResources().getString(R.string.no_category), (Double) copyMap2.get(fragment.getResources().getString(R.string.no_category)) + total);
                } else {
                    copyMap2.put(currCategory, (Double) copyMap2.get(currCategory) + total);
                }
            }
        }

        for (String name : copyMap2.keySet()) {
            double total = copyMap2.get(name);
            // Categories with no revenue in the period get no slice.
            if (total == 0) continue;
            // The share is rounded to two decimals against totalRevenue: 30 of 120 gives 25.0 and
            // 1 of 3 gives 33.33. The revenue side comes from article lines and the divisor from
            // receipt prices, so the shares need not add up to exactly 100.
            double perc_double = Math.round((total / copyTotal * 100) * 100.0) / 100.0;
            String dataString;
            dataString = name + " (";
            NumberFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
            // The same amount format is used throughout this class: a whole number above 99 prints
            // without decimals ("150"), and anything else prints with two decimals and a dot
            // ("150.50", "50.00").
            if (total > 99) {
                int arr = (int) total;
                if (total == arr) dataString += String.valueOf(arr);
                else dataString += format.format(total);
            } else {
                dataString += format.format(total);
            }

            dataString += ")";

            // The slice value is the percentage, and the label carries the category name and its
            // amount.
            PieEntry entry = new PieEntry((float) perc_double, dataString);
            entries.add(entry);
            // colors is filled in step with entries, so slice i gets colors.get(i).
            if (!CategoryHelper.isUncategorized(name) && !name.equals(fragment.getResources().getString(R.string.no_category))) {
                // The category color is stored as integer text and parsed as a color int; the
                // no-category bucket is drawn black.
                String color = fragment.database.queryColumn("category", "color", "nameCategory", name).get(0);
                colors.add(Integer.parseInt(color));
            } else {
                colors.add(Color.BLACK);
            }
        }

        // An empty label; the legend shows the per-slice labels instead.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(13f);
        dataSet.setValueFormatter(new ChartValueFormatter(2));
        PieData pieData = new PieData(dataSet);
        // The legend is stacked vertically at the bottom left.
        Legend l = fragment.pieChart.getLegend();
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        fragment.pieChart.setDrawHoleEnabled(true);
        fragment.pieChart.setHoleColor(Color.WHITE);
        fragment.pieChart.setDrawSlicesUnderHole(false);
        fragment.pieChart.getDescription().setEnabled(false);
        String centerValue;
        NumberFormat centerFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
        if (fragment.totalRevenue > 99) {
            int arr = (int) fragment.totalRevenue.doubleValue();
            if (fragment.totalRevenue == arr) centerValue = String.valueOf(arr);
            else centerValue = centerFormat.format(fragment.totalRevenue);
        } else {
            centerValue = centerFormat.format(fragment.totalRevenue);
        }
        // The hole in the pie shows the net total using the same amount format as the texts below.
        fragment.pieChart.setCenterText(fragment.getString(R.string.net_total, centerValue) + fragment.currencySymbol);
        fragment.pieChart.setData(pieData);
        fragment.pieChart.invalidate();
        // The bar chart follows the spinner's current text, not param1 to param5, and it is
        // redrawn before the summary texts are set.
        fragment.fillChartForPeriod(fragment.periodSpinner.getSelectedItem().toString());
        if (fragment.settings.getCode().equals("1") && !fragment.settings.isEmployee()) {
            if (selectedEmployees.size() != 0) {
                fragment.employeesText.setText("");
                // One line per employee in employeeSales, in map iteration order, formatted like
                // the other amounts.
                StringBuilder finalEmployees = new StringBuilder("");
                for (String username : fragment.employeeSales.keySet()) {
                    Double total2 = fragment.employeeSales.get(username);
                    finalEmployees.append(username).append(": ");
                    NumberFormat format2 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                    String formattedValue;
                    if (total2 > 99) {
                        int arr = (int) total2.doubleValue();
                        if (total2 == arr) formattedValue = String.valueOf(arr);
                        else formattedValue = format2.format(total2);
                    } else {
                        formattedValue = format2.format(total2);
                    }

                    finalEmployees.append(formattedValue);
                    finalEmployees.append("\n");
                }
                // lastIndexOf is greater than 0 once at least one line has been added; the final
                // newline is cut so the text view has no empty last line.
                if (finalEmployees.lastIndexOf("\n") > 0)
                    finalEmployees = new StringBuilder(finalEmployees.substring(0, finalEmployees.lastIndexOf("\n")));
                fragment.employeesText.setText(finalEmployees.toString());
            }
        }
        String newText;
        NumberFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
        if (fragment.totalRevenue > 99) {
            int arr = (int) fragment.totalRevenue.doubleValue();
            if (fragment.totalRevenue == arr) newText = String.valueOf(arr);
            else newText = format.format(fragment.totalRevenue);
        } else {
            newText = format.format(fragment.totalRevenue);
        }
        fragment.totalMadeText.setText(newText + fragment.currencySymbol);
        String newText2 = "";
        // A zero total is treated as "no sales": the summary shows the no-sales text and the
        // report buttons are disabled.
        if (fragment.totalRevenue != 0) {
            String moreSold = "\n";
            Integer maxValue = 0;
            newText2 += fragment.getString(R.string.total_sales, fragment.totalSales) + fragment.getString(R.string.total_products, fragment.totalProducts);
            // Top seller by units. The strict > keeps the first product met in map iteration order
            // when two share the highest count.
            for (String name : fragment.productCounts.keySet()) {
                Integer total3 = fragment.productCounts.get(name);
                if (total3 > maxValue) {
                    maxValue = total3;
                    moreSold = fragment.getString(R.string.sales_info_top, name, total3);
                }
            }
            newText2 += moreSold;
            String leastSold = "\n";
            // The large starting value is beaten by any realistic count; the strict < again keeps
            // the first of equal lowest counts.
            maxValue = 999999999;
            for (String name : fragment.productCounts.keySet()) {
                Integer total4 = fragment.productCounts.get(name);
                if (total4 < maxValue) {
                    maxValue = total4;
                    String result;
                    result = Integer.toString(total4) + " " + fragment.getString(R.string.times);
                    // A count of exactly 1 uses the "once" wording instead of "1 times".
                    if (Objects.equals(total4, 1))
                        result = fragment.getString(R.string.once);
                    leastSold = fragment.getString(R.string.sales_info_least, name, result);
                }
            }
            newText2 += leastSold;
            String mostProfit = "\n";
            Double maxProfit = 0.0;
            // Product with the highest discounted revenue, formatted like the other amounts.
            for (String name : fragment.productRevenue.keySet()) {
                Double total5 = fragment.productRevenue.get(name);
                if (total5 > maxProfit) {
                    maxProfit = total5;
                    String totalSpent;
                    DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                    if (total5 > 99) {
                        int arr = (int) total5.doubleValue();
                        if (total5 == arr) totalSpent = String.valueOf(arr);
                        else totalSpent = decimalFormat.format(total5);
                    } else {
                        totalSpent = decimalFormat.format(total5);
                    }
                    mostProfit = fragment.getString(R.string.sales_info_most, name, totalSpent);
                }
            }
            newText2 += mostProfit;
            int canceled = 0;
            // Counts rows of the whole orders table whose table number is null or "0"; this count
            // is not limited to the chosen period or employees.
            ArrayList<String> orders = fragment.database.getColumnValues("orders", "tableNumber");
            for (String single : orders) {
                if (single == null || single.equals("0")) {
                    canceled += 1;
                }
            }
            newText2 += fragment.getString(R.string.n_canceled_orders, canceled);
            fragment.insightsText.setText(newText2);
            // Both report actions are enabled and tinted blue only when there is revenue to
            // report.
            fragment.printButton.setEnabled(true);
            fragment.exportButton.setEnabled(true);
            fragment.printButton.setBackgroundTintList(ColorStateList.valueOf(fragment.getResources().getColor(R.color.blue_title)));
            fragment.exportButton.setBackgroundTintList(ColorStateList.valueOf(fragment.getResources().getColor(R.color.blue_title)));
            fragment.pieChart.setVisibility(View.VISIBLE);
            fragment.netSalesText.setVisibility(View.VISIBLE);
        } else {
            // With a selection the employee text stays visible, and it was just set from an
            // employeeSales map that is empty here.
            if (selectedEmployees.size() == 0)
                fragment.employeesText.setVisibility(View.GONE);
            fragment.insightsText.setText(fragment.getString(R.string.no_sales));
            fragment.printButton.setEnabled(false);
            fragment.exportButton.setEnabled(false);
            fragment.printButton.setBackgroundTintList(ColorStateList.valueOf(fragment.getResources().getColor(R.color.gray)));
            fragment.exportButton.setBackgroundTintList(ColorStateList.valueOf(fragment.getResources().getColor(R.color.gray)));
            fragment.pieChart.setVisibility(View.GONE);
            fragment.netSalesText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a non-cancelable dialog with a NumberPicker for the chosen mode. The day mode offers
     * Monday of the current week up to today, the month mode January up to the current month of
     * this year, and the year mode a fixed year range. The picker and label arrays are handed to
     * DialogConfirmListener for the OK button.
     */
    public static void showPeriodPicker(InsightsFragment fragment, String selectedItem) {
        try {
            String[] months = {fragment.getString(R.string.january), fragment.getString(R.string.february),
                    fragment.getString(R.string.march), fragment.getString(R.string.april),
                    fragment.getString(R.string.may), fragment.getString(R.string.june),
                    fragment.getString(R.string.july), fragment.getString(R.string.august),
                    fragment.getString(R.string.september), fragment.getString(R.string.october),
                    fragment.getString(R.string.november), fragment.getString(R.string.december)};
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            // Monday becomes 1 and Sunday 7, which is also the number of days from this week's
            // Monday up to today.
            int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
            if (dayOfWeek == 0) {
                dayOfWeek = 7;
            }
            // The 0-based current month, so toRemove + 1 months (January through now) are offered.
            int toRemove = Calendar.getInstance().get(Calendar.MONTH);
            String[] days = new String[dayOfWeek];
            String[] monthsString = new String[toRemove + 1];
            ArrayList<Integer> daysInt = new ArrayList<>();
            int minDay;
            int maxDay;
            // Walks from Monday (i = dayOfWeek - 1 days back) to today (i = 0), so daysInt is in
            // Monday-first order.
            for (int i = dayOfWeek - 1; i >= 0; i--) {
                int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - i;
                Calendar cal = Calendar.getInstance();
                // The first day of the previous month; in January the month -1 is rolled by the
                // lenient Calendar to December of the previous year, whose length is then used.
                cal.set(currentYear, currentMonth - 1, 1);
                int getMonthEnd = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Days before the 1st wrap into the previous month. On a Wednesday the 2nd, i = 2
                // gives 0 and becomes that month's last day (31 for a 31-day month), followed by 1
                // and 2.
                if (date < 1)
                    daysInt.add(getMonthEnd + date);
                else
                    daysInt.add(date);
            }
            for (int i = 0; i < dayOfWeek; i++) {
                // 1, 21 and 31 take the "st" suffix and 2 and 22 take "nd"; every other day,
                // including 3 and 23, takes "th".
                if (daysInt.get(i) == 1 || daysInt.get(i) == 21 || daysInt.get(i) == 31)
                    days[i] = fragment.dayNames[i] + " " + daysInt.get(i) + fragment.getString(R.string.ordinal_st);
                else if (daysInt.get(i) == 2 || daysInt.get(i) == 22)
                    days[i] = fragment.dayNames[i] + " " + daysInt.get(i) + fragment.getString(R.string.ordinal_nd);
                else
                    days[i] = fragment.dayNames[i] + " " + daysInt.get(i) + fragment.getString(R.string.ordinal_th);
            }

            for (int i = 0; i <= toRemove; i++) {
                monthsString[i] = months[i] + " " + currentYear;
            }
            Context context = fragment.getContext();
            RelativeLayout rl = new RelativeLayout(context);
            NumberPicker np = new NumberPicker(context);
            // Each mode sets its own range before the displayed values, and the displayed array
            // length matches max - min + 1.
            if (selectedItem.equals(fragment.getString(R.string.day))) {
                minDay = 0;
                maxDay = dayOfWeek - 1;
                np.setMinValue(minDay);np.setMaxValue(maxDay);
                np.setDisplayedValues(days);
                // DAY_OF_WEEK - 2 is today's index with Monday at 0, matching the days array.
                np.setValue(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2);
            } else if (selectedItem.equals(fragment.getString(R.string.month))) {
                minDay = 0;
                maxDay = toRemove;
                np.setMinValue(minDay);np.setMaxValue(maxDay);
                np.setDisplayedValues(monthsString);
                np.setValue(Calendar.getInstance().get(Calendar.MONTH));
            } else {
                // The year mode uses fixed bounds set in code, not the years found in the
                // receipts, and shows plain numbers.
                minDay = 2016;
                maxDay = 2069;
                np.setMinValue(minDay);np.setMaxValue(maxDay);
                np.setValue(Calendar.getInstance().get(Calendar.YEAR));
            }
            // The outer layout is given fixed parameters while the picker inside is centered with
            // wrap-content size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(30, 30);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl.setLayoutParams(params);
            rl.addView(np, params2);


            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, R.style.AlertDialogTheme);
            builder.setTitle(fragment.getString(R.string.pls_choose));
            builder.setView(rl);
            // The dialog cannot be dismissed by back or outside taps; it closes through its OK or
            // close buttons.
            builder.setCancelable(false);
            // DialogConfirmListener receives the picker and both label arrays, so it can map the
            // picked index back to a day or month label.
            builder.setPositiveButton("Ok", new DialogConfirmListener(fragment, np, selectedItem, days, monthsString));
            builder.setNegativeButton(fragment.getString(R.string.close), new DismissDialogListener(17));
            builder.create().show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a PDF report to Documents/Insights, creating the folder when needed, and shows it in
     * the in-app viewer.
     */
    public final void exportPdf() {
        // The report folder is Insights under the shared Documents directory.
        String pathName = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS) + File.separator + "Insights";
        File directory = new File(pathName);
        // The result of mkdirs is not checked; the exists test covers both a new and an existing
        // folder. If the folder is still missing, nothing is written and no message is shown.
        directory.mkdirs();
        if (directory.exists()) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(cal.getTime());
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);
            // The file name starts with the lowercased period label; with the placeholder still
            // selected, the day label is used.
            String firstPart = periodSpinner.getSelectedItem().toString().toLowerCase();
            if (periodSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.pls_select_option)))
                 firstPart = getString(R.string.day).toLowerCase();
            // The day and month are placed in the same order as dateFormat, so month-first locales
            // write month-day-year.
            String lastPart = day + "-" + month + "-" + year;
            if (this.dateFormat.toPattern().startsWith("MM/dd"))
                lastPart = month + "-" + day + "-" + year;
            // The name repeats for the same period on the same day, and FileOutputStream truncates
            // an existing file, so a later export replaces the earlier one.
            String fileName = firstPart + "_report_" + lastPart + ".pdf";
            File file = new File(directory, fileName);
            try(FileOutputStream fos = new FileOutputStream(file)) {
                Document document = new Document();
                // The writer must be bound to the document before open() so the content added next
                // goes into this stream.
                PdfWriter.getInstance(document, fos);
                document.open();
                Font titleFont = FontFactory.getFont("Times-Bold");
                titleFont.setSize(20);
                Font subTitleFont = FontFactory.getFont("Times-Bold");
                subTitleFont.setSize(14);
                Font textFont = FontFactory.getFont("Times");
                textFont.setSize(12);

                String stringToParse;
                // Alignment 2 is right and 1 is centered; the header date comes from now, set when
                // the fragment was created.
                Paragraph p = new Paragraph(dateFormat.format(now), textFont);
                p.setAlignment(2);
                document.add(p);
                stringToParse = "Cafe-POS";
                // The store name replaces the default heading when getCode() is "1".
                if (settings.getCode().equals("1"))
                    stringToParse = settings.getStoreName();
                p = new Paragraph(stringToParse, titleFont);
                p.setAlignment(1);
                document.add(p);
                stringToParse = dateText.getText().toString();
                p = new Paragraph(stringToParse, subTitleFont);
                p.setAlignment(1);
                document.add(p);

                document.add(Chunk.NEWLINE);
                document.add(Chunk.NEWLINE);

                stringToParse = insightsText.getText().toString();
                p = new Paragraph(stringToParse, textFont);
                document.add(p);
                document.add(Chunk.NEWLINE);

                // Cells fill left to right in three columns, so every three addCell calls make one
                // row. After the header row, a spacer row follows.
                PdfPTable table = new PdfPTable(3);
                table.addCell(getString(R.string.article_name));
                table.addCell(getString(R.string.units_sold));
                table.addCell(getString(R.string.amount));
                PdfPCell cell = new PdfPCell();
                table.addCell(" ");
                table.addCell(" ");
                table.addCell(cell);

                // The first VAT row is read from its first token with its last character dropped,
                // so "21% ..." gives 21. An empty VAT table makes get(0) throw, and no report is
                // written.
                String getVat = database.getColumnValues("vat", "vat").get(0).toString();
                getVat = getVat.split(" ")[0];
                double vat = Double.parseDouble(getVat.substring(0, getVat.length() - 1));
                DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                // Adds up the VAT contained in each product's revenue.
                double totalVat = 0.0;

                // Each product takes two rows: name, units and amount, then two blanks and the VAT
                // cell under the amount.
                for (String name : productCounts.keySet()) {
                    int total = productCounts.get(name);
                    Double totalAmount = productRevenue.get(name);

                    table.addCell(name);
                    table.addCell(String.valueOf(total));
                    String formattedValue;
                    if (totalAmount > 99) {
                        int arr = (int) totalAmount.doubleValue();
                        if (totalAmount == arr) formattedValue = String.valueOf(arr);
                        else {
                            NumberFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                            formattedValue = format.format(totalAmount);
                        }
                    } else {
                        NumberFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                        formattedValue = format.format(totalAmount);
                    }
                    cell.addElement(new Paragraph(formattedValue + currencySymbol));
                    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);

                    NumberFormat decimalFormat2 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                    if (totalAmount > 99) {
                        int arr = (int) totalAmount.doubleValue();
                        if (totalAmount == arr) formattedValue = String.valueOf(arr);
                        else formattedValue = decimalFormat2.format(totalAmount);
                    } else {
                        formattedValue = decimalFormat2.format(totalAmount);
                    }
                    table.addCell(formattedValue + currencySymbol);

                    table.addCell(" ");
                    table.addCell(" ");
                    ArrayList<String> idArticle = database.queryColumn("article", "idArticle", "name", name);
                    // The default rate from the vat table, unless an article_vat row for this
                    // article replaces it.
                    double rate = vat;
                    if (idArticle.size() > 0) {
                        ArrayList<String> secondVat = database.queryColumn("article_vat", "vat", "idArticle", idArticle.get(0));
                        // An article-specific rate replaces the default one; its first token is
                        // the rate, with or without a "%".
                        if (secondVat.size() != 0) {
                            rate = Double.parseDouble(secondVat.get(0).split(" ")[0].replace("%", ""));
                        }
                    }
                    // Extracts the VAT already contained in a gross amount: gross − gross × 100 /
                    // (100 + rate). 121 at a rate of 21 gives 121 − 100 = 21.
                    double eachVat = totalAmount - totalAmount / (rate + 100) * 100;
                    // Only products found in the article table add to the VAT total.
                    if (idArticle.size() > 0) totalVat += eachVat;

                    cell = new PdfPCell();
                    // The rate is printed as a double, so 21 appears as "21.0%", followed by the
                    // VAT amount in brackets.
                    String vatString = "    " + rate + "%" + " [";
                    if (eachVat > 99) {
                        int arr = (int) eachVat;
                        if (eachVat == arr) vatString += String.valueOf(arr);
                        else vatString += decimalFormat.format(eachVat);
                    } else {
                        vatString += decimalFormat.format(eachVat);
                    }
                    cell.addElement(new Paragraph(vatString + currencySymbol + "]"));
                    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(cell);
                }
                // The table spans the full page width.
                table.setWidthPercentage(100.0f);
                // A blank row separates the products from the totals row (label, total units,
                // total revenue) and the VAT total row.
                table.addCell(" ");
                table.addCell(" ");
                table.addCell(" ");
                table.addCell(getString(R.string.total_str));
                // Totals come from the fields set by updateCharts: units from totalProducts and
                // revenue from the receipt prices in totalRevenue.
                table.addCell(String.valueOf(totalProducts));
                String formattedValue;
                if (totalRevenue > 99) {
                    int arr = (int) totalRevenue.doubleValue();
                    if (totalRevenue == arr) formattedValue = String.valueOf(arr);
                    else {
                        NumberFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                        formattedValue = format.format(totalRevenue);
                    }
                } else {
                    NumberFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                    formattedValue = format.format(totalRevenue);
                }
                table.addCell(String.valueOf(formattedValue) + currencySymbol);
                NumberFormat decimalFormat2 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));

                table.addCell(" ");
                table.addCell(getString(R.string.total_vat));

                String totalVatString;
                // Same amount format as elsewhere, indented to line up with the per-product VAT
                // cells.
                if (totalVat > 99) {
                    int arr = (int) totalVat;
                    if (totalVat == arr) totalVatString = "    " + String.valueOf(arr);
                    else totalVatString = "    " + decimalFormat2.format(totalVat);
                } else {
                    totalVatString = "    " + decimalFormat2.format(totalVat);
                }
                table.addCell(totalVatString + currencySymbol);

                document.add(table);
                document.close();
                // The toast appears after the document is closed, so its message means the file
                // was fully written.
                Toast.makeText(getActivity(),getString(R.string.report_created_succesfully) + " (Documents/Insights/report...)", Toast.LENGTH_SHORT).show();
                PermissionHelper source = new PermissionHelper(11);
                source.file = file;
                // The file just written is loaded into the embedded PDF viewer, and its layout is
                // made visible over the insights.
                pdfView.fromFile(source.file).load();
                pdfLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // Any failure, including an empty vat table or a write error, is logged under the
                // tag "error" and no toast is shown.
                Log.i("error", String.valueOf(e.getLocalizedMessage()));
            }
        }
    }
}
