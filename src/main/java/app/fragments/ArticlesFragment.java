/*
 * Shows the user's articles in a list that can be sorted and searched, and opens the article
 * editor for a chosen row. onCreateView reads the username from the default database and opens
 * that user's own database. It may run a blocking sync, limited to once per five minutes, and then
 * loads every article into four parallel lists: name, price, image or color, and category. The
 * three static methods rebuild the RecyclerView adapter from those lists in added, category or
 * name order. Each one installs a new ProductAdapter and points the shared static listener back at
 * the fragment.
 */
package app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.talbeza.cafePOS.Inventory.Article;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;
import com.talbeza.cafePOS.btrSpinner;

import org.json.JSONObject;

import java.util.ArrayList;

import app.holder.PermissionHelper;
import app.orders.ColoredSpinnerAdapter;
import app.pos.HomeFragment;
import app.pos.IndexCallback;
import app.pos.PosDatabase;
import app.pos.ProductAdapter;
import app.printer.SyncTask;
import util.CategoryHelper;

public class ArticlesFragment extends HomeFragment implements IndexCallback {
    /**
     * Per-user database, opened in onCreateView under the name username + "_db". Article loading,
     * category color lookups and lookups by name all go through it.
     */
    public PosDatabase articleDb;
    public PermissionHelper loginSettings;
    public ProductAdapter adapter;
    public RecyclerView recyclerView;
    public SearchView searchView;
    public Button addButton;
    public Button editVatButton;
    /**
     * Default database, read for the username and for the saved articleSort position, and kept
     * open until onDestroy.
     */
    public PosDatabase userDb;
    public NavigationView navigationView;
    /**
     * names, prices, images and categoryNames are parallel lists filled together in onCreateView,
     * so index i describes one article in database order. images holds either a decoded Bitmap or
     * an Integer color, and the static sort methods read all four lists by the same index.
     */
    public final ArrayList<String> names = new ArrayList<>();
    public final ArrayList<String> prices = new ArrayList<>();
    public final ArrayList<Object> images = new ArrayList<>();
    public final ArrayList<String> categoryNames = new ArrayList<>();

    public btrSpinner sortSpinner;

    /**
     * Rebuilds the list grouped by category, each group sorted by name. categoryNames holds one
     * entry per article, so its index i points at the same article as names.get(i).
     */
    public static void sortByCategory(ArticlesFragment f) {
        ArrayList<String> xNames = f.names;

        ArrayList<String> xCategoryNames = f.categoryNames;
        ArrayList<Integer> orderedArticles = new ArrayList<>();
        ArrayList<Integer> orderedArticlesAux = new ArrayList<>();
        // Positions are sorted rather than the lists themselves, so names, prices and images can
        // all be reordered by the same result.
        for(int i=0; i < xCategoryNames.size();i++) orderedArticlesAux.add(i);

        orderedArticlesAux.sort(new ListItemComparator(f,0)); // sort categories

        // A category group is emitted at the last position of a run of equal categories: either
        // the final position, or one whose successor has a different category. This relies on
        // comparator mode 0 leaving equal categories next to each other. Example: categories
        // [Drinks, Food, Drinks] for names [Tea, Bun, Coffee], sorted to positions [0, 2, 1],
        // close the Drinks run at i = 1 and the Food run at i = 2.
        for(int i=0; i < orderedArticlesAux.size();i++) {

            if ((i+1 >= orderedArticlesAux.size()) || !xCategoryNames.get(orderedArticlesAux.get(i)).equals(xCategoryNames.get(orderedArticlesAux.get(i + 1)))) {//stop category
                String category = xCategoryNames.get(orderedArticlesAux.get(i));
                ArrayList<String> articles = new ArrayList<>();

                // Walks back from the run's last position to collect that group's names. j stops
                // at the first earlier position with another category, or at -1.
                int j = i;
                while (j >= 0 && xCategoryNames.get(orderedArticlesAux.get(j)).equals(category)) {
                    articles.add(xNames.get(orderedArticlesAux.get(j)));
                    j--;
                }
                // A null comparator means natural String order, which is case-sensitive, so
                // uppercase names come before lowercase ones.
                articles.sort(null);
                for (String a : articles) {
                    // Maps each sorted name back to its list position. indexOf returns the first
                    // match, so articles sharing a name all resolve to that first position. In the
                    // example this yields Coffee, Tea and then Bun, which is positions [2, 0, 1].
                    orderedArticles.add(xNames.indexOf(a));
                }
            }
        }
        ArrayList<String> xOrderedNames = new ArrayList<>();
        ArrayList<String> xOrderedPrices = new ArrayList<>();
        ArrayList<Object> xOrderedImages = new ArrayList<>();

        // The rows are copied into new lists in the computed order. The fragment's own lists stay
        // in database order, ready for the other sort modes.
        for(Integer i : orderedArticles) {
            xOrderedNames.add(xNames.get(i));
            xOrderedPrices.add(f.prices.get(i));
            xOrderedImages.add(f.images.get(i));
        }

        RecyclerView recyclerView = f.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(f.getActivity()));
        ProductAdapter adapter = new ProductAdapter(f.getActivity(), xOrderedNames, xOrderedPrices,xOrderedImages,false);
        // f.adapter must be the adapter on screen, because onIndexRemoved reads names from it by
        // position, and after reordering the old adapter's positions no longer match.
        f.adapter = adapter;
        // listener is a static field shared by every ProductAdapter, so it is pointed back at this
        // fragment each time the list is rebuilt.
        ProductAdapter.listener = f;
        recyclerView.setAdapter(adapter);
    }


    public static void sortByName(ArticlesFragment f) {
        ArrayList<String> xNames = f.names;

        ArrayList<Integer> orderedArticlesAux = new ArrayList<>();
        for(int i=0; i < xNames.size();i++) orderedArticlesAux.add(i);

        // Comparator mode 1 orders the positions directly, with no grouping step as in
        // sortByCategory.
        orderedArticlesAux.sort(new ListItemComparator(f,1));


        ArrayList<String> xOrderedNames = new ArrayList<>();
        ArrayList<String> xOrderedPrices = new ArrayList<>();
        ArrayList<Object> xOrderedImages = new ArrayList<>();

        for(Integer i : orderedArticlesAux) {
            xOrderedNames.add(xNames.get(i));
            xOrderedPrices.add(f.prices.get(i));
            xOrderedImages.add(f.images.get(i));
        }

        RecyclerView recyclerView = f.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(f.getActivity()));
        ProductAdapter adapter = new ProductAdapter(f.getActivity(), xOrderedNames, xOrderedPrices,xOrderedImages,false);
        f.adapter = adapter;
        ProductAdapter.listener = f;
        recyclerView.setAdapter(adapter);
    }


    public static void showUnsortedList(ArticlesFragment f) {
        // Create an instance of your custom adapter
        RecyclerView recyclerView = f.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(f.getActivity()));
        // The fragment's own lists are passed in, so rows appear in the order onCreateView read
        // them from the database.
        ProductAdapter adapter = new ProductAdapter(f.getActivity(), f.names, f.prices,f.images,false);
        f.adapter = adapter;
        ProductAdapter.listener = f;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public HomeFragment asFragment() {
        // Returns a new, empty instance rather than this one. Its lists fill only when its view is
        // created.
        return new ArticlesFragment();
    }

        @Override
    public boolean closeDrawer() {
        // Moves to ExportFragment and reports the call as handled.
        HomeFragment.showMainFragment(new ExportFragment(), this.getActivity());
        return true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is set only when the hosting activity and its toolbar exist at this point.
        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (mainActivity != null) {
            Toolbar toolbar = mainActivity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.articles));
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.articles, container, false);
        try {
        searchView = view.findViewById(R.id.searchViewArticle);
        addButton = view.findViewById(R.id.btnAddArticle);
        editVatButton = view.findViewById(R.id.btnEditVat);
        recyclerView = view.findViewById(R.id.recyclerViewSales);
        sortSpinner = view.findViewById(R.id.btnSort);

        navigationView = getActivity().findViewById(R.id.navigation_view);

            userDb = new PosDatabase(getActivity());
            // The first value of the userData query is used as the username. An empty table throws
            // here, and the outer catch then skips the whole load.
            ArrayList<String> userData = userDb.queryColumn("userData", "*", "", "");
            String username = userData.get(0);
            articleDb = new PosDatabase(getActivity(), username + "_db");
            loginSettings = new PermissionHelper(getActivity(), 17);
            String syncFlag = loginSettings.getCode();
            

             if (syncFlag.equals("1")) {

                // JSONObject.quote escapes each value and wraps it in double quotes, so values
                // containing quotes still give valid JSON.
                String jsonBody = "{\"username\":" + JSONObject.quote(username) + ",\"password\":" + JSONObject.quote(loginSettings.getPassword()) + ",\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\",\"storename\":" + JSONObject.quote(loginSettings.getStoreName()) + "}";
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                // CategoriesFragment uses the same timestamp key, so a sync from either screen
                // holds off the other for five minutes. With no stored value the read returns 0,
                // so the first visit syncs.
                long lastExecutionTime = sharedPreferences.getLong("lastExecutionTime2", 0);
                long currentTime = System.currentTimeMillis();
                long fiveMinutesInMillis = 5 * 60 * 1000; // no more than once every 5 min

                // Example: a last run at 1,000,000 ms and a current time of 1,200,000 ms give
                // 200,000, which is under 300,000, so the sync is skipped.
                if (currentTime - lastExecutionTime >= fiveMinutesInMillis) {
                SyncTask syncTask = new SyncTask(2,this, jsonBody);
                
                // Starting the thread and then joining it blocks the calling thread until the sync
                // ends, so the article query below sees whatever the sync wrote.
                Thread thread = new Thread(syncTask);
                thread.start();
                try {
                    thread.join(); // Wait for the thread to finish its task
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The time is recorded after the join even when the join was interrupted, so an
                // interrupted sync still starts the five-minute wait.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("lastExecutionTime2", System.currentTimeMillis());
                editor.apply();
            }
        }

            ArrayList<Article> articles = articleDb.getArticles("", "");
            // With no articles the screen hands over to the article editor, and the spinner gets
            // no adapter.
            if (articles.isEmpty()) {

                HomeFragment.showMainFragment(new ArticleFragment(), getActivity());

            } else {

                for (Article article : articles) {

                    
                    names.add(article.getName());
                    // Prices are kept as text produced by String.valueOf, in whatever format the
                    // numeric type prints.
                    prices.add(String.valueOf(article.getPrice()));
                    String category = article.getNameCategory();
                    byte[] imageData = article.getImage();

                    if ((imageData != null) && (imageData.length > 0)) {
                        // decodeByteArray returns null for bytes it cannot decode, and that null
                        // is then stored as the image.
                        Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                        images.add(imageBitmap);
                    } else {
                        if (CategoryHelper.isUncategorized(category) ) {
                            images.add(Color.BLACK);
                        } else {
                            // A category with no color row is shown in black, like an
                            // uncategorized article.
                            ArrayList<String> q =  articleDb.queryColumn("category", "color", "nameCategory", category);

                            images.add(q.isEmpty() ? Color.BLACK : Integer.valueOf(q.get(0)));
                        }
                    }
                    // One entry per article, in the same order as names; a missing category
                    // sorts as blank.
                    categoryNames.add(category == null ? "" : category);
                }



                // The divider is added once here and not in the sort methods, so rebuilding the
                // adapter does not stack extra dividers.
                RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                recyclerView.addItemDecoration(itemDecoration);

                // The label order defines the spinner positions: 0 is added order, 1 is category
                // and 2 is alphabetical. The saved articleSort value is applied below as one of
                // these positions.
                ArrayList<String> spinner_sort = new ArrayList<>();
                spinner_sort.add(getString(R.string.by_added_order));
                spinner_sort.add(getString(R.string.by_category));
                spinner_sort.add(getString(R.string.alphabetically));
                // Setting adapter
                ColoredSpinnerAdapter adapter = new ColoredSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, spinner_sort,6);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sortSpinner.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is attached outside the try and before the saved position is applied, so
        // the restored choice goes through the same listener as a user pick.
        sortSpinner.setOnItemSelectedListener(new SelectionListener(this, 4));

        // The first articleSort value in app_settings is read as text and parsed into a spinner
        // position. A non-numeric value throws NumberFormatException.
        int sort = Integer.parseInt((String) userDb.getColumnValues("app_settings","articleSort").get(0));
        sortSpinner.setSelection(sort);


        // The integer argument chooses which action each button's shared DrawerClickListener
        // performs.
        addButton.setOnClickListener(new DrawerClickListener(this,0));
        editVatButton.setOnClickListener(new DrawerClickListener(this,1));
        searchView.setOnQueryTextListener(new PermissionHelper(this, 23));

        return view;
    }

    @Override
    public void onIndexChanged(int index) {
    }

    @Override
    public void onIndexRemoved(int index) {

        // The position is read from the current adapter, so it matches the row as shown in any
        // sort order. The article is then looked up by name, and the first match is opened in
        // ArticleFragment.
        String name = adapter.getName(index);
        Article article = (Article) articleDb.getArticles("name", name).get(0);

        ArticleFragment fragment = new ArticleFragment();
        fragment.article = article;
        HomeFragment.showMainFragment(fragment,getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from closing is swallowed, including one from a null database when
            // onCreateView stopped early.
            articleDb.close();
            userDb.close();
        }catch (Exception ignore) {

        }
    }
}
