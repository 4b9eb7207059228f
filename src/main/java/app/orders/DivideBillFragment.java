/*
 * Shows the divide-bill screen: it loads a CartFragment built from the table number, customer name
 * and customer note into the sub-fragment frame, and it handles back presses. A caller must set
 * the six public fields before the view is created. PaymentButtonListener2's default case copies
 * them out of a PaymentFragment, and a confirmed back press here copies them into a new
 * PaymentFragment, so the values make a round trip under different names.
 */
package app.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.talbeza.cafePOS.R;

import java.util.HashMap;

import app.pos.HomeFragment;

public final class DivideBillFragment extends HomeFragment {
    public HashMap categoryItems, itemQuantities;
    public String totalText, customerName, customerNote;
    public int tableNumber;
    public long lastBackPress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View divideBillView = inflater.inflate(R.layout.divide_bill, container, false);
        // Any failure while wiring the tabs or loading the cart is only printed; the inflated view
        // is still returned.
        try {
            TabLayout tabLayout = divideBillView.findViewById(R.id.tabLayoutCategories);
            tabLayout.addOnTabSelectedListener(new MenuResultCallback(this, 0));

            showSubFragment(divideBillView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return divideBillView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatActivity mainActivity = (AppCompatActivity) getActivity();
        if (mainActivity != null) {
            Toolbar toolbar = mainActivity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.divide_bill));
            }
        }
    }

    /**
     * Reads tableNumber, customerName and customerNote as they are at call time, so they must be
     * set before onCreateView runs. It needs an attached activity, since getActivity() is used
     * without a null check.
     */
    public final void showSubFragment(View divideBillView) {
        String customerName = this.customerName;
        String customerNote = this.customerNote;
        int tableNumber = this.tableNumber;
        CartFragment cartFragment = new CartFragment(tableNumber, customerName, customerNote);
        FrameLayout frameLayout = divideBillView.findViewById(R.id.sub_fragment_frame_layout);
        frameLayout.removeAllViews();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.sub_fragment_frame_layout, cartFragment).commit();
    }

    @Override
    public HomeFragment asFragment() {
        return new TableSelectionFragment();
    }

    @Override
    public boolean closeDrawer() {
        // While an OrderCompletedFragment fills the sub frame, the press is swallowed. Every path
        // through this method returns true.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.sub_fragment_frame_layout) instanceof OrderCompletedFragment) {
            return true;
        }

        // lastBackPress starts at 0, so the first press always lands here, shows the hint and
        // records the time. A second press within 1000 ms opens payment; for example, presses 600
        // ms apart leave the screen.
        if (System.currentTimeMillis() - lastBackPress > 1000) {
            lastBackPress = System.currentTimeMillis();
            Toast.makeText(getContext(), getString(R.string.press_back_divided), Toast.LENGTH_SHORT).show();

            return true;
        } else {
            HashMap categoryItems = this.categoryItems;
            HashMap itemQuantities = this.itemQuantities;
            String totalText = this.totalText;
            int tableNumber = this.tableNumber;
            String customerName = this.customerName;
            String customerNote = this.customerNote;
            PaymentFragment paymentFragment = new PaymentFragment();
            // Each value goes back to the PaymentFragment field it came from in
            // PaymentButtonListener2, so tableNumber refills discountPercent, and totalText fills
            // both totalAmount and displayAmount.
            paymentFragment.cartTotals = categoryItems;
            paymentFragment.cartQuantities = itemQuantities;
            paymentFragment.totalAmount = totalText;
            paymentFragment.displayAmount = totalText;
            paymentFragment.discountPercent = tableNumber;
            paymentFragment.orderId = customerName;
            paymentFragment.orderDate = customerNote;
            paymentFragment.discountFromTotal = true;

            HomeFragment.showMainFragment(paymentFragment, getActivity());

            return true;
        }
    }
}
