/*
 * Handles clicks for several controls of the export screen; each listener is built with a fixed
 * action code that selects what a click does. Codes 0 to 2 open the articles, categories and
 * discounts screens, and 3 asks for confirmation before an import. Code 4 swaps the progress bar
 * for the content view, and any other code exports articles when there are any.
 */
package app.fragments;

import app.actions.DialogClickListener;

import android.view.View;
import android.widget.Toast;

import com.talbeza.cafePOS.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.pos.HomeFragment;

public final class MenuClickListener implements View.OnClickListener {

    /**
     * Codes outside 0 to 4 fall through to the default export branch.
     */
    public final int action;
    public final ExportFragment fragment;
    public MenuClickListener(ExportFragment fragment,int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        switch (action) {
            case 0: // goto articles
                ArticlesFragment articlesFragment = new ArticlesFragment();
                // Articles open through showSecondaryFragment, while categories and discounts
                // below use showMainFragment.
                HomeFragment.showSecondaryFragment(articlesFragment, fragment.getActivity());
                break;
            case 1: // goto categories
                CategoriesFragment categoryFragment = new CategoriesFragment();
                HomeFragment.showMainFragment(categoryFragment, fragment.getActivity());
                break;
            case 2: // goto discounts
                DiscountsFragment menuFragment = new DiscountsFragment();
                HomeFragment.showMainFragment(menuFragment, fragment.getActivity());
                break;
            case 3: // import articles
                // One DialogClickListener instance is registered for both the Yes and the No
                // button.
                DialogClickListener listener = new DialogClickListener(this,18);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext(), R.style.AlertDialogTheme);
                builder.setTitle(fragment.getString(R.string.import_articles_categories));
                builder.setMessage(fragment.getString(R.string.warning_delete_all_articles));
                builder.setPositiveButton(fragment.getString(R.string.yes), listener);
                builder.setNegativeButton(fragment.getString(R.string.no), listener);
                builder.show();
                break;

            case 4: // show the content again
                fragment.progressBar.setVisibility(View.GONE);
                fragment.contentView.setVisibility(View.VISIBLE);
                break;

            default: // export articles
                try {
                    // A count at or below zero shows a toast instead of exporting. Any exception
                    // from the count or the export is printed, and the click ends there.
                    if (fragment.database.countArticles() <= 0) {
                        Toast.makeText(fragment.getContext(), fragment.getString(R.string.no_articles), Toast.LENGTH_SHORT).show();
                    } else {
                        fragment.exportArticles();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

}
