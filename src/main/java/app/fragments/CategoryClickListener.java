/*
 * Handles the save and delete buttons of AddCategoryFragment, chosen by mode: 0 is save and any
 * other value is delete. Save validates the trimmed name and the color choice. It then either asks
 * to confirm an update through DialogClickListener2, or inserts a row of name and color. That
 * insert goes through the server-aware path when the permission code is "1". Delete opens a
 * confirmation dialog whose buttons go to DialogClickListener with code 16. The listener reads the
 * fragment's public fields directly, so onCreateView must have set them before any click.
 */
package app.fragments;

import app.actions.DialogClickListener;
import app.actions.DialogClickListener2;
import app.pos.HomeFragment;

import android.view.View;
import android.widget.Toast;

import com.talbeza.cafePOS.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

public final class CategoryClickListener implements View.OnClickListener {
    public final int mode;
    public final AddCategoryFragment fragment;

    public CategoryClickListener(AddCategoryFragment articlesFragment, int i) {
        this.mode     = i;
        this.fragment = articlesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                AddCategoryFragment addCategoryFragment = this.fragment;
                ArrayList arrayList = addCategoryFragment.categoryData;
                // The name is read at click time, so edits made after the screen opened are what
                // get validated.
                String obj = addCategoryFragment.nameInput.getText().toString();
                String trim = obj.trim();
                // Checks run in this order: the name must not be blank, then it must not be a
                // duplicate, then a color must be chosen. Whitespace-only input counts as empty
                // because the name is trimmed first. When editing, keeping the current name
                // (categoryData index 0) skips the duplicate check. A hasValue result of -1 means
                // "already exists".
                if (trim.length() == 0) {
                    Toast.makeText(addCategoryFragment.getActivity(), addCategoryFragment.getString(R.string.pls_insert_name_category), Toast.LENGTH_LONG).show();
                }
                else if ((arrayList == null || !trim.equals(arrayList.get(0))) && addCategoryFragment.database.hasValue("category", "nameCategory", trim) == -1) {
                    Toast.makeText(addCategoryFragment.getActivity(), addCategoryFragment.getString(R.string.error_category_exists), Toast.LENGTH_LONG).show();
                }
                else if (addCategoryFragment.selectedColorButton == null) {
                    Toast.makeText(addCategoryFragment.getActivity(), "Insert category color.", Toast.LENGTH_LONG).show();
                }
                else {
                    // The save button's label decides update versus insert; onCreateView sets it
                    // to update_category only when categoryData is present, so arrayList is
                    // non-null on this branch.
                    if (addCategoryFragment.saveButton.getText().equals(addCategoryFragment.getString(R.string.update_category))) {
                        // The trimmed new name travels with the listener; the confirmation answer
                        // is handled there, not here.
                        DialogClickListener2 listener     = new DialogClickListener2(9, (Object) this, trim);
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(addCategoryFragment.requireContext(), R.style.AlertDialogTheme);
                        builder.setTitle(addCategoryFragment.getString(R.string.update_category));
                        // The confirmation names the category as it was before editing, from
                        // categoryData index 0.
                        builder.setMessage(addCategoryFragment.getString(R.string.want_update_category, arrayList.get(0)));
                        builder.setPositiveButton(addCategoryFragment.getString(R.string.yes), listener);
                        builder.setNegativeButton(addCategoryFragment.getString(R.string.no), listener);
                        builder.show();
                    }
                    else {
                        // The row values are, in this order, the trimmed name and the color int
                        // read back from the selected button's tint.
                        Object[] objArr = {trim, addCategoryFragment.selectedColorButton.getBackgroundTintList().getDefaultColor()};
                        long     j      = -1L;
                        // Permission code "1" sends the insert through insertRowWithServer with
                        // the stored password and store name; any other code writes to the local
                        // database only.
                        if (addCategoryFragment.permissions.getCode().equals("1")) {
                            j = addCategoryFragment.database.insertRowWithServer("category", objArr, addCategoryFragment.permissions.getPassword(), addCategoryFragment.permissions.getStoreName());
                        }
                        else {
                            j = addCategoryFragment.database.insertRow("category", objArr);
                        }
                        // -1 marks a failed insert; a success opens a fresh categories list so the
                        // new entry appears there.
                        if (j != -1) {
                            Toast.makeText(addCategoryFragment.getActivity(), addCategoryFragment.getString(R.string.category_inserted), Toast.LENGTH_LONG).show();
                            CategoriesFragment categoriesFragment = new CategoriesFragment();
                            HomeFragment.showMainFragment(categoriesFragment, addCategoryFragment.getActivity());
                        }
                        else {
                            // A failed insert by an employee is reported as missing permission,
                            // any other failure as a general insert error.
                            if (addCategoryFragment.permissions.isEmployee()) {
                                Toast.makeText(addCategoryFragment.getActivity(), addCategoryFragment.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(addCategoryFragment.getActivity(), addCategoryFragment.getString(R.string.error_insert_category), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                return;
            default:
                // Every mode other than 0 lands here; the message reads categoryData index 0, so
                // this branch relies on edit mode, the only mode in which onCreateView shows the
                // delete button.
                DialogClickListener listener2 = new DialogClickListener((Object) this, 16);
                AddCategoryFragment addCategoryFragment2 = this.fragment;
                MaterialAlertDialogBuilder builder2 = new MaterialAlertDialogBuilder(addCategoryFragment2.requireContext(), R.style.AlertDialogTheme);
                builder2.setTitle(addCategoryFragment2.getString(R.string.delete_category));
                builder2.setMessage(addCategoryFragment2.getString(R.string.want_delete_category, addCategoryFragment2.categoryData.get(0)));
                builder2.setPositiveButton(addCategoryFragment2.getString(R.string.delete), listener2);
                builder2.setNegativeButton(addCategoryFragment2.getString(R.string.no), listener2);
                builder2.show();
                return;
        }
    }
} // class CategoryClickListener
