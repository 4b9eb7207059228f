/*
 * Back callback whose onStateChanged override ignores every state change.
 */
package belverix;

public final class ActivityBackPressedCallback extends callbacks.BackCallback {

    @Override
    public final void onStateChanged(boolean state) {
    }
}
