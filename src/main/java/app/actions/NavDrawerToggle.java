package app.actions;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

/**
 * Drawer-toggle listener: it keeps the toolbar arrow drawable and its accessibility text in step
 * with the drawer state.
 */
public final class NavDrawerToggle implements y0.b_2 {
    public final k.a_2 arrowDrawable;
    public final DrawerLayout drawer;
    public final HomeActivity activity;

    public final i.b_2 delegate;
    public final int openRes;
    public final int closeRes;

    public boolean warned;

    public NavDrawerToggle(final HomeActivity activity, final HomeActivity ctx, final DrawerLayout drawerLayout, final Toolbar toolbar) {
        super();
        this.activity = activity;
        this.warned = false;
        if(toolbar != null) {
            // With a toolbar, the toolbar drives the icon and its own navigation click. Without
            // one, the activity's delegate is used.
            this.delegate = new a1.x_2(toolbar);
            toolbar.setNavigationOnClickListener(new PaymentRequest(this, 9));
        } else {
            this.delegate = ctx.getDrawerToggleDelegate();
        }

        this.drawer = drawerLayout;
        this.openRes = R.string.navigation_drawer_open;
        this.closeRes = R.string.navigation_drawer_close;
        // The arrow drawable is built from the delegate's context, so `delegate` must be assigned
        // before this line.
        this.arrowDrawable = new k.a_2(this.delegate.a());
        this.delegate.f();
    }

    @Override
    public final void a(float slideOffset) {
        // The slide offset is clamped to [0, 1], so overshoot values such as 1.05 become 1.
        this.setArrowProgress(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public final void b(View drawerView) {
        var currentFocus = this.activity.getCurrentFocus();
        // Hides the soft keyboard when the drawer opens, so it does not cover the drawer.
        if(currentFocus != null) {
            ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        this.setArrowProgress(1f);
        // Once the drawer is open, the description announces the close action.
        this.delegate.g(this.closeRes);
    }

    @Override
    public final void c(View drawerView) {
        this.setArrowProgress(0f);
        this.delegate.g(this.openRes);
    }

    public final void setArrowProgress(final float progress) {
        k.a_2 arrowDrawable = this.arrowDrawable;
        // The flag is flipped only at the exact ends (0 or 1); values in between change only the
        // progress. Each field is invalidated only on an actual change, which avoids needless
        // redraws.
        if(progress == 1f) {
            if(!arrowDrawable.i) {
                arrowDrawable.i = true;
                arrowDrawable.invalidateSelf();
            }
        }
        else if(progress == 0f) {
            if(arrowDrawable.i) {
                arrowDrawable.i = false;
                arrowDrawable.invalidateSelf();
            }
        }

        if(arrowDrawable.j != progress) {
            arrowDrawable.j = progress;
            arrowDrawable.invalidateSelf();
        }
    }

    /**
     * Call after a state restore or layout, so the icon matches a drawer that was already open.
     */
    public final void syncState() {
        View drawerView = this.drawer.f(8388611);
        boolean drawerOpen = drawerView != null && DrawerLayout.n(drawerView);
        this.setArrowProgress(drawerOpen ? 1f : 0f);
        View currentDrawer = this.drawer.f(8388611);
        int descriptionRes = (currentDrawer != null && DrawerLayout.n(currentDrawer)) ? this.closeRes : this.openRes;
        // The warning is logged at most once per instance; the icon is set either way.
        if((this.warned) || this.delegate.d()) {
            this.delegate.e(this.arrowDrawable, descriptionRes);
            return;
        }

        Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
        this.warned = true;
        this.delegate.e(this.arrowDrawable, descriptionRes);
    }
}
