/*
 * Shows or hides the cart's cashField as the payment type spinner changes. The field is visible
 * only while the selected item's text equals the localized cash string; every other choice sets it
 * to GONE.
 */
package app.orders;

import android.view.View;
import android.widget.AdapterView;

import com.talbeza.cafePOS.R;

/**
 * Payment type spinner of the cart: the cash field is shown only while "cash" is selected.
 */
public final class PaymentTypeListener implements AdapterView.OnItemSelectedListener {
    public final CartFragment fragment;

    public PaymentTypeListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The match is on the item's toString against R.string.cash, so the spinner entries must
        // use that same resource text.
        boolean cash = parent.getItemAtPosition(position).toString().equals(fragment.getString(R.string.cash));
        fragment.cashField.setVisibility(cash ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
