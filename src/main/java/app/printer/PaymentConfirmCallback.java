/*
 * Handles two buttons of the Stripe settings screen, chosen by kind. Kind 0 shows the layout and
 * progress bar, enables JavaScript in the fragment's web view, attaches a StripeWebViewClient and
 * loads settingsUrl. Every other kind asks the hosting activity to connect a reader.
 */
package app.printer;

import android.view.View;
import android.webkit.WebSettings;

import com.talbeza.cafePOS.Main.HomeActivity;

import app.web.StripeWebViewClient;

/**
 * Buttons of the Stripe settings screen: kind 0 opens the Stripe dashboard page that needs
 * attention (settingsUrl) in the screen's web view; kind 1 connects a card reader.
 */
public final class PaymentConfirmCallback implements View.OnClickListener {
    public final StripeSettingsFragment fragment;
    public final int kind;

    public PaymentConfirmCallback(StripeSettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        StripeSettingsFragment f = fragment;
        if (kind == 0) {
            f.layout.setVisibility(View.VISIBLE);
            f.progressBar.setVisibility(View.VISIBLE);
            WebSettings webSettings = f.webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // The client is attached before loadUrl, so it handles the page load from its start.
            f.webView.setWebViewClient(new StripeWebViewClient(f, 0));
            f.webView.loadUrl(f.settingsUrl);
        } else {
            ((HomeActivity) f.getActivity()).connectReader();
        }
    }
}
