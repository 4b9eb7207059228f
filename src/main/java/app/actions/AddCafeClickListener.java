/*
 * Handles the add-cafe button on the cafe selection screen. With a network connection and fewer
 * stores than the allowed maximum, it asks for a new cafe name in a dialog whose confirm button
 * gets the name field and this listener. At the store limit it shows a notice and tries to open
 * the vendor's contact page instead. Without a connection it reports the error and lets the
 * activity handle it.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talbeza.cafePOS.Main.CafeSelect;
import com.talbeza.cafePOS.R;

public final class AddCafeClickListener implements View.OnClickListener {

    /**
     * The credentials and confirmListener are only stored here; the instance itself is handed to
     * the confirm button's listener, which can read them.
     */
    public final String username;
    public final String password;
    public final View.OnClickListener confirmListener;
    public final int maxStores;
    public final CafeSelect activity;

    public AddCafeClickListener(final CafeSelect activity, final int maxStores, final String username, final String password, final View.OnClickListener confirmListener) {
        this.activity = activity;
        this.maxStores = maxStores;
        this.username = username;
        this.password = password;
        this.confirmListener = confirmListener;
    }

    @Override
    public final void onClick(View view) {
        ConnectivityManager connectivity = (ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network that is not connected all
        // fall through to the connection error at the end of the method.
        if(connectivity != null) {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isConnected()) {
                // The count of child views in `cafeList` is the number of existing stores, so
                // that layout must hold exactly one child per store.
                if(this.activity.cafeList.getChildCount() >= this.maxStores) {
                    // Example: with maxStores 3 and three rows in cafeList, the check is true, so
                    // no dialog opens and the method returns after the toast and the page request.
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.max_stores), Toast.LENGTH_SHORT).show();

                    try {
                        // startActivity throws when no app handles the VIEW intent; the catch
                        // turns that into a toast instead of a crash.
                        this.activity.startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse("https://vendor.example/store/#contact")));
                    } catch(Exception e) {
                        Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.no_web_browser), Toast.LENGTH_LONG).show();
                    }

                    return;
                }

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder((Context)this.activity);
                EditText nameInput = new EditText(this.activity.getApplicationContext());
                LinearLayout layout = new LinearLayout(((Context)this.activity));
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                // These margins are in pixels, so their visual size varies with screen density.
                params.setMarginStart(55);
                params.setMarginEnd(55);
                nameInput.setLayoutParams(params);
                layout.addView(nameInput);
                String title = this.activity.getString(R.string.enter_new_cafe);
                builder.setTitle(title);
                builder.setView(layout);
                // The listener receives the EditText itself, not its text, so it reads the name
                // when the button is pressed.
                builder.setPositiveButton(this.activity.getString(R.string.confirm), new DialogClickListener2(0, this, nameInput));
                // DismissDialogListener in mode 0 only dismisses the dialog.
                builder.setNegativeButton(this.activity.getString(R.string.cancel), new DismissDialogListener(0));
                builder.show();
                return;
            }
        }

        // Reached whenever any connection check above fails; the toast and
        // CafeSelect.handleConnectionError both run on each such click.
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.error_connect_internet), Toast.LENGTH_LONG).show();
        CafeSelect.handleConnectionError(this.activity);
    }

}
