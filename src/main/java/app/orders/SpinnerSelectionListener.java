/*
 * Reacts to the two spinners of the order screen. Mode 0 is the category filter, which loads that
 * category's articles into the adapter; every other mode is the sort choice, which reorders the
 * fragment's full article lists. The modes hand off through the spinners themselves: the first
 * category entry re-selects the current sort, and a sort resets the category spinner and tabs to
 * their first entry.
 */
package app.orders;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import app.pos.ProductAdapter;
import com.google.android.material.tabs.TabLayout;
import com.talbeza.cafePOS.Inventory.Article;
import com.talbeza.cafePOS.R;
import com.talbeza.cafePOS.btrSpinner;
import util.CategoryHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/* Listener asociado a los spinners para establecer los comportamientos cuando se selecciona alguna opción */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int mode;

    public final OrderFragment fragment;

    public SpinnerSelectionListener(OrderFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    private void onCategorySelected(AdapterView parent) {}

    private void onSortSelected(AdapterView parent) {}

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (mode) {
            case 0: {
                String category = (String) parent.getItemAtPosition(position);
                ArrayList names = new ArrayList<>();
                ArrayList prices = new ArrayList<>();
                ArrayList images = new ArrayList<>();
                // Position 0 is the entry that shows every article, so it goes to the sort spinner
                // instead of a category query.
                if (position != 0) {
                    Iterator iterator = fragment.articleDb.getArticles("nameCategory", category).iterator();
                    while (iterator.hasNext()) {
                        Article article = (Article) iterator.next();
                        String nameCategory = article.getNameCategory();
                        // Articles are kept only when their category text equals the selected one
                        // exactly.
                        if (nameCategory.equals(category)) {
                            names.add(article.getName());
                            prices.add(String.valueOf(article.getPrice()));
                            byte[] image = article.getImage();
                            // The images list mixes types. It holds a decoded Bitmap when the
                            // article has image bytes; otherwise it holds an Integer, either a
                            // fixed value for uncategorised articles or the category's color
                            // column parsed as a decimal integer.
                            if (image != null && image.length > 0) {
                                images.add(BitmapFactory.decodeByteArray(image, 0, image.length));
                                continue;
                            }
                            if (CategoryHelper.isUncategorized(nameCategory)) {
                                images.add(Integer.valueOf(-16777216));
                                continue;
                            }
                            images.add(Integer.valueOf((String) fragment.articleDb.queryColumn("category", "color", "nameCategory", category).get(0)));
                        }
                    }
                    // Ordena los índices de los artículos y reordena las tres listas en paralelo
                    ArrayList<Integer> order = new ArrayList<>();
                    for (int i = 0; i < names.size(); i++) {
                        order.add(Integer.valueOf(i));
                    }
                    Collections.sort(order, new IndexComparator(names, 0));
                    ArrayList sortedNames = new ArrayList<>();
                    ArrayList sortedPrices = new ArrayList<>();
                    ArrayList sortedImages = new ArrayList<>();
                    // The three lists are rebuilt in the sorted index order so each name keeps its
                    // own price and image: names [B, A] with order [1, 0] give [A, B], and prices
                    // and images follow.
                    for (Integer index : order) {
                        sortedNames.add((String) names.get(index.intValue()));
                        sortedPrices.add((String) prices.get(index.intValue()));
                        sortedImages.add(images.get(index.intValue()));
                    }
                    fragment.articleAdapter.updateData(sortedNames, sortedPrices, sortedImages);
                    return;
                }
                btrSpinner sortSpinner = fragment.sortSpinner;
                sortSpinner.setSelection(sortSpinner.getSelectedItemPosition());
                return;
            }
            default:
                try {
                    String seleccion = parent.getItemAtPosition(position).toString();
                    // The label is matched against string resources, so any label other than the
                    // two sort names restores the unsorted lists with a fresh adapter.
                    if (seleccion.equals(fragment.getString(R.string.by_category))) {
                        OrderFragment.sortByCategory(fragment);
                    } else if (seleccion.equals(fragment.getString(R.string.alphabetically))) {
                        OrderFragment.sortByName(fragment);
                    } else {
                        fragment.updateLayoutManager();
                        // The new adapter is also stored in the fragment, so other code using
                        // articleAdapter, such as the layout toggle, works on this one.
                        ProductAdapter adapter = fragment.articleAdapter = new ProductAdapter(fragment.getActivity(), fragment.articleNames, fragment.articlePrices, fragment.articleImages, fragment.tabletMode);
                        fragment.salesRecyclerView.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    // A failed sort returns here, so the category spinner and tabs keep their
                    // current selection.
                    e.printStackTrace();
                    return;
                }
                try {
                    // After sorting, the category filter is reset to its first entry so both
                    // spinners agree. Selecting the entry it already shows would run the category
                    // listener, and with it this sort, again where the spinner reports every
                    // selection.
                    if (fragment.categorySpinner.getSelectedItemPosition() != 0)
                        fragment.categorySpinner.setSelection(0);
                } catch (Exception ignored) {
                }
                try {
                    TabLayout tabs = fragment.categoryTabs;
                    // Selects the first tab, or passes null when there are none.
                    tabs.selectTab(tabs.getTabCount() <= 0 ? null : tabs.getTabAt(0));
                } catch (Exception ignored) {
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }
}
