/*
 * Handles the save and delete buttons of AddDiscountFragment, chosen by mode: 0 is save and any
 * other value is delete. Save first checks the button label. In edit mode the value must be 0 to
 * 100 and, unless unchanged, not already stored; a confirmation dialog then passes the parsed int
 * to ArticleDialogListener. In add mode the value must be 1 to 100 and new, and is then inserted
 * as its text, through the server when the permission code is "1". Delete opens a confirmation
 * dialog handled by DialogClickListener with code 17.
 */
package app.fragments;

import app.actions.DialogClickListener;
import app.pos.HomeFragment;

import android.view.View;
import android.widget.Toast;

import com.talbeza.cafePOS.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

public final class DiscountClickListener implements View.OnClickListener {
    public final int mode;
    public final AddDiscountFragment fragment;

    public DiscountClickListener(AddDiscountFragment articlesFragment, int i) {
        this.mode     = i;
        this.fragment = articlesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                AddDiscountFragment addDiscountFragment = this.fragment;
                ArrayList           arrayList           = addDiscountFragment.discountData;
                // The label set by onCreateView in edit mode selects the update branch; in that
                // case discountData is non-null.
                if (addDiscountFragment.saveButton.getText().equals(addDiscountFragment.getString(R.string.update_discount))) {
                    String obj = addDiscountFragment.valueInput.getText().toString();
                    // Only emptiness is checked before parsing; the text is not trimmed.
                    if (obj.length() == 0) {
                        Toast.makeText(addDiscountFragment.getActivity(), addDiscountFragment.getString(R.string.pls_insert_discount), Toast.LENGTH_LONG).show();
                    }
                    else {
                        int parseInt = Integer.parseInt(obj);
                        // Edit mode accepts 0 through 100 but add mode accepts 1 through 100, so a
                        // value of 0 passes here and is refused when adding.
                        if (parseInt < 0 || parseInt > 100) {
                            Toast.makeText(addDiscountFragment.getActivity(), addDiscountFragment.getString(R.string.pls_insert_discount_value), Toast.LENGTH_LONG).show();
                        }
                        else if (!obj.equals(arrayList.get(1)) && addDiscountFragment.database.hasValue("discount", "value", obj) == -1) {
                            Toast.makeText(addDiscountFragment.getActivity(), addDiscountFragment.getString(R.string.error_discount_exists), Toast.LENGTH_LONG).show();
                        }
                        else {
                            // The listener receives the parsed int rather than the typed text,
                            // together with mode 1.
                            ArticleDialogListener  listener = new ArticleDialogListener(this, parseInt, 1);
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(addDiscountFragment.requireContext(), R.style.AlertDialogTheme);
                            builder.setTitle(addDiscountFragment.getString(R.string.update_discount));
                            // The message shows the value being replaced, from discountData index
                            // 1.
                            builder.setMessage(addDiscountFragment.getString(R.string.want_update_discount, arrayList.get(1)));
                            builder.setPositiveButton(addDiscountFragment.getString(R.string.yes), listener);
                            builder.setNegativeButton(addDiscountFragment.getString(R.string.no), listener);
                            builder.show();
                        }
                    }
                    return;
                }
                String obj2 = addDiscountFragment.valueInput.getText().toString();
                if (obj2.length() == 0) {
                    Toast.makeText(addDiscountFragment.getActivity(), addDiscountFragment.getString(R.string.pls_insert_discount), Toast.LENGTH_LONG).show();
                }
                else {
                    int parseInt2 = Integer.parseInt(obj2);
                    // Adding requires 1 through 100; for example 0 or 150 both show the range
                    // message.
                    if (parseInt2 < 1 || parseInt2 > 100) {
                        Toast.makeText(addDiscountFragment.getActivity(), addDiscountFragment.getString(R.string.pls_insert_discount_value), Toast.LENGTH_LONG).show();
                    }
                    else if (addDiscountFragment.database.hasValue("discount", "value", obj2) == -1) {
                        Toast.makeText(addDiscountFragment.getActivity(), addDiscountFragment.getString(R.string.error_discount_exists), Toast.LENGTH_LONG).show();
                    }
                    else {
                        long j2 = -1;
                        // The row holds only the value, stored as the typed text rather than the
                        // parsed int.
                        Object[] objArr = {obj2};
                        // Permission code "1" inserts through the server with the stored password
                        // and store name; otherwise the insert is local only.
                        if (addDiscountFragment.permissions.getCode().equals("1")) {
                            j2 = addDiscountFragment.database.insertRowWithServer("discount", objArr, addDiscountFragment.permissions.getPassword(), addDiscountFragment.permissions.getStoreName());
                        }
                        else {
                            j2 = addDiscountFragment.database.insertRow("discount", objArr);
                        }
                        // -1 marks a failed insert; success opens a fresh discounts list, and
                        // failure is reported as missing permission for employees or as a general
                        // error otherwise.
                        if (j2 != -1) {
                            Toast.makeText(addDiscountFragment.getActivity(), addDiscountFragment.getString(R.string.discount_inserted), Toast.LENGTH_LONG).show();
                            DiscountsFragment discountsFragment = new DiscountsFragment();
                            HomeFragment.showMainFragment(discountsFragment, addDiscountFragment.getActivity());
                        }
                        else if (addDiscountFragment.permissions.isEmployee()) {
                            Toast.makeText(addDiscountFragment.getActivity(), addDiscountFragment.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(addDiscountFragment.getActivity(), addDiscountFragment.getString(R.string.error_insert_discount), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return;
            default:
                DialogClickListener listener2 = new DialogClickListener((Object) this, 17);
                AddDiscountFragment addDiscountFragment2 = this.fragment;
                MaterialAlertDialogBuilder builder2 = new MaterialAlertDialogBuilder(addDiscountFragment2.requireContext(), R.style.AlertDialogTheme);
                builder2.setTitle(addDiscountFragment2.getString(R.string.delete_discount));
                // The message reads discountData index 1, so this branch relies on edit mode, when
                // the delete button is visible.
                builder2.setMessage(addDiscountFragment2.getString(R.string.want_delete_discount, addDiscountFragment2.discountData.get(1)));
                builder2.setPositiveButton(addDiscountFragment2.getString(R.string.delete), listener2);
                builder2.setNegativeButton(addDiscountFragment2.getString(R.string.no), listener2);
                builder2.show();
                return;
        }
    }
} // class DiscountClickListener
