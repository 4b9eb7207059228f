/*
 * Lists the discount percentages stored in the user's database and returns to PaymentFragment with
 * the chosen one. The view opens a per-user database named after the first userData value and
 * fills a ProductAdapter with each stored value plus a percent sign. It also registers itself as
 * the adapter's static listener. When the adapter reports onIndexRemoved, the number is parsed
 * back out and a new PaymentFragment is built carrying the discount with the name and price maps,
 * user, session and device fields. closeDrawer builds the same fragment with a zero discount.
 */
package app.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ClickHandler;
import app.pos.HomeFragment;
import app.pos.IndexCallback;
import app.pos.PosDatabase;
import app.pos.ProductAdapter;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DiscountFragment extends HomeFragment implements IndexCallback {
    public RecyclerView recyclerView;
    public ProductAdapter adapter;
    public PosDatabase database;
    public Button confirmButton;
    public EditText discountInput;
    public int discountValue;
    public HashMap nameMap;
    public HashMap priceMap;
    public String sessionId;
    public String userName;
    public String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final HomeActivity activity = (HomeActivity) this.getActivity();
        if (activity != null) {
            final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                final String title = this.getResources().getString(R.string.select_discount);
                toolbar.setTitle((CharSequence) title);
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View discountView = inflater.inflate(R.layout.discounts_pay, container, false);
        this.recyclerView = (RecyclerView) discountView.findViewById(R.id.recyclerViewMenus);
        confirmButton = discountView.findViewById(R.id.btnConfirmDiscount);
        discountInput = discountView.findViewById(R.id.editTextDiscount);
        final PosDatabase userDb = new PosDatabase(this.getActivity());
        // Only the first value of userData is used, as the base of the database name; an empty
        // result makes get(0) throw outside the try block.
        List userData = userDb.queryColumn("userData", "*", "", "");
        String dbFileName = (String) userData.get(0);
        userDb.close();
        // For a first value "shop1" the opened database is "shop1_db".
        this.database = new PosDatabase(this.getActivity(), StringUtils.concat(dbFileName, "_db"));

        try {
            // Values come back as strings and each gets a trailing percent sign, so 10 is shown as
            // "10%".
            ArrayList percentages = this.database.getColumnValues("discount", "value");
            for (int i = 0; i < percentages.size(); ++i) {
                String current = (String) percentages.get(i);
                percentages.set(
                        i, (current + "%")
                );
            }
            this.recyclerView.setLayoutManager((new LinearLayoutManager(getActivity())));
            adapter = (new ProductAdapter(
                    this.getActivity(),
                    percentages,
                    (ArrayList) null,
                    (ArrayList) null,
                    false
            ));

            // listener is static, so the most recently created fragment receives the index
            // callbacks.
            ProductAdapter.listener = this;
            this.recyclerView.setAdapter(this.adapter);
        } catch (Exception e) {
            // A failing query leaves the list without an adapter, but the confirm button below is
            // still wired.
            e.printStackTrace();
        }

        confirmButton.setOnClickListener(new ClickHandler(this, 5));

        return discountView;
    }

    @Override
    public HomeFragment asFragment() {
        return new TableSelectionFragment();
    }

    @Override
    public boolean closeDrawer() {
        HomeFragment.showMainFragment(
                new PaymentFragment(nameMap, priceMap, userName, 0, sessionId, deviceId), getActivity()
        );
        return true;
    }


    @Override
    public void onIndexChanged(int index) {
        // Do nothing
    }

    @Override
    public void onIndexRemoved(int index) {
        String value = this.adapter.getName(index);
        try {
            // Strips the last character, the percent sign added in onCreateView, so "15%" gives
            // 15. A non-integer such as "7.5%" fails, shows a prompt and stays on this screen.
            discountValue = Integer.parseInt(value.substring(0, value.length() - 1));

        } catch (Exception e) {
            Toast.makeText(getActivity(), getString(R.string.pls_insert_discount_value), Toast.LENGTH_SHORT).show();
            discountValue = 0;
            return;
        }


        HomeFragment.showMainFragment(
                new PaymentFragment(nameMap, priceMap, userName, discountValue, sessionId, deviceId), getActivity()
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the per-user database opened in onCreateView.
        this.database.close();
    }
}
