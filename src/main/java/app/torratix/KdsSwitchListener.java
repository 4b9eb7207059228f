/*
 * Handles clicks on the KDS switch. For an employee it reverts the switch and shows a permissions
 * message. For anyone else it shows the progress bar and queues an upload of the new state on the
 * executor.
 */
package app.torratix;

import android.view.WindowManager;
import android.view.View;
import android.widget.Toast;

import com.talbeza.cafePOS.R;

import java.util.concurrent.ExecutorService;

import app.holder.PermissionHelper;

public final class KdsSwitchListener implements View.OnClickListener {

    public final TorraTixFragment fragment;
    public final PermissionHelper settings;
    public final ExecutorService executor;
    public final String email;

    public KdsSwitchListener(
            TorraTixFragment fragment,
            PermissionHelper settings,
            ExecutorService executor,
            String email) {
        this.fragment = fragment;
        this.settings = settings;
        this.executor = executor;
        this.email = email;
    }

    @Override
    public void onClick(View v) {
        TorraTixFragment f = fragment;
        // A Switch toggles before its click listener runs, so this is the state the user asked
        // for.
        boolean isChecked = f.kdsSwitch.isChecked();
        PermissionHelper s = settings;
        if (s.isEmployee()) {
            // Reverting through setChecked does not fire this click listener, so no upload starts.
            f.kdsSwitch.setChecked(!isChecked);
            Toast.makeText(f.getContext(),
                    f.getString(R.string.insufficient_perms_admin),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        f.progressBar.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE blocks touches while the upload runs. KdsResultTask clears
        // it when the server replies.
        f.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // isChecked is sent as the requested state; KdsResultTask uses it to confirm or undo the
        // toggle.
        executor.execute(new KdsUploadTask(f, email, s, isChecked));
    }
}
