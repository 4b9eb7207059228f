/*
 * Shows the table layout screen, where table tiles are added as draggable buttons to a
 * ConstraintLayout and each one is recorded in tableViews. Building the view opens a database
 * named from the first value read from userData. When the settings code is "1", it also runs a
 * server task on a separate thread and waits for that task to finish. It then posts a mode 11 task
 * to the view's queue. The round, square and save buttons get their listeners afterwards, and the
 * database stays open until onDestroy.
 */
package app.printer;

import android.content.res.ColorStateList;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import java.util.ArrayList;

import app.actions.ClickDispatcher;
import com.talbeza.cafePOS.Main.HomeActivity;
import app.pos.DraggableFab;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.holder.PermissionHelper;
import app.tasks.BackgroundTask;
import util.StringUtils;

/**
 * Screen for laying out table tiles; tableViews keeps every tile added, in order.
 */
public class TablesFragment extends HomeFragment {
    public final ShapeAppearanceModel shape;
    public PosDatabase database;
    public PermissionHelper settings;
    public ConstraintLayout tablesLayout;
    public FloatingActionButton squareFab;
    public FloatingActionButton roundFab;
    public Button saveButton;
    public int screenHeight;
    public int screenWidth;
    public final ArrayList tableViews = new ArrayList();


    public TablesFragment() {
        // Default edges; all four corners rounded with size 15. The model is applied only to
        // tiles with rounded set.
        this.shape = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, 15.0f).build();
    }

    /**
     * Sizes each tile from the display: the smaller of 10% of the x and y sizes, multiplied by
     * 1.75 when portrait_only is set. For a 1080 by 1920 display that is 108, or 189 with the
     * flag, and the image limit is 90% of it, 170 after truncation.
     */
    public static void addTableTile(TablesFragment fragment, Boolean bool, int tableId) {
        DraggableFab tileView = new DraggableFab(fragment.getContext());
        tileView.renderText("Table " + tableId + " ", bool);
        Display defaultDisplay = fragment.getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int height = point.x;
        int width = point.y;
        double scaledHeight = height * 0.1d;
        double scaledWidth = width * 0.1d;
        double size = scaledHeight;
        if (scaledHeight > scaledWidth) {
            size = scaledWidth;
        }
        if (fragment.getResources().getBoolean(R.bool.portrait_only)) {
            size *= 1.75d;
        }
        int i = (int) size;
        tileView.setCustomSize(i);
        tileView.setMaxImageSize((int) (size - (size / 10.0d)));
        tileView.setBackgroundTintList(ColorStateList.valueOf(fragment.getResources().getColor(R.color.blue_nav)));
        tileView.setImageTintList(ColorStateList.valueOf(fragment.getResources().getColor(R.color.lightgray)));
        // -2 is WRAP_CONTENT for both sides, and the weight is 1.
        tileView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0f));
        // Only rounded tiles get the shared corner shape; the others keep the button's default
        // shape.
        if (bool) {
            tileView.setShapeAppearanceModel(fragment.shape);
        }
        // Kept in tableViews in creation order. A click on the tile opens the delete confirmation
        // for tableId.
        fragment.tableViews.add(tileView);
        tileView.setOnClickListener(new TableDeleteListener(fragment, tableId, bool, tileView));
        fragment.tablesLayout.addView(tileView);
    }

    @Override
    public final HomeFragment asFragment() {
        return new TablesFragment();
    }

    @Override
    public final boolean closeDrawer() {
        // Back navigation goes to ConfigurationFragment; returning true reports that it was
        // handled.
        HomeFragment.showMainFragment(new ConfigurationFragment(), getActivity());
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.table_layout));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.tables_layout, container, false);
        PosDatabase userDb = new PosDatabase(getActivity());
        // The first element of the userData result is taken as the username. It names the per-user
        // database and is passed to the JSON request and the save listener.
        String username = (String) userDb.queryColumn("userData", "*", "", "").get(0);
        userDb.close();
        this.database = new PosDatabase(getActivity(), StringUtils.concat(username, "_db"));
        this.saveButton = (Button) fragmentView.findViewById(R.id.btnSaveSettings);
        this.roundFab = (FloatingActionButton) fragmentView.findViewById(R.id.roundFAB);
        this.squareFab = (FloatingActionButton) fragmentView.findViewById(R.id.squareFAB);
        this.tablesLayout = (ConstraintLayout) fragmentView.findViewById(R.id.tablesLayout);
        try {
            PermissionHelper tableSettings = new PermissionHelper(getActivity(), 17);
            this.settings = tableSettings;
            if (tableSettings.getCode().equals("1")) {
                // JSONObject.quote escapes each value and adds the surrounding quotes, so names
                // containing quotes or backslashes keep the JSON valid.
                String jsonString = "{" + "\"username\":" + JSONObject.quote(username) + "," + "\"password\":" + JSONObject.quote(this.settings.getPassword()) + "," + "\"LKaccessKey9818\":" + "\"" + "YOUR_ACCESS_KEY" + "\"" + "," + "\"storename\":" + JSONObject.quote(this.settings.getStoreName()) + "}";
                // Runs the task and waits for it before the tables are laid out
                Thread thread = new Thread(new BackgroundTask(29, this, jsonString));
                thread.start();
                try {
                    // join blocks the calling thread, here the UI thread, until the task ends. An
                    // interrupt is only printed, and setup carries on.
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // post queues the task on the view's thread, so it runs after onCreateView has
            // returned the view.
            fragmentView.post(new app.actions.BackgroundTask(this, fragmentView, username, 11));
        } catch (Exception e_1) {
            e_1.printStackTrace();
        }
        // Listeners are set even when the block above threw, since its exception is only printed.
        this.roundFab.setOnClickListener(new ToggleClickListener(this, 0));
        this.squareFab.setOnClickListener(new ToggleClickListener(this, 1));
        this.saveButton.setOnClickListener(new ClickDispatcher(4, this, username));
        return fragmentView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Closes the per-user database opened in onCreateView.
        this.database.close();
    }
}
