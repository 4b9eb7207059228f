/*
 * Shows the current order as a list of lines with their prices and a total, built from the maps it
 * receives: line prices, counts, named variants and per-weight quantities for articles sold by
 * weight. onCreateView opens the user's database, which getTotalPrice needs for the unit prices of
 * weighted articles, then fills a ProductAdapter and wires the pay button and toolbar to
 * TicketButtonListener2. When a line is removed through the adapter, onIndexRemoved parses that
 * line's text back into article, weight, variant and count and opens EditTicketFragment. The maps
 * are passed on to later screens without being copied.
 */
package app.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pos.HomeFragment;
import app.pos.IndexCallback;
import app.pos.PosDatabase;
import app.pos.ProductAdapter;

import com.talbeza.cafePOS.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TicketFragment extends HomeFragment implements IndexCallback {
    public final String time;
    public RecyclerView ticketList;
    public ProductAdapter adapter;
    public PosDatabase database;
    public Toolbar toolbar;
    public Button payButton;
    public final boolean printFlag;
    /**
     * Maps an article name to a map from weight in grams to quantity; an article found here is
     * priced per gram instead of from prices.
     */
    public final HashMap grams;
    public final String note;
    /**
     * Maps an article name to its line price; for articles without weights this value is added to
     * the total unchanged.
     */
    public final HashMap prices;
    /**
     * Maps an article name to its quantity; for weighted articles the grams map supplies the
     * quantities instead.
     */
    public final HashMap counts;
    /**
     * The key is an article name or, for a weighed line, the name, a space and the weight between
     * two marker characters; the value maps a variant name to its quantity.
     */
    public final HashMap variants;
    public final String date;

    public TicketFragment(HashMap prices, HashMap counts, HashMap variants, String time, String date, boolean printFlag, HashMap grams, String note) {
        this.prices = prices;
        this.counts = counts;
        this.variants = variants;
        this.time = time;
        this.date = date;
        this.printFlag = printFlag;
        this.grams = grams;
        this.note = note;
    }

    @Override
    public final void onIndexChanged(int index) {
    }

    @Override
    public final void onIndexRemoved(int index) {
        HashMap variants = this.variants;
        try {
            String name = this.adapter.getName(index);
            String[] totalLabels = {"Total", "Gesamt", "\u0418\u0442\u043e\u0433\u043e", "Ukupno"};
            boolean variantExists = false;
            // The total row, under any of the four listed labels, is not an article and opens
            // nothing.
            for (int i = 0; i < 4; i++) {
                if (name.equals(totalLabels[i])) {
                    return;
                }
            }
            // The last word is the quantity ("x2"); the word before it may be a weight ("250g")
            String[] words = name.split(" ");
            // A line with fewer than two words leaves nameWords empty, so the index below throws
            // and is caught at the end, and nothing opens.
            String[] nameWords = Arrays.copyOf(words, words.length - 1);
            String weight = nameWords[nameWords.length - 1];
            StringBuilder articleName = new StringBuilder();
            for (String word : nameWords) {
                articleName.append(word).append(" ");
            }
            // A weight token is a number followed by g; when it parses, every word equal to it is
            // dropped from the name, and otherwise weight is cleared and the full name is kept.
            if (weight.charAt(weight.length() - 1) == 'g') {
                try {
                    Integer.parseInt(weight.substring(0, weight.length() - 1));
                    articleName = new StringBuilder();
                    for (String word : nameWords) {
                        if (!word.equals(weight)) {
                            articleName.append(word).append(" ");
                        }
                    }
                } catch (Exception exception) {
                    weight = "";
                }
            } else {
                weight = "";
            }
            try {
                if (weight.length() > 0) {
                    Integer.parseInt(weight.substring(0, weight.length() - 1));
                }
            } catch (Exception exception) {
                articleName = new StringBuilder();
                for (String word : nameWords) {
                    articleName.append(word).append(" ");
                }
                weight = "";
            }
            // For "Latte (Oat) 250g x2" the words are Latte, (Oat), 250g and x2; the weight is
            // "250g" and article is "Latte (Oat)" at this point.
            String article = articleName.toString().trim();
            String variant = "";
            // A trailing "(...)" that is not part of a known article name is a variant
            if (article.charAt(article.length() - 1) == ')' && this.counts != null && this.grams != null
                    && !this.counts.containsKey(article) && !this.grams.containsKey(article)) {
                String matched = null;
                // The loop keeps the last bracketed text, so "Tea (big) (Oat)" yields Oat, which
                // counts as a variant only if it is a key in some article's inner variants map.
                Matcher match = Pattern.compile("\\(([^)]+)\\)").matcher(article);
                while (match.find()) {
                    matched = match.group(1);
                }
                Iterator iterator = variants.keySet().iterator();
                while (iterator.hasNext()) {
                    for (String variantKey : (Set<String>) ((HashMap) variants.get(iterator.next())).keySet()) {
                        if (variantKey.equals(matched)) {
                            variantExists = true;
                            break;
                        }
                    }
                }
                if (variantExists) {
                    // With Oat found, "Latte (Oat)" becomes "Latte" and the variant becomes "Oat".
                    article = article.replace("(" + matched + ")", "").trim();
                    variant = matched;
                }
            }
            // The count is the last word with every x removed, so "x2" gives 2; a non-numeric last
            // word throws and nothing opens.
            Integer count = Integer.valueOf(name.split(" ")[name.split(" ").length - 1].replace("x", ""));
            // weight is passed with its trailing g, such as "250g", or empty for lines without a
            // weight.
            HomeFragment.showMainFragment(new EditTicketFragment(this.prices, this.counts, this.variants, article, count, this.time, this.date, this.printFlag, this.grams, weight, this.note, variantExists, variant), getActivity());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final HomeFragment asFragment() {
        return new TableSelectionFragment();
    }


    @Override
    public final boolean closeDrawer() {
        // Leaving the drawer reopens OrderFragment with this ticket's state, as a toolbar tap does
        // but without the title check, and reports the event as handled.
        HomeFragment.showSecondaryFragment(new OrderFragment(true, this.prices, this.counts, this.variants, this.time, this.date, this.printFlag, this.grams, this.note), getActivity());
        return true;
    }

    /**
     * Sums counts, but for weighted articles adds the quantities across all weights; with counts
     * Tea 2 and Beans 1, and grams Beans 250g x2 and 500g x1, the result is 2 + 3 = 5. Only keys
     * of counts are visited.
     */
    public final int totalItemCount() {
        int itemCount = 0;
        for (String name : (Set<String>) this.counts.keySet()) {
            if (this.grams.containsKey(name)) {
                HashMap<Integer, Integer> gramPrice = (HashMap) this.grams.get(name);
                for (Integer weight : gramPrice.keySet()) {
                    itemCount += gramPrice.get(weight);
                }
            }
            else {
                itemCount += (Integer) this.counts.get(name);
            }
        }
        return itemCount;
    }

    /**
     * Adds the prices value for plain articles, and for weighted ones the database unit price
     * times weight times quantity: a unit price of 0.02 with 250g x2 adds 10.0. Only keys of
     * prices are visited, and weighted articles need database, so this must run after onCreateView
     * has set it.
     */
    public final Double getTotalPrice() {
        Double totalPrice = 0.0;
        for (String name : (Set<String>) this.prices.keySet()) {
            if (this.grams.containsKey(name)) {
                HashMap<Integer, Integer> gramPrice = (HashMap) this.grams.get(name);
                for (Integer weight : gramPrice.keySet()) {
                    Integer quantity = gramPrice.get(weight);
                    // Reads the article price once per weight entry and uses the first row
                    // returned.
                    ArrayList<String> _price = this.database.queryColumn("article", "price", "name", name);
                    totalPrice += Double.valueOf(_price.get(0))* weight * quantity;
                }
            }
            else {
                totalPrice += (Double) prices.get(name);
            }
        }
        return totalPrice;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.ticket, viewGroup, false);
        try {
            PosDatabase userDatabase = new PosDatabase(getActivity());
            // The per-user database is named after the first value in userData plus _db; the
            // lookup database is closed once that name has been read.
            this.database = new PosDatabase(getActivity(), userDatabase.queryColumn("userData", "*", "", "").get(0) +"_db");
            userDatabase.close();
            this.ticketList = inflate.findViewById(R.id.recyclerViewTicket);
            this.payButton = inflate.findViewById(R.id.btnPayTicket);
            this.toolbar = getActivity().findViewById(R.id.toolbar);
            this.toolbar.setTitle(getString(R.string.ticket) +": "+ totalItemCount());
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.ticketList.getContext(), DividerItemDecoration.VERTICAL);
            this.ticketList.addItemDecoration(dividerItemDecoration);

            // An empty ticket gets the btnOff text colour; the pay listener acts only while the
            // text is white.
            if (this.prices.size() == 0) {
                this.payButton.setTextColor(ContextCompat.getColor(getContext(), R.color.btnOff));
            }
            this.ticketList.setLayoutManager(new LinearLayoutManager(getActivity()));
            ArrayList<String> items = new ArrayList<>();
            ArrayList<String> prices = new ArrayList<>();
            for (String item : (Set<String>) this.prices.keySet()) {
                // Variants are checked before weights, so an article listed under its plain name
                // in variants is shown per variant even if it is also weighted.
                if (this.variants != null && !this.variants.isEmpty() && this.variants.containsKey(item)) {
                    // Each variant gets its own line priced from the database, and quantity not
                    // covered by variants forms a plain line: Latte with count 3 and variant Oat 1
                    // shows "Latte (Oat) x1" and "Latte x2".
                    HashMap<String, Integer> variant_counts = (HashMap) this.variants.get(item);
                    Double price = Double.parseDouble((String) this.database.queryColumn("article", "price", "name", item).get(0));
                    Integer item_count = 0;
                    Iterator<String> it6 = variant_counts.keySet().iterator();
                    while (it6.hasNext()) {
                        String variant_name = it6.next();
                        Integer variant_count = variant_counts.get(variant_name);
                        item_count += variant_count;
                        items.add(item + " (" + variant_name + ") x"+ variant_count);
                        prices.add(Double.valueOf(variant_count * price).toString());
                    }
                    if (item_count != ((Integer) this.counts.get(item)).intValue()) {
                        Integer remaining = (Integer) this.counts.get(item) - item_count;
                        items.add(item +" x"+ remaining);
                        prices.add(Double.valueOf(price * remaining).toString());
                    }
                }
                else if (this.grams.containsKey(item)) {
                    HashMap<Integer, Integer> gram_counts = (HashMap<Integer, Integer>) this.grams.get(item);
                    for (Integer gram_count : gram_counts.keySet()) {
                        // Variants of a weighed line are keyed by the name plus the weight, so
                        // each weight has its own variant map.
                        String item_idx = item +" \u203B"+ gram_count +"\u205C";
                        if (this.variants != null && this.variants.containsKey(item_idx)) {
                            HashMap<String, Integer> gram_variant_counts = (HashMap) this.variants.get(item_idx);
                            Double price = Double.parseDouble((String) this.database.queryColumn("article", "price", "name", item).get(0));
                            Integer item_count = 0;
                            Iterator<String> it6 = gram_variant_counts.keySet().iterator();
                            while (it6.hasNext()) {
                                String variant_name = it6.next();
                                Integer variant_count = gram_variant_counts.get(variant_name);
                                items.add(item + " (" + variant_name + ") "+ gram_count +"g x"+ variant_count);
                                prices.add(Double.valueOf(gram_count * price * variant_count).toString());
                                item_count += variant_count;
                            }
                            // As above, any quantity at this weight not covered by variants is
                            // listed as a plain weighted line.
                            if (this.grams.get(item) != null && item_count != ((Integer) ((HashMap) this.grams.get(item)).get(gram_count)).intValue()) {
                                Integer remaining = (Integer) ((HashMap) this.grams.get(item)).get(gram_count) - item_count;
                                items.add(item + " "+ gram_count +"g x"+ remaining);
                                prices.add(Double.valueOf(price * remaining * gram_count).toString());
                            }
                        }
                        else {
                            Integer count_g = gram_counts.get(gram_count);
                            items.add(item +" "+ gram_count +"g x"+ count_g);
                            Double price = Double.parseDouble((String) this.database.queryColumn("article", "price", "name", item).get(0));
                            Double price_g = price * gram_count * count_g;
                            prices.add(price_g.toString());
                        }
                    }
                }
                else {
                    // Plain articles show their count and use the prices value unchanged as the
                    // line price.
                    items.add(item+" x"+ this.counts.get(item));
                    prices.add(this.prices.get(item).toString());
                }
            }
            // The total label and amount are appended last, so the adapter's final row is always
            // the total.
            items.add(getString(R.string.total_str));
            double total = getTotalPrice();
            String totalPrice;
            // Whole totals above 99 are shown without decimals
            if (total > 99.0 && total == (int) total) {
                totalPrice = String.valueOf((int) total);
            } else {
                totalPrice = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK)).format(total);
            }

            prices.add(totalPrice);

            this.adapter = new ProductAdapter(getActivity(), items, prices, null, false);
            // listener is static, so whichever TicketFragment built its view most recently
            // receives the index callbacks.
            ProductAdapter.listener = this;
            this.ticketList.setAdapter(this.adapter);
            // The button shows the same formatted total as the last row.
            this.payButton.setText(getString(R.string.complete_order, totalPrice));
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
        // These listeners are attached after the try block and rely on payButton and toolbar
        // having been found inside it.
        this.payButton.setOnClickListener(new TicketButtonListener2(this, 0));
        this.toolbar.setOnClickListener(new TicketButtonListener2(this, 1));
        return inflate;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // database is null if setup stopped before it was assigned.
        if (this.database != null) this.database.close();
    }
}
