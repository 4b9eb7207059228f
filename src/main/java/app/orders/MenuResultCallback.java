/*
 * Responds to tab selection for two screens, chosen by kind. With kind 0 the owner is a
 * DivideBillFragment, and tab positions 0 and 1 swap the inner frame between a CartFragment and a
 * SplitPaymentFragment filled from the owner's table, order fields and total. Any other kind
 * treats the owner as an OrderFragment. It refills the article adapter with the articles of the
 * selected category, pairing each name and price with either a decoded bitmap or a colour integer.
 */
package app.orders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import util.CategoryHelper;

import app.pos.HomeFragment;

import com.google.android.material.tabs.TabLayout;
import com.talbeza.cafePOS.Inventory.Article;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MenuResultCallback implements TabLayout.OnTabSelectedListener {
    public final int kind;
    public final HomeFragment owner;
    public MenuResultCallback(HomeFragment outer, int kind) {
        this.kind = kind;
        this.owner = outer;
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switch (kind) {
            case 0: {
                DivideBillFragment outer = (DivideBillFragment) this.owner;
                int tableNo = outer.tableNumber;
                // customerNote is used as the order type and customerName as the order id.
                String orderType = outer.customerNote;
                String orderId = outer.customerName;
                final int currentPosition = tab.getPosition();

                if (currentPosition == 0) {
                    SubFragmentHost.showFragmentInFrame(
                            new CartFragment(tableNo, orderId, orderType), outer.getActivity()
                    );
                } else if (currentPosition == 1) {
                    SplitPaymentFragment splitPayment = new SplitPaymentFragment();
                    splitPayment.orderId = orderId;
                    splitPayment.orderType = orderType;
                    splitPayment.totalAmount = outer.totalText;
                    // The table number is stored as customerId.
                    splitPayment.customerId = tableNo;
                    SubFragmentHost.showFragmentInFrame(
                            splitPayment, outer.getActivity()
                    );
                }
                break;
            }
            default: {
                String tabText = tab.getText().toString();

                ArrayList namesCaptured = new ArrayList();
                ArrayList pricesCaptured = new ArrayList();
                ArrayList images = new ArrayList();
                OrderFragment outer = (OrderFragment) this.owner;
                // The full list is left to the sort spinner, which is re-selected at its current
                // position.
                if (tabText.equals(outer.getResources().getString(R.string.all_articles))) {
                    outer.sortSpinner.setSelection(outer.sortSpinner.getSelectedItemPosition());
                } else {
                    List capturedArticles = outer.articleDb.getArticles("nameCategory", tabText);
                    Iterator items = capturedArticles.iterator();

                    while (items.hasNext()) {
                        Article object = (Article) items.next();
                        String category = object.getNameCategory();
                        // Only articles whose category equals the tab text exactly are kept, so
                        // the three lists stay the same length and index-aligned.
                        if (category.equals(tabText)) {
                            namesCaptured.add(object.getName());
                            pricesCaptured.add(String.valueOf(object.getPrice()));
                            byte[] imageArray = object.getImage();
                            // images mixes Bitmap and Integer entries; a null or empty image falls
                            // back to a colour.
                            if (imageArray != null && imageArray.length > 0) {
                                Bitmap imageBitmap = BitmapFactory.decodeByteArray(
                                        imageArray, 0, imageArray.length
                                );
                                images.add(imageBitmap);
                            } else if (CategoryHelper.isUncategorized(category)) {
                                // opaque black
                                images.add(Integer.valueOf(0xFF000000));
                            } else {
                                // The colour is taken from the first category row for this tab
                                // name and parsed as a decimal integer. It is looked up again for
                                // every article without an image.
                                List colorRecords = outer.articleDb.queryColumn(
                                        "category", "color", "nameCategory", tabText
                                );
                                images.add(Integer.parseInt((String) colorRecords.get(0)));
                            }
                        }
                    }

                    outer.articleAdapter.updateData(namesCaptured, pricesCaptured, images);
                }
                break;
            }
        }
    }
}
