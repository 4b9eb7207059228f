/*
 * Lists the user's categories with their colors in sorted order, and opens the category editor for
 * a chosen row, or the add-category screen when there are none. onCreateView reads the username
 * from the default database, closes that database, and keeps the per-user database in database for
 * later lookups and for onDestroy. Like the articles screen, it may first run a blocking sync,
 * limited by the same stored timestamp. Names and colors are read as two parallel column lists,
 * reordered together through a sorted list of positions, and handed to a new ProductAdapter whose
 * static listener points back here.
 */
package app.fragments;

import app.actions.ClickHandler;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import app.holder.PermissionHelper;
import app.orders.IndexComparator;
import app.pos.HomeFragment;
import app.pos.IndexCallback;
import app.pos.PosDatabase;
import app.pos.ProductAdapter;
import app.printer.SyncTask;

public class CategoriesFragment extends HomeFragment implements IndexCallback {
    public PermissionHelper loginSettings;
    public PosDatabase database;
    public RecyclerView recyclerView;
    public ProductAdapter adapter;
    public SearchView searchView;
    public Button addButton;
    /**
     * Not final, because onCreateView replaces it with the query result; colors is then filled to
     * match it position by position.
     */
    public ArrayList<String> names = new ArrayList<>();
    public final ArrayList<Object> colors = new ArrayList<>();

    @Override
    public HomeFragment asFragment() {
        return new CategoriesFragment();
    }

    @Override
    public boolean closeDrawer() {
        HomeFragment.showMainFragment(new ExportFragment(), this.getActivity());
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (mainActivity != null) {
            Toolbar toolbar = mainActivity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.categories));
            }
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.categories, container, false);

        searchView = view.findViewById(R.id.searchViewEmployees);
        addButton = view.findViewById(R.id.btnAddCategory);
        recyclerView = view.findViewById(R.id.recyclerViewCategories);


        try {
            PosDatabase localDb = new PosDatabase(getActivity());
            ArrayList<String> userData = localDb.queryColumn("userData", "*", "", "");
            String username = userData.get(0);
            // The default database is needed only for the username, so it is closed at once.
            localDb.close();

            database = new PosDatabase(getActivity(), username + "_db");


            loginSettings = new PermissionHelper(getActivity(), 17);

            String syncFlag = loginSettings.getCode();
            // The five-minute check and its stored key are the same as in ArticlesFragment, so a
            // sync on either screen holds off the other.
            if (syncFlag.equals("1")) {

                String jsonBody = "{\"username\":" + JSONObject.quote(username) + ",\"password\":" + JSONObject.quote(loginSettings.getPassword()) + ",\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\",\"storename\":" + JSONObject.quote(loginSettings.getStoreName()) + "}";
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                long lastExecutionTime = sharedPreferences.getLong("lastExecutionTime2", 0);
                long currentTime = System.currentTimeMillis();
                long fiveMinutesInMillis = 5 * 60 * 1000; // no more than once every 5 min

                if (currentTime - lastExecutionTime >= fiveMinutesInMillis) {
                SyncTask syncTask = new SyncTask(3,this, jsonBody);
                Thread thread = new Thread(syncTask);
                thread.start();
                try {
                    thread.join(); // Wait for the thread to finish its task
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The time is recorded after the join, including when the join was interrupted.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong("lastExecutionTime2", System.currentTimeMillis());
                editor.apply();
            }
        }
            names = database.getColumnValues("category", "nameCategory");

            if (names.isEmpty()) {

                HomeFragment.showMainFragment(new AddCategoryFragment(), getActivity());

            } else {
                // Colors are paired with names by position, which assumes both getColumnValues
                // calls return rows in the same order.
                ArrayList<String> colors_string = database.getColumnValues("category", "color");

                for (String color_string : colors_string) {

                    // Colors are stored as text and parsed to Integer. A non-numeric value throws,
                    // and the outer catch then leaves the list without an adapter.
                    colors.add(Integer.valueOf(color_string));
                }


                // Sort the names
                ArrayList<Integer> indices = new ArrayList<>();
                for (int i = 0; i < names.size(); i++) {
                    indices.add(i);
                }
                // Sorting positions instead of names lets the colors follow the same order.
                // Example: if mode 1 orders names [Tea, Cake] as positions [1, 0], the names
                // become [Cake, Tea] and colors [c1, c2] become [c2, c1].
                Collections.sort(indices, new IndexComparator(this,1));

                // Build sorted copies of the names and colors
                ArrayList<String> xnames = new ArrayList<>();
                ArrayList<Object> xcolors = new ArrayList<>();
                for (int i : indices) {

                    xnames.add(names.get(i));
                    xcolors.add(colors.get(i));
                }

                RecyclerView recyclerView = this.recyclerView;
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Categories have no prices, so null is passed in place of a price list.
                adapter = new ProductAdapter(getActivity(), xnames, null, xcolors, false);
                ProductAdapter.listener = this;
                recyclerView.setAdapter(adapter);

                RecyclerView.ItemDecoration itemDecoration =
                        new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                recyclerView.addItemDecoration(itemDecoration);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        // The listeners are set outside the try, so they are attached even when loading failed.
        addButton.setOnClickListener(new ClickHandler(this,17));
        searchView.setOnQueryTextListener(new PermissionHelper(this, 24));
        return view;
    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onIndexRemoved(int index) {

        // The name is read from the sorted adapter, so the position matches the row as shown.
        // Every column of the category row with that name is then fetched for the editor.
        String name = adapter.getName(index);

        ArrayList<String> categoryData = database.queryColumn("category", "*", "nameCategory", name);

        AddCategoryFragment fragment = new AddCategoryFragment();
        fragment.categoryData = categoryData;
        HomeFragment.showMainFragment(fragment,getActivity());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // database stays null if onCreateView failed before assigning it.
        if (database != null) {
            database.close();
        }

    }

}
