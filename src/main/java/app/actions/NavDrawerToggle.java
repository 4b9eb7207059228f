/*
 * Keeps the home screen's drawer toggle icon in step with the navigation drawer, doing the work of
 * an ActionBarDrawerToggle by hand. It draws a DrawerArrowDrawable and sends it, with its
 * accessibility description, either to a toolbar through the nested ToolbarDelegate or to the
 * activity's own toggle delegate. Drawer callbacks move the arrow as the drawer slides and swap
 * the open and close descriptions. syncState installs the arrow as the navigation icon and must be
 * called for it to appear, since the constructor does not set it.
 */
package app.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

public final class NavDrawerToggle implements DrawerLayout.DrawerListener {
    public final DrawerArrowDrawable arrowDrawable;
    public final DrawerLayout drawer;
    public final HomeActivity activity;

    /**
     * Chosen once in the constructor: a ToolbarDelegate when a toolbar is given, otherwise the
     * activity's delegate.
     */
    public final ActionBarDrawerToggle.Delegate delegate;
    public final int openRes;
    public final int closeRes;

    /**
     * Set after the first warning in syncState, so that log line appears at most once per
     * instance.
     */
    public boolean warned;

    /**
     * ctx is used only to fetch the activity's delegate when there is no toolbar.
     */
    public NavDrawerToggle(final HomeActivity activity, final HomeActivity ctx, final DrawerLayout drawerLayout, final Toolbar toolbar) {
        super();
        this.activity = activity;
        this.warned = false;
        if(toolbar != null) {
            this.delegate = new ToolbarDelegate(toolbar);
            toolbar.setNavigationOnClickListener(new ClickHandler(this, 9));
        } else {
            this.delegate = ctx.getDrawerToggleDelegate();
        }

        this.drawer = drawerLayout;
        this.openRes = R.string.navigation_drawer_open;
        this.closeRes = R.string.navigation_drawer_close;
        // The arrow is built with the delegate's themed context, so it takes its colours from that
        // theme.
        this.arrowDrawable = new DrawerArrowDrawable(this.delegate.getActionBarThemedContext());
        this.delegate.getThemeUpIndicator();
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        // Slide offsets are clamped to the range 0 to 1 before use. An offset of 0.4 sets progress
        // to 0.4 and leaves the mirror flag unchanged.
        this.setArrowProgress(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        // Opening the drawer hides the soft keyboard for whichever view has focus; with no focused
        // view, nothing is hidden.
        var currentFocus = this.activity.getCurrentFocus();
        if(currentFocus != null) {
            ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        this.setArrowProgress(1f);
        // While the drawer is open, the description names the close action; onDrawerClosed
        // switches it back to the open action.
        this.delegate.setActionBarDescription(this.closeRes);
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        this.setArrowProgress(0f);
        this.delegate.setActionBarDescription(this.openRes);
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
    }

    public final void setArrowProgress(final float progress) {
        DrawerArrowDrawable arrowDrawable = this.arrowDrawable;
        // The mirror flag is flipped only at the exact ends (0 or 1); values in between change
        // only the progress. The drawable redraws only on an actual change.
        if(progress == 1f) {
            arrowDrawable.setVerticalMirror(true);
        }
        else if(progress == 0f) {
            arrowDrawable.setVerticalMirror(false);
        }

        arrowDrawable.setProgress(progress);
    }

    public final void syncState() {
        boolean drawerOpen = this.drawer.isDrawerOpen(GravityCompat.START);
        this.setArrowProgress(drawerOpen ? 1f : 0f);
        // The description follows the same drawer check, so an open drawer gets the close string.
        int descriptionRes = this.drawer.isDrawerOpen(GravityCompat.START) ? this.closeRes : this.openRes;
        // When the delegate reports no visible navigation icon, a warning is logged on the first
        // call only, and the arrow is installed either way. ToolbarDelegate always reports
        // visible, so only the activity's delegate can trigger the warning.
        if((this.warned) || this.delegate.isNavigationVisible()) {
            this.delegate.setActionBarUpIndicator(this.arrowDrawable, descriptionRes);
            return;
        }

        Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
        this.warned = true;
        this.delegate.setActionBarUpIndicator(this.arrowDrawable, descriptionRes);
    }

    /**
     * Shows the drawer icon and its description on a toolbar, as AppCompat does for a toolbar
     * that is not the action bar.
     */
    static final class ToolbarDelegate implements ActionBarDrawerToggle.Delegate {
        final Toolbar toolbar;
        final Drawable defaultUpIndicator;
        final CharSequence defaultContentDescription;

        ToolbarDelegate(Toolbar toolbar) {
            this.toolbar = toolbar;
            // The toolbar's original icon and description are captured at construction so they can
            // be restored later.
            this.defaultUpIndicator = toolbar.getNavigationIcon();
            this.defaultContentDescription = toolbar.getNavigationContentDescription();
        }

        @Override
        public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
            toolbar.setNavigationIcon(upDrawable);
            setActionBarDescription(contentDescRes);
        }

        @Override
        public void setActionBarDescription(int contentDescRes) {
            // Resource id 0 restores the description the toolbar had when this delegate was
            // created.
            if (contentDescRes == 0) {
                toolbar.setNavigationContentDescription(defaultContentDescription);
            } else {
                toolbar.setNavigationContentDescription(contentDescRes);
            }
        }

        @Override
        public Drawable getThemeUpIndicator() {
            return defaultUpIndicator;
        }

        @Override
        public Context getActionBarThemedContext() {
            return toolbar.getContext();
        }

        @Override
        public boolean isNavigationVisible() {
            return true;
        }
    }
}
