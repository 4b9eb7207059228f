/*
 * Shows one order's items as a list of single units that the cashier taps to mark for payment, and
 * records the sale of the marked units. Three parallel lists (labels, prices, colors) hold one
 * entry per unit: green marks a unit as selected and red as not selected. toggleItem keeps the
 * amount field at the sum of the green prices. onCreateView opens the store's local database and
 * then either loads the order from it or shows lists handed in by the restoring constructor.
 * saveReceipt runs off the main thread: it writes the receipt and its items, lowers stock,
 * rewrites the order's items from whatever labels still holds and posts results to the main
 * looper, and in each of its writes a permission code of "1" selects the server-backed variant.
 */
package app.orders;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.BackgroundTask;
import app.pos.IndexCallback;
import app.pos.PosDatabase;
import app.pos.ProductAdapter;
import app.holder.PermissionHelper;
import com.google.android.material.navigation.NavigationView;
import com.talbeza.cafePOS.Inventory.Article;
import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.PaymentIntent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class CartFragment extends SubFragmentHost implements IndexCallback {

     public Button payButton;
     /**
      * Key of the order in the orders and orders_articles tables, and the value written into each
      * order item that saveReceipt writes back.
      */
     public String               orderId;

     public PermissionHelper permissionHelper;

     public EditText amountField;
     /**
      * Replaced by a new adapter after each toggle; onIndexRemoved reads the tapped unit's price
      * from its prices list by index.
      */
     public ProductAdapter    adapter;

     public EditText cashField;

     public Spinner paymentSpinner;

     public NavigationView navigationView;
     /**
      * Percentage taken off each article price when the order is loaded; 0 means no discount.
      */
     public int                    discountPercent;

     public String dbPrefix;


     public PosDatabase localDb;
     /**
      * Opened on the default database only to read the userData prefix; all order, article and
      * receipt work goes through localDb.
      */
     public PosDatabase mainDb;

     public ProgressBar progressBar;

     /**
      * Labels and prices of the units that moveGreenToPaid takes out of the cart, kept in the
      * order they had in the list.
      */
     public ArrayList<String> paidLabels;
     public ArrayList paidPrices;
     /**
      * prices, labels and colors are parallel lists: index i of each describes the same unit, so
      * every insert or removal must touch all three at the same index. Prices are strings, labels
      * read "name x1", and colors are resolved color ints.
      */
     public ArrayList prices;
     public ArrayList labels;
     public ArrayList colors;

     /**
      * Written into the order row when saveReceipt finds no items left on the order.
      */
     public String cashierName;

     public Terminal terminal;


     public RecyclerView itemsList;

     /**
      * Public no-argument constructor that Android's fragment framework uses when it re-creates
      * the fragment; it sets no fields.
      */
     public CartFragment() {
     }

     /**
      * Restores a cart whose selected units were paid, with the lists kept by the completion
      * screen.
      */
     public CartFragment(final String orderId, final String cashierName, final int discountPercent, final ArrayList labels, final ArrayList prices, final ArrayList colors) {
          // Chains to the main constructor so the paid lists are created, then swaps in the given
          // lists. When labels is not empty, onCreateView shows these lists instead of loading the
          // order.
          this(discountPercent, orderId, cashierName);
          this.labels = labels;
          this.prices = prices;
          this.colors = colors;
     }

     /**
      * s is the order id and username the cashier name. All lists start empty, so onCreateView
      * loads the order's items from the database.
      */
     public CartFragment(final int discountPercent, final String s, final String username) {
          this.paidLabels = new ArrayList();
          this.paidPrices = new ArrayList();
          this.prices = new ArrayList();
          this.labels = new ArrayList();
          this.colors = new ArrayList();
          this.cashierName = username;
          this.orderId = s;
          this.discountPercent = discountPercent;
     }

     /**
      * Static so that tasks off the main thread can call it with the fragment. index is stored in
      * receipt slot 3, and value in slot 6 before it is handed on at the end. itemCounts maps each
      * sold article name to its unit count. receiptDate, when given, replaces the current time as
      * the receipt date.
      */
     public static void saveReceipt(final CartFragment cartFragment, final int index, final Double value, final HashMap itemCounts, final String receiptDate) {
          final String orderId = cartFragment.orderId;
          // The new receipt's id, and the stock before this sale: a sale that fails before the
          // order items are removed is undone with them.
          String string = null;
          final HashMap<String, Integer> oldStocks = new HashMap<>();
          boolean ordersCleared = false;
          try {
               // The eight receipt values in insert order; the local path adds the new id as a
               // ninth.
               final Object[] set = new Object[8];
               final int discountPercent = cartFragment.discountPercent;
               String now;
               // A zero discount is stored as null rather than 0.
               if (discountPercent != 0) {
                    set[0] = discountPercent;
               } else {
                    set[0] = null;
               }
               if (receiptDate == null) {
                    // This exact string is written to slot 1 and later used as the key that finds
                    // the new receipt's id again, so both uses must match.
                    now = ZonedDateTime.now().format(DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss 'GMT'XXX uuuu MM-dd'T'HH:mm:ss.SSS", Locale.UK));
               } else {
                    now = receiptDate;
               }
               set[1] = now;
               final String text = cartFragment.amountField.getText().toString();
               set[2] = text;
               set[3] = index;
               set[4] = Boolean.FALSE;
               // A non-numeric amount throws NumberFormatException, which the outer catch shows as
               // an error, and nothing is saved.
               Double num = Double.parseDouble(text);
               // When the cash field is shown, the entered cash
               // replaces the amount in slot 5.
               if (cartFragment.cashField.getVisibility() == View.VISIBLE) {
                    num = Double.parseDouble(cartFragment.cashField.getText().toString());
               }
               set[5] = num;
               set[6] = value;
               // Slot 7 is the second space-separated word of the user header text, for example
               // "User X" gives "X". A header with only one word throws here and ends in the error
               // path.
               set[7] = ((TextView) cartFragment.navigationView.getHeaderView(0).findViewById(R.id.textViewUser)).getText().toString().split(" ")[1];
               long n2;
               // Code "1" selects the server-backed insert, which also takes the password and
               // store name; any other code uses the plain local insert.
               if (cartFragment.permissionHelper.getCode().equals("1")) {
                    n2 = cartFragment.localDb.insertRowWithServer("receipt", set, cartFragment.permissionHelper.getPassword(), cartFragment.permissionHelper.getStoreName());
               } else {
                    // local mode: the new receipt id is the last stored id plus one
                    final Object[] array = new Object[9];
                    System.arraycopy(set, 0, array, 0, 8);
                    final ArrayList columnValues = cartFragment.localDb.getColumnValues("receipt", "idReceipt");
                    int n3;
                    if (columnValues.size() > 0) {
                         // For example, a last stored id of "41" gives 42, and an empty table
                         // gives 1. The last id is parsed as an integer, so a non-numeric value
                         // throws into the catch.
                         n3 = 1 + Integer.parseInt((String) columnValues.get(columnValues.size() - 1));
                    } else {
                         n3 = 1;
                    }
                    array[8] = n3;
                    n2 = cartFragment.localDb.insertRow("receipt", array);
               }
               // -1 means no receipt row was written. Nothing else has changed yet, so the method
               // posts error 0 and stops without undoing anything.
               if (n2 == -1L) {
                    new Handler(Looper.getMainLooper()).post(new PaymentErrorRunnable(cartFragment, 0));
                    return;
               }
               // Reads the new receipt's id back by its date, and get(0) takes the first matching
               // row. From here on string is non-null, which lets the catch undo the sale.
               string = (String) cartFragment.localDb.queryColumn("receipt", "idReceipt", "date", now).get(0);
               // Writes one receipt item per sold article name, mapping the name to its id and its
               // price in the article table.
               for (final String next : (Iterable<String>) itemCounts.keySet()) {
                    final String idArticle = (String) cartFragment.localDb.queryColumn("article", "idArticle", "name", next).get(0);
                    final Integer intValue = (Integer) itemCounts.get(next);
                    final ArrayList queryColumn2 = cartFragment.localDb.queryColumn("article", "price", "idArticle", idArticle);
                    // The line total uses the undiscounted article price, for example 3 units at
                    // "2.50" give 7.5.
                    final double n4 = intValue.intValue() * Double.parseDouble((String) queryColumn2.get(0));
                    final Object[] set2 = { string, idArticle, next, intValue, n4 };
                    if (cartFragment.permissionHelper.getCode().equals("1")) {
                         cartFragment.localDb.insertRowWithServer("receipt_article", set2, cartFragment.permissionHelper.getPassword(), cartFragment.permissionHelper.getStoreName());
                    } else {
                         cartFragment.localDb.insertRow("receipt_article", set2);
                    }
                    final Article article = (Article) cartFragment.localDb.getArticles("idArticle", idArticle).get(0);
                    int n5;
                    // For sale type "1" or "true", the units sold are the line total divided by
                    // the price, taken off the stock like the count of other articles.
                    if (!article.getSaleType().equals("1") && !article.getSaleType().equals("true")) {
                         n5 = article.getStock() - intValue.intValue();
                    } else {
                         // For example, 7.5 / 2.50 gives 3; the int cast drops any fraction.
                         n5 = article.getStock() - (int) (n4 / article.getPrice());
                    }
                    // The stock before this sale is kept so that the catch can put it back.
                    oldStocks.put(idArticle, article.getStock());
                    final long n6 = cartFragment.permissionHelper.getCode().equals("1") ? cartFragment.localDb.updateStockWithServer(idArticle, n5, cartFragment.permissionHelper.getPassword(), cartFragment.permissionHelper.getStoreName()) : cartFragment.localDb.updateStock(n5, idArticle);
                    // A failed stock update only shows a warning; the sale goes on.
                    if (n6 == -1L) {
                         // This runs on the payment thread, so the toast is posted to the main looper.
                         new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(cartFragment.getContext(), cartFragment.getString(R.string.could_not_update_stock), Toast.LENGTH_SHORT).show());
                    }
               }
               // Removes all of the order's items; the ones still in labels are written back
               // below.
               if (cartFragment.permissionHelper.getCode().equals("1")) {
                    ordersCleared = cartFragment.localDb.deleteOnServer("orders_articles", "idOrder", cartFragment.orderId, cartFragment.permissionHelper.getPassword(), cartFragment.permissionHelper.getStoreName());
               } else {
                    ordersCleared = cartFragment.localDb.deleteWhere("orders_articles", "idOrder", orderId);
               }
               // If the old order items cannot be deleted, the sale is undone below.
               if (!ordersCleared) {
                    throw new IllegalStateException("order items not removed");
               }
               // count the remaining items per article name (label without its trailing quantity)
               final HashMap<String, Integer> hashMap = new HashMap<>();
               for (final String s : (ArrayList<String>) cartFragment.labels) {
                    final StringBuilder sb = new StringBuilder();
                    // For example, "Caffe Latte x1" splits into three words and the first two are
                    // joined back as "Caffe Latte", and the deleteCharAt drops the trailing space.
                    // A label with no space leaves the builder empty, and deleteCharAt(-1) throws.
                    final String[] split = s.split(" ");
                    for (int j = 0; j < s.split(" ").length - 1; ++j) {
                         sb.append(split[j]);
                         sb.append(" ");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    final Integer n7 = (Integer) hashMap.get(sb.toString());
                    int intValue2;
                    if (n7 == null) {
                         intValue2 = 1;
                    } else {
                         intValue2 = n7 + 1;
                    }
                    hashMap.put(sb.toString(), intValue2);
               }
               for (final String s2 : hashMap.keySet()) {
                    final Integer n8 = hashMap.get(s2);
                    final String string2 = (String) cartFragment.localDb.queryColumn("article", "idArticle", "name", s2).get(0);
                    // Each remaining name becomes one order item with its count and a total of
                    // article price times count, rounded half-up to two places. For example, 1.1 ×
                    // 3 is 3.3000000000000003 as a double and is stored as 3.3. The 0 and "" fill
                    // the row's last two columns.
                    final Object[] set3 = { cartFragment.orderId, string2, n8, BigDecimal.valueOf(Double.parseDouble((String) cartFragment.localDb.queryColumn("article", "price", "idArticle", string2).get(0)) * n8.intValue()).setScale(2, RoundingMode.HALF_UP).doubleValue(), 0, "" };
                    if (cartFragment.permissionHelper.getCode().equals("1")) {
                         cartFragment.localDb.insertRowWithServer("orders_articles", set3, cartFragment.permissionHelper.getPassword(), cartFragment.permissionHelper.getStoreName());
                    } else {
                         cartFragment.localDb.insertRow("orders_articles", set3);
                    }
               }
               // Values for the order row update: 1, the order's time, the cashier name and its
               // realOrderId. The time and realOrderId are read from the row and written back as
               // they are.
               final ArrayList list = new ArrayList();
               list.add(Integer.valueOf(1));
               list.add(cartFragment.localDb.queryColumn("orders", "time", "idOrder", orderId).get(0));
               list.add(cartFragment.cashierName);
               list.add(cartFragment.localDb.queryColumn("orders", "realOrderId", "idOrder", orderId).get(0));
               // no items left on the order: update the order row
               if (hashMap.size() == 0) {
                    if (cartFragment.permissionHelper.getCode().equals("1")) {
                         n2 = cartFragment.localDb.updateRowsWithServer("orders", list, "idOrder=?", cartFragment.orderId, cartFragment.permissionHelper.getPassword(), cartFragment.permissionHelper.getStoreName());
                    } else {
                         n2 = cartFragment.localDb.updateRows("orders", list, "idOrder=?", orderId);
                    }
                    // This failure uses error code 1 instead of 0. Because this return is outside
                    // the catch, the receipt and stock changes stay in place.
                    if (n2 == -1L) {
                         new Handler(Looper.getMainLooper()).post(new PaymentErrorRunnable(cartFragment, 1));
                         return;
                    }
               }
               // Hands the receipt id and the paid value to BackgroundTask with mode 5, run on the
               // main looper after 5 ms, once the order's items have been rewritten.
               new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTask(5, string, cartFragment, value), 5L);
          } catch (Exception ex) {
               ex.printStackTrace();
               // A sale that fails before the order items are removed is undone: the stock is put
               // back and the receipt items and the local receipt row are removed. The server
               // deletes no receipts, so there the receipt row itself stays. The error is shown.
               if (string != null && !ordersCleared) {
                    for (final String idArticle : oldStocks.keySet()) {
                         if (cartFragment.permissionHelper.getCode().equals("1")) {
                              cartFragment.localDb.updateStockWithServer(idArticle, oldStocks.get(idArticle), cartFragment.permissionHelper.getPassword(), cartFragment.permissionHelper.getStoreName());
                         } else {
                              cartFragment.localDb.updateStock(oldStocks.get(idArticle), idArticle);
                         }
                    }
                    if (cartFragment.permissionHelper.getCode().equals("1")) {
                         cartFragment.localDb.deleteOnServer("receipt_article", "idReceipt", string, cartFragment.permissionHelper.getPassword(), cartFragment.permissionHelper.getStoreName());
                    } else {
                         cartFragment.localDb.deleteWhere("receipt_article", "idReceipt", string);
                         cartFragment.localDb.deleteWhere("receipt", "idReceipt", string);
                    }
               }
               // Error 0 is posted whether or not an undo ran.
               new Handler(Looper.getMainLooper()).post(new PaymentErrorRunnable(cartFragment, 0));
          }
     }

     // shows the payment error on the main thread
     public static void showPaymentError(final CartFragment cartFragment, final String s, final PaymentIntent paymentIntent, final String s2, final HashMap hashMap) {
          // The Handler is bound to the main looper, so this can be called from any thread.
          new Handler(Looper.getMainLooper()).post(new PosTask(cartFragment, s, paymentIntent, s2, hashMap));
     }

     /**
      * Moves every green unit out of the cart into the paid lists and returns true. Any exception
      * returns false: units copied so far stay in the paid lists, and none are removed from the
      * cart, because removal starts only after the copy loop.
      */
     public static boolean moveGreenToPaid(final CartFragment cartFragment) {
          final ArrayList prices = cartFragment.prices;
          final ArrayList labels = cartFragment.labels;
          final ArrayList colors = cartFragment.colors;
          try {
               final ArrayList<Integer> list = new ArrayList<Integer>();
               for (int i = 0; i < colors.size(); ++i) {
                    // Colors are compared as ints against the current btn_green value, the same
                    // value toggleItem stores.
                    if ((int) colors.get(i) == ContextCompat.getColor(cartFragment.getContext(), R.color.btn_green)) {
                         list.add(i);
                         cartFragment.paidLabels.add((String) labels.get(i));
                         cartFragment.paidPrices.add((String) prices.get(i));
                    }
               }
               // Removes in reverse so that earlier removals do not shift indices still waiting,
               // for example green units at 0 and 2 are removed as 2, then 0. intValue is a
               // primitive int, so remove(int) drops by index, not by value.
               for (int j = list.size() - 1; j >= 0; --j) {
                    final int intValue = (int) list.get(j);
                    labels.remove(intValue);
                    prices.remove(intValue);
                    colors.remove(intValue);
               }
               return true;
          } catch (Exception ex) {
               return false;
          }
     }

     public static void saveReceiptAsync(final int n, final CartFragment cartFragment, final Double n2, final HashMap hashMap) {
          // Runs FiscalPaymentTask on a new thread, off the main thread.
          new Thread(new FiscalPaymentTask(n, cartFragment, n2, hashMap)).start();
     }

     /**
      * A changed index needs no action here.
      */
     @Override public final void onIndexChanged(int index) {
     }

     @Override public final void onIndexRemoved(int index) {
          try {
               // Reads the unit's price from the adapter before toggleItem moves the unit; any
               // failure shows the unknown-error toast.
               toggleItem(index, Double.valueOf((String) adapter.prices.get(index)));
               // A new layout manager and a new adapter over the same lists redraw the units in
               // their new order.
               itemsList.setLayoutManager(new LinearLayoutManager(getActivity()));
               adapter = new ProductAdapter(getActivity(), labels, prices, colors, false);
               // listener is static, so callbacks go to whichever fragment set it last.
               ProductAdapter.listener = this;
               itemsList.setAdapter(adapter);

          } catch (Exception exception) {
               Toast.makeText(getContext(), getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
          }
     }

     /**
      * Moves unit n between selected and unselected and adjusts the amount by its price n10. The
      * unit is removed first, so size is the list length without it, and then it is added back at
      * its new position in all three lists.
      */
     public final void toggleItem(final int n, final Double n10) {
          final ArrayList prices = this.prices;
          final ArrayList labels = this.labels;
          final ArrayList colors = this.colors;
          try {
               final String s = (String) labels.get(n);
               final String s2 = (String) prices.get(n);
               final int intValue = (int) colors.get(n);
               labels.remove(n);
               prices.remove(n);
               colors.remove(n);
               final int color = ContextCompat.getColor(this.getContext(), R.color.btn_green);
               final int color2 = ContextCompat.getColor(this.getContext(), R.color.btn_red);
               final int size = colors.size();
               if (intValue == color) {
                    final EditText amountField = this.amountField;
                    // UK symbols keep '.' as the decimal separator, so Double.parseDouble can read
                    // the field back on the next toggle.
                    final NumberFormat instance = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                    double n11 = Double.parseDouble(this.amountField.getText().toString()) - n10; // subtract ammount if green and toggle to red

                    // Above 99, whole sums drop the decimals: 120.0 shows "120" and 120.5 shows
                    // "120.50", while 45.0 shows "45.00".
                    if (n11 > 99.0) {
                         int currency = (int) n11;
                         if (n11 == currency) {
                              amountField.setText(String.valueOf(currency));
                         } else {
                              amountField.setText(instance.format(n11));
                         }
                    } else {
                         amountField.setText(instance.format(n11));
                    }

                    // A unit that becomes unselected goes to the end of the list.
                    labels.add(size, s);
                    prices.add(size, s2);
                    colors.add(size, color2); // toggle green to red
               } else {
                    // An empty field counts as zero, so the first selected unit sets the amount to
                    // its own price.
                    if (this.amountField.getText().toString().isEmpty()) {
                         final EditText amountField3 = this.amountField;
                         final NumberFormat instance3 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                         double n13 = n10;
                         if (n13 > 99.0) {
                              int currency = (int) n13;
                              if (n13 == currency) {
                                   amountField3.setText(String.valueOf(currency));
                              } else {
                                   amountField3.setText(instance3.format(n13));
                              }
                         } else {
                              amountField3.setText(instance3.format(n13));
                         }
                    } else {
                         final EditText amountField4 = this.amountField;
                         final NumberFormat instance4 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                         // For example, "5.00" plus a price of 2.5 gives "7.50".
                         double n14 = Double.parseDouble(this.amountField.getText().toString()) + n10;

                         if ( n14 > 99.0 ) {
                              int currency = (int) n14;
                              if (n14 == currency) {
                                   amountField4.setText(String.valueOf(currency));
                              } else {
                                   amountField4.setText(instance4.format(n14));
                              }
                         } else {
                              amountField4.setText(instance4.format(n14));
                         }

                    }
                    for (int i = 0; i < colors.size(); ++i) { // insert the item before the first unselected one
                         if ((int) colors.get(i) != color) {
                              labels.add(i, s);
                              prices.add(i, s2);
                              colors.add(i, color);
                              return;
                         }
                    }
                    labels.add(size, s);
                    prices.add(size, s2);
                    colors.add(size, color); // all items are selected: append at the end
               }
          } catch (Exception ex) {
               // Any failure, such as a non-numeric amount field, shows a generic error toast.
               Toast.makeText(this.getContext(), this.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
          }
     }

     /**
      * Expands each stored order item into one red row per unit so that units can be selected one
      * at a time.
      */
     public final void loadOrderItems() {
          final ArrayList colors = this.colors;
          final ArrayList prices = this.prices;
          final ArrayList labels = this.labels;
          this.itemsList.setLayoutManager(new LinearLayoutManager(getActivity()));
          // The two columns come back as one flat list: idArticle, quantity, idArticle, quantity,
          // and so on. The loop steps by two and stops before an odd trailing entry.
          final ArrayList queryColumn = this.localDb.queryColumn("orders_articles", "idArticle, quantity", "idOrder", this.orderId);
          for (int i = 0; i < queryColumn.size() - 1; i += 2) {
               final String s = (String) queryColumn.get(i);
               final String articleName = (String) this.localDb.queryColumn("article", "name", "idArticle", s).get(0);
               int quantity = Integer.parseInt((String) queryColumn.get(i + 1));
               double value = Double.parseDouble((String) this.localDb.queryColumn("article", "price", "idArticle", s).get(0));
               if (this.discountPercent != 0) {
                    // For example, a 10% discount on 4.00 gives 3.6, stored through
                    // Double.toString as "3.6".
                    value -= this.discountPercent * value / 100.0;
               }

               while (quantity > 0) {
                    // Each unit is labelled with " x1", the form that saveReceipt strips back to
                    // the article name.
                    labels.add(articleName + " x1");
                    prices.add(Double.toString(value));
                    colors.add(ContextCompat.getColor(this.getContext(), R.color.btn_red));
                    --quantity;
               }
          }

          itemsList.setLayoutManager(new LinearLayoutManager(getActivity()));

          adapter = new ProductAdapter(getActivity(), labels, prices, colors, false);
          ProductAdapter.listener = this;
          itemsList.setAdapter(adapter);
     }

     /**
      * Wires up the views, databases and spinner. On any exception the stack trace is printed and
      * the partly set-up view is still returned.
      */
     @Override public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
          final ArrayList labels = this.labels;
          final View inflate = layoutInflater.inflate(R.layout.sub_fragment_articles, viewGroup, false);
          try {
               this.payButton = (Button) inflate.findViewById(R.id.btnSubPay);
               this.amountField = (EditText) inflate.findViewById(R.id.subTextViewAmount);
               this.paymentSpinner = (Spinner) inflate.findViewById(R.id.spinnerSubPayment);
               this.itemsList = (RecyclerView) inflate.findViewById(R.id.subrecyclerview);
               this.cashField = (EditText) inflate.findViewById(R.id.subEditTextCash);
               this.progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
               this.navigationView = (NavigationView) this.getActivity().findViewById(R.id.navigation_view);
               // The cashier cannot type into the amount; toggleItem sets it.
               this.amountField.setEnabled(false);
               this.permissionHelper = new PermissionHelper(this.getActivity(), 17);
               // The first userData value from the default database names the store's local
               // database, prefix plus "_db".
               this.dbPrefix = (String) (this.mainDb = new PosDatabase(this.getContext())).queryColumn("userData", "*", "", "").get(0);
               this.localDb = new PosDatabase(this.getActivity(), this.dbPrefix + "_db");
               final ArrayList spinnerArray = new ArrayList();
               // Card is added first and cash second, so they sit at spinner positions 0 and 1.
               spinnerArray.add(this.getString(R.string.card));
               spinnerArray.add(this.getString(R.string.cash));
               final ArrayAdapter spinnerAdapter = new ColoredSpinnerAdapter(this.getContext(), android.R.layout.simple_spinner_item, spinnerArray, 1);
               spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
               this.paymentSpinner.setAdapter(spinnerAdapter);
               // An empty list means a fresh cart, loaded from the order. A non-empty one came
               // through the restoring constructor and is shown as it is.
               if (labels.isEmpty()) {
                    this.loadOrderItems();
               } else {
                    itemsList.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter = new ProductAdapter(getActivity(), labels, prices, colors, false);
                    ProductAdapter.listener = this;
                    itemsList.setAdapter(adapter);
               }
               // The listeners are set last, after the lists and adapter exist.
               this.paymentSpinner.setOnItemSelectedListener(new PaymentTypeListener(this));
               this.payButton.setOnClickListener(new PaymentClickListener(this));
          } catch (Exception ex) {
               ex.printStackTrace();
          }
          return inflate;
     }

     @Override public final void onDestroy() {
          super.onDestroy();
          // Closes the local database opened in onCreateView. If onCreateView failed before
          // opening it, localDb is null here and is skipped.
          if (this.localDb != null) this.localDb.close();
     }
}
