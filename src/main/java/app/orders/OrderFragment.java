/*
 * Keeps the ticket as maps keyed by article name: total price, unit count, notes and weighed
 * portions. Every addition goes through addToTicket, which also mirrors the totals into the two
 * linked maps and refreshes the tablet list and the complete button. onCreateView loads the user's
 * articles into four index-aligned lists, first blocking on a sync for cloud accounts. It then
 * builds the category and sort controls and attaches listener objects that call back into this
 * fragment. Sorting never reorders those source lists; showSorted builds reordered copies for a
 * new adapter. The dialog views come from small factory methods whose picker and spinner values
 * the confirm handlers decode.
 */
package app.orders;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.talbeza.cafePOS.Inventory.Article;
import com.talbeza.cafePOS.R;
import com.talbeza.cafePOS.btrSpinner;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.actions.ConfirmDialogListener;
import app.actions.TaskRunnable;
import app.holder.PermissionHelper;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.pos.ProductAdapter;
import app.pos.SummaryAdapter;
import app.tasks.BackgroundTask;
import util.CategoryHelper;
import util.StringUtils;

/**
 * Order-taking screen: articles by category, sorted and searchable, in a list or a grid. A tap adds
 * one unit to the ticket (weighed articles ask for the weight), a long tap adds units with a note.
 * The ticket maps are handed on to the ticket and order-created screens. A new ticket starts
 * empty; one coming back from the ticket screen (fromTicket) keeps its maps.
 */
public final class OrderFragment extends HomeFragment {
    /**
     * Per-user article database, opened as username plus "_db" in onCreateView and closed in
     * onDestroy. showTicket reads unit prices from it.
     */
    public PosDatabase articleDb;
    /**
     * Default database holding the signed-in user and app_settings, from which layout and
     * articleSort are read.
     */
    public PosDatabase userDb;
    public PermissionHelper credentials;
    public ProductAdapter articleAdapter;
    /**
     * The four article lists are parallel, so index i in each describes the same article, in
     * database order. articleImages holds either a Bitmap or a color Integer.
     */
    public final ArrayList articleNames = new ArrayList();
    public final ArrayList articlePrices = new ArrayList();
    public final ArrayList articleImages = new ArrayList();
    public final ArrayList articleCategories = new ArrayList();

    public RecyclerView salesRecyclerView;
    /** Divider of the list layout; ticketCardAdapter is its historical name. */
    public RecyclerView.ItemDecoration ticketCardAdapter;
    /**
     * Only one of the two decorations is attached at a time; updateLayoutManager removes both
     * before adding one.
     */
    public RecyclerView.ItemDecoration gridItemDecoration;
    public Spinner categorySpinner;
    public btrSpinner sortSpinner;
    public TabLayout categoryTabs;
    public TextView ticketTextView;
    public Toolbar toolbar;
    public NavigationView navigationView;
    public Button completeButton;
    public Button sortButton;
    public Button goInventoryButton;
    public SearchView searchView;
    public RecyclerView ticketList;
    public SummaryAdapter ticketListAdapter;
    public ArticleSelectionListener articleListener;

    public Configuration configuration;
    /** Grid (square) layout instead of the list. */
    public boolean tabletMode;
    /**
     * Zero until the first grid layout. After that it is not recomputed within this fragment
     * instance.
     */
    public int gridColumns;

    /**
     * When false, all four ticket maps start empty, even if maps were passed in.
     */
    public final boolean fromTicket;
    /**
     * Article name to the summed price of all its units; savedQuantities holds the unit count
     * under the same key.
     */
    public final HashMap<String, Double> savedPrices;
    public final HashMap<String, Integer> savedQuantities;
    /** Notes per article (or per weighed portion key), each with its unit count. */
    public final HashMap<String, HashMap<String, Integer>> customCounts;
    /** Weighed portions per article: grams to count. */
    public final HashMap<String, HashMap<Integer, Integer>> weightCounts;
    /** Copies of the ticket totals shown in the tablet ticket list. */
    public final AbstractMap priceByArticle = new LinkedHashMap();
    public final LinkedHashMap quantityByArticle = new LinkedHashMap();
    /** The table number. */
    public final String orderType;
    public final String orderId;
    /** Items are being added to the existing order orderId. */
    public final boolean addingItem;
    /** The label (real number) of the existing order. */
    public final String itemName;

    public OrderFragment(boolean fromTicket, HashMap prices, HashMap counts, HashMap notesByItem, String tableNumber, String orderId, boolean addingToExisting, HashMap gramsByItem, String orderLabel) {
        this.fromTicket = fromTicket;
        // With fromTicket set, the passed maps are kept by reference, not copied, so later
        // additions are visible to whoever passed them.
        this.savedPrices = fromTicket && prices != null ? prices : new HashMap<>();
        this.savedQuantities = fromTicket && counts != null ? counts : new HashMap<>();
        this.customCounts = fromTicket && notesByItem != null ? notesByItem : new HashMap<>();
        this.weightCounts = fromTicket && gramsByItem != null ? gramsByItem : new HashMap<>();
        this.orderType = tableNumber;
        this.orderId = orderId;
        this.addingItem = addingToExisting;
        this.itemName = orderLabel;
        // Copied once here; after that addToTicket keeps each linked map in step with its saved
        // map.
        this.priceByArticle.putAll(this.savedPrices);
        this.quantityByArticle.putAll(this.savedQuantities);
    }

    /**
     * Adds count units costing total in all to the ticket.
     */
    public final void addToTicket(String name, Double total, int count) {
        // Missing entries count as zero. For example, adding 2 units for 7.0 to an article holding
        // 3 units for 10.5 gives 5 units for 17.5.
        Double price = savedPrices.get(name);
        Integer quantity = savedQuantities.get(name);
        savedPrices.put(name, (price == null ? 0.0 : price) + total);
        savedQuantities.put(name, (quantity == null ? 0 : quantity) + count);
        priceByArticle.put(name, savedPrices.get(name));
        quantityByArticle.put(name, savedQuantities.get(name));
        // showTicket returns at once on phones, where ticketList is null; updateTotal always
        // refreshes the toolbar and button.
        showTicket();
        updateTotal();
    }

    /**
     * A tap on a weighed article asks for the weight of one portion; price is per gram.
     */
    public final void addWeightedArticle(String name, Double price) {
        NumberPicker picker = weightPicker();
        new MaterialAlertDialogBuilder(getContext(), R.style.AlertDialogTheme)
                .setTitle(name)
                .setView(picker)
                .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                    // Picker value 4 becomes 50 g, so at 0.02 per gram the portion adds 1.0 to the
                    // ticket.
                    int grams = (picker.getValue() + 1) * 10;
                    // Portions are counted per distinct weight, so two 50 g portions are stored as
                    // {50: 2}.
                    HashMap<Integer, Integer> portions = weightCounts.get(name);
                    if (portions == null) {
                        portions = new HashMap<>();
                        weightCounts.put(name, portions);
                    }
                    Integer count = portions.get(grams);
                    portions.put(grams, count == null ? 1 : count + 1);
                    // Each portion adds one unit to the quantity and its weighed price to the
                    // total.
                    addToTicket(name, price * grams, 1);
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * A long tap on an article asks for a note and the number of units it applies to.
     */
    public static void showNoteDialog(OrderFragment fragment, String name, Double price) {
        // The note field sits above the 1 to 20 unit spinner, and both views go to
        // DialogConfirmListener, which reads them on confirm.
        LinearLayout layout = fragment.dialogLayout();
        EditText note = fragment.noteField();
        Spinner quantity = fragment.quantitySpinner();
        layout.addView(note);
        layout.addView(quantity);
        new MaterialAlertDialogBuilder(fragment.getContext(), R.style.AlertDialogTheme)
                .setTitle(name)
                .setMessage(fragment.getString(R.string.observations))
                .setView(layout)
                .setPositiveButton(fragment.getString(R.string.confirm), new DialogConfirmListener(fragment, note, quantity, price, name))
                .setNegativeButton(fragment.getString(R.string.cancel), null)
                .show();
    }

    /**
     * A long tap on a weighed article asks for a note, the number of portions and their weight.
     */
    public static void showWeightPickerDialog(OrderFragment fragment, String name, Double price) {
        LinearLayout layout = fragment.dialogLayout();
        EditText note = fragment.noteField();
        Spinner quantity = fragment.quantitySpinner();
        // The weight picker is added last, below the note and the unit count, and all three go to
        // ConfirmDialogListener.
        NumberPicker weight = fragment.weightPicker();
        layout.addView(note);
        layout.addView(quantity);
        layout.addView(weight);
        new MaterialAlertDialogBuilder(fragment.getContext(), R.style.AlertDialogTheme)
                .setTitle(name)
                .setMessage(fragment.getString(R.string.observations))
                .setView(layout)
                .setPositiveButton(fragment.getString(R.string.confirm), new ConfirmDialogListener(fragment, note, quantity, weight, price, name, 1))
                .setNegativeButton(fragment.getString(R.string.cancel), null)
                .show();
    }

    public static void sortByCategory(OrderFragment fragment) {
        // The comparator orders indexes, not names, and gets the fragment so it can consult the
        // fragment's lists for each index.
        showSorted(fragment, new IndexedNameComparator(fragment, 0));
    }

    public static void sortByName(OrderFragment fragment) {
        showSorted(fragment, new IndexedNameComparator(fragment, 1));
    }

    // Sorts an index list and rebuilds the three parallel lists in that order.
    private static void showSorted(OrderFragment fragment, IndexedNameComparator comparator) {
        // Sorting indexes keeps names, prices and images aligned; sorting the name list alone
        // would separate names from their prices and images.
        ArrayList<Integer> order = new ArrayList<>();
        for (int i = 0; i < fragment.articleNames.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, comparator);
        ArrayList names = new ArrayList();
        ArrayList prices = new ArrayList();
        ArrayList images = new ArrayList();
        // Only names, prices and images are copied. The source lists, including articleCategories,
        // keep database order for the next sort.
        for (Integer index : order) {
            names.add(fragment.articleNames.get(index));
            prices.add(fragment.articlePrices.get(index));
            images.add(fragment.articleImages.get(index));
        }
        // The layout manager and decoration are reset before the new adapter is attached, and the
        // adapter gets tabletMode for its item layout.
        fragment.updateLayoutManager();
        fragment.articleAdapter = new ProductAdapter(fragment.getActivity(), names, prices, images, fragment.tabletMode);
        fragment.salesRecyclerView.setAdapter(fragment.articleAdapter);
    }

    /**
     * Sets the list or grid layout manager and its decoration.
     */
    public final void updateLayoutManager() {
        // Removing a decoration that is not attached has no effect, so both can be removed without
        // tracking which one is current.
        salesRecyclerView.removeItemDecoration(ticketCardAdapter);
        salesRecyclerView.removeItemDecoration(gridItemDecoration);
        if (tabletMode) {
            if (gridColumns == 0) {
                // 4 columns in landscape and 3 otherwise, read from the configuration captured in
                // onCreateView.
                gridColumns = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 3;
            }
            salesRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), gridColumns));
            salesRecyclerView.addItemDecoration(gridItemDecoration);
            sortButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.row_list_multiple_per), null, null);
        } else {
            salesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            salesRecyclerView.addItemDecoration(ticketCardAdapter);
            sortButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.row_list_one_per), null, null);
        }
    }

    /**
     * An empty ticket gives 0.0.
     */
    public final double getTotalPrice() {
        double total = 0.0;
        for (Double price : savedPrices.values()) {
            total += price;
        }
        return total;
    }

    /**
     * Counts units, not articles: 3 of one article and 2 of another give 5.
     */
    public final int getItemCount() {
        int count = 0;
        for (Integer quantity : savedQuantities.values()) {
            count += quantity;
        }
        return count;
    }

    /**
     * Shows the ticket count in the toolbar and the total on the complete button, which is
     * enabled (white text) only while the ticket holds something.
     */
    public final void updateTotal() {
        String label = getString(R.string.ticket) + ": " + getItemCount();
        toolbar.setTitle(label);
        ticketTextView.setText(label);
        double total = getTotalPrice();
        // Whole totals above 99 lose their decimals. For example, 120.0 shows "120", while 99.0
        // shows "99.00" and 12.5 shows "12.50". Locale.UK fixes the decimal separator as a dot.
        String totalText = total > 99.0 && total == (int) total ? String.valueOf((int) total)
                : new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK)).format(total);
        completeButton.setText(getString(R.string.complete_order, totalText));
        // Only the text color depends on the ticket, and an empty quantity map means nothing has
        // been added.
        completeButton.setTextColor(savedQuantities.isEmpty() ? ContextCompat.getColor(getContext(), R.color.btnOff) : Color.WHITE);
    }

    /**
     * Rebuilds the tablet ticket list: one row per article, weighed portion and note, then the
     * total, in the forms the rows' long-tap handler reads back.
     */
    public final void showTicket() {
        // onCreateView sets ticketList to null on phones, so this list is only built on tablets.
        if (ticketList == null) {
            return;
        }
        ArrayList names = new ArrayList();
        ArrayList prices = new ArrayList();
        for (String name : savedPrices.keySet()) {
            int quantity = savedQuantities.get(name);
            // Row prices come from the article's database price times units or grams, while the
            // last row sums savedPrices.
            double unitPrice = Double.parseDouble(articleDb.queryColumn("article", "price", "name", name).get(0));
            if (weightCounts.containsKey(name)) {
                for (Integer grams : weightCounts.get(name).keySet()) {
                    int portions = weightCounts.get(name).get(grams);
                    HashMap<String, Integer> notes = customCounts.get(name + " \u203b" + grams + "\u205c");
                    if (notes != null) {
                        for (String note : notes.keySet()) {
                            names.add(name + " (" + note + ") " + grams + "g x" + notes.get(note));
                            prices.add(String.valueOf(unitPrice * grams * notes.get(note)));
                            // Noted portions are subtracted, so the plain row shows only the rest.
                            // For example, three 250 g portions with one noted give a noted row x1
                            // and a plain row x2.
                            portions -= notes.get(note);
                        }
                    }
                    if (portions > 0) {
                        names.add(name + " " + grams + "g x" + portions);
                        prices.add(String.valueOf(unitPrice * grams * portions));
                    }
                }
                // A weighed article's notes are under portion keys, never under its plain name, so
                // the unit branch below is skipped.
                continue;
            }
            HashMap<String, Integer> notes = customCounts.get(name);
            if (notes != null) {
                for (String note : notes.keySet()) {
                    names.add(name + " (" + note + ") x" + notes.get(note));
                    prices.add(String.valueOf(unitPrice * notes.get(note)));
                    // Noted units are subtracted the same way, e.g. 5 units with 2 noted give a
                    // noted row x2 and a plain row x3.
                    quantity -= notes.get(note);
                }
            }
            if (quantity > 0) {
                names.add(name + " x" + quantity);
                prices.add(String.valueOf(unitPrice * quantity));
            }
        }
        // The total row always comes last, even for an empty ticket, where it shows 0.0.
        names.add(getString(R.string.total_str));
        prices.add(String.valueOf(getTotalPrice()));
        // The adapter's lists are replaced wholesale, and notifyDataSetChanged then redraws every
        // row.
        ticketListAdapter.names = names;
        ticketListAdapter.prices = prices;
        ticketListAdapter.notifyDataSetChanged();
    }

    @Override
    public final HomeFragment asFragment() {
        return new TableSelectionFragment();
    }

    @Override
    public final boolean closeDrawer() {
        // Always returns true after replacing this screen with a new TableSelectionFragment.
        HomeFragment.showMainFragment(new TableSelectionFragment(), getActivity());
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order, container, false);
        userDb = new PosDatabase(getActivity());
        // The first value read from userData is taken as the username and names the per-user
        // database.
        String username = userDb.queryColumn("userData", "*", "", "").get(0);
        articleDb = new PosDatabase(getActivity(), StringUtils.concat(username, "_db"));
        credentials = new PermissionHelper(getActivity(), 17);
        configuration = getResources().getConfiguration();
        toolbar = getActivity().findViewById(R.id.toolbar);
        navigationView = getActivity().findViewById(R.id.navigation_view);
        salesRecyclerView = view.findViewById(R.id.recyclerViewArticles);
        categorySpinner = view.findViewById(R.id.spinnerCategories);
        sortSpinner = view.findViewById(R.id.spinnerSort);
        categoryTabs = view.findViewById(R.id.tabsCategories);
        ticketTextView = view.findViewById(R.id.textViewTicket);
        completeButton = view.findViewById(R.id.btnCompleteOrder);
        sortButton = view.findViewById(R.id.btnListGrid);
        goInventoryButton = view.findViewById(R.id.btnGoInventory);
        searchView = view.findViewById(R.id.searchViewArticles);
        ticketList = view.findViewById(R.id.recyclerViewSummary);
        articleListener = new ArticleSelectionListener(this);
        ticketCardAdapter = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        gridItemDecoration = new CalendarItemDecoration();
        // Tablet here means a smallest width of at least 600 dp. This flag picks tabs and the
        // ticket list, separately from tabletMode, which only picks grid or list.
        boolean tablet = configuration.smallestScreenWidthDp >= 600;
        try {
            if (credentials.getCode().equals("1")) {
                // Cloud account: the articles are fetched again before they are listed.
                String body = "{\"username\":" + JSONObject.quote(username) + ",\"password\":" + JSONObject.quote(credentials.getPassword())
                        + ",\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\",\"storename\":" + JSONObject.quote(credentials.getStoreName()) + "}";
                Thread sync = new Thread(new BackgroundTask(14, this, body));
                sync.start();
                // join blocks onCreateView until the sync thread ends, so the article query below
                // sees the fetched data; the main thread waits meanwhile.
                sync.join();
            }
            // Each article adds one entry to every list, so the lists stay index-aligned; a null
            // category is stored as "".
            for (Object item : articleDb.getArticles("", "")) {
                Article article = (Article) item;
                articleNames.add(article.getName());
                articlePrices.add(String.valueOf(article.getPrice()));
                String category = article.getNameCategory();
                articleCategories.add(category == null ? "" : category);
                byte[] image = article.getImage();
                // The image is the article's own bitmap if it has one. Otherwise it is black for
                // uncategorized articles, or else the category color parsed as an int, falling
                // back to black when the category has no row.
                if (image != null && image.length > 0) {
                    articleImages.add(BitmapFactory.decodeByteArray(image, 0, image.length));
                } else if (CategoryHelper.isUncategorized(category)) {
                    articleImages.add(Color.BLACK);
                } else {
                    List<String> colors = articleDb.queryColumn("category", "color", "nameCategory", category);
                    articleImages.add(colors.isEmpty() ? Color.BLACK : Integer.valueOf(colors.get(0)));
                }
            }
            ArrayList layout = userDb.getColumnValues("app_settings", "layout");
            // Grid only when the first layout setting is exactly "1"; a missing setting means
            // list.
            tabletMode = !layout.isEmpty() && "1".equals(layout.get(0));
            goInventoryButton.setVisibility(articleNames.isEmpty() ? View.VISIBLE : View.GONE);

            ArrayList<String> categories = new ArrayList<>();
            categories.add(getString(R.string.all_articles));
            // The all-articles entry comes first, so each category's position is one higher than
            // in the database list.
            categories.addAll(articleDb.getColumnValues("category", "nameCategory"));
            ArrayAdapter categoryAdapter = new ColoredSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, categories, 0);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(categoryAdapter);
            // The tabs get the same entries in the same order as the spinner, so a position means
            // the same category in both.
            for (String category : categories) {
                categoryTabs.addTab(categoryTabs.newTab().setText(category));
            }
            // Tablets pick the category from tabs, phones from the spinner.
            categoryTabs.setVisibility(tablet ? View.VISIBLE : View.GONE);
            categorySpinner.setVisibility(tablet ? View.GONE : View.VISIBLE);
            ticketList.setVisibility(tablet ? View.VISIBLE : View.GONE);
            if (tablet) {
                ticketListAdapter = new SummaryAdapter();
                // These are static, so they are shared by every SummaryAdapter and overwritten by
                // each new fragment.
                SummaryAdapter.inflater = LayoutInflater.from(getActivity());
                SummaryAdapter.listener = articleListener;
                ticketList.setLayoutManager(new LinearLayoutManager(getContext()));
                ticketList.setAdapter(ticketListAdapter);
                // Shows what the ticket already holds, such as items kept when returning from the
                // ticket screen.
                showTicket();
            } else {
                // With the field null, showTicket does nothing on phones.
                ticketList = null;
            }

            ArrayList<String> sorts = new ArrayList<>();
            sorts.add(getString(R.string.by_added_order));
            sorts.add(getString(R.string.by_category));
            sorts.add(getString(R.string.alphabetically));
            ArrayAdapter sortAdapter = new ColoredSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, sorts, 6);
            sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sortSpinner.setAdapter(sortAdapter);

            // The adapter gets the source lists themselves, so the first listing is in database
            // order.
            articleAdapter = new ProductAdapter(getActivity(), articleNames, articlePrices, articleImages, tabletMode);
            // Static, so the last created fragment's listener receives taps from every
            // ProductAdapter.
            ProductAdapter.listener = articleListener;
            updateLayoutManager();
            salesRecyclerView.setAdapter(articleAdapter);

            categorySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));
            sortSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));
            categoryTabs.addOnTabSelectedListener(new MenuResultCallback(this, 1));
            // The saved sort position is applied last, after the spinner's listener is attached.
            sortSpinner.setSelection(Integer.parseInt((String) userDb.getColumnValues("app_settings", "articleSort").get(0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateTotal();
        searchView.setOnQueryTextListener(articleListener);
        completeButton.setOnClickListener(new ButtonClickListener(this, 3));
        sortButton.setOnClickListener(new ButtonClickListener(this, 2));
        goInventoryButton.setOnClickListener(new ButtonClickListener(this, 1));
        toolbar.setOnClickListener(new ButtonClickListener(this, 0));
        // Once the articles are laid out, the long-tap hint may be shown on the first one.
        salesRecyclerView.post(new TaskRunnable(this, 16));
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Both databases were opened in onCreateView and are released only here.
        articleDb.close();
        userDb.close();
    }

    private LinearLayout dialogLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 22 dp to pixels, rounded; on a density-2 screen, 22 * 2 + 0.5 gives 44.
        int margin = (int) (22 * getResources().getDisplayMetrics().density + 0.5f);
        layout.setPadding(margin, 0, margin, 0);
        return layout;
    }

    private EditText noteField() {
        EditText note = new EditText(getContext());
        note.setHint(getString(R.string.pls_insert_obs));
        return note;
    }

    // Units from 1 to 20, as the numeric strings the confirm listeners parse.
    private Spinner quantitySpinner() {
        ArrayList<String> counts = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            counts.add(String.valueOf(i));
        }
        Spinner quantity = new Spinner(getContext());
        ArrayAdapter adapter = new ColoredSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, counts, 0);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        quantity.setAdapter(adapter);
        return quantity;
    }

    // Picker value v stands for (v + 1) * 10 grams, from 10 g to 2000 g.
    private NumberPicker weightPicker() {
        NumberPicker picker = new NumberPicker(getContext());
        String[] labels = new String[200];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (i + 1) * 10 + " g";
        }
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        return picker;
    }
}
