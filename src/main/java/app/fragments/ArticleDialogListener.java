/*
 * Both modes build the new column values, then write them through the server when the session code
 * is "1" and to the local database only otherwise. A result of -1 shows a permissions message to
 * employees and an update error to everyone else, and leaves the form open. On success each mode
 * shows a toast and moves to its list screen.
 */
package app.fragments;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.talbeza.cafePOS.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import app.holder.PermissionHelper;
import app.pos.HomeFragment;
import app.pos.PosDatabase;

/**
 * Answer to an update confirmation. Mode 0 updates the article of an ArticleHolder with the parsed
 * stock in value; mode 1 updates the discount of a DiscountClickListener to value. Only the
 * positive button writes.
 */
public final class ArticleDialogListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int value;
    public final int mode;

    public ArticleDialogListener(Object target, int value, int mode) {
        this.target = target;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button leaves the data unchanged.
        if (which != DialogInterface.BUTTON_POSITIVE) return;
        switch (mode) {
            case 0: {
                ArticleFragment f = ((ArticleHolder) target).fragment;
                PermissionHelper session = f.session;
                boolean online = session.getCode().equals("1");
                ArrayList<Object> values = new ArrayList<>();
                // Position 0 of the category spinner is the no-category entry, which is stored as
                // the literal "No Category".
                values.add(f.categorySpinner.getSelectedItemPosition() == 0 ? "No Category" : f.categorySpinner.getSelectedItem().toString());
                values.add(f.nameInput.getText().toString().trim());
                // Stored as a boolean that is true when the weight unit is the checked option.
                values.add(f.unitGroup.getCheckedRadioButtonId() == R.id.radioButtonWeight);
                // parseDouble throws NumberFormatException when the price is empty or not a
                // number.
                values.add(Double.parseDouble(f.priceInput.getText().toString()));
                values.add(value);
                // With no image picked, the image column gets null.
                values.add(f.image != null ? ArticleFragment.encodeImage(f.getContext(), f.image) : null);
                // The values are in the order category, name, weight flag, price, stock, image.
                long result = online
                        ? f.db.updateRowsWithServer("article", values, "idArticle=?", f.articleId, session.getPassword(), session.getStoreName())
                        : f.db.updateRows("article", values, "idArticle=?", f.articleId);
                if (result == -1) {
                    Toast.makeText(f.getActivity(), f.getString(session.isEmployee() ? R.string.insufficient_perms : R.string.error_updating_article), Toast.LENGTH_LONG).show();
                    return;
                }
                // A VAT other than the one in force is kept as the article's own rate.
                String vat = f.vatInput.getVisibility() == View.GONE ? f.vatSpinner.getSelectedItem().toString() : formatVat(f.vatInput.getText().toString());
                // A hidden free VAT input means the spinner text is used without formatting. A
                // blank VAT, or one equal to the current rate apart from outer spaces, writes
                // nothing.
                if (!vat.trim().isEmpty() && (f.currentVat == null || !f.currentVat.trim().equals(vat.trim()))) {
                    // Passing null as the session keeps this write local when the session is
                    // offline.
                    writeArticleVat(f.db, f.articleId, vat, online ? session : null);
                }
                Toast.makeText(f.getActivity(), f.getString(R.string.article_updated), Toast.LENGTH_LONG).show();
                HomeFragment.showSecondaryFragment(new ArticlesFragment(), f.getActivity());
                return;
            }
            default: {
                AddDiscountFragment f = ((DiscountClickListener) target).fragment;
                PermissionHelper session = f.permissions;
                ArrayList<Object> values = new ArrayList<>();
                // The discount value is written as text, and values holds only this one column.
                values.add(String.valueOf(value));
                // The first element of discountData is the discount's id.
                String idDiscount = (String) f.discountData.get(0);
                long result = session.getCode().equals("1")
                        ? f.database.updateRowsWithServer("discount", values, "idDiscount=?", idDiscount, session.getPassword(), session.getStoreName())
                        : f.database.updateRows("discount", values, "idDiscount=?", idDiscount);
                if (result == -1) {
                    Toast.makeText(f.getActivity(), f.getString(session.isEmployee() ? R.string.insufficient_perms : R.string.error_updating_discount), Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(f.getActivity(), f.getString(R.string.discount_updated), Toast.LENGTH_LONG).show();
                HomeFragment.showMainFragment(new DiscountsFragment(), f.getActivity());
            }
        }
    }

    // Two decimals, unless the VAT is a whole number above 99, as the article form stores it.
    public static String formatVat(String text) {
        // Throws NumberFormatException for text that is not a number.
        double vatValue = Double.parseDouble(text);
        // For example, 150 gives "150", 150.5 gives "150.50" and 7 gives "7.00".
        if (vatValue > 99 && vatValue == (int) vatValue) return String.valueOf((int) vatValue);
        return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.UK)).format(vatValue);
    }

    // Updates the article's VAT row, or adds one when it has none; session is null offline.
    public static void writeArticleVat(PosDatabase database, String articleId, String vat, PermissionHelper session) {
        ArrayList<Object> vatValues = new ArrayList<>();
        vatValues.add(vat);
        // A row is treated as existing when any vat value is stored for the article, and an update
        // then changes every row that matches.
        boolean exists = !database.queryColumn("article_vat", "vat", "idArticle", articleId).isEmpty();
        // Inserts need the id as an integer, so an articleId that is not a number throws
        // NumberFormatException.
        if (session != null) {
            if (exists) database.updateRowsWithServer("article_vat", vatValues, "idArticle=?", articleId, session.getPassword(), session.getStoreName());
            else database.insertRowWithServer("article_vat", new Object[]{Integer.parseInt(articleId), vat}, session.getPassword(), session.getStoreName());
        } else {
            if (exists) database.updateRows("article_vat", vatValues, "idArticle=?", articleId);
            else database.insertRow("article_vat", new Object[]{Integer.parseInt(articleId), vat});
        }
    }
}
