/*
 * Shows one order's lines for editing. onCreateView opens the signed-in user's database, reads the
 * currency and calls populateItems. populateItems turns each stored order line into one or more
 * display rows, each with a name, a price text and a highlight flag, and hands them to a
 * ProductAdapter. A line whose observations carry weight or variant entries is split into one row
 * per entry, plus a remainder row for units no variant covers. While building rows it also totals
 * the order and sums quantity and price per article name into two maps, which OrderClickListener
 * later passes to OrderFragment. The database opened in onCreateView is closed in onDestroy.
 */
package app.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ClickDispatcher;
import app.actions.TextHelpers;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.pos.ProductAdapter;
import app.printer.StoreInfo;
import app.holder.PermissionHelper;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;
import util.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A fragment for editing an order in the POS system.
 * <p>
 * This fragment allows users to view and edit the details of a specific order identified by a unique order ID.
 * It extends {@link HomeFragment} and implements various UI components to display order information and facilitate
 * interactions such as adding items to the order, canceling the order, and closing/paying for the order.
 * </p>
 */
public final class EditOrderFragment extends HomeFragment {
    /** The unique identifier for the order. */
    public final String orderId;

    /** The table associated with the order. */
    public final String table;

    /** The order number displayed to the user. */
    public final String orderNumber;

    /** The current currency symbol. */
    public String currency = "";

    /** The total amount of the order. */
    public String totalText;

    /** Database helper for accessing order data. */
    public PosDatabase database;

    /** Button for adding items to the order. */
    public Button addToOrderButton;

    /** Button for canceling the order. */
    public Button cancelOrderButton;

    /** Button for closing and paying for the order. */
    public Button closePayOrderButton;

    /** RecyclerView listing the items of the order. */
    public RecyclerView printerList;

    /** TextView for displaying the table information. */
    public TextView tableText;

    /** Helper created for the activity. */
    public PermissionHelper helper;

    /** A map that holds article names as keys and their quantities as values. */
    public final HashMap quantityByArticle;

    /** A map that holds article names as keys and their prices as values. */
    public final HashMap priceByArticle;

    /**
     * Constructs a new EditOrderFragment with the specified order ID, table, and order number.
     *
     * @param orderId     The unique identifier for the order.
     * @param table       The table associated with the order.
     * @param orderNumber The order number displayed to the user.
     */
    public EditOrderFragment(String orderId, String table, String orderNumber) {
        // Both maps start empty and are filled only by populateItems; being final, these same
        // instances are the ones OrderClickListener passes on.
        this.priceByArticle = new HashMap();
        this.quantityByArticle = new HashMap();
        this.orderId = orderId;
        this.table = table;
        this.orderNumber = orderNumber;
    }

    /**
     * Returns a new {@link TableSelectionFragment}.
     *
     * @return A new instance of {@link TableSelectionFragment}.
     */
    @Override
    public final HomeFragment asFragment() {
        return new TableSelectionFragment();
    }

    /**
     * Shows the {@link TableSelectionFragment} in place of this fragment.
     *
     * @return always true.
     */
    @Override
    public final boolean closeDrawer() {
        HomeFragment.showMainFragment(new TableSelectionFragment(), getActivity());
        return true;
    }

    /**
     * Populates the list of items from the order data and displays them in the RecyclerView.
     */
    public final void populateItems() {
        // Needs onCreateView to have found the views first, since printerList and
        // closePayOrderButton are used here without null checks.
        RecyclerView printerList = this.printerList;
        printerList.setLayoutManager(
                new LinearLayoutManager(getActivity()));
        // Rows are built as three parallel lists: for each row the code below adds a name, a price
        // text (directly or through TextHelpers.appendAndCollect) and a highlight flag.
        ArrayList names = new ArrayList();
        ArrayList prices = new ArrayList();
        ArrayList highlights = new ArrayList();
        // Sums the stored totalPrice of each line whose article is found, not the per-row prices
        // shown.
        Double total = Double.valueOf(0.0d);
        // Read as a flat list with five values per order line, in the order of the selected
        // columns: article id, quantity, stored line total, orderOfOrder and observations.
        ArrayList data = this.database.queryColumn("orders_articles", "idArticle, quantity, totalPrice, orderOfOrder, observations",
                "idOrder", this.orderId);
        // Each pass handles the five-value group starting at i, reading indexes i to i + 4.
        for (int i = 0; i < data.size() - 1; i+=5) {
            // The article lookup gives name, sale type and unit price at indexes 0, 1 and 2; an
            // empty result means no article row matches the id.
            ArrayList infoOrder = this.database.queryColumn("article", "name, saleType, price", "idArticle", (String) data.get(i));
            // Such a line still gets a highlighted row priced at zero, and close/pay is disabled
            // and greyed. Its quantity and price are left out of the total and out of both maps.
            if (infoOrder.isEmpty()) {
                names.add(getString(R.string.error_article_id_missing));
                StringBuilder zeroPrice = new StringBuilder("0.00");
                TextHelpers.appendAndCollect(this.currency, zeroPrice, prices);
                highlights.add(true);
                this.closePayOrderButton.setEnabled(false);
                this.closePayOrderButton.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), R.color.gray));
            } else {
                String articleName = (String) infoOrder.get(0);
                String saleType = (String) infoOrder.get(1);
                double infoPrice = Double.parseDouble((String) infoOrder.get(2));
                int infoQuantity = Integer.parseInt((String) data.get(i + 1));
                int i3 = i + 2;
                double orderPrice = Double.parseDouble((String) data.get(i3));
                // Computed here but only stored into total at the end of this branch.
                double totalPrice = total.doubleValue() + orderPrice;
                int infoOrderOrder = Integer.parseInt((String) data.get(i + 3));
                String observations = (String) data.get(i + 4);
                // Non-empty observations split the line into sub-rows, and their format depends on
                // whether the article is sold by weight.
                if (!observations.isEmpty()) {
                    if (saleType.equals("1") || saleType.equals("true")) {
                        Pattern weightPattern = Pattern.compile("\u203b\\[(\\d+)\\]=(\\d+)=\u203b");
                        Pattern weightVariantPattern = Pattern.compile("\u203b\\[(\\d+)\\]=(\\d+)=([^\u203b]+)\u203b");
                        Matcher weightMatcher = weightPattern.matcher(observations);
                        Matcher weightVariantMatcher = weightVariantPattern.matcher(observations);
                        // When both plain and variant weight entries are present, both loops below
                        // run, and each do-while starts from the match already found by this
                        // condition.
                        if (weightMatcher.find() && weightVariantMatcher.find()) {
                            do {
                                String weight = weightMatcher.group(1);
                                String quantity = weightMatcher.group(2);
                                names.add(articleName + " " + weight + "g x" + quantity);
                                // The row price is quantity times weight times unit price, printed
                                // with String.valueOf. A weight of 250, quantity 2 and unit price
                                // 0.01 give "5.0", not the two-decimal form used elsewhere.
                                String priceTotal = String.valueOf(Integer.parseInt(quantity) * Integer.parseInt(weight) * infoPrice) + this.currency;
                                prices.add(priceTotal);
                                // The highlight comes from the parity of the line's orderOfOrder,
                                // and even numbers highlight; every row of the same line gets the
                                // same flag.
                                if(infoOrderOrder % 2 == 0) {
                                    highlights.add(true);
                                } else {
                                    highlights.add(false);
                                }
                                observations = observations.replaceFirst(TextHelpers.concatFive("\u203b\\[",weight,"\\]=", quantity,"="), "");
                                weightMatcher = weightPattern.matcher(observations);
                            } while(weightMatcher.find());
                            do {
                                String weight = weightVariantMatcher.group(1);
                                int quantity = Integer.parseInt(weightVariantMatcher.group(2));
                                String variant = weightVariantMatcher.group(3);
                                names.add(articleName + " (" + variant + ")" + " " + weight + "g x" + quantity);
                                // Same quantity times weight times unit price as plain rows;
                                // Double.toString makes the text before the currency is added.
                                Double priceTotal = Integer.parseInt(weight) * quantity * infoPrice;
                                StringBuilder priceText = new StringBuilder().append(priceTotal.toString());
                                TextHelpers.appendAndCollect(this.currency, priceText, prices);
                                if(infoOrderOrder % 2 == 0) {
                                    highlights.add(true);
                                } else {
                                    highlights.add(false);
                                }
                                // Pattern.quote makes the variant name match literally, so
                                // characters such as '(' or '+' in it do not act as regex syntax.
                                observations = observations.replaceFirst("\u203b\\[" + weight + "\\]=" + quantity + "=" + Pattern.quote(variant), "");
                                weightVariantMatcher = weightVariantPattern.matcher(observations);
                            } while(weightVariantMatcher.find());
                        } else {
                            // Here the check above did not find both kinds. Plain weight entries
                            // are listed when present; only when none match are variant weight
                            // entries read.
                            Matcher w2 = weightPattern.matcher(observations);
                            Matcher w2v2 = weightVariantPattern.matcher(observations);
                            if(w2.find()) {
                                do {
                                    String weight = w2.group(1);
                                    String quantity = w2.group(2);
                                    names.add(articleName + " " + weight + "g x" + quantity);
                                    String priceTotal = String.valueOf(Integer.parseInt(quantity) * Integer.parseInt(weight) * infoPrice) + this.currency;
                                    prices.add(priceTotal);
                                    if(infoOrderOrder % 2 == 0) {
                                        highlights.add(true);
                                    } else {
                                        highlights.add(false);
                                    }
                                    observations = observations.replaceFirst(TextHelpers.concatFive("\u203b\\[",weight,"\\]=", quantity,"="), "");
                                    w2 = weightPattern.matcher(observations);
                                } while(w2.find() && observations.length() > 2);
                            } else {
                                // Because this is a plain while loop, observations with no
                                // matching entry add no row for the line, though its quantity and
                                // stored total are still counted below.
                                while (w2v2.find()) {
                                    String weight = w2v2.group(1);
                                    int quantity = Integer.parseInt(w2v2.group(2));
                                    String variant = w2v2.group(3);
                                    names.add(articleName + " (" + variant + ")" + " " + weight + "g x" + quantity);
                                    String priceTotal = Double.valueOf(Integer.parseInt(weight) * quantity * infoPrice).toString() + this.currency;
                                    prices.add(priceTotal);
                                    if(infoOrderOrder % 2 == 0) {
                                        highlights.add(true);
                                    } else {
                                        highlights.add(false);
                                    }
                                    observations = observations.replaceFirst("\u203b\\[" + weight + "\\]=" + quantity + "=" + Pattern.quote(variant), "");
                                    w2v2 = weightVariantPattern.matcher(observations);
                                }
                            }
                        }
                    } else {
                        Pattern variantPattern = Pattern.compile("\u203b(\\d+)=([^\u203b]+)\u203b");
                        Matcher variantMatcher = variantPattern.matcher(observations);
                        int n = 0;
                        double x = 0;
                        while (variantMatcher.find()) {
                            int variantQuantity = Integer.parseInt(variantMatcher.group(1));
                            String variantName = variantMatcher.group(2);
                            n += variantQuantity;
                            names.add(articleName + " (" + variantName + ")" + " x" + variantQuantity);
                            double partialPrice = variantQuantity * infoPrice;
                            x += partialPrice;
                            DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                            // Prices above 99 that are whole numbers print without decimals; all
                            // others print with two decimals and a dot from the UK symbols. So
                            // 150.0 gives "150", 150.5 gives "150.50" and 99.0 gives "99.00".
                            String r = partialPrice > Double.valueOf(99.0d).doubleValue() ? partialPrice == ((double) ((int) partialPrice)) ? String.valueOf((int) partialPrice) : decimalFormat.format(partialPrice) : decimalFormat.format(partialPrice);
                            prices.add(r + this.currency);
                            if (infoOrderOrder % 2 == 0) {
                                highlights.add(true);
                            } else {
                                highlights.add(false);
                            }
                            // Removes the handled entry's text, built from its quantity and quoted
                            // variant name, so the rematch on the next line moves to the following
                            // entry.
                            observations = observations.replaceFirst(TextHelpers.newBuilderWithInt(variantQuantity, "\u203b", "=").append(Pattern.quote(variantName)).toString(), "");

                            variantMatcher = variantPattern.matcher(observations);
                        }
                        if (n != infoQuantity) {
                            int rest = infoQuantity - n;
                            names.add(StringUtils.builderOf(articleName, " x").append(rest).toString());
                            double priceRest = orderPrice - x;
                            DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                            String r = priceRest > Double.valueOf(99.0d).doubleValue() ? priceRest == ((double) ((int) priceRest)) ? String.valueOf((int) priceRest) : decimalFormat.format(priceRest) : decimalFormat.format(priceRest);
                            prices.add(r + this.currency);
                            if (infoOrderOrder % 2 == 0) {
                                highlights.add(true);
                            } else {
                                highlights.add(false);
                            }
                        }
                    }
                } else {
                    // With no observations the line is a single row showing its quantity and
                    // stored total, formatted by the same rule as above.
                    names.add(articleName + " x" + infoQuantity);
                    DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
                    String r = orderPrice > Double.valueOf(99.0d).doubleValue() ? orderPrice == ((double) ((int) orderPrice)) ? String.valueOf((int) orderPrice) : decimalFormat.format(orderPrice) : decimalFormat.format(orderPrice);
                    prices.add(r + this.currency);
                    if (infoOrderOrder % 2 == 0) {
                        highlights.add(true);}
                    else {highlights.add(false);}
                }
                // Quantities and stored totals are summed per article name, so two lines with the
                // same name share one entry in each map.
                if (this.quantityByArticle.containsKey(articleName)) {
                    this.quantityByArticle.put(articleName, ((Integer) this.quantityByArticle.get(articleName)).intValue() + infoQuantity);
                } else {
                    this.quantityByArticle.put(articleName, infoQuantity);
                }
                if (this.priceByArticle.containsKey(articleName)) {
                    this.priceByArticle.put(articleName, ((Double) this.priceByArticle.get(articleName)).doubleValue() + orderPrice);
                } else {
                    this.priceByArticle.put(articleName, orderPrice);
                }
                total = Double.valueOf(totalPrice);
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
        // totalText keeps the formatted total without currency. The Total row below formats the
        // same value again and adds the currency.
        this.totalText = total.doubleValue() > Double.valueOf(99.0d).doubleValue() ? total.doubleValue() == ((double) ((int) total.doubleValue())) ? String.valueOf((int) total.doubleValue()) : decimalFormat.format(total) : decimalFormat.format(total);
        names.add(getString(R.string.total_str));
        StringBuilder append = new StringBuilder();
        DecimalFormat decimalFormat2 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK));
        append.append(total.doubleValue() > Double.valueOf(99.0d).doubleValue() ? total.doubleValue() == ((double) ((int) total.doubleValue())) ? String.valueOf((int) total.doubleValue()) : decimalFormat2.format(total) : decimalFormat2.format(total));
        TextHelpers.appendAndCollect(this.currency, append, prices);
        // The Total row is never highlighted.
        highlights.add(false);
        FragmentActivity activity = getActivity();
        ProductAdapter adapter = new ProductAdapter();
        adapter.context = activity;
        // inflater and listener are assigned through the class name, so they are static and shared
        // with every other ProductAdapter. The listener is set to null here.
        ProductAdapter.inflater = LayoutInflater.from(activity);
        adapter.names = names;
        adapter.prices = prices;
        adapter.highlights = highlights;
        adapter.squareMode = false;
        ProductAdapter.listener = null;
        this.printerList.setAdapter(adapter);
    }

    /**
     * Called to do initial creation of the fragment.
     *
     * @param savedInstanceState Bundle containing the previous state of the fragment, or null.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The toolbar title shows the order number. If either the activity or the toolbar is
        // absent, the title is left as it was.
        super.onCreate(savedInstanceState);
        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (mainActivity != null) {
            Toolbar toolbar = mainActivity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.edit_order_n, orderNumber));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_order, container, false);
        PosDatabase userDb = new PosDatabase(getActivity());
        // The user name is the first value read from userData in the default database. It picks
        // the per-user database named with "_db" appended and is also handed to the cancel
        // handler. An empty userData table makes get(0) throw.
        String username = (String) userDb.queryColumn("userData", "*", "", "").get(0);
        userDb.close();
        this.database = new PosDatabase(getActivity(), StringUtils.concat(username, "_db"));
        this.addToOrderButton = view.findViewById(R.id.btnAddToOrder);
        this.cancelOrderButton = view.findViewById(R.id.btnCancelOrder);
        this.closePayOrderButton = view.findViewById(R.id.btnClosePayOrder);
        this.printerList = view.findViewById(R.id.recyclerViewPrinter);
        this.tableText = view.findViewById(R.id.textTable);
        this.helper = new PermissionHelper(getActivity(), 17);
        try {
            // Best effort: any exception leaves currency as the empty string, so prices show
            // without a symbol.
            StoreInfo storeInfo = this.database.getReceiptSettings();
            if (storeInfo != null) {
                // Only the text before the first space is kept. It is then trimmed of Unicode
                // whitespace and prefixed with one space to separate it from the amount, so "EUR
                // Euro" becomes " EUR".
                String symbol = storeInfo.getCurrency().split(" ")[0];
                // Strip leading and trailing whitespace code points
                int start = 0;
                int end = symbol.length();
                int codePoint;
                for (; start < end; start += Character.charCount(codePoint)) {
                    codePoint = symbol.codePointAt(start);
                    if (!Character.isWhitespace(codePoint)) {
                        break;
                    }
                }
                int codePointBefore;
                // Steps back by whole code points, so a surrogate pair at the end is handled as
                // one character.
                for (; end > start; end -= Character.charCount(codePointBefore)) {
                    codePointBefore = Character.codePointBefore(symbol, end);
                    if (!Character.isWhitespace(codePointBefore)) {
                        break;
                    }
                }
                this.currency = " ".concat(symbol.substring(start, end));
            }
        } catch (Exception ignored) {
        }

        try {
            // Runs after the views and currency are set. If it throws, the error is printed and
            // the click listeners below are still attached.
            populateItems();
            this.addToOrderButton.setText(getString(R.string.edit_order, orderNumber));
            // Appends to the text textTable already has from the layout, with a space before the
            // table.
            this.tableText.append(" " + table);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mode 0 opens the add-items screen and mode 1 asks to close and pay; cancel goes to
        // ClickDispatcher along with the user name.
        addToOrderButton.setOnClickListener(new OrderClickListener(this, 0));
        cancelOrderButton.setOnClickListener(new ClickDispatcher(1, this, username));
        closePayOrderButton.setOnClickListener(new OrderClickListener(this, 1));
        return view;
    }

    /**
     * Closes the order database when the fragment is destroyed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closes the per-user database opened in onCreateView.
        database.close();
    }
}
