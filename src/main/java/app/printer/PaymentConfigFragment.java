/*
 * Hosts a web page for payment account setup in a WebView with JavaScript on, and blocks touch on
 * the window while it starts. The WebView's client is given this fragment. Back presses need a
 * second press within one second to return to the configuration screen.
 */
package app.printer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.talbeza.cafePOS.R;

import app.pos.HomeFragment;
import app.web.StripeWebViewClient;
import androidx.appcompat.app.AppCompatActivity;

public final class PaymentConfigFragment extends HomeFragment {

    public ProgressBar progressBar;

    /**
     * Milliseconds of the last back press that showed the hint. It starts at zero, so the first
     * press always shows the hint.
     */
    public long lastBackPressTime;
    public WebView webView;
    /**
     * Address fixed at construction and loaded once in onCreateView.
     */
    public final String url;

    public PaymentConfigFragment(String url) {
        this.url = url;
    }

    /**
     * Returns the configuration screen, not this one, as the fragment to recreate.
     */
    @Override
    public final HomeFragment asFragment() {
        return new ConfigurationFragment();
    }

    @Override
    public final boolean closeDrawer() {
        // Presses at 5000 and 5600 ms differ by 600, which is not over 1000, so the second press
        // goes to configuration. A second press at 6200 ms instead resets the timer and shows the
        // hint again. Both branches report the press as handled.
        long currentTime = System.currentTimeMillis();
        if (currentTime - this.lastBackPressTime > 1000) {
            this.lastBackPressTime = currentTime;
            Toast.makeText(getContext(), getString(R.string.press_back_return), Toast.LENGTH_SHORT).show();
            return true;
        } else {
            HomeFragment.showMainFragment(new ConfigurationFragment(), this.getActivity());
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.payment_configuration));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.payment_config, container, false);
        try {

            webView = view.findViewById(R.id.webViewStripe);
            progressBar = view.findViewById(R.id.progressBarStripe);
            progressBar.setVisibility(View.VISIBLE);

            // Block touch input on the window
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // Enable JavaScript in the WebView
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            // Set the WebViewClient
            webView.setWebViewClient(new StripeWebViewClient(this,1));

            // Load the page
            webView.loadUrl(url);
        } catch (Exception e) {
            // If any setup step throws, touch is given back so the window is not left
            // unresponsive.
            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            e.printStackTrace();
        }

        return view;
    }

}
