/*
 * Turns taps on the article list into ticket actions and rebuilds that list as the search text
 * changes. Both index callbacks look up the tapped name in articleDb, take the first matching
 * Article, and branch on its stock and sale type. onIndexChanged first opens a weight picker or a
 * note dialog, while onIndexRemoved adds the article straight to the ticket. When stock fails the
 * check, both show the same yes/no dialog with a ConfirmDialogListener. Search changes call d,
 * which filters articles by name and by the selected category and pushes three parallel lists to
 * articleAdapter.
 */
package app.orders;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.Inventory.Article;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;

import app.pos.IndexCallback;
import util.CategoryHelper;

/*
 * Handles clicks on the article list and filters the articles by the search text
 * */
public final class ArticleSelectionListener implements SearchView.OnQueryTextListener, IndexCallback{
    /**
     * The order screen whose adapter, article database, category controls and ticket views every
     * callback reads; it is fixed at construction.
     */
    public final OrderFragment paymentFragment;

    public ArticleSelectionListener(OrderFragment fragment){
        this.paymentFragment = fragment;
    }

    @Override
    public void onIndexChanged(int i){
        try {
            // The adapter name at the tapped index is the lookup key, so two articles sharing a
            // name resolve to whichever one getArticles returns first.
            String articleName = paymentFragment.articleAdapter.getName(i);
            String saleType;
            Double price;
            int stock;
            ArrayList<Article> articles = paymentFragment.articleDb.getArticles("name", articleName);
            if (!articles.isEmpty()) {
                Article article = articles.get(0);
                stock = article.getStock();
                saleType = article.getSaleType();
                price = article.getPrice();
                // Stock passes when it is above zero or at or below the fixed value -69420. Zero
                // and the negatives in between, such as -3, fall to the confirmation dialog.
                if(stock <= -69420 || stock > 0){
                    // Sale type "1" or "true" marks an article sold by weight; any other value,
                    // for example "0", opens the note dialog instead.
                    if(saleType.equals("1") || saleType.equals("true")){
                        OrderFragment.showWeightPickerDialog(paymentFragment, articleName, price);
                    }else OrderFragment.showNoteDialog(paymentFragment, articleName, price);
                } else{
                    // The last argument is 1 here and 0 in onIndexRemoved. The listener also
                    // receives this object, the sale type, the name and the price.
                    ConfirmDialogListener dialogFragment = new ConfirmDialogListener(this, saleType, articleName, price, 1);
                    MaterialAlertDialogBuilder confirmationDialog = new MaterialAlertDialogBuilder(paymentFragment.getContext(), R.style.AlertDialogTheme);
                    confirmationDialog.setTitle(paymentFragment.getString(R.string.do_you_want_continue));
                    confirmationDialog.setMessage(paymentFragment.getString(R.string.warning_stock));
                    confirmationDialog.setPositiveButton(paymentFragment.getString(R.string.yes), dialogFragment);
                    confirmationDialog.setNegativeButton(paymentFragment.getString(R.string.no), dialogFragment);
                    confirmationDialog.show();
                }
            }
        } catch (Exception ex) {
            // Any exception from the lookup or the dialogs is only printed, and the tap then
            // leaves no visible result.
            ex.printStackTrace();
        }
    }

    @Override
    public void onIndexRemoved(int removedItemIndex){
        // Below a smallest screen width of 600dp the ticket text view is made visible before the
        // article is handled; wider screens leave it as it is.
        if(paymentFragment.configuration.smallestScreenWidthDp < 600){
            paymentFragment.ticketTextView.setVisibility(View.VISIBLE);
        }
        String articleName = paymentFragment.articleAdapter.getName(removedItemIndex);
        String saleType;
        Double price;
        int stock;
        ArrayList<Article> articles = paymentFragment.articleDb.getArticles("name", articleName);
        if (!articles.isEmpty()) {
            Article article = articles.get(0);
            stock = article.getStock();
            saleType = article.getSaleType();
            price = article.getPrice();
            // Same stock rule as onIndexChanged, but a passing article is added at once: by weight
            // through addWeightedArticle, otherwise as one unit at its unit price.
            if(stock <= -69420 || stock > 0){
                if(saleType.equals("1") || saleType.equals("true")){
                    paymentFragment.addWeightedArticle(articleName, price);
                }else{
                    paymentFragment.addToTicket(articleName, price, 1);
                }
            } else{
                // Unlike onIndexChanged, exceptions in this method are not caught and reach the
                // caller.
                ConfirmDialogListener dialogFragment = new ConfirmDialogListener(this, saleType, articleName, price, 0);
                MaterialAlertDialogBuilder confirmationDialog = new MaterialAlertDialogBuilder(paymentFragment.getContext(), R.style.AlertDialogTheme);
                confirmationDialog.setTitle(paymentFragment.getString(R.string.do_you_want_continue));
                confirmationDialog.setMessage(paymentFragment.getString(R.string.warning_stock));
                confirmationDialog.setPositiveButton(paymentFragment.getString(R.string.yes), dialogFragment);
                confirmationDialog.setNegativeButton(paymentFragment.getString(R.string.no), dialogFragment);
                confirmationDialog.show();
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query){
        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText){
        // Returning true marks the change as handled once the list has been refiltered.
        d(newText);
        return true;
    }

    /**
     * Rebuilds the adapter's lists for search text s1. The category comes from the tabs when the
     * spinner is gone and from the spinner otherwise. An article is kept when its name contains s1
     * and either the category is the localized all-articles label or it equals the article's
     * category. Each kept article adds exactly one name, one price string and one image entry, so
     * the three lists stay index-aligned.
     */
    public void d(String s1){
        ArrayList<String> articleNames = new ArrayList<>();
        ArrayList<String> articlePrices = new ArrayList<>();
        ArrayList<Object> articleImages = new ArrayList<>();
        String currentCategory;
        if (paymentFragment.categorySpinner.getVisibility() == View.GONE) {
            TabLayout categoryTabs = paymentFragment.categoryTabs;
            currentCategory = categoryTabs.getTabAt(categoryTabs.getSelectedTabPosition()).getText().toString();
        } else {
            currentCategory = paymentFragment.categorySpinner.getSelectedItem().toString();
        }
        ArrayList<Article> articles = paymentFragment.articleDb.getArticles("","");
        for (Article article : articles) {
            String articleName = article.getName();
            String category = article.getNameCategory();
            byte[] imageBlob = article.getImage();
            // Case is ignored on both sides, so "lat" matches "Caffe Latte".
            boolean containsSearch = articleName.toLowerCase().contains(s1.toLowerCase());
            if (containsSearch) {
                boolean isAllArticles = currentCategory.equals(paymentFragment.getResources().getString(R.string.all_articles));
                if (isAllArticles) {
                    articleNames.add(articleName);
                    articlePrices.add(String.valueOf(article.getPrice()));
                    // An image entry is either a Bitmap decoded from the stored bytes or, when
                    // there are none, an Integer color, which is why the list is typed Object.
                    if (imageBlob != null && imageBlob.length > 0) {
                        articleImages.add(BitmapFactory.decodeByteArray(imageBlob, 0, imageBlob.length));
                    } else {
                        // Uncategorized articles get black; every other article takes the color
                        // column of its category row, parsed from its string form.
                        if(CategoryHelper.isUncategorized(category)){
                            articleImages.add(Color.BLACK);
                        }else{
                            // The first color value found for the category name is parsed with
                            // Integer.valueOf, so a non-numeric value throws NumberFormatException
                            // out of d.
                            articleImages.add(Integer.valueOf((String) paymentFragment.articleDb.queryColumn("category", "color", "nameCategory", category).get(0)));
                        }
                    }
                } else if (article.getNameCategory().equals(currentCategory)) {
                    articleNames.add(articleName);
                    articlePrices.add(String.valueOf(article.getPrice()));
                    if (imageBlob != null && imageBlob.length > 0) {
                        articleImages.add(BitmapFactory.decodeByteArray(imageBlob, 0, imageBlob.length));
                    } else {
                        // When a specific category is selected the uncategorized check is skipped,
                        // and the color is always read from the category table.
                        articleImages.add(Integer.valueOf((String) paymentFragment.articleDb.queryColumn("category", "color", "nameCategory", category).get(0)));
                    }
                }
            }
        }
        // All three lists are handed over together, even when no article matched.
        paymentFragment.articleAdapter.updateData(articleNames, articlePrices, articleImages);
    }
}
