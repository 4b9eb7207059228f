/*
 * Shows the result of a payment and prints the receipt. The total or change text, formatted in the
 * constructor, is shown with the store's currency. For an order, the new-order button may turn
 * into Continue and an emptied order may be deleted. onCreateView opens the settings and order
 * databases, registers the permission launcher that USB printing uses, then calls printReceipts,
 * which sends the receipt to every printer row marked for receipts; onDestroy closes both
 * databases. One constructor takes a total, receipt id and table; the other takes a whole order
 * and leaves the receipt id to onCreateView.
 */
package app.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.holder.PermissionHelper;
import app.pos.ConnectionTokenCallback2;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.printer.StoreInfo;
import app.receipt.SyncContext;

import com.talbeza.cafePOS.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class OrderCompletedFragment extends HomeFragment {

    /**
     * Only the value "yes" keeps receiptId when an order id is set; both constructors start it at
     * "no".
     */
    public String allowContinue;
    public SyncContext printer;
    public Double tip;
    public String totalText;
    public String orderTime;
    public int paymentType;
    public String orderId;
    public boolean isTakeaway;
    /**
     * Both constructors leave this null. When set, a non-empty list turns the button into
     * Continue, and an empty one can delete the order row.
     */
    public ArrayList<List<String>> articleList;
    public String totalAmount;
    public String printerName;
    public PermissionHelper printerHelper;
    public android.widget.Button printManualButton;
    public String tableNumber;
    public int orderPosition;
    public ArrayList<String> orderList;
    public TextView completeText;
    public android.widget.Button newOrderButton;
    public ActivityResultLauncher paymentLauncher;
    public ArrayList<String> itemList;
    public PosDatabase database;
    public TextView changeText;
    public PosDatabase settingsDatabase;
    /**
     * Set to 2 or 3 before a USB print, depending on whether column 8 of the printer row is "1".
     */
    public int printState;
    public String receiptId;


    public OrderCompletedFragment(String total,String receiptId,String tableNumber) {
        allowContinue="no";
        paymentType = 69420;
        this.articleList = null;
        this.orderId = null;
        this.totalText =total;
        this.receiptId = receiptId;
        this.tableNumber = tableNumber;
    }

    /**
     * bill is kept as text in totalAmount, while the numeric totalAmount only feeds the displayed
     * totalText; receiptId is not set here.
     */
    public OrderCompletedFragment(String orderId, String orderTime, String bill, int position, Double totalAmount, int paymentTypeId, boolean isTakeAway, Double taxRate,boolean isRestoreOperation) {
        this.allowContinue="no";
        this.articleList = null;
        this.paymentType = 69420;
        this.orderId = orderId;
        this.orderTime = orderTime;
        this.orderPosition = position;
        this.totalAmount = bill;

        // UK symbols make the decimal separator a dot on any device locale, so 12.5 shows as
        // "12.50".
        var decimalFormatSymbols = new DecimalFormatSymbols(Locale.UK);
        var decimalFormat = new DecimalFormat("0.00", decimalFormatSymbols);
        // Large whole amounts are shown without decimals
        if (totalAmount > 99) {
            // Only amounts above 99 qualify: 150.0 shows "150", 150.5 shows "150.50", and 50.0
            // still shows "50.00".
            int val = totalAmount.intValue();
            if (totalAmount == val)
                this.totalText = String.valueOf(val);
            else
                this.totalText = decimalFormat.format(totalAmount);
        } else this.totalText = decimalFormat.format(totalAmount);

        this.paymentType = paymentTypeId;
        this.isTakeaway = isTakeAway;
        this.tip = taxRate;
    }

    public OrderCompletedFragment() {}


    @Override
    public final HomeFragment asFragment() {

        return new TableSelectionFragment();
    }

    @Override
    public final boolean closeDrawer() {
        return true;
    }

    /**
     * Does nothing when receiptId is "-1". Otherwise one SyncContext for the receipt and table
     * builds the receipt text again for each printer, passing true to buildReceipt when column 8
     * of the row is "1".
     */
    public final void printReceipts() {
        if (!this.receiptId.equals("-1")) {

            this.printer = new SyncContext(this.receiptId,this.database,getContext(),this.tableNumber);

            // Without a receipt printer the user only gets a hint, and only when the notifications
            // setting reads "0".
            if (this.database.queryColumn("printers", "printReceipt", "printReceipt", "1").size() == 0) {
                boolean notifications = ((String)this.settingsDatabase.getColumnValues("app_settings", "notifications").get(0)).equals("0");
                if (notifications) {
                    Toast.makeText(getActivity(), getString(R.string.pls_insert_printer_receipt), Toast.LENGTH_SHORT).show();
                }
            } else {
                    List<String> printerData = this.database.queryColumn("printers", "*", "printReceipt", "1");

                    // Each printer row spans 9 columns
                    for (int idx = 0; idx < printerData.size(); idx += 9) {
                        // Column 1 feeds network printing, 2 the copy count, 4 and 5 Bluetooth
                        // printing (4 also USB), 6 the printer type and 8 the flag passed to
                        // buildReceipt.
                        var printerId = printerData.get(idx + 1);
                        var copyCount = printerData.get(idx + 2);
                        var position1 = printerData.get(idx + 4);
                        var position2 = printerData.get(idx + 5);
                        var printerType = printerData.get(idx + 6);
                        var printerEnabled = printerData.get(idx + 8);

                        // Type "1" prints over the network, "2" over Bluetooth and "3" over USB;
                        // rows of any other type are skipped. A copy count that is not an integer
                        // throws out of the loop, skipping later printers.
                        switch (printerType) {
                            case "1" -> {

                                if (printerEnabled.equals("1"))
                                    new ConnectionTokenCallback2(this.getContext(),printer.buildReceipt(true)).printNetwork(printerId, Integer.parseInt(copyCount));
                                else
                                    new ConnectionTokenCallback2(this.getContext(),printer.buildReceipt(false)).printNetwork(printerId, Integer.parseInt(copyCount));

                            }
                            case "2" -> {
                                if (printerEnabled.equals("1"))
                                    new ConnectionTokenCallback2(this.getContext(),printer.buildReceipt(true)).printBluetooth(position1, position2);
                                else
                                    new ConnectionTokenCallback2(this.getContext(),printer.buildReceipt(false)).printBluetooth(position1, position2);
                            }
                            case "3" -> {
                                // printerName keeps column 4 of the USB printer, and printUsb gets
                                // paymentLauncher, the launcher registered for permission
                                // requests.
                                this.printerName=position1;
                                if (printerEnabled.equals("1")) {
                                    printState=2;
                                    new ConnectionTokenCallback2(this.paymentLauncher,this.getContext(),printer.buildReceipt(true)).printUsb(position1);
                                }
                                else {
                                    printState=3;
                                    new ConnectionTokenCallback2(this.paymentLauncher,this.getContext(),printer.buildReceipt(false)).printUsb(position1);
                                }

                            }
                        }

                    }

            }


        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatActivity mainActivity = (AppCompatActivity) getActivity();
        if (mainActivity!=null) {
            Toolbar toolbar = mainActivity.findViewById(R.id.toolbar);
            if (toolbar!=null)
                toolbar.setTitle(getResources().getString(R.string.successful_payment));
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        var view = inflater.inflate(R.layout.order_completed, container, false);

        // A failure while setting up the view, such as a receipt that cannot be printed, is
        // shown. The button listeners are still attached below, which requires the findViewById
        // calls to have run first.
        try {
            this.newOrderButton=view.findViewById(R.id.btnNewOrder);
            this.changeText = view.findViewById(R.id.textViewChange);
            this.completeText = view.findViewById(R.id.textViewComplete);
            this.printManualButton = view.findViewById(R.id.btnPrintManual);

            this.settingsDatabase = new PosDatabase(getActivity());
            // The order database is named after the first userData value in the settings database
            // plus "_db". With no userData row, get(0) throws into the catch below.
            this.database = new PosDatabase(getActivity(), this.settingsDatabase.queryColumn("userData", "*", "", "").get(0) + "_db");

            this.printerHelper = new PermissionHelper(getActivity(), 17);

            String currencySymbol = "";
            try {
                StoreInfo receiptData = this.database.getReceiptSettings();
                // Only the first word of the currency setting is kept, trimmed and after a space,
                // so "12.50" becomes "12.50 EUR" for a setting starting with "EUR". Any failure
                // leaves the total without a symbol.
                if (receiptData != null)
                    currencySymbol = " " + receiptData.getCurrency().split(" ")[0].strip();
            } catch (Exception e) {
                currencySymbol = "";
            }
            this.changeText.setText(this.totalText + currencySymbol);

            if (this.orderId != null) {
                // A receiptId of "-1" makes printReceipts skip printing for this order.
                if (!this.allowContinue.equals("yes"))
                    this.receiptId="-1";

                this.completeText.setText(getString(R.string.articles_paid));
                // A null article list skips both branches, so the button and the order row stay
                // unchanged.
                if (this.articleList != null)
                    if (this.articleList.size() != 0) {
                        this.newOrderButton.setText(getString(R.string.Continue));
                        this.newOrderButton.setCompoundDrawables(null, null, null, null);
                    } else {

                        // The order row is kept when the permission helper's code is "1".
                        if (!this.printerHelper.getCode().equals("1")) {

                            this.database.deleteWhere("orders", "idOrder", this.orderId);

                        }
                    }
                // Payment type 1 or 2 on an order that is not takeaway also shows Continue,
                // whatever the article list holds.
                if ((this.paymentType == 1 || this.paymentType == 2) && !this.isTakeaway) {
                    this.newOrderButton.setText(getString(R.string.Continue));
                    this.newOrderButton.setCompoundDrawables(null, null, null, null);
                }
            }

            // Registered before printReceipts because USB printing uses this launcher. Android
            // also allows registerForActivityResult only before the fragment is started, which
            // holds in onCreateView.
            this.paymentLauncher =registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new PrintPermissionCallback(this)
            );


            printReceipts();


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
        }

        // Both buttons share ActionClickListener, told apart by mode 0 and 1.
        this.newOrderButton.setOnClickListener(new ActionClickListener(this, 0));
        this.printManualButton.setOnClickListener(new ActionClickListener(this, 1));

        return view;
    }


    @Override
    public final void onDestroy() {
        // Both databases are opened in onCreateView. If setup failed before they were assigned,
        // they stay null and are skipped here.
        super.onDestroy();
        if (this.database != null)
            this.database.close();
        if (this.settingsDatabase != null)
            this.settingsDatabase.close();
    }


}
