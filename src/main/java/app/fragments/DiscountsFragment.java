/*
 * Shows the user's discount values with a percent sign, and opens the discount editor for a chosen
 * row, or the add-discount screen when there are none. It loads the same way as the other list
 * screens: username from the default database, a per-user database kept open until onDestroy, and
 * an optional blocking sync. Values are shown in database order. The percent sign added for
 * display is cut off again before a row is looked up.
 */
package app.fragments;

import app.actions.ClickHandler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import java.util.ArrayList;

import app.holder.PermissionHelper;
import app.pos.HomeFragment;
import app.pos.IndexCallback;
import app.pos.PosDatabase;
import app.pos.ProductAdapter;
import app.printer.SyncTask;

public class DiscountsFragment extends HomeFragment implements IndexCallback {
    /**
     * Raw list of discount values. After loading, each element is display text ending in %, not
     * the stored value.
     */
    public ArrayList discounts;
    public PosDatabase database;
    public PermissionHelper loginSettings;
    public RecyclerView recyclerView;
    public ProductAdapter adapter;
    public Button addButton;

    @Override
    public HomeFragment asFragment() {
        return new DiscountsFragment();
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
                toolbar.setTitle(getResources().getString(R.string.discounts));
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discounts, container, false);


        addButton = view.findViewById(R.id.btnAddDiscount);
        recyclerView = view.findViewById(R.id.recyclerViewMenus);

        try {
            PosDatabase localDb = new PosDatabase(getActivity());
            ArrayList<String> userData = localDb.queryColumn("userData", "*", "", "");
            String username = userData.get(0);
            localDb.close();

            database = new PosDatabase(getActivity(), username + "_db");


            loginSettings = new PermissionHelper(getActivity(), 17);

            String syncFlag = loginSettings.getCode();
            // There is no five-minute limit here, so with sync enabled every creation of the view
            // starts a sync and waits for it.
            if (syncFlag.equals("1")) {

                String jsonBody = "{\"username\":" + JSONObject.quote(username) + ",\"password\":" + JSONObject.quote(loginSettings.getPassword()) + ",\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\",\"storename\":" + JSONObject.quote(loginSettings.getStoreName()) + "}";

                SyncTask syncTask = new SyncTask(4,this, jsonBody);
                Thread thread = new Thread(syncTask);
                thread.start();
                try {
                    thread.join(); // Wait for the thread to finish its task
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }

            discounts = database.getColumnValues("discount", "value");


            if (discounts.isEmpty()) {

                HomeFragment.showMainFragment(new AddDiscountFragment(), getActivity());

            } else {

                // add % to values

                discounts.replaceAll(new PercentSuffixOperator());

                RecyclerView recyclerView = this.recyclerView;
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Discounts have neither prices nor images, so both are passed as null.
                adapter = new ProductAdapter(getActivity(), discounts, null, null, false);
                ProductAdapter.listener = this;
                recyclerView.setAdapter(adapter);

                RecyclerView.ItemDecoration itemDecoration =
                        new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                recyclerView.addItemDecoration(itemDecoration);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


        // Attached outside the try, so the add button is wired even when the list failed to load.
        addButton.setOnClickListener(new ClickHandler(this,18));


        return view;
    }
    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onIndexRemoved(int index) {

        // Drops the last character, the % added for display, to get back the stored value. A row
        // shown as "10%" is looked up as "10", and the matching discount row is passed to the
        // editor.
        String name = adapter.getName(index).substring(0,adapter.getName(index).length() -1);
        ArrayList<String> discountData = database.queryColumn("discount", "*", "value", name);

        AddDiscountFragment fragment = new AddDiscountFragment();
        fragment.discountData = discountData;
        HomeFragment.showMainFragment(fragment,getActivity());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (database != null) database.close();

    }
}
