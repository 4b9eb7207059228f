/*
 * Shows the Stripe account screen. onCreateView binds the views, reads the user id from the local
 * database and calls loadAccountStatus. That method runs a background task on a new thread, then
 * posts showAccountStatus to the main thread, which writes the address, name, email, currency and
 * account requirement data into the views. showAccountStatus also adds warning lines and chooses
 * the dashboard link in settingsUrl. setWarningText marks a label with a tinted icon and raises
 * hasError for red, and updateStatusView turns hasError and accountStatus into the final status
 * text and image.
 */
package app.printer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.talbeza.cafePOS.Main.HomeActivity;
import app.holder.PermissionHelper;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.tasks.BackgroundTask;
import util.StringUtils;

import com.talbeza.cafePOS.R;
import com.stripe.stripeterminal.Terminal;
import com.stripe.stripeterminal.external.models.ConnectionStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StripeSettingsFragment extends HomeFragment {
    public TextView accountView;
    /**
     * Read by updateStatusView as 0 good, 1 error, 2 missing documents and 3 pending verification.
     * Within this class, only showAccountStatus writes it, and only ever to 3.
     */
    public int accountStatus;
    public Button readerButton;
    /**
     * Must hold the arrays alternatives, currently_due, errors, eventually_due, past_due and
     * pending_verification, plus an optional disabled_reason. A missing array key throws inside
     * showAccountStatus and stops everything after it.
     */
    public JSONObject accountInfo;
    public LinearLayout errorsLayout;
    public TextView errorsView;
    /**
     * Overlay that closeDrawer hides first while it is visible, before any navigation away from
     * this screen happens.
     */
    public ConstraintLayout layout;
    public Button stripeButton;
    public String currency;
    public String businessName;
    public TextView addressView;
    /**
     * Needs the keys city, country, line1 and postal_code. A null value turns the address row into
     * a red warning.
     */
    public JSONObject businessAddress;
    public String email;
    public String userId;
    public ProgressBar progressBar;
    /**
     * Starts at the general settings page. Later checks in showAccountStatus overwrite earlier
     * ones, so a document problem replaces the support-details link chosen for a missing business
     * name.
     */
    public String settingsUrl;
    public TextView mailView;
    public WebView webView;
    public ImageView statusImage;
    public TextView documentsView;
    public TextView nameView;
    public TextView currencyView;
    /**
     * Raised only by setWarningText when the tint is red and never reset in this class. While
     * true, updateStatusView shows an account error for every status except 3.
     */
    public boolean hasError;
    public TextView statusView;
    public TextView readerView;
    public TextView stripeIdView;
    public final String accountId;

    @Override // app.pos.HomeFragment
    public final HomeFragment asFragment() {
        return new StripeSettingsFragment(this.accountId);
    }

    @Override // app.pos.HomeFragment
    public final boolean closeDrawer() {
        if (this.layout.getVisibility() == View.VISIBLE) {
            this.layout.setVisibility(View.GONE);
            return true;
        }
        HomeFragment.showMainFragment(new ConfigurationFragment(), getActivity());
        return true;
    }

    public StripeSettingsFragment(String str) {
        this.settingsUrl = "https://dashboard.stripe.com/settings";
        this.hasError = false;
        this.accountId = str;
    }

    /**
     * Adds one centered TextView per call, so warnings pile up in call order; nothing in this
     * class clears errorsLayout.
     */
    public final void addWarning(String str) {
        SpannableString spannableString = new SpannableString(str);
        TextView textView = new TextView(getContext());
        textView.setText(spannableString);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        this.errorsLayout.addView(textView);
    }

    /**
     * Fills every field view from businessAddress, businessName, email, currency and accountInfo,
     * which the background task is expected to set; the views are filled on the main thread once
     * it finishes. Any exception, such as a missing JSON key, stops filling midway and is only
     * printed.
     */
    public final void loadAccountStatus() {
        try {
            PermissionHelper permissionHelper = new PermissionHelper(getActivity(), 17);
            final Runnable task = new BackgroundTask(28, this, permissionHelper);
            // The task runs on a plain new thread, and showAccountStatus is posted to the main
            // looper only after run returns, because it reads the filled fields and touches views.
            final Handler handler = new Handler(Looper.getMainLooper());
            Thread thread = new Thread(() -> {
                task.run();
                handler.post(this::showAccountStatus);
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAccountStatus() {
        try {
            // The reader button becomes visible when the terminal is not initialized, when it
            // reports NOT_CONNECTED, or when reading its status throws.
            if (Terminal.isInitialized()) {
                try {
                    ConnectionStatus connectionStatus = Terminal.getInstance().getConnectionStatus();
                    if (connectionStatus == ConnectionStatus.NOT_CONNECTED) {
                        this.readerButton.setVisibility(View.VISIBLE);
                    }
                    this.readerView.setText("Reader: " + String.valueOf(connectionStatus));
                } catch (Exception e) {
                    this.readerView.setText("Reader: NOT_CONNECTED");
                    this.readerButton.setVisibility(View.VISIBLE);
                }
            } else {
                this.readerButton.setVisibility(View.VISIBLE);
            }
            // An address counts as present only when line1 is non-empty; city, country and postal
            // code are not checked, and a missing key throws to the outer catch.
            JSONObject address = this.businessAddress;
            if (address != null) {
                String city = address.getString("city");
                String country = this.businessAddress.getString("country");
                String line1 = this.businessAddress.getString("line1");
                String postalCode = this.businessAddress.getString("postal_code");
                // For example, city A, country B, line1 C and postal code D give ": A, B, C, D",
                // which is appended to the address label.
                String addressText = ": " + city + ", " + country + ", " + line1 + ", " + postalCode;
                if (!line1.isEmpty()) {
                    this.addressView.setText(getString(R.string.address) + addressText);
                } else {
                    addWarning(getString(R.string.missing_business_info) + " (" + getString(R.string.address) + ")");
                    setWarningText(this.addressView, getString(R.string.address), ContextCompat.getColor(getContext(), R.color.red), ContextCompat.getDrawable(getContext(), R.drawable.ic_baseline_warning));
                }
            } else {
                addWarning(getString(R.string.missing_business_info) + " (" + getString(R.string.address) + ")");
                setWarningText(this.addressView, getString(R.string.address), ContextCompat.getColor(getContext(), R.color.red), ContextCompat.getDrawable(getContext(), R.drawable.ic_baseline_warning));
            }
            this.mailView.setText("Stripe Mail: " + this.email);
            // Both an empty name and the literal text "null" count as missing, while a null
            // businessName would throw here and skip all later rows.
            if (!this.businessName.equals("null") && !this.businessName.isEmpty()) {
                this.nameView.setText(getString(R.string.business) + " " + getString(R.string.name) + ": " + this.businessName);
            } else {
                // A missing name points the dashboard link at the public support details page,
                // unless a document problem below overwrites it.
                this.settingsUrl = "https://dashboard.stripe.com/settings/update/public/support-details";
                addWarning(getString(R.string.missing_business_info) + " (" + getString(R.string.name) + ")");
                setWarningText(this.nameView, getString(R.string.business) + " " + getString(R.string.name), ContextCompat.getColor(getContext(), R.color.red), ContextCompat.getDrawable(getContext(), R.drawable.ic_baseline_warning));
            }
            this.currencyView.setText(getString(R.string.currency) + ": " + this.currency);
            JSONArray alternatives = this.accountInfo.getJSONArray("alternatives");
            JSONArray currentlyDue = this.accountInfo.getJSONArray("currently_due");
            // A JSON null value comes back as the text "null", which is why the checks below
            // reject both empty text and "null"; an absent key yields None.
            String disabledReason = this.accountInfo.optString("disabled_reason", "None");
            JSONArray errors = this.accountInfo.getJSONArray("errors");
            JSONArray eventuallyDue = this.accountInfo.getJSONArray("eventually_due");
            JSONArray pastDue = this.accountInfo.getJSONArray("past_due");
            // Any pending_verification entry sets status 3, which updateStatusView lets win over
            // hasError.
            if (this.accountInfo.getJSONArray("pending_verification").length() > 0) {
                this.accountStatus = 3;
            }
            // This is the red branch: a disabled reason, or any entry in alternatives,
            // currently_due, past_due or errors. eventually_due on its own only reaches the yellow
            // branch below.
            if (!disabledReason.isEmpty() && !disabledReason.equals("null") || alternatives.length() > 0 || currentlyDue.length() > 0 || pastDue.length() > 0 || pastDue.length() > 0 || errors.length() > 0) {
                this.settingsUrl = "https://dashboard.stripe.com/settings/business-details";
                addWarning(getString(R.string.missing_docu_info));
                if (!disabledReason.isEmpty() && !disabledReason.equals("null")) {
                    addWarning("- " + getString(R.string.acc_disabled) + ": " + disabledReason);
                }
                if (alternatives.length() > 0) {
                    addWarning("       " + getString(R.string.alternative_docu));
                    // Each alternative document and each error string gets its own indented bullet
                    // line under the summary warning.
                    for (int i = 0; i < alternatives.length(); i++) {
                        addWarning("           * " + alternatives.getString(i));
                    }
                }
                if (currentlyDue.length() > 0) {
                    addWarning("       " + getString(R.string.docu_is_due));
                }
                if (pastDue.length() > 0) {
                    addWarning("       " + getString(R.string.past_due_docu));
                }
                if (errors.length() > 0) {
                    addWarning("       " + getString(R.string.errors_found));
                    for (int i = 0; i < errors.length(); i++) {
                        addWarning("           * " + errors.getString(i));
                    }
                }
                // The red tint sets hasError through setWarningText, so the status becomes an
                // account error unless accountStatus is 3.
                setWarningText(this.documentsView, getString(R.string.documents), ContextCompat.getColor(getContext(), R.color.red), ContextCompat.getDrawable(getContext(), R.drawable.ic_baseline_warning));
            } else if (eventuallyDue.length() > 0) {
                this.settingsUrl = "https://dashboard.stripe.com/settings/business-details";
                addWarning(getString(R.string.stripe_ask_upload));
                // The yellow tint leaves hasError untouched, so the status image still follows
                // accountStatus.
                setWarningText(this.documentsView, getString(R.string.documents), ContextCompat.getColor(getContext(), R.color.btn_yellow), ContextCompat.getDrawable(getContext(), R.drawable.ic_baseline_warning));
            } else {
                // Only when no document list has entries is the errors heading hidden and the
                // documents row marked correct.
                this.errorsView.setVisibility(View.GONE);
                this.documentsView.setText(getString(R.string.documents) + ": " + getString(R.string.correct));
            }
            // Runs last so that every setWarningText call has already settled hasError.
            updateStatusView(this.accountStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setWarningText(TextView textView, String str, int color, Drawable drawable) {
        SpannableString spannableString = new SpannableString(StringUtils.concat(str, ":  "));
        drawable.setTint(color);
        // The icon is drawn from left 10 and top 15 to its intrinsic size, so a 48 by 48 icon
        // appears 38 wide and 33 tall.
        drawable.setBounds(10, 15, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The span covers only the final character of the built text, replacing it with the tinted
        // icon after the label and colon.
        spannableString.setSpan(new ImageSpan(drawable, 1), spannableString.length() - 1, spannableString.length(), 17);
        textView.setText(spannableString);
        // The tint is compared to the resolved red value, so yellow or any other color never
        // raises hasError.
        if (ContextCompat.getColor(getContext(), R.color.red) == color) {
            this.hasError = true;
        }
    }

    public final void updateStatusView(int status) {
        // Status 3 is the only value that can show through a red warning, for example pending
        // verification alongside a missing address.
        if (this.hasError && status != 3) {
            this.statusView.setText(getString(R.string.status) + ": " + (getString(R.string.account) + " " + getString(R.string.error)));
            this.statusImage.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red));
            this.statusImage.setImageResource(R.drawable.ic_close);
            this.readerButton.setVisibility(View.GONE);
            return;
        }
        // Status 1 and hasError both show the error look and hide the reader button, while 0 and 2
        // leave the button as showAccountStatus set it and values above 3 change nothing.
        if (status != 0) {
            if (status != 1) {
                if (status != 2) {
                    if (status == 3) {
                        this.statusView.setText(getString(R.string.status) + ": " + getString(R.string.pending_verification));
                        this.statusImage.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.btn_yellow));
                        this.statusImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_time));
                        this.readerButton.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                this.statusView.setText(getString(R.string.status) + ": " + getString(R.string.account_missing_docu));
                this.statusImage.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.btn_yellow));
                this.statusImage.setImageDrawable(ContextCompat.getDrawable(getContext(), com.stripe.cots.R.drawable.ic_warning));
                return;
            }
            this.statusView.setText(getString(R.string.status) + ": " + (getString(R.string.account) + " " + getString(R.string.error)));
            this.statusImage.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red));
            this.statusImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_close));
            this.readerButton.setVisibility(View.GONE);
            return;
        }
        this.statusView.setText(getString(R.string.status) + ": " + getString(R.string.good));
        this.statusImage.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.btn_green));
        this.statusImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_launcher_foreground));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The cast throws if the fragment is hosted by any activity other than HomeActivity; a
        // null activity only skips the title.
        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (mainActivity != null) {
            Toolbar toolbar = (Toolbar) mainActivity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle("Stripe " + getResources().getString(R.string.settings));
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.stripe_settings, viewGroup, false);
        try {
            this.accountView = (TextView) inflate.findViewById(R.id.textViewAccount);
            this.stripeIdView = (TextView) inflate.findViewById(R.id.textViewStripeId);
            this.mailView = (TextView) inflate.findViewById(R.id.textViewStripeMail);
            this.nameView = (TextView) inflate.findViewById(R.id.textViewStripeName);
            this.addressView = (TextView) inflate.findViewById(R.id.textViewStripeAddress);
            this.currencyView = (TextView) inflate.findViewById(R.id.textViewStripeCurrency);
            this.documentsView = (TextView) inflate.findViewById(R.id.textViewStripeDocuments);
            this.statusView = (TextView) inflate.findViewById(R.id.textViewStatus);
            this.statusImage = (ImageView) inflate.findViewById(R.id.imageViewStatus);
            this.errorsLayout = (LinearLayout) inflate.findViewById(R.id.linearLayoutErrors);
            this.stripeButton = (Button) inflate.findViewById(R.id.btnStripe);
            this.webView = (WebView) inflate.findViewById(R.id.webViewStripe);
            this.layout = (ConstraintLayout) inflate.findViewById(R.id.constraintLayoutStripe);
            this.progressBar = (ProgressBar) inflate.findViewById(R.id.progressBarStripe);
            this.errorsView = (TextView) inflate.findViewById(R.id.textViewStripeErrors);
            this.readerView = (TextView) inflate.findViewById(R.id.textViewReader);
            this.readerButton = (Button) inflate.findViewById(R.id.btnConnectToStripeReader);
            this.accountView.setText("Stripe " + getString(R.string.account));
            // The account id comes from the constructor, so it is shown before any background data
            // arrives.
            this.stripeIdView.setText(getString(R.string.account) + " ID: " + this.accountId);
            PosDatabase posDatabase = new PosDatabase(getActivity());
            // The first value of the userData query becomes userId. Any exception in this block
            // skips the remaining setup, but the inflated view is still returned.
            this.userId = (String) posDatabase.queryColumn("userData", "*", "", "").get(0);
            posDatabase.close();
            // Called only after every view field is bound, because showAccountStatus writes to
            // them once the background task ends.
            loadAccountStatus();
            // The same listener class serves both buttons and is told apart by its type: 0 for
            // stripeButton and 1 for readerButton.
            this.stripeButton.setOnClickListener(new PaymentConfirmCallback(this, 0));
            this.readerButton.setOnClickListener(new PaymentConfirmCallback(this, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inflate;
    }
}
