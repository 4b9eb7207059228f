/*
 * Routes a click on one of the configuration screen's buttons to a settings screen, chosen by the
 * variant fixed at construction, and shows that screen through the host fragment's activity.
 */
package app.printer;

import android.view.View;

import app.pos.HomeFragment;

public final class ConfigButtonListener implements View.OnClickListener {

    public final ConfigurationFragment fragment;

    public final int variant;

    public ConfigButtonListener(ConfigurationFragment fragment, int itemCount) {
        this.variant = itemCount;
        this.fragment = fragment;

    }

    @Override
    public final void onClick(View view) {
        // Variant 0 opens printers, 1 tables, 2 VAT and 3 app settings. Any other value, such as
        // the 4 given to the receipt button, falls to the receipt settings screen.
        switch (this.variant) {
            case 0:
                HomeFragment.showMainFragment(new PrintersFragment(), fragment.getActivity());
                return;
            case 1:
                HomeFragment.showMainFragment(new TablesFragment(), fragment.getActivity());
                return;
            case 2:
                HomeFragment.showMainFragment(new VatSettingsFragment(), fragment.getActivity());
                return;
            case 3:
                HomeFragment.showMainFragment(new AppSettingsFragment(), fragment.getActivity());
                return;
            default:
                HomeFragment.showMainFragment(new ReceiptSettingsFragment(), fragment.getActivity());
        }
    }
}
