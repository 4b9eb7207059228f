/*
 * Runs the screen for adding or editing one category: a name field plus a grid of color buttons
 * built from a fixed palette. If categoryData is non-null, the screen is in edit mode. Index 0
 * holds the name and index 1 the color as the string form of its int. In that mode the toolbar
 * title changes, the saved color gets a check mark, delete is shown and save is relabelled.
 * onCreateView fills colorList first, then opens the per-user database, then builds the color
 * rows; CategoryClickListener later reads nameInput, selectedColorButton, permissions and database
 * from this instance. Closing the drawer goes back to the categories list.
 */
package app.fragments;

import app.actions.ClickDispatcher;
import app.pos.HomeFragment;
import app.pos.PosDatabase;
import app.printer.SyncTask;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talbeza.cafePOS.Main.HomeActivity;
import com.talbeza.cafePOS.R;

import java.util.ArrayList;

import util.StringUtils;

import app.holder.PermissionHelper;

public class AddCategoryFragment extends HomeFragment {
    public EditText nameInput;
    public Button saveButton;
    public Button deleteButton;
    public LinearLayout colorsLayout;
    /**
     * Null when adding; when editing, index 0 is the category name and index 1 the stored color as
     * the decimal text of its color int.
     */
    public ArrayList     categoryData;
    public PosDatabase database;
    /**
     * The color button chosen for the category; saving is refused while it is null, and its
     * background tint supplies the color value that is inserted.
     */
    public Button selectedColorButton;
    public PermissionHelper permissions;
    /**
     * Color ints in display order; onCreateView fills it before buildColorButtons reads it, so the
     * list must exist before that call.
     */
    public ArrayList     colorList;

    public AddCategoryFragment() {
        new ArrayList<>();
        colorList = new ArrayList<>();
    }

    public AddCategoryFragment(int i) {}

    // Lays the color buttons out in rows of five
    public final void buildColorButtons() {
        // Buttons fill a horizontal row; after every fifth one the row is attached to colorsLayout
        // and a fresh row started. With the 30 palette colors, six full rows are attached inside
        // the loop and the call after the loop attaches the seventh row, which is then empty.
        LinearLayout linearLayout = new LinearLayout(getContext());
        int i = 0;
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (Integer color : (ArrayList<Integer>) colorList) {
            Button button = new Button(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1
            );
            // Weight 1 with wrap_content spreads spare row width evenly over the five buttons; the
            // 15-pixel end margin keeps them apart.
            params.setMarginEnd(15);
            button.setLayoutParams(params);

            button.setBackgroundTintList(ColorStateList.valueOf(color));
            // Preselects the saved color by comparing its stored string with the int's toString.
            if (categoryData != null && categoryData.get(1).equals(color.toString())) {
                selectedColorButton = button;
            }
            // Posted to the button's queue, so the task runs on the UI thread after this loop has
            // finished, not during it.
            button.post(new SyncTask(1, this, button));

            button.setOnClickListener(new ClickDispatcher(5, (Object) this, button));

            linearLayout.addView(button);
            if (++i % 5 == 0) {
                colorsLayout.addView(linearLayout);
                linearLayout = new LinearLayout(getContext());
            }
        }
        colorsLayout.addView(linearLayout);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                // categoryData must already be set when onCreate runs, or the add title is shown
                // even for an edit.
                if (categoryData == null) {
                    toolbar.setTitle(getString(R.string.add_category));
                    return;
                }
                // The edit title is formatted with the current category name from index 0.
                toolbar.setTitle(getString(R.string.edit_category, categoryData.get(0)));
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList          dataReceivedFromMenu = categoryData;
        View               rootView = inflater.inflate(R.layout.add_category, container, false);
        // Palette order is fixed: color28 down to color0, then btn_pink, 30 entries in all; the
        // button grid is laid out in this order.
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color28));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color27));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color26));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color25));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color24));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color23));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color22));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color21));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color20));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color19));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color18));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color17));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color16));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color15));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color14));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color13));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color12));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color11));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color10));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color9));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color8));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color7));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color6));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color5));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color4));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color3));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color2));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color1));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.color0));
        this.colorList.add(ContextCompat.getColor(this.getContext(), R.color.btn_pink));
        PosDatabase database = new PosDatabase(getActivity());
        // The default database is opened only to read the first value returned from userData; that
        // value plus "_db" names the per-user database kept in this.database, which onDestroy
        // closes.
        this.database = new PosDatabase(getActivity(), StringUtils.appendAndBuild(new StringBuilder(), (String) database.queryColumn("userData", "*", "", "").get(0), "_db"));
        database.close();
        this.nameInput = (EditText) rootView.findViewById(R.id.art_textNameCategory);
        this.saveButton = (Button) rootView.findViewById(R.id.btnClearDate);
        this.deleteButton = (Button) rootView.findViewById(R.id.btnPayCreditCard);
        this.colorsLayout = (LinearLayout) rootView.findViewById(R.id.ly_colors);
        // Save reads getCode, getPassword, getStoreName and isEmployee from this helper to choose
        // between server and local inserts.
        this.permissions = new PermissionHelper(getActivity(), 17);
        try {
            buildColorButtons();
            // Any exception in this block skips the remaining setup steps. The listeners below are
            // still attached. A saved color that is not in the palette leaves no button marked.
            if (dataReceivedFromMenu != null) {
                if (selectedColorButton != null) selectedColorButton
                        .setCompoundDrawablesWithIntrinsicBounds(
                                getResources().getDrawable(com.stripe.cots.R.drawable.ic_check),
                                null,
                                null,
                                null
                        );
                String name = (String) dataReceivedFromMenu.get(0);
                nameInput.setText(name);
                deleteButton.setVisibility(View.VISIBLE);
                // CategoryClickListener compares the save label with this exact string to pick
                // update over insert, so the label doubles as the mode flag.
                saveButton.setText(getString(R.string.update_category));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Mode 0 handles save or update, mode 1 the delete confirmation.
        saveButton.setOnClickListener(new CategoryClickListener(this, 0));
        deleteButton.setOnClickListener(new CategoryClickListener(this, 1));
        return rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        // Closes the per-user database opened in onCreateView.
        this.database.close();
    }

    @Override
    public final HomeFragment asFragment() {
        return new CategoriesFragment();
    }

    @Override
    public final boolean closeDrawer() {
        HomeFragment.showMainFragment(new CategoriesFragment(), getActivity());
        return true;
    }
}
