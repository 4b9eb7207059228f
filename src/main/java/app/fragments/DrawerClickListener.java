/*
 * Handles two clicks inside ArticlesFragment, chosen by mode. Mode 0 opens a new ArticleFragment.
 * Any other mode moves the navigation drawer's check mark to the first item of the fourth menu
 * entry's submenu and then opens VatSettingsFragment.
 */
package app.fragments;

import android.view.MenuItem;
import android.view.View;

import java.util.Objects;

import app.pos.HomeFragment;

import app.printer.VatSettingsFragment;

public final class DrawerClickListener implements View.OnClickListener {
    public final int mode;
    public final ArticlesFragment owner;

    public DrawerClickListener(ArticlesFragment articlesFragment, int i) {
        this.mode     = i;
        this.owner = articlesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                HomeFragment.showMainFragment(new ArticleFragment(), this.owner.getActivity());
                return;
            default:
                ArticlesFragment articlesFragment = this.owner;
                MenuItem menuItem = articlesFragment.navigationView.getCheckedItem();
                // A drawer with no checked item makes this throw before any check mark or screen
                // changes.
                Objects.requireNonNull(menuItem);
                menuItem.setChecked(false);
                // Index 3 is the fourth top-level menu item, which must have a submenu; its first
                // item is marked so the drawer matches the screen about to open.
                articlesFragment.navigationView.getMenu().getItem(3).getSubMenu().getItem(0).setChecked(true);
                HomeFragment.showMainFragment(new VatSettingsFragment(), articlesFragment.getActivity());
                return;
        }
    }
} // class DrawerClickListener
