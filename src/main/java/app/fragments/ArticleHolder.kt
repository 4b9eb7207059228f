/*
 * Handles clicks on the article edit form held by ArticleFragment, and the constructor's action
 * code picks the behaviour: 0 submits the form, 1 clears it or asks to delete, 2 opens the image
 * picker, 3 and 4 swap the stock hint, and any other code drops the chosen image. Submitting reads
 * the fragment's inputs, validates name, price, VAT and stock, and stops at the first error with a
 * toast. An update only goes as far as a confirmation dialog whose ArticleDialogListener receives
 * this holder and the parsed stock. An insert writes an article row, and possibly an article_vat
 * row, through the fragment's db, then shows ArticlesFragment. The holder keeps no state beyond
 * fragment and action, so every click reads the fragment's current inputs afresh.
 */
package app.fragments

import app.actions.DialogClickListener
import app.pos.HomeFragment
import util.StringUtils

import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.talbeza.cafePOS.R

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ArticleHolder(@JvmField val fragment: ArticleFragment, @JvmField val action: Int): View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val f = fragment
                val article = f.article
                // The mode comes from the submit button's label: when it reads the update_article
                // string the form edits f.article, and any other label means a new article is
                // inserted.
                if (f.submitButton.text == f.getString(R.string.update_article)) {
                    val articleName = f.nameInput.text.toString().trim()
                    val articlePrice = f.priceInput.text.toString()

                    // The name is trimmed, so a name made only of spaces counts as empty; the
                    // price text is checked as typed.
                    if (articleName.isNotEmpty() && articlePrice.isNotEmpty()) {
                        if (!articleName.equals(
                                article.getName()
                            ) && f.db.hasValue("article", "name", f.nameInput.text.toString()) == -1
                        ) {
                            StringUtils.showToast(f, R.string.error_article_exists, f.activity, 1)

                        } else {
                            try {
                                // The parsed value is thrown away, because this only proves the
                                // text is a number: "4.50" passes, while "4,50" throws and ends
                                // the click with error_price.
                                java.lang.Double.parseDouble(articlePrice)

                            } catch (e: Exception) {
                                StringUtils.showToast(f, R.string.error_price, f.activity, 1)
                                return
                            }


                            // VAT text is only validated while its field is visible; when it is
                            // hidden, no VAT text is checked.
                            if (f.vatInput.visibility == View.VISIBLE) {
                                val vatStr = f.vatInput.text.toString()

                                try {
                                    java.lang.Double.parseDouble(vatStr)

                                } catch (e: Exception) {
                                    StringUtils.showToast(f, R.string.error_insert_vat_example, f.activity, 1)

                                    return
                                }

                            }

                            // Stays -69420 when the stock field is empty; otherwise the text must
                            // parse as an Int, so "12" gives 12, while "1.5" shows
                            // error_insert_stock and returns.
                            var stock = -69420
                            if (f.stockInput.text.toString().isNotEmpty()) {
                                try {
                                    stock = Integer.parseInt(f.stockInput.text.toString())

                                } catch (e: Exception) {
                                    StringUtils.showToast(f, R.string.error_insert_stock, f.activity, 1)

                                    return
                                }

                            }

                            // The same listener serves both buttons and gets this holder, the
                            // parsed stock and 0; this method saves nothing itself and only waits
                            // on the dialog.
                            val listener = ArticleDialogListener(this, stock, 0)

                            val pdb = MaterialAlertDialogBuilder(f.requireContext(), R.style.AlertDialogTheme)
                            pdb.setTitle(f.getString(R.string.update_article))
                            pdb.setMessage(f.getString(R.string.want_update_article, article.getName()))
                            pdb.setPositiveButton(f.getString(R.string.yes), listener)
                            pdb.setNegativeButton(f.getString(R.string.no), listener)
                            pdb.show()
                        }
                    } else {
                        StringUtils.showToast(f, R.string.error_insert_name_price, f.activity, 1)
                    }
                } else {
                    // INSERT
                    val articleName = f.nameInput.text.toString().trim()
                    val articlePrice = f.priceInput.text.toString()
                    if (articleName.isNotEmpty() && articlePrice.isNotEmpty()) {
                        // Continues only when hasValue returns -1 for the lowercased name; any
                        // other result ends in error_article_exists.
                        if (f.db.hasValue("article", "name", articleName.lowercase(Locale.getDefault())) != -1) {
                            if (f.vatInput.visibility == View.VISIBLE) {
                                val vatStr = f.vatInput.text.toString()

                                try {
                                    java.lang.Double.parseDouble(vatStr)

                                } catch (e: Exception) {
                                    StringUtils.showToast(f, R.string.error_insert_vat_example, f.activity, 1)

                                    return
                                }

                            }

                            try {
                                java.lang.Double.parseDouble(articlePrice)

                            } catch (e: Exception) {
                                StringUtils.showToast(f, R.string.error_price, f.activity, 1)
                                return
                            }


                            // Same sentinel and parsing rule as in the update path, so an empty
                            // stock field stores -69420.
                            var stock = -69420
                            if (f.stockInput.text.toString().isNotEmpty()) {
                                try {
                                    stock = Integer.parseInt(f.stockInput.text.toString())

                                } catch (e: Exception) {
                                    StringUtils.showToast(f, R.string.error_insert_stock, f.activity, 1)

                                    return
                                }

                            }

                            // Row values in order: category, name, weight flag, price, stock, then
                            // the encoded image or null. Spinner position 0 stores the literal "No
                            // Category" instead of the spinner's text.
                            val map: Array<Any?>
                            if (f.categorySpinner.selectedItemPosition == 0) {
                                map = arrayOf("No Category", articleName, false,
                                        java.lang.Double.parseDouble(articlePrice), stock, if (f.image != null) {
                                    ArticleFragment.encodeImage(f.requireContext(), f.image)
                                } else {
                                    null
                                })
                            } else {
                                map = arrayOf(f.categorySpinner.selectedItem.toString(), articleName, false,
                                        java.lang.Double.parseDouble(articlePrice), stock, if (f.image != null) {
                                    ArticleFragment.encodeImage(f.requireContext(), f.image)
                                } else {
                                    null
                                })
                            }

                            // Only the weight radio button flips index 2; any other checked
                            // button, or none (-1), leaves the flag false.
                            if (f.unitGroup.checkedRadioButtonId == R.id.radioButtonWeight) {
                                map[2] = true
                            }

                            // The count is taken before this insert and compared with a strict >,
                            // so a store limited to 150 with 150 articles can still add one and
                            // reach 151; at 151 it is refused.
                            val articleCount = f.db.countArticles()
                            if (!f.session.getCode().equals("1")) {
                                // Reads the employee TextView from the session's target, which
                                // must be an Activity holding R.id.employee; the cast or the !!
                                // throws otherwise.
                                val user = (f.session.target as Activity).findViewById<TextView>(R.id.employee)!!
                                    .text.toString()

                                if (user == "0") {
                                    if (articleCount > 150) {
                                        StringUtils.showToast(f, R.string.max_articles_local, f.activity, 1)

                                        return
                                    }

                                } else {
                                    if (articleCount > 30) {
                                        StringUtils.showToast(f, R.string.max_articles_free_trial, f.activity, 1)
                                        return
                                    }
                                }

                            } else {
                                if (articleCount > 450) {
                                    StringUtils.showToast(f, R.string.max_articles, f.activity, 1)
                                    return
                                }
                            }
                            // With session code "1" the row goes through insertRowWithServer with
                            // the session password and store name; otherwise insertRow gets the
                            // same map.
                            val articleId = if (f.session.getCode().equals("1")) {
                                f.db.insertRowWithServer("article", map, f.session.getPassword(), f.session.getStoreName())
                            } else {
                                f.db.insertRow("article", map)
                            }

                            // -1 is treated as failure, and then the toast depends on whether the
                            // session belongs to an employee.
                            if (articleId != -1L) {
                                val mapVat: Array<Any?>

                                // While the free-text VAT field is hidden, the spinner's text is
                                // stored verbatim.
                                if (f.vatInput.visibility == View.GONE) {
                                    mapVat = arrayOf(articleId.toInt(), f.vatSpinner.selectedItem.toString())
                                } else {
                                    // two decimals, unless the vat is an integer above 99
                                    var valueVat: String
                                    // Locale.UK symbols force a dot separator whatever the device
                                    // locale: 7.5 becomes "7.50" and 21 becomes "21.00", 120.0
                                    // becomes "120", and 99.0 stays "99.00" because the test is
                                    // strictly above 99.
                                    val otherSymbols = DecimalFormatSymbols(Locale.UK)
                                    val decimalFormat = DecimalFormat("0.00", otherSymbols)
                                    val vatValue = java.lang.Double.parseDouble(f.vatInput.text.toString())

                                    if (vatValue > 99 && vatValue == vatValue.toInt().toDouble())
                                        valueVat = vatValue.toInt().toString()
                                    else
                                        valueVat = decimalFormat.format(vatValue)

                                    mapVat = arrayOf(articleId.toInt(), valueVat)
                                }

                                // A VAT row is written only when the fragment has a currentVat,
                                // the new id is not 0, and the value is non-empty and differs from
                                // currentVat after trimming; with a null currentVat, no
                                // article_vat row is written.
                                if (f.currentVat != null && articleId != 0L) {
                                    val vatStr = mapVat[1].toString().trim()
                                    val vatEmpty = vatStr.isEmpty()
                                    if (f.vatInput.visibility == View.GONE) {
                                        if (!f.currentVat!!.trim().equals(
                                                f.vatSpinner.selectedItem.toString().trim()
                                            ) && !vatEmpty
                                        ) {
                                            if (f.session.getCode().equals("1")) {
                                                f.db.insertRowWithServer("article_vat", mapVat, f.session.getPassword(), f.session.getStoreName())
                                            } else
                                                f.db.insertRow("article_vat", mapVat)
                                        }
                                    } else {
                                        val otherSymbols = DecimalFormatSymbols(Locale.UK)
                                        val decimalFormat = DecimalFormat("0.00", otherSymbols)

                                        // two decimals, unless the vat is an integer above 99
                                        val valueVat: String
                                        // Recomputes the same string already in mapVat[1], so the
                                        // comparison below puts a value such as "7.50" against the
                                        // trimmed currentVat.
                                        val vatValue = java.lang.Double.parseDouble(f.vatInput.text.toString())
                                        if (vatValue > 99 && vatValue == vatValue.toInt().toDouble())
                                            valueVat = vatValue.toInt().toString()
                                        else
                                            valueVat = decimalFormat.format(vatValue)

                                        if (!f.currentVat!!.trim().equals(valueVat.trim()) && !vatEmpty) {
                                            if (f.session.getCode()
                                                .equals("1")
                                            ) {
                                                f.db.insertRowWithServer("article_vat", mapVat, f.session.getPassword(), f.session.getStoreName())
                                            } else
                                                f.db.insertRow("article_vat", mapVat)
                                        }
                                    }
                                }

                                Toast.makeText(
                                    f.activity,
                                    f.getString(R.string.article_inserted),
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                if (f.session.isEmployee()) {
                                    StringUtils.showToast(f, R.string.insufficient_perms, f.activity, 1)
                                } else {
                                    StringUtils.showToast(f, R.string.error_insert_article, f.activity, 1)
                                }

                                return
                            }
                            // Reached only after a successful insert; the form is replaced by a
                            // fresh article list.
                            val articlesFragment = ArticlesFragment()

                            HomeFragment()
                            HomeFragment.showSecondaryFragment(articlesFragment, f.activity)

                        } else {
                            StringUtils.showToast(f, R.string.error_article_exists, f.activity, 1)
                        }
                    } else {
                        StringUtils.showToast(f, R.string.pls_insert_name_price, f.activity, 1)
                    }
                }
            }
            1 -> {
                val f = fragment
                val article = f.article
                // With no article loaded, this button clears the inputs and selects the first
                // category, and nothing is deleted.
                if (article == null) {
                    f.nameInput.setText("")
                    f.priceInput.setText("")
                    f.stockInput.setText("")
                    f.vatInput.setText("")
                    f.categorySpinner.setSelection(0)
                } else {
                    // Both buttons share a DialogClickListener given this holder and code 15; this
                    // method deletes nothing itself.
                    val listener = DialogClickListener(this, 15)

                    val pdb = MaterialAlertDialogBuilder(f.requireContext(), R.style.AlertDialogTheme)
                    pdb.setTitle(f.getString(R.string.delete_article))
                    pdb.setMessage(f.getString(R.string.want_delete_article, article.getName()))
                    pdb.setPositiveButton(f.getString(R.string.delete), listener)
                    pdb.setNegativeButton(f.getString(R.string.no), listener)
                    pdb.show()
                }
            }
            2 -> {
                // pick an image for the article
                // Square crop, at most 1 MB (1024 KB) and 300 x 300 pixels.
                ImagePicker.with(fragment)
                    .crop(1.0f, 1.0f)
                    .compress(1024)
                    .maxResultSize(300, 300)
                    .start()
            }
            // Codes 3 and 4 only change the stock field's hint, between the example text and the
            // plain label.
            3 -> fragment.stockInput.hint = fragment.getString(R.string.stock_example)
            4 -> fragment.stockInput.hint = fragment.getString(R.string.stock)
            else -> {
                // Any code other than 0 to 4 lands here: it forgets the chosen image and returns
                // the upload button and preview to their empty look.
                val f = fragment
                f.image = null
                f.uploadButton.text = f.getString(R.string.upload)
                f.uploadButton.setBackgroundColor(f.resources.getColor(R.color.gray, null))
                f.imagePreview.visibility = View.GONE
            }
        }
    }

}
