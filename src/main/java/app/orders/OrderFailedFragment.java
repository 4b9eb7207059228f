/*
 * Shows the payment-failed screen for one order number. It displays the number it was given and
 * wires the retry button to `ClickHandler` mode 6. It sets the toolbar title in `onCreate`.
 * `asFragment` hands back a new table selection screen.
 */
package app.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import app.actions.ClickHandler;
import app.pos.HomeFragment;

public final class OrderFailedFragment extends HomeFragment {

    public final String orderNumber;
    public Button btnRetry;

    public OrderFailedFragment(String orderNumber) {
        this.orderNumber = orderNumber;

    }


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.order_failed, container, false);

        // Lookup or binding failures are swallowed, so the layout is returned even if the number
        // or listener was not set.
        try {
            btnRetry = root.findViewById(R.id.btnRetry);

            TextView textViewOrderNumber = root.findViewById(R.id.textViewOrderNumber);
            textViewOrderNumber.setText(orderNumber);

            // Retry is handled by `ClickHandler` in mode 6, with this fragment passed in.
            btnRetry.setOnClickListener(new ClickHandler(this, 6));
        } catch (Exception e) {
        }

        return root;
    }

    @Override
    public final HomeFragment asFragment() {
        return new TableSelectionFragment();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (mainActivity != null) {
            Toolbar toolbar = mainActivity.findViewById(R.id.toolbar);
            if (toolbar != null) {

                // The title is set only when the activity and its toolbar are both present.
                toolbar.setTitle(getResources().getString(R.string.payment_failed));
            }
        }
    }
}
