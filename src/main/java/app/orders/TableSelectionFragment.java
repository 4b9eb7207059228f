/*
 * Shows the table-selection screen. onCreateView opens the user's own database, measures the table
 * size, builds a JSON request body from the stored credentials and posts a PaymentHolder with it.
 * The views, colours and pendingTableIds kept here are read later by TableStatusUpdater to tint
 * tables by state. A refresh task set on handler is cancelled in onPause and onDestroy, and
 * onDestroy also closes the database.
 */
package app.orders;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.actions.ClickHandler;
import app.actions.PaymentHolder;
import app.holder.PermissionHelper;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import util.StringUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/* Fragmento para seleccionar una mesa */
public class TableSelectionFragment extends HomeFragment {

    public PosDatabase database;

    /**
     * Image saved from imageDown while loading; TableStatusUpdater restores it once loading ends.
     */
    public Drawable imageDownDrawable;

    public ConstraintLayout tablesLayout;

    public ProgressBar progressBar;

    public ImageView imageDown;

    public TextView noTablesText;

    public Button configButton;

    public NavigationView navigationView;

    public PermissionHelper credentials;

    /**
     * As TableStatusUpdater uses them: gray marks a table not yet enabled, red one with an
     * uncompleted order, green one without.
     */
    public int greenColor;

    public int redColor;

    public int grayColor;

    public Display display;

    public double tableSize;

    /**
     * The shape uses cut corners of size 15 on all four corners.
     */
    public final ShapeAppearanceModel shapeAppearance;

    public Handler handler;

    public DelayedPaymentTask refreshTask;

    /**
     * Ids of tables TableStatusUpdater may enable; they are compared as Integer values.
     */
    public final ArrayList pendingTableIds;

    public TableSelectionFragment() {
        shapeAppearance = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.CUT, 15.0f).build();

        handler = null;
        refreshTask = null;
        pendingTableIds = new ArrayList<>();
    }

    @Override
    public HomeFragment asFragment() {
        return new TableSelectionFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Only a change to landscape or portrait rebuilds the screen, by showing a new instance
        // that measures again.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE && orientation != Configuration.ORIENTATION_PORTRAIT)
            return;
        HomeFragment.showMainFragment(new TableSelectionFragment(), getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.select_table));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.table_selection, container, false);
        PosDatabase userDb = new PosDatabase(getActivity());
        // The username is the first value returned for userData and names the per-user database,
        // username followed by "_db".
        String username = (String) userDb.queryColumn("userData", "*", "", "").get(0);
        database = new PosDatabase(getActivity(), StringUtils.concat(username, "_db"));
        userDb.close();

        tablesLayout = view.findViewById(R.id.tablesLayout);
        configButton = view.findViewById(R.id.btnGoConfiguration);
        noTablesText = view.findViewById(R.id.textViewNoTables);
        progressBar = view.findViewById(R.id.progressBar);
        imageDown = view.findViewById(R.id.imageDown);
        navigationView = getActivity().findViewById(R.id.navigation_view);
        try {
            greenColor = ContextCompat.getColor(getContext(), R.color.green);
            redColor = ContextCompat.getColor(getContext(), R.color.red);
            grayColor = ContextCompat.getColor(getContext(), R.color.gray);
            display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Tables take 10% of the smaller screen side, ×1.75 when portrait_only is set:
            // 1080×1920 gives 108 against 192, so 108, or 189 with the flag.
            tableSize = size.x * 0.1;

            double tableH = size.y * 0.1;

            if (tableSize > tableH) {
                tableSize = tableH;
            }

            if (getResources().getBoolean(R.bool.portrait_only))
                tableSize *= 1.75;

            credentials = new PermissionHelper(getActivity(), 17);
            // Username, password and store name are quoted and escaped by JSONObject.quote; the
            // fixed key value sits between literal quotes.
            String url = "{\"username\":" + JSONObject.quote(username) +
                    ",\"password\":" + JSONObject.quote(credentials.getPassword()) +
                    ",\"LKaccessKey9818\":\"" + "ACCESS_KEY_PLACEHOLDER" +
                    "\",\"storename\":" + JSONObject.quote(credentials.getStoreName()) + "}";
            // Code "1" shows the progress bar and stashes the imageDown drawable;
            // TableStatusUpdater mode 0 hides the bar and puts the drawable back.
            if (credentials.getCode().equals("1")) {
                progressBar.setVisibility(View.VISIBLE);
                imageDownDrawable = imageDown.getDrawable();
                imageDown.setImageDrawable(null);
            } else progressBar.setVisibility(View.GONE);

            // Posted to the view so it runs after the view is attached; a failure earlier in this
            // block skips it.
            view.post(new PaymentHolder(this, view, url, username, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set outside the try, so the configuration button works even if setup failed.
        configButton.setOnClickListener(new ClickHandler(this, 7));
        return view;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (handler != null)
                handler.removeCallbacks(refreshTask);
            // Any exception, including one from super.onDestroy, skips the remaining steps.
            database.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (handler != null)
                handler.removeCallbacks(refreshTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
