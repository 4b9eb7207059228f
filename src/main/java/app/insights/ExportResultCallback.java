/*
 * Passes Activity Result API callbacks back to the fragment that registered them, choosing the
 * cast and the action by mode.
 */
package app.insights;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.talbeza.cafePOS.R;

import app.fragments.ExportFragment;

/**
 * Activity results of the report and export screens. Mode 0: storage permission for the insights
 * PDF. Mode 1: storage permission for the article export. Mode 2: the XML file picked for import.
 */
public final class ExportResultCallback implements ActivityResultCallback {
    /**
     * Cast to InsightsFragment in mode 0 and to ExportFragment in modes 1 and 2. The mode must
     * match both the fragment and the launcher's contract.
     */
    public final Fragment fragment;
    public final int mode;

    public ExportResultCallback(Fragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (mode) {
            case 0:
            case 1:
                // RequestPermission delivers a Boolean. A refusal only shows a toast and exports
                // nothing.
                if (!((Boolean) result)) {
                    Toast.makeText(fragment.getContext(), fragment.getString(R.string.storage_permission_denied), Toast.LENGTH_SHORT).show();
                } else if (mode == 0) {
                    ((InsightsFragment) fragment).exportPdf();
                } else {
                    ((ExportFragment) fragment).exportData();
                }
                return;
            default:
                ActivityResult picked = (ActivityResult) result;
                // A cancelled picker or a result without a Uri is ignored, so importArticles is
                // called from here only for a successful pick.
                if (picked.getResultCode() == Activity.RESULT_OK && picked.getData() != null && picked.getData().getData() != null)
                    ((ExportFragment) fragment).importArticles(picked.getData().getData());
        }
    }
}
