/*
 * Check box that can use a button tint built from the colors of the colorControlActivated,
 * colorOnSurface and colorSurface theme attributes. These are combined with fixed factors of 1.0,
 * 0.54, 0.38 and 0.38 for the four state sets in stateList. The tint list is built once and cached
 * in tintList. setUseMaterialThemeColors applies or clears the tint, and onAttachedToWindow
 * reapplies it when the flag is on but no tint is set.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.f0_2;

import com.stripe.cots.R;

public final class MaterialCheckBox extends f0_2 {
    public static final int[][] stateList = {new int[]{16842910, 16842912}, new int[]{16842910, -16842912}, new int[]{-16842910, 16842912}, new int[]{-16842910, -16842912}};
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is built on first use only, so later calls return the cached list even if the theme
     * changes.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            int[] colors = new int[stateList.length];
            int colorControlActivated = android.support.v4.media.session.a_2.o(this, R.attr.colorControlActivated);
            int colorOnSurface = android.support.v4.media.session.a_2.o(this, com.talbeza.cafePOS.R.attr.colorOnSurface);
            int colorSurface = android.support.v4.media.session.a_2.o(this, com.talbeza.cafePOS.R.attr.colorSurface);
            colors[0] = android.support.v4.media.session.a_2.u(colorSurface, 1.0F, colorControlActivated);
            colors[1] = android.support.v4.media.session.a_2.u(colorSurface, 0.54F, colorOnSurface);
            colors[2] = android.support.v4.media.session.a_2.u(colorSurface, 0.38F, colorOnSurface);
            colors[3] = android.support.v4.media.session.a_2.u(colorSurface, 0.38F, colorOnSurface);
            this.tintList = new ColorStateList(stateList, colors);
        }
        return this.tintList;
    }

    @Override // androidx.appcompat.widget.f0_2
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies only when the flag is on and no tint is set, so a tint set elsewhere is kept.
        if (this.useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean isUse) {
        this.useMaterialThemeColors = isUse;
        if (isUse) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off clears the button tint entirely instead of restoring any
            // earlier tint.
            setButtonTintList(null);
        }
    }
}
