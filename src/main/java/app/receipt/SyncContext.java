/*
 * SyncContext reuses four untyped slots (receiptId, database, wireTransferId, context) in
 * different ways depending on how it was built. With the four-argument constructor, buildReceipt
 * reads the receipt row, its article rows and the default VAT from PosDatabase and renders a
 * printer text marked with [C]/[L]/[R], <b> and <img> tags. The permission checks cache their
 * Boolean answers in wireTransferId and database, which assumes an instance whose slots start
 * null, such as the one getInstance creates. migrateDatabase rebuilds four tables in one
 * transaction, then runs fourteen CloudSyncTask steps one after another on this same instance,
 * closes the database and raises uploadFailure if one was recorded.
 */
package app.receipt;

import app.actions.SortComparator;
import app.pos.CloudSyncTask;
import app.pos.PosDatabase;
import app.printer.StoreInfo;
import app.tasks.BackgroundTask;

import util.StringUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.util.Base64;
import android.util.Log;

import com.talbeza.cafePOS.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.PriorityQueue;

public final class SyncContext {
    /**
     * Created on first use by getInstance; being public, it can also be replaced directly.
     */
    public static SyncContext instance;
    /**
     * The four Object slots are cast back to whatever the caller stored: receiptId is the receipt
     * id String for buildReceipt or a PriorityQueue for type 4, database is a PosDatabase, a
     * cached wake-lock Boolean or a PriorityQueue, wireTransferId is the wire-transfer text, a
     * cached network Boolean or an ArrayList, and context is a Context, an ArrayDeque or a plain
     * Object.
     */
    public Object receiptId;
    public Object database;
    public Object wireTransferId;
    public Object context;
    /**
     * The upload of a local store to the cloud store (app.actions.TaskRunnable 1): database is the
     * account's PosDatabase, username and password sign the requests, serverName is the store.
     */
    public String username;
    public String password;
    public String storeId;
    public String serverName;
    /** Local id to server id of uploaded rows, keyed by id column and local id ("idArticle 3"). */
    public final HashMap<String, String> serverIds = new HashMap<>();
    /** The first upload that failed; the uploads after it are not sent. */
    public String uploadFailure;

    /**
     * Synchronized so that two threads racing on the first call still end up with one instance;
     * type 0 takes the default branch, leaving the three cache slots null and putting an
     * ArrayDeque in context.
     */
    public static synchronized SyncContext getInstance() {
        if (instance == null) {
            instance = new SyncContext(0);
        }

        return instance;
    }

    /**
     * wireTransferId is only read by buildReceipt when the stored payment type is "2", so it may
     * be null for other receipts.
     */
    public SyncContext(String receiptId, PosDatabase database, Context context, String wireTransferId) {
        this.receiptId = receiptId;
        this.database = database;
        this.context = context;
        this.wireTransferId = wireTransferId;
    }

    /**
     * Expects wireTransferId to be null or a Boolean; the first call asks the system and stores
     * the answer there, and later calls return that stored answer without checking again, whatever
     * context they pass.
     */
    public boolean hasNetworkStatePermission(Context context) {
        if ((Boolean) wireTransferId == null) {
            wireTransferId = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
        }
        if (!((Boolean) wireTransferId)) {
            // Logging only happens when the tag is enabled at DEBUG; a denied permission still
            // returns false either way.
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                Log.d(
                        "FirebaseMessaging", "Missing Permission: " + "android.permission.ACCESS_NETWORK_STATE" + " this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
                );
            }
        }

        return (Boolean) wireTransferId;
    }

    /**
     * Same caching scheme as the network check, but the WAKE_LOCK answer is kept in the database
     * slot, so database must be null or a Boolean here.
     */
    public boolean hasWakeLockPermission(Context context) {
        if ((Boolean) database == null) {
            database = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED;
        }
        if (!((Boolean) database)) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                Log.d(
                        "FirebaseMessaging", "Missing Permission: " + "android.permission.WAKE_LOCK" + " this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
                );
            }
        }

        return (Boolean) database;
    }

    // Whole amounts above 99 are printed without decimals
    private static String formattedCurrency(double value) {
        // UK symbols fix the decimal separator as a dot whatever the device locale; for example
        // 150.0 gives "150", 150.5 gives "150.50", 99.0 gives "99.00" and 5 gives "5.00".
        NumberFormat format = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
        if (value > 99.0) {
            // The cast truncates, so equality holds only for whole values; a value beyond the int
            // range saturates on the cast, fails the test and is formatted with two decimals.
            int whole = (int) value;
            if (value == whole) {
                return String.valueOf(whole);
            }
        }
        return format.format(value);
    }

    /**
     * A true argument selects the wider 47-dash separator instead of the 32-dash one. Any
     * exception raised while building ends in the catch at the bottom, so callers always get text
     * back, never an exception.
     */
    public String buildReceipt(boolean bool) {
        String string = (String) this.receiptId;
        PosDatabase PosDatabase = (PosDatabase) this.database;
        Context context = (Context) this.context;
        String receipt = "";
        try {
            String separator = "[C]-------------------------------- \n";
            int i;
            if (bool) {
                separator = "[C]----------------------------------------------- \n";
            }

            StoreInfo storeInfo = PosDatabase.getReceiptSettings();
            String currency = "";

            // The default header is kept unless storeInfo exists and has a non-empty name; the
            // name, optional logo, location and phone are accumulated in storeName and copied into
            // storeInfoText only at the phone step.
            String storeInfoText = "[C]" + "Cafe-POS" + "\n";
            if (storeInfo != null) {
                currency = storeInfo.getCurrency();
                String storeName = storeInfo.name;
                if (!storeName.isEmpty()) {
                    storeName = "[C]" + "<b>" + storeName + "</b>" + "\n";
                    receipt = storeName;

                    byte[] storeLogo = storeInfo.logo;
                    if (storeLogo != null && storeLogo.length > 0) {
                        // Base64.DEFAULT breaks its output into lines, and removing the newlines
                        // keeps the whole image inside one <img> tag on one line.
                        String logoString = Base64.encodeToString(storeLogo, Base64.DEFAULT).replace("\n", "");
                        storeName = storeName + "[C]" + "<img>" + logoString + "</img>" + "\n\n";
                    }
                    receipt = storeName;

                    String storeLocation = storeInfo.location;
                    String storePhone = storeInfo.tel;
                    if (!storeLocation.isEmpty()) storeName = storeName + "[C]" + storeLocation + "\n";
                    receipt = storeName;

                    if (!storePhone.isEmpty()) storeInfoText = storeName + "[C]" + storePhone + "\n";
                    else storeInfoText = storeName;
                }
            }
            // Overwrites the partial values assigned to receipt above, so the header consists of
            // storeInfoText alone.
            receipt = storeInfoText;

            receipt = receipt + separator;
            // The code reads this row by index: 1 as the discount percentage, 2 as the date text,
            // 3 as the printed total, 4 as the payment code, 6 and 7 as the two amounts given to
            // R.string.receipt, 8 as the fallback order id and 9 as the displayed receipt id.
            ArrayList<String> ReceiptInfo = PosDatabase.queryColumn("receipt", "*", "idReceipt", string);
            //Information receipt format string
            String noClient = context.getResources().getString(R.string.none);
            String operationPayment = context.getResources().getString(R.string.cash);
            // A null or empty discount shows the "none" string; any other value, "0" included, is
            // shown as the value followed by " %".
            String discount = ReceiptInfo.get(1) != null && ReceiptInfo.get(1).toString().length() > 0 ? ReceiptInfo.get(1) + " %" : noClient;

            // Code "1" is card, "2" is wire transfer with this.wireTransferId filled into the
            // string, "3" is card plus cash, and any other code keeps the cash text; a null code
            // makes the switch throw and the catch takes over.
            switch (ReceiptInfo.get(4)) {
                case "1":
                    operationPayment = context.getResources().getString(R.string.credit_card);
                    break;
                case "2":
                    operationPayment = context.getResources().getString(R.string.wire_transfer_id, (String) this.wireTransferId);
                    break;
                case "3":
                    operationPayment = context.getResources().getString(R.string.card_cash);
                    break;
            }

            String orderID = "";
            String[] array = new String[1];
            // BackgroundTask 18 writes its result into array[0], and join makes the lookup
            // synchronous; if the join is interrupted, a still-empty slot becomes "".
            Thread t = new Thread(new BackgroundTask(18, ReceiptInfo, array, false));
            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                // Continue with whatever order id was found
            }
            orderID = (array[0] != null) ? array[0] : "";

            //Extra format for orderID
            if (storeInfo != null && storeInfo.getActiveFlag().equals("0")) orderID = (" (" + orderID + ")").equals(" ()") ? ReceiptInfo.get(8) + "" : ReceiptInfo.get(8) + " (" + orderID + ")";
            else if (orderID.isEmpty()) orderID = ReceiptInfo.get(8);

            // Token 4 is skipped and token 5 is appended after the first four, so the stored date
            // needs at least six space-separated tokens; with fewer, splitDate[5] throws and the
            // error receipt is returned.
            String[] splitDate = ReceiptInfo.get(2).split(" ");
            // Keeps the first four space-separated tokens of the stored date; the receipt's own
            // year (token 5) is appended below. With fewer than four tokens the copy pads with
            // null, which joins as "null".
            String date = String.join(" ", Arrays.copyOfRange(splitDate, 0, 4));

            //Receipt ID + Date + Order ID + Discount Text + Operation Payment Text + Price Text + Cash Text
            String info = context.getResources().getString(R.string.receipt, ReceiptInfo.get(9),
                    date + " " + splitDate[5],
                    orderID,
                    discount,
                    operationPayment,
                    formattedCurrency(Double.parseDouble(ReceiptInfo.get(6))),
                    formattedCurrency(Double.parseDouble(ReceiptInfo.get(7))));

            // Each line of the formatted summary gets its own [L] tag, because the tag applies to
            // one line only.
            for (String line : info.split("\n")) {
                receipt = receipt + "[L]" + line + "\n";
            }

            if (currency != "") {
                receipt = receipt + "[L]" + context.getResources().getString(R.string.currency) + " : [" + currency + "]\n";
            }
            receipt = receipt + separator;

            // The loop below treats the article rows as one flat list in steps of five starting at
            // index 2, reading the article id at i-1, the name at i, the units at i+1 and the
            // gross total at i+2.
            ArrayList<String> ArticleReceiptInfo = PosDatabase.queryColumn("receipt_article", "*", "idReceipt", string);

            //Transform default vat value to a number
            String vat = PosDatabase.getColumnValues("vat", "vat").get(0).toString().split(" ")[0];
            // Takes the first space-separated token and drops its last character before parsing;
            // for example "20% standard" gives the token "20%" and a rate of 20.0.
            double finalVAT = Double.parseDouble(vat.substring(0, vat.length() - 1));

            //Currency suffix printed after every amount
            String currencySymbol = currency != "" ? " " + currency.split(" ")[0].strip() : "";

            //Total price articles without discount, item_vat, currency
            double subTotal = 0;

            //Order VAT
            double VAT = 0;

            //Add articles to the receipt
            for (i = 2; i < ArticleReceiptInfo.size(); i += 5) {
                String article = ArticleReceiptInfo.get(i - 1);
                String name = ArticleReceiptInfo.get(i);
                String unit = ArticleReceiptInfo.get(i + 1);
                String totalPrice = ArticleReceiptInfo.get(i + 2);

                double iTotalPrice = Double.parseDouble(totalPrice);

                // A per-article rate in article_vat replaces the default rate; an empty result
                // means the article uses the default rate.
                ArrayList<String> itemVatList = PosDatabase.queryColumn("article_vat", "vat", "idArticle", article);

                //VAT part contained in the gross price, using the default VAT rate
                double VAT_inTotalPrice = iTotalPrice / (finalVAT + 100);
                VAT_inTotalPrice *= 100;
                VAT_inTotalPrice = iTotalPrice - VAT_inTotalPrice;

                if (itemVatList.size() == 0) {
                    receipt = receipt + "[L]"
                            + name + " x" + unit + "[R]" + formattedCurrency(Double.parseDouble(totalPrice))
                            + currencySymbol
                            + "\n";

                    VAT += VAT_inTotalPrice;
                } else if (!itemVatList.get(0).equals(vat)) {
                    receipt = receipt + "[L]"
                            + name + " x" + unit + " [" + itemVatList.get(0) + "%])" + "[R]" + formattedCurrency(Double.parseDouble(totalPrice))
                            + currencySymbol
                            + "\n";

                    // Same extraction with the article's own rate; for example 10.50 at 5% gives
                    // 10.00 net and 0.50 VAT, which is added instead of the default-rate amount.
                    double itemVAT = Double.parseDouble(itemVatList.get(0));
                    //VAT Calculation of items with custom item_vat
                    double diffVAT_InTotalPrice = iTotalPrice / (itemVAT + 100);
                    diffVAT_InTotalPrice *= 100;
                    diffVAT_InTotalPrice = iTotalPrice - diffVAT_InTotalPrice;
                    VAT += diffVAT_InTotalPrice;
                } else {
                    receipt = receipt + "[L]"
                            + name + " x" + unit + "[R]" + formattedCurrency(Double.parseDouble(totalPrice))
                            + currencySymbol
                            + "\n";

                    VAT += VAT_inTotalPrice;
                }

                // subTotal adds up the gross line totals and is used only for the discount line
                // below.
                subTotal += Double.parseDouble(totalPrice);
            }
            receipt = receipt + "[L]" + "\n";
            receipt = receipt + separator;

            // A VAT line is printed in every case; it shows "0.00" when the default rate is 0 even
            // if some articles have their own rate, and the rate prints as a double, for example
            // "[20.0%]".
            if (finalVAT != 0) {
                if (VAT == 0) receipt = receipt + "[L]" + context.getResources().getString(R.string.vat) + " [" + finalVAT + "%] " + "[R]" + "0.00" + currencySymbol + "\n";
                else {
                    receipt = receipt + "[L]" + context.getResources().getString(R.string.vat) + " [" + finalVAT + "%] " + "[R]" + formattedCurrency(VAT)
                            + currencySymbol
                            + "\n";
                }
            } else {
                receipt = receipt + "[L]" + context.getResources().getString(R.string.vat) + " [" + finalVAT + "%] " + "[R]" + "0.00" + currencySymbol + "\n";
            }

            // The discount line appears only for a non-null, non-empty value other than "0".
            // parseInt means a non-integer value throws, and the amount is joined as a raw double:
            // a 45.0 subtotal with 10 prints "-4.5".
            if (ReceiptInfo.get(1) != null && !ReceiptInfo.get(1).equals("0") && !ReceiptInfo.get(1).equals("")) {
                double discountSubTotal = subTotal;
                discountSubTotal *= Integer.parseInt(ReceiptInfo.get(1));
                discountSubTotal /= 100;
                //[left]Discount (%x) [Right]-Price
                receipt = receipt + "[L]" + context.getResources().getString(R.string.discount) + " (" + ReceiptInfo.get(1) +
                        "%) [R]-" + discountSubTotal + currencySymbol
                        + "\n";
            }
            // The total comes from the stored receipt price at index 3 and is not recomputed from
            // the article lines or the discount.
            receipt = receipt + "[L]" + "<b>Total</b> [R]" + "<b>" + formattedCurrency(Double.parseDouble(ReceiptInfo.get(3)))
                    + currencySymbol + "</b>\n";
            receipt = receipt + "[L]" + "\n";
        } catch (Exception e) {
            // A missing row, a short date or a parse error all end here; the text built so far is
            // kept and followed by the error marker.
            return StringUtils.concat(receipt, "\n\n---** ERROR with receipt creation **---\n\n\n");
        }
        return receipt;
    }

    /**
     * Rebuilds discount, article, receipt and orders through copy, drop and rename, then runs the
     * upload steps in a fixed sequence: CloudSyncTask 5 through 13, then 0 through 4.
     */
    public void migrateDatabase() {
        PosDatabase PosDatabase = (PosDatabase) this.database;
        // The statements run in one transaction. The first SQLException rolls back every
        // statement, is logged, the sync tasks below are skipped and the caller gets an exception.
        boolean migrated = false;
        PosDatabase.db.beginTransaction();
        try {
            // Create new tables with the desired schema
            PosDatabase.db.execSQL("create table if not exists discount_copy (idDiscount INTEGER primary key, value int not null)");
            PosDatabase.db.execSQL("create table if not exists article_copy (idArticle INTEGER primary key, nameCategory text, name text not null, saleType boolean not null, price double not null, stock int not null, image BLOB)");

            PosDatabase.db.execSQL("create table if not exists receipt_copy (idReceipt INTEGER primary key, idDiscount INTEGER, date date not null, price double not null, operationPayment int not null, refunded boolean not null, cash double not null, change double not null, username text, realReceiptId int)");

            PosDatabase.db.execSQL("create table if not exists orders_copy (idOrder INTEGER primary key, completed boolean not null, time text not null, tableNumber int, realOrderId int)");

            // Copy data from old tables to the new tables
            PosDatabase.db.execSQL("INSERT INTO discount_copy (idDiscount, value) SELECT idDiscount, value FROM discount;");
            PosDatabase.db.execSQL("INSERT INTO article_copy (idArticle, nameCategory, name, saleType, price, stock, image) SELECT idArticle, nameCategory, name, saleType, price, stock, image FROM article;");

            PosDatabase.db.execSQL("INSERT INTO receipt_copy (idReceipt, idDiscount, date, price, operationPayment, refunded, cash, change, username, realReceiptId) SELECT idReceipt, idDiscount, date, price, operationPayment, refunded, cash, change, username, realReceiptId FROM receipt;");

            PosDatabase.db.execSQL("INSERT INTO orders_copy (idOrder, completed, time, tableNumber, realOrderId) SELECT idOrder, completed, time, tableNumber, realOrderId FROM orders;");

            // Drop old tables
            PosDatabase.db.execSQL("DROP TABLE IF EXISTS discount;");
            PosDatabase.db.execSQL("DROP TABLE IF EXISTS article;");
            PosDatabase.db.execSQL("DROP TABLE IF EXISTS receipt;");
            PosDatabase.db.execSQL("DROP TABLE IF EXISTS orders;");


            // Rename new tables to the original table names
            PosDatabase.db.execSQL("ALTER TABLE discount_copy RENAME TO discount;");
            PosDatabase.db.execSQL("ALTER TABLE article_copy RENAME TO article;");
            PosDatabase.db.execSQL("ALTER TABLE receipt_copy RENAME TO receipt;");
            PosDatabase.db.execSQL("ALTER TABLE orders_copy RENAME TO orders;");
            // Without this mark, endTransaction rolls everything back even though no statement
            // failed.
            PosDatabase.db.setTransactionSuccessful();
            migrated = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The transaction is ended on both the success path and the failure path, so the
            // database is never left inside an open transaction.
            PosDatabase.db.endTransaction();
        }
        if (!migrated) {
            // The database is closed before throwing, because the upload steps and the final close
            // below are skipped on this path.
            PosDatabase.close();
            throw new IllegalStateException("the local tables could not be migrated");
        }

        // Each step runs on its own thread but is joined before the next one starts, so whatever a
        // step records in serverIds or uploadFailure is visible to the steps after it; if a join
        // is interrupted, the next step starts anyway.
        Thread t0 = new Thread(new CloudSyncTask(this, 5));
        t0.start();
        try {
            t0.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread t1 = new Thread(new CloudSyncTask(this, 6));
        t1.start();
        try {
            t1.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread t2 = new Thread(new CloudSyncTask(this, 7));
        t2.start();
        try {
            t2.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread t3 = new Thread(new CloudSyncTask(this, 8));
        t3.start();
        try {
            t3.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread t4 = new Thread(new CloudSyncTask(this, 9));
        t4.start();
        try {
            t4.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread t5 = new Thread(new CloudSyncTask(this, 10));
        t5.start();
        try {
            t5.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread t6 = new Thread(new CloudSyncTask(this, 11));
        t6.start();
        try {
            t6.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread t7 = new Thread(new CloudSyncTask(this, 12));
        t7.start();
        try {
            t7.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread t8 = new Thread(new CloudSyncTask(this, 13));
        t8.start();
        try {
            t8.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After step 13 the sequence continues with steps 0 through 4.
        Thread t9 = new Thread(new CloudSyncTask(this, 0));
        t9.start();
        try {
            t9.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread t10 = new Thread(new CloudSyncTask(this, 1));
        t10.start();
        try {
            t10.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread t11 = new Thread(new CloudSyncTask(this, 2));
        t11.start();
        try {
            t11.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread t12 = new Thread(new CloudSyncTask(this, 3));
        t12.start();
        try {
            t12.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Thread t13 = new Thread(new CloudSyncTask(this, 4));
        t13.start();
        try {
            t13.join();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closes the database only after every step has run, then reports the recorded upload
        // failure to the caller as an exception.
        PosDatabase.close();
        if (uploadFailure != null) {
            throw new IllegalStateException(uploadFailure);
        }
    }

    /** Runs the whole upload in the calling thread. */
    public void start() {
        // The transaction, every upload step and the final close run before this returns, and
        // exceptions from migrateDatabase reach the caller unchanged.
        migrateDatabase();
    }

    /**
     * All fields stay null, including the credentials used by the upload steps.
     */
    public SyncContext() {
    }

    // The type selects which set of containers the fields hold
    public SyncContext(int type) {
        // Type 4 puts two 120-capacity PriorityQueues that share one SortComparator(2) into
        // database and receiptId, an ArrayList into wireTransferId and a plain Object into
        // context; every other type leaves the three slots null and puts an ArrayDeque in context.
        switch (type) {
            case 4: {
                this.context = new Object();
                SortComparator comparator = new SortComparator(2);
                this.database = new PriorityQueue(120, comparator);
                this.receiptId = new PriorityQueue(120, comparator);
                this.wireTransferId = new ArrayList();
                return;
            }
            default:
                this.receiptId = null;
                this.database = null;
                this.wireTransferId = null;
                this.context = new ArrayDeque();
                return;
        }
    }
}
