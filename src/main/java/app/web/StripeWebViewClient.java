/*
 * Installed on a WebView together with the fragment that owns it. When the page finishes loading,
 * the progress bar is hidden, and for PaymentConfigFragment the window's not-touchable flag is
 * also cleared.
 */
package app.web;

import android.view.WindowManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.printer.PaymentConfigFragment;
import app.printer.StripeSettingsFragment;

/**
 * Hides the progress bar of a Stripe web page once it has loaded and lets the screen take touches
 * again. Kind 0 serves StripeSettingsFragment, any other kind PaymentConfigFragment.
 */
public final class StripeWebViewClient extends WebViewClient {
    public final Object target;
    public final int kind;

    public StripeWebViewClient(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Kind 0 only hides the bar and leaves the window flags alone.
        if (kind == 0) {
            ((StripeSettingsFragment) target).progressBar.setVisibility(View.GONE);
        } else {
            PaymentConfigFragment fragment = (PaymentConfigFragment) target;
            fragment.progressBar.setVisibility(View.GONE);
            // getActivity is null once the fragment is detached, and then there is no window to
            // change.
            if (fragment.getActivity() != null) fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
