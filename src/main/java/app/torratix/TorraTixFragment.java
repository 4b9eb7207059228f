/*
 * On view creation, reads a user value from the default database and opens the per-user database
 * named after it, which stays open until onDestroy. It then shows the stored KDS state on the
 * switch and wires up the switch and download button. Switch clicks go through KdsSwitchListener,
 * which uploads on a single-thread executor. The reply comes back through KdsResultTask, which
 * works on this fragment's switch, progress bar and database.
 */
package app.torratix;

import app.actions.ClickHandler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.talbeza.cafePOS.R;

import com.talbeza.cafePOS.Main.HomeActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.StringUtils;

import app.holder.PermissionHelper;

import app.pos.HomeFragment;
import app.pos.PosDatabase;

/** Fragment with the switch that turns the kitchen display (KDS) on or off. */
public class TorraTixFragment extends HomeFragment {

    public Switch kdsSwitch;
    public Button downloadButton;
    public ProgressBar progressBar;
    public PosDatabase database;

    // ── Factory ───────────────────────────────────────────────────
    @Override
    public HomeFragment asFragment() {
        return new TorraTixFragment();
    }

    // ── Callbacks ─────────────────────────────────────────────────
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeActivity mainActivity = (HomeActivity) getActivity();
        if (mainActivity == null) return;
        Toolbar toolbar = mainActivity.findViewById(R.id.toolbar);
        if (toolbar != null)
            toolbar.setTitle(getResources().getString(R.string.kitchen_display));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kitchen_display, container, false);
        kdsSwitch = view.findViewById(R.id.switchEnableKDS);
        downloadButton = view.findViewById(R.id.btnDownloadKDS);
        progressBar = view.findViewById(R.id.pb_load_kds);

        PermissionHelper s = new PermissionHelper(getActivity(), 17);

        PosDatabase tmp = new PosDatabase(getActivity());
        // Only the first entry is used, both as the database name prefix and as the email sent
        // with uploads; an empty list makes get(0) throw.
        List<?> userDataList = tmp.queryColumn("userData", "*", "", "");
        String str = (String) userDataList.get(0);
        tmp.close();

        database = new PosDatabase(getActivity(), StringUtils.concat(str, "_db"));

        // Removing any checked-change listener keeps the restored state from starting work;
        // uploads are tied to clicks only.
        kdsSwitch.setOnCheckedChangeListener(null);

        try {
            // Only a first-row value of "1" turns the switch on; a missing table, no rows or any
            // other value leave it as inflated.
            String val = (String) database.getColumnValues("kds", "enabled").get(0);
            if (val.equals("1"))
                kdsSwitch.setChecked(true);
        } catch (Exception ignored) {
            // no stored KDS state: the switch stays as it is
        }

        // A single worker thread, so uploads run one at a time in click order.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        kdsSwitch.setOnClickListener(new KdsSwitchListener(this, s, executor, str));

        downloadButton.setOnClickListener(new ClickHandler(this, 19));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        database.close();
    }
}
