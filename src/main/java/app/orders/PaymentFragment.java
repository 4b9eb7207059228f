/*
 * Shows the payment screen for one table order and stores the paid order as a receipt. The
 * constructor receives the cart maps, total, discount and order ids. onCreateView opens the user
 * and per-user databases, formats the discounted amounts and attaches PaymentButtonListener2
 * instances whose index selects each button's action. startPaymentThread hides the views and runs
 * a PaymentSaveTask on a new thread. saveOrderReceipt writes the rows and hands each UI result
 * back through Handler posts on the main looper. The settings code "1" switches every database
 * write to its server variant.
 */
package app.orders;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.Inventory.Article;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.PaymentIntent;

import app.actions.DialogClickListener;
import app.actions.PaymentHolder;
import app.holder.PermissionHelper;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.printer.StoreInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class PaymentFragment extends HomeFragment {
    /**
     * Whole percent, such as 10 for 10%; zero means no discount and is stored in the receipt as
     * null.
     */
    public int discountPercent;
    /*
     * Total price of each ordered article, keyed by article name
     * */
    public HashMap cartTotals;
    /*
     * Ordered quantity of each article, keyed by article name
     * */
    public HashMap cartQuantities;
    /*
     * The amount to be paid
     * */
    public String totalAmount;
    /*
     * The amount before the discount
     * */
    public String displayAmount;
    /**
     * Key of the row in the orders table; each order update and the orders_articles lookup filter
     * on it.
     */
    public String orderId;
    /**
     * Written into the orders row on save as the order's date.
     */
    public String orderDate;
    /**
     * Created in onCreateView. getCode "1" routes writes through the server calls with the stored
     * password and store name, and getUsername fills the receipt's last column.
     */
    public PermissionHelper paymentSettings;
    /*
     * Payment buttons i.e. pay cash, card, wire transfer, discount and divide bill
     * */
    public Button payCashButton;
    public Button payCardButton;
    public Button addDiscountButton;
    public Button wireTransferButton;
    public Button divideBillButton;
    /*
     * Quick cash amount buttons
     * */
    public Button add005Button;
    public Button add020Button;
    public Button add050Button;
    public Button add1Button;
    public Button add5Button;
    public Button add10Button;
    public Button add20Button;
    public Button add50Button;
    /*
    * TextViews to display the amount and the applied discount
    * */
    public TextView quantityText;
    public TextView discountText;
    public TextView totalText;
    /*
     * Cash received input and the layout including the payment buttons
     * */
    public EditText cashReceivedInput;
    public ConstraintLayout paymentLayout;
    /**
     * Shown by showLoading while the payment is saved and hidden again only on the save error
     * path.
     */
    public ProgressBar progressBar;
    /**
     * Per-user database named after userId with an "_db" suffix, opened in onCreateView and closed
     * in onDestroy.
     */
    public PosDatabase database;
    /**
     * Opened without a name; its first userData value becomes userId.
     */
    public PosDatabase userDatabase;
    public String userId;
    public Terminal stripeTerminal;
    public EditText vatIdInput;
    public boolean discountFromTotal;
    /*
     * :vatIdInput holds the VAT id typed in the dialog
     * :discountFromTotal tells whether totalAmount already has the discount applied
     * */
    public long lastBackPressTime;

    /**
     * Both amounts start as the given total, and onCreateView then replaces one of them depending
     * on discountFromTotal.
     */
    public PaymentFragment(HashMap cart, HashMap quantities, String totalPrice, int discount, String id, String date) {
        cartTotals = cart;
        cartQuantities = quantities;
        totalAmount = totalPrice;
        displayAmount = totalPrice;
        discountPercent = discount;
        orderId = id;
        orderDate = date;
    }

    /**
     * Writes the order, its receipt, the receipt articles and the stock changes. Mode "1" sends
     * every write through the server calls and any other mode writes locally. A failed order
     * update posts CheckoutTask and stops before any receipt is written. Any exception is printed,
     * the payment views are shown again and an error toast is posted, so a partial failure can
     * leave the order updated with only some of the receipt rows saved.
     */
    public static void saveOrderReceipt(PaymentFragment paymentFragment, int paymentType, String printReceipt, String time) {
        // The keys of this map drive one receipt_article row and one stock change per article, so
        // each key must also be in cartQuantities and must name an article.
        HashMap map = paymentFragment.cartTotals;
        /*
         * Total price of each ordered article, keyed by article name
         * */
        String receiptTime = paymentFragment.orderId;
        /*
         * The order id of the order in the list
         * */
        try {
            // The update row holds, in order, the value 1, the order's stored time, this
            // fragment's order date and its real order id; both stored values are read back from
            // the same orders row.
            ArrayList<Object> receiptArticles = new ArrayList<>();
            receiptArticles.add(1);
            receiptArticles.add(paymentFragment.database.queryColumn("orders", "time", "idOrder", receiptTime).get(0));
            receiptArticles.add(paymentFragment.orderDate);
            receiptArticles.add(paymentFragment.database.queryColumn("orders", "realOrderId", "idOrder", receiptTime).get(0));
            long result;
            // The same code test recurs before every write, so one save uses either the server or
            // the local database throughout.
            if(paymentFragment.paymentSettings.getCode().equals("1")){
                result =  paymentFragment.database.updateRowsWithServer("orders", receiptArticles,
                        "idOrder=?", paymentFragment.orderId, paymentFragment.paymentSettings.getPassword(),
                        paymentFragment.paymentSettings.getStoreName());
            }else{
                result = paymentFragment.database.updateRows("orders", receiptArticles,
                        "idOrder=?", receiptTime);
            }
            /*
             * Update the order with its stored time, the order date and its real order id
             * */
            if (result == -1) {
                // On a -1 result a CheckoutTask with mode 0 runs on the main thread, and no
                // receipt is written.
                Handler handler = new Handler(Looper.getMainLooper());
                CheckoutTask ct = new CheckoutTask(paymentFragment, 0);
                handler.post(ct);
                return;
            }
            // A null time is replaced by the current moment in this pattern with UK names. The
            // same string is later used to find the new receipt's id, so it must match what was
            // stored.
            time = time == null ? ZonedDateTime.now().format(DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss 'GMT'XXX uuuu MM-dd'T'HH:mm:ss.SSS", Locale.UK)) : time;
            /*
            * The time format is the one used by the receipt table
             * */
            Object[] objects = new Object[8];
            // Receipt column order: discount, time, total, payment type, a false flag, amount
            // received, change and username.
            objects[0] = paymentFragment.discountPercent != 0 ? paymentFragment.discountPercent : null;
            objects[1] = time;
            objects[2] = paymentFragment.totalAmount;
            objects[3] = paymentType;
            if (paymentType == 0) {
                // Cash records the typed amount and the change, so 20 received against a total of
                // "12.50" stores 20.0 and 7.5. Empty or non-numeric input throws
                // NumberFormatException, which the catch below turns into the error toast.
                objects[5] = Double.parseDouble(paymentFragment.cashReceivedInput.getText().toString());
                objects[6] = Double.parseDouble(paymentFragment.cashReceivedInput.getText().toString()) - Double.parseDouble(paymentFragment.totalAmount);
            } else {
                // Card and other payment types record the total as received with zero change.
                objects[5] = Double.parseDouble(paymentFragment.totalAmount);
                objects[6] = 0.0;
            }
            objects[4] = false;
            objects[7] = paymentFragment.paymentSettings.getUsername();
            if(paymentFragment.paymentSettings.getCode().equals("1")){
                paymentFragment.database.insertRowWithServer("receipt", objects,
                        paymentFragment.paymentSettings.getPassword(), paymentFragment.paymentSettings.getStoreName());
            }else{
                // Local rows carry a ninth value, the new receipt id, placed after the eight
                // shared fields.
                Object[] object2 = new Object[9];
                for (int i = 0; i < 8; i++)
                    object2[i] = objects[i];
                ArrayList<String> receipts = paymentFragment.database.getColumnValues("receipt", "idReceipt");
                // The next id is one more than the last idReceipt returned, so a last value of
                // "41" gives 42, and an empty table gives 1.
                object2[8] = receipts.size()>0 ? 1 + Integer.parseInt(receipts.get(receipts.size() - 1)) : 1;
                paymentFragment.database.insertRow("receipt", object2);
            }
            /*
             * Save the receipt; in local mode the next receipt id is added as the last value
             * */
            String receiptDate = (String) paymentFragment.database.queryColumn("receipt", "idReceipt", "date", time).get(0);
            /*
             * The receipt has been added to the database, get its ID to attach articles to it
             * */
            Iterator iterator = map.keySet().iterator();
            /*
             * The article name is the key
             * */
            while (iterator.hasNext()) {
                Object[] articleRow = new Object[5];
                articleRow[0] = receiptDate;
                String articleName = (String) iterator.next();
                // The article id is looked up by name, so the cart key must match an article name
                // exactly. A missing name throws from get(0) and ends the loop before the
                // remaining rows are written.
                String idArticle = (String) paymentFragment.database.queryColumn("article", "idArticle", "name", articleName).get(0);
                articleRow[1] = idArticle;
                articleRow[2] = articleName;
                // The unboxing casts require an Integer quantity and a Double total in the two
                // maps; any other type throws ClassCastException.
                int quantity = (Integer) paymentFragment.cartQuantities.get(articleName);
                articleRow[3] = quantity;
                // The map value is the line total for the article, not its unit price.
                double totalPrice = (Double) map.get(articleName);
                articleRow[4] = totalPrice;
                if(paymentFragment.paymentSettings.getCode().equals("1")){
                    paymentFragment.database.insertRowWithServer("receipt_article", articleRow, paymentFragment.paymentSettings.getPassword(),
                            paymentFragment.paymentSettings.getStoreName());
                }else{
                    paymentFragment.database.insertRow("receipt_article", articleRow);
                }
                /*
                 * <<
                 * idReceipt, idArticle, name, quantity, total price
                 * >>
                 *
                 * Attach the ordered article to the receipt created above
                 * */
                Article article = (Article) paymentFragment.database.getArticles("idArticle", idArticle).get(0);
                // The article is read again by id, so the new stock is derived from the stored
                // stock and not from the cart.
                int stock = article.getStock();
                // Weighted articles lose the sold weight, taken as total over unit price: a total
                // of 10.0 at 4.0 per unit is 2.5, cut to 2, so stock 10 becomes 8.
                if(article.getSaleType().equals("1") || article.getSaleType().equals("true")){
                    double price = article.getPrice();
                    double weight = totalPrice/price;
                    int stock2 = article.getStock();
                    stock = stock2 - ((int)weight);
                }else{
                    // Other articles lose the ordered quantity, so stock 5 with quantity 2 becomes
                    // 3.
                    stock -= quantity;
                }
                long r;
                if(paymentFragment.paymentSettings.getCode().equals("1")){
                    r = paymentFragment.database.updateStockWithServer(idArticle, stock, paymentFragment.paymentSettings.getPassword(),
                            paymentFragment.paymentSettings.getStoreName());
                }else{
                    r = paymentFragment.database.updateStock(stock, idArticle);
                }
                // A failed stock write does not stop the loop; later articles are still written
                // and the payment goes on.
                if (r == -1) {
                    // This runs on the payment thread, so the toast is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(paymentFragment.getContext(), "Could not update stock. Please do it manually.", Toast.LENGTH_SHORT).show());
                }
            }

            /*
             * Continue on the main thread once the receipt is saved
             * */
            Handler handler = new Handler(Looper.getMainLooper());
            // A PaymentHolder with mode 2 carries the receipt values, the new receipt id and the
            // print choice, and runs on the main thread after at least 10 ms.
            PaymentHolder payment_holder = new PaymentHolder(paymentFragment, objects, receiptDate, printReceipt, 2);
            handler.postDelayed(payment_holder, 10L);
        } catch (Exception e) {
            e.printStackTrace();
            // The error path restores the views hidden by showLoading and clears the touch block,
            // but any rows written before the failure stay written.
            new Handler(Looper.getMainLooper()).post(() -> {
                // A fragment that has detached in the meantime has no window to restore, so the
                // post does nothing.
                if (paymentFragment.getActivity() == null)
                    return;
                paymentFragment.paymentLayout.setVisibility(View.VISIBLE);
                paymentFragment.totalText.setVisibility(View.VISIBLE);
                paymentFragment.separatorView.setVisibility(View.VISIBLE);
                paymentFragment.cashReceivedInput.setVisibility(View.VISIBLE);
                paymentFragment.progressBar.setVisibility(View.GONE);
                paymentFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Toast.makeText(paymentFragment.getActivity(), "Could not save the payment. Please try again.", Toast.LENGTH_SHORT).show();
            });
        }
    }
    /**
     * Wraps the payment outcome in a PaymentHolder and runs it on the main thread, so it can be
     * called from any thread.
     */
    public static void postPaymentResult(PaymentFragment paymentFragment, String errorType, PaymentIntent paymentIntent, String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        PaymentHolder payment_holder = new PaymentHolder(paymentFragment, errorType, paymentIntent, message);
        handler.post(payment_holder);
    }
    //Validate if the current article list is equal to the total selected
    public static boolean totalsMatch(PaymentFragment paymentFragment) {
        // Checks that each article saved for the order is still in both cart maps, and that the
        // discounted sum of their saved prices equals totalAmount.
        int discount = paymentFragment.discountPercent;
        // The query returns a flat list of three values per row (id, quantity, total price), hence
        // the step of 3.
        ArrayList<String> details = paymentFragment.database.queryColumn("orders_articles", "idArticle, quantity, totalPrice", "idOrder", paymentFragment.orderId);
        Double total = 0.0;
        for(int i = 0; i < details.size(); i += 3){
            String id = details.get(i);
            double price = Double.parseDouble(details.get(i + 2));
            // The columns "price, name" put the name at index 1 of the result.
            String name = (String) paymentFragment.database.queryColumn("article", "price, name", "idArticle", id).get(1);
            // A single saved article missing from either cart map fails the check at once.
            if(!paymentFragment.cartTotals.containsKey(name) || !paymentFragment.cartQuantities.containsKey(name))
                return false;
            total += price;
        }
        // The discounted sum is formatted the same way as in onCreateView so the two strings can
        // be compared directly. Values above 99 with no fractional part lose their decimals, so
        // 150.0 becomes "150"; otherwise two decimals are kept, so 12.5 becomes "12.50". Without a
        // discount the sum is compared with the parsed total to the cent, since a sum of prices
        // such as 1.10 + 2.20 is not exactly 3.30 as a double.
        if(discount > 0){
            // Example: prices summing to 200 with a 10% discount give 180.0, formatted as "180",
            // which matches a totalAmount of "180".
            double discountPrice = total - ((total * discount) / 100);
            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
            String totalTemp;
            if (discountPrice > 99){
                int valueForCheckDecimal = (int) discountPrice;
                if (discountPrice == valueForCheckDecimal){
                    totalTemp = String.valueOf(valueForCheckDecimal);
                }else{
                    totalTemp = df.format(discountPrice);
                }
            }else{
                totalTemp = df.format(discountPrice);
            }

            if(totalTemp.equals(paymentFragment.totalAmount))
                return true;
        }else{
            if(Math.abs(total - Double.parseDouble(paymentFragment.totalAmount)) < 0.005)
                return true;
        }
        return false;
    }
    /**
     * Touches are blocked and progress is shown before the thread starts, so further taps are
     * blocked while the save runs.
     */
    public static void startPaymentThread(PaymentFragment paymentFragment, int paymentType, String printReceipt) {
        paymentFragment.showLoading();
        Thread t = new Thread(new PaymentSaveTask(paymentFragment, paymentType, printReceipt));
        t.start();
    }
    /**
     * The EditText is stored in vatIdInput, where code holding the fragment can read it. Because
     * the dialog is not cancelable, it closes only through its two buttons, which share one
     * listener.
     */
    public static void showVatIdDialog(PaymentFragment paymentFragment, DialogClickListener vatIdListener) {
        paymentFragment.vatIdInput = new EditText(paymentFragment.getContext());
        paymentFragment.vatIdInput.setHint(paymentFragment.getString(R.string.vat_id));
        RelativeLayout dialogRelativeLayout = new RelativeLayout(paymentFragment.getContext());
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //Convert 22dp to pixels (multiply by density)
        int leftRightMargin = (int) (22 * paymentFragment.getContext().getResources().getDisplayMetrics().density + 0.5f);
        // 22 dp is turned into pixels by the display density and rounded, so at density 2.0 each
        // side gets a margin of 44 px.
        relativeParams.setMarginEnd(leftRightMargin);
        relativeParams.setMarginStart(leftRightMargin);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dialogRelativeLayout.addView(paymentFragment.vatIdInput, relativeParams);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(paymentFragment.getContext(), R.style.AlertDialogTheme);
        String title = paymentFragment.getString(R.string.enter_vat_id);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton(paymentFragment.getString(R.string.confirm), vatIdListener);
        builder.setNegativeButton(paymentFragment.getString(R.string.cancel), vatIdListener);
        builder.setView(dialogRelativeLayout);
        builder.show();
    }

    @Override
    public final boolean closeDrawer() {
        // A first press, or any press more than 1000 ms after the last, only records the time and
        // shows a hint. A second press within that window returns to table selection, so presses
        // at 0 and 800 ms leave, while presses at 0 and 1500 ms show the hint twice.
        if (System.currentTimeMillis() - this.lastBackPressTime > 1000) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this.getContext(), getString(R.string.press_back_return), Toast.LENGTH_SHORT).show();
            return true;
        }
        HomeFragment.showMainFragment(new TableSelectionFragment(), getActivity());
        return true;
    }

    @Override
    public final HomeFragment asFragment(){
        // Returns a new table selection screen, the same destination closeDrawer uses.
        return new TableSelectionFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The title is set only when the host has a toolbar; the cast throws for any host that is
        // not a HomeActivity.
        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (mainActivity != null) {
            Toolbar toolbar = mainActivity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.payment));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // The discount is copied once, so later changes to discountPercent do not affect this
        // layout pass.
        int sdt = discountPercent;
        View view = inflater.inflate(R.layout.payment, container, false);
        userDatabase = new PosDatabase(getActivity());
        // The first value of the userData table is used as the user id and names the per-user
        // database below.
        userId = (String) userDatabase.queryColumn("userData", "*", "", "").get(0);
        database = new PosDatabase(getActivity(), userId + "_db");
        payCashButton = view.findViewById(R.id.btnPayCash);
        payCardButton = view.findViewById(R.id.btnPayCreditCard);
        this.addDiscountButton = view.findViewById(R.id.btnAddDiscount);
        this.wireTransferButton = view.findViewById(R.id.btnPayWireTransfer);
        this.divideBillButton = view.findViewById(R.id.btnDivideBill);
        this.cashReceivedInput = view.findViewById(R.id.art_textCashRecieved);
        this.quantityText = view.findViewById(R.id.textViewQuantity);
        this.discountText = view.findViewById(R.id.textViewDiscount);
        this.totalText = view.findViewById(R.id.textView4);
        paymentSettings = new PermissionHelper(getActivity(), 17);
        add005Button = view.findViewById(R.id.btnAdd005);
        add020Button = view.findViewById(R.id.btnAdd020);
        add050Button = view.findViewById(R.id.btnAdd050);
        add1Button = view.findViewById(R.id.btnAdd1);
        add5Button = view.findViewById(R.id.btnAdd5);
        add10Button = view.findViewById(R.id.btnAdd10);
        add20Button = view.findViewById(R.id.btnAdd20);
        add50Button = view.findViewById(R.id.btnAdd50);
        paymentLayout = view.findViewById(R.id.constraintLayoutPay);
        progressBar = view.findViewById(R.id.progressBar);
        separatorView = view.findViewById(R.id.view);
        // The suffix is a space plus the first word of the store currency, so "EUR Euro" gives "
        // EUR". Without receipt settings, or on any error, no suffix is added.
        String currency = "";
        try {
            StoreInfo info = this.database.getReceiptSettings();
            if (info != null) {
                currency = " " + info.getCurrency().split(" ")[0].strip();
            }
        } catch (Exception e) {
        }
        // A single listener with index 0 serves all eight quick-cash buttons.
        PaymentButtonListener2 paymentFragmentListener2 = new PaymentButtonListener2(this, 0);
        add005Button.setOnClickListener(paymentFragmentListener2);
        add020Button.setOnClickListener(paymentFragmentListener2);
        add050Button.setOnClickListener(paymentFragmentListener2);
        add1Button.setOnClickListener(paymentFragmentListener2);
        add5Button.setOnClickListener(paymentFragmentListener2);
        add10Button.setOnClickListener(paymentFragmentListener2);
        add20Button.setOnClickListener(paymentFragmentListener2);
        add50Button.setOnClickListener(paymentFragmentListener2);
        try{
            this.quantityText.setText(totalAmount + currency);
            if(sdt != 0){
                DecimalFormat df1;
                // When totalAmount is the pre-discount price, the discount and the new total are
                // derived from it. For example, 50.00 at 10% gives a discount of "5.00" and a
                // totalAmount of "45.00", while displayAmount keeps "50.00".
                if(discountFromTotal == false) {
                    df1 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                    double discountValue = Double.parseDouble(totalAmount) * sdt / 100;
                    String discountAmount;
                    // Same formatting rule as totalsMatch: above 99, a whole value drops its
                    // decimals, so 120.0 shows "120" and 120.5 shows "120.50".
                    if (discountValue > 99){
                        int valueForCheckDecimal = (int) discountValue;
                        if (discountValue == valueForCheckDecimal){
                            discountAmount = String.valueOf(valueForCheckDecimal);
                        }else{
                            discountAmount = df1.format(discountValue);
                        }
                    }else{
                        discountAmount = df1.format(discountValue);
                    }
                    /*
                     * Displays the discount percentage and the amount of the discount
                     * */
                    this.discountText.setText(getString(R.string.discount_applied).concat(" ").concat(String.valueOf(sdt)).concat("% (-").concat(discountAmount.concat(currency)).concat(")"));
                    double v2 = Double.parseDouble(totalAmount) - Double.parseDouble(totalAmount) * sdt / 100;
                    df1 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                    String totalDiscount;
                    if (v2 > 99){
                        int valueForCheckDecimal = (int) v2;
                        if (v2 == valueForCheckDecimal){
                            totalDiscount = String.valueOf(valueForCheckDecimal);
                        }else{
                            totalDiscount = df1.format(v2);
                        }
                    }else{
                        totalDiscount = df1.format(v2);
                    }
                    totalAmount = totalDiscount;
                }else{
                    // Otherwise totalAmount is already discounted, and the original is recovered
                    // by dividing by one minus the rate. For example, 45.00 at 10% gives "50.00"
                    // for displayAmount and a discount of "5.00", and totalAmount stays as it was.
                    double v1 = (Double.parseDouble(totalAmount) / (1-(((double) sdt)/100)));
                    String totalFinal;
                    df1 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                    if (v1 > 99){
                        int valueForCheckDecimal = (int) v1;
                        if (v1 == valueForCheckDecimal){
                            totalFinal = String.valueOf(valueForCheckDecimal);
                        }else{
                            totalFinal = df1.format(v1);
                        }
                    }else{
                        totalFinal = df1.format(v1);
                    }
                    displayAmount = totalFinal;
                    df1 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                    double discountValue = v1 * sdt / 100;
                    String discountAmount;
                    if (discountValue > 99){
                        int valueForCheckDecimal = (int) discountValue;
                        if (discountValue == valueForCheckDecimal){
                            discountAmount = String.valueOf(valueForCheckDecimal);
                        }else{
                            discountAmount = df1.format(discountValue);
                        }
                    }else{
                        discountAmount = df1.format(discountValue);
                    }
                    this.discountText.setText(getString(R.string.discount_applied).concat(" ").concat(String.valueOf(sdt)).concat("% (-").concat(discountAmount.concat(currency)).concat(")"));
                }
                // Replaces the text set before the discount block, this time without the currency
                // suffix.
                this.quantityText.setText(totalAmount);
                /*
                 * Shows the amount after the discount
                 * */
                this.addDiscountButton.setText(getString(R.string.remove_discount));
                this.addDiscountButton.setBackgroundTintList(ColorStateList.valueOf(-65536));
                this.discountText.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            // A totalAmount that is not a number throws NumberFormatException here; the discount
            // views stay unchanged and the buttons below are still wired.
            e.printStackTrace();
        }

        /*
         * The listener index selects the action of each button
         * */
        payCashButton.setOnClickListener(new PaymentButtonListener2(this, 1));
        // Indices 1 to 5 select cash, card, wire transfer, discount and bill division, one per
        // button.
        payCardButton.setOnClickListener(new PaymentButtonListener2(this, 2));
        this.wireTransferButton.setOnClickListener(new PaymentButtonListener2(this, 3));
        this.addDiscountButton.setOnClickListener(new PaymentButtonListener2(this, 4));
        this.divideBillButton.setOnClickListener(new PaymentButtonListener2(this, 5));
        return view;
    }

    @Override
    public final void onDestroy(){
        // Both databases were opened in onCreateView and are closed together here.
        super.onDestroy();
        /*
         * Close both databases
         * */
        database.close();
        userDatabase.close();
    }

    /*
     * Hides the payment views, shows the progress bar and blocks touches
     * */
    public final void showLoading() {
        // The separator is hidden as well, so only the progress bar remains visible.
        paymentLayout.setVisibility(View.GONE);
        totalText.setVisibility(View.GONE);
        separatorView.setVisibility(View.GONE);
        cashReceivedInput.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Touches stay blocked for the whole window until something clears FLAG_NOT_TOUCHABLE.
        // This fragment clears it only when saving the receipt fails.
        this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Asks the host activity to connect a card reader when none is connected.
     */
    public final void connectTerminal() {
        // A connection is requested only from NOT_CONNECTED; other states leave the reader alone,
        // and the cast needs a HomeActivity host.
        if (Terminal.getInstance().getConnectionStatus() == ConnectionStatus.NOT_CONNECTED) {
            ((HomeActivity) getActivity()).connectReader();
        }
    }

    /**
     * Assigned in onCreateView and toggled together with the payment views in showLoading and on
     * the save error path.
     */
    public View separatorView;
    /**
     * The no-argument constructor leaves the cart maps, totals and order ids null.
     */
    public PaymentFragment(){}
}
