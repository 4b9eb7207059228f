/*
 * Runs the screen for adding or editing one discount value. A non-null discountData means edit
 * mode. Its index 1 value fills the field, the delete button becomes visible and save is
 * relabelled update_discount; DiscountClickListener checks that label to choose between update and
 * insert. As on the category screen, onCreateView opens a per-user database named from the
 * userData value plus "_db", and onDestroy closes it. Closing the drawer returns to the discounts
 * list.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.talbeza.cafePOS.R;

import java.util.ArrayList;

import app.pos.HomeFragment;
import app.pos.PosDatabase;

import util.StringUtils;

import app.holder.PermissionHelper;

import com.talbeza.cafePOS.Main.HomeActivity;

public class AddDiscountFragment extends HomeFragment {
    public EditText valueInput;
    public Button saveButton;
    public Button deleteButton;
    /**
     * Null when adding; when editing, index 1 holds the stored discount value as text, which is
     * the only index read here and in DiscountClickListener.
     */
    public ArrayList     discountData;
    public PosDatabase database;
    public PermissionHelper permissions;

    public AddDiscountFragment() {
        new ArrayList<>();
    }

    public AddDiscountFragment(int i) {}

    @Override
    public final HomeFragment asFragment() {
        return new DiscountsFragment();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeActivity activity = (HomeActivity) getActivity();
        if (activity != null) {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getResources().getString(R.string.configuration));
                // discountData must be set before onCreate for the edit title to appear.
                if (discountData == null) {
                    toolbar.setTitle(getString(R.string.add_discount));
                    return;
                }
                toolbar.setTitle(getString(R.string.edit_discount));
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View     rootView = inflater.inflate(R.layout.add_discount, container, false);
        PosDatabase database = new PosDatabase(getActivity());
        // Reads the first userData value only to name the per-user database, then closes the
        // default one.
        this.database = new PosDatabase(getActivity(), StringUtils.appendAndBuild(new StringBuilder(), (String) database.queryColumn("userData", "*", "", "").get(0), "_db"));
        database.close();
        this.valueInput = (EditText) rootView.findViewById(R.id.art_textValueDiscount);
        this.saveButton = (Button) rootView.findViewById(R.id.btnSaveDiscount);
        this.deleteButton = (Button) rootView.findViewById(R.id.btnDeleteDiscount);
        this.permissions = new PermissionHelper(getActivity(), 17);
        try {
            if (this.discountData != null) {
                // The stored value must be text, since it is cast to CharSequence for the field.
                this.valueInput.setText((CharSequence) this.discountData.get(1));
                // The delete button is shown only when editing.
                this.deleteButton.setVisibility(View.VISIBLE);
                this.saveButton.setText(getString(R.string.update_discount));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mode 0 handles save or update, mode 1 the delete confirmation.
        this.saveButton.setOnClickListener(new DiscountClickListener(this, 0));
        this.deleteButton.setOnClickListener(new DiscountClickListener(this, 1));
        return rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        // Closes the per-user database opened in onCreateView.
        this.database.close();
    }

    @Override
    public final boolean closeDrawer() {
        HomeFragment.showMainFragment(new DiscountsFragment(), getActivity());
        return true;
    }
}
