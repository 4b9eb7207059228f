/*
 * Handles clicks on the order screen's buttons, with the mode fixed at construction choosing the
 * action: 0 opens the ticket view, 1 opens the export screen once VAT data exists, 2 switches the
 * sales list between a list and a grid, and any other value opens the order-created screen with
 * the formatted total. Each branch works directly on the OrderFragment's public fields, so
 * tabletMode, gridColumns, the adapter and the two item decorations are shared with the fragment
 * and its other listeners.
 */
package app.orders;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.ExportFragment;
import app.pos.HomeFragment;

import com.talbeza.cafePOS.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/* Listener asociado a los botones del fragmento de pedidos */
public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Branch selector: 0, 1 and 2 each have their own case, and every other value takes the
     * order-completion branch.
     */
    public final int mode;
    public final OrderFragment fragment;

    public ButtonClickListener(OrderFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                // Acts only while the toolbar title contains the ticket string; the fragment's
                // order data is passed on to the new TicketFragment.
                if (fragment.toolbar.getTitle().toString().contains(fragment.getString(R.string.ticket))) {
                    fragment.ticketTextView.setVisibility(View.GONE);
                    HomeFragment.showMainFragment(new TicketFragment(fragment.savedPrices, fragment.savedQuantities, fragment.customCounts, fragment.orderType, fragment.orderId, fragment.addingItem, fragment.weightCounts, fragment.itemName), fragment.getActivity());
                }
                break;
            case 1:
                // Export needs at least one value in the vat column; with none, a toast is shown
                // and the screen stays.
                if (fragment.articleDb.getColumnValues("vat", "vat").size() == 0) {
                    Toast.makeText(fragment.getContext(), fragment.getString(R.string.pls_insert_vat), Toast.LENGTH_LONG).show();
                } else {
                    // Index 2 is the third menu item, checked to match the export screen.
                    fragment.navigationView.getMenu().getItem(2).setChecked(true);
                    HomeFragment.showMainFragment(new ExportFragment(), fragment.getActivity());
                }
                break;
            case 2:
                try {
                    // Both decorations come off first so each toggle ends with exactly one
                    // attached; adding one again without removing it would apply its offsets
                    // twice.
                    fragment.salesRecyclerView.removeItemDecoration(fragment.ticketCardAdapter);
                    fragment.salesRecyclerView.removeItemDecoration(fragment.gridItemDecoration);

                    fragment.salesRecyclerView.removeAllViews();
                    if (fragment.tabletMode) {
                        fragment.tabletMode = false;
                        // Zero makes the next switch to grid work out the column count again.
                        fragment.gridColumns = 0;

                        fragment.salesRecyclerView.addItemDecoration(fragment.ticketCardAdapter);
                        fragment.salesRecyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));

                        Drawable drawable = ContextCompat.getDrawable(fragment.getContext(), R.drawable.row_list_one_per);
                        fragment.sortButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                        fragment.salesRecyclerView.setAdapter(fragment.articleAdapter);
                    } else {
                        fragment.tabletMode = true;
                        // Columns start at 4 in landscape and 3 in portrait, each with a reference
                        // width in dp scaled by density, and drop by one when that width is more
                        // than three quarters of the screen. Example: landscape at density 2.0 on
                        // 1920 px gives 800×2 = 1600 > 1440, so 3 columns; portrait on 1080 px
                        // gives 1200 > 810, so 2.
                        if (fragment.gridColumns == 0) {
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int screenWidth = displayMetrics.widthPixels;

                            int tableLayoutWidth;
                            if (fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                fragment.gridColumns = 4;
                                tableLayoutWidth = 800;
                            } else {
                                fragment.gridColumns = 3;
                                tableLayoutWidth = 600;
                            }
                            float recyclerViewMargin = fragment.getResources().getDisplayMetrics().density;
                            int recyclerViewWidth = (int) (tableLayoutWidth * recyclerViewMargin);

                            if (recyclerViewWidth > screenWidth * 3 / 4) {
                                fragment.gridColumns--;
                            }
                        }

                        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(fragment.getContext(), fragment.gridColumns);
                        fragment.salesRecyclerView.setLayoutManager(layoutManager);
                        fragment.salesRecyclerView.addItemDecoration(fragment.gridItemDecoration);

                        Drawable drawable = ContextCompat.getDrawable(fragment.getContext(), R.drawable.row_list_multiple_per);
                        fragment.sortButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    }

                    fragment.articleAdapter.squareMode = fragment.tabletMode;
                    fragment.articleAdapter.notifyDataSetChanged();
                    fragment.articleAdapter.notifyDataSetChanged();
                    // With the first category tab selected, the sort spinner is told to select its
                    // current entry again, the same step the category listener uses to re-run the
                    // sort.
                    if (fragment.categoryTabs.getSelectedTabPosition() == 0) {
                        fragment.sortSpinner.setSelection(fragment.sortSpinner.getSelectedItemPosition());
                    }
                } catch (Exception ig) {
                }
                break;
            default:
                fragment.ticketTextView.setVisibility(View.GONE);
                // Completion goes ahead only while the complete button's default text colour
                // equals -1; otherwise the click has no effect.
                if (fragment.completeButton.getTextColors().getDefaultColor() == -1) {
                    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.UK);
                    NumberFormat decimalFormat = new DecimalFormat("0.00", symbols);
                    double totalPrice = fragment.getTotalPrice();
                    String totalPriceStr = "";
                    // UK symbols give '.' as the separator. Totals above 99 drop the decimals when
                    // whole: 150.0 gives "150" and 150.5 gives "150.50", but 99.0 stays "99.00".
                    if (totalPrice > 99) {
                        int totalPriceInt = (int) totalPrice;
                        if (totalPrice == totalPriceInt) {
                            totalPriceStr = String.valueOf(totalPriceInt);
                        } else {
                            totalPriceStr = decimalFormat.format(totalPrice);
                        }
                    } else totalPriceStr = decimalFormat.format(totalPrice);
                    OrderCreatedFragment f = new OrderCreatedFragment(fragment.savedPrices, fragment.savedQuantities, fragment.customCounts, totalPriceStr, fragment.orderType, fragment.orderId, fragment.weightCounts, fragment.itemName);
                    HomeFragment.showSecondaryFragment(f, fragment.getActivity());
                }
                break;
        }
    }
}
