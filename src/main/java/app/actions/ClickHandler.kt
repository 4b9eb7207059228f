/*
 * Routes many unrelated clicks through one View.OnClickListener: the kind given to the constructor
 * picks a branch in onClick, and that branch casts target to the object it works on. Branches open
 * other activities and finish the current one, swap fragments through HomeFragment, open web or
 * store pages, check a discount value, toggle the navigation drawer, or build dialogs. The kind
 * and target must be paired to match, because a mismatched pair only fails with a
 * ClassCastException when the view is clicked. Any kind not listed, including 10 to 13, falls to
 * the last branch, which expects an ErrorVerification activity. Some branches pass this handler on
 * to DelayedRunnable or DialogClickListener with a kind number of their own.
 */
package app.actions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat

import app.fragments.AddCategoryFragment
import app.fragments.AddDiscountFragment
import app.fragments.CategoriesFragment
import app.fragments.DiscountsFragment
import app.orders.DiscountFragment
import app.orders.OrderFailedFragment
import app.orders.OrderFragment
import app.orders.PaymentFragment
import app.orders.TableColorUpdate
import app.orders.TableSelectionFragment
import app.pos.HomeFragment
import app.printer.PrintersFragment
import app.printer.ReceiptSettingsFragment
import app.printer.TablesFragment
import app.receipts.DelayedRunnable
import app.torratix.TorraTixFragment

import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talbeza.cafePOS.DelayedClickButton
import com.talbeza.cafePOS.LoginRegister.ErrorVerification
import com.talbeza.cafePOS.LoginRegister.Start
import com.talbeza.cafePOS.Main.HomeActivity
import com.talbeza.cafePOS.Main.ManageEmployees
import com.talbeza.cafePOS.Main.ManageTablesEmployees
import com.talbeza.cafePOS.Main.StoreManagment
import com.talbeza.cafePOS.R

import java.util.Objects

class ClickHandler(@JvmField val target:Any,@JvmField val kind:Int):View.OnClickListener {
    override fun onClick(view: View) {
        when(kind){
            0 -> {
                val act = target as HomeActivity
                try{
                    // If no app can handle the link, startActivity throws
                    // ActivityNotFoundException, and the catch below shows a long toast instead of
                    // crashing.
                    act.startActivity(Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://vendor.example/pos/#contact")))
                }catch (e: Exception){
                    Toast.makeText(act.applicationContext, act.resources.getString(R.string.no_web_browser), Toast.LENGTH_LONG).show()
                }
            }
            1 -> {
                val t = target as ManageEmployees
                // The session info is carried to StoreManagment under the USER_SERVER_INFO key,
                // and finish() drops this screen so Back does not return to it.
                val intent = Intent(t, StoreManagment::class.java)
                intent.putExtra("USER_SERVER_INFO", t.userServerInfo)
                t.startActivity(intent)
                // overridePendingTransition applies to the activity start just requested, so it
                // has to follow startActivity.
                t.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit)
                t.finish()
            }
            2 -> {
                val t = target as ManageTablesEmployees
                // This is the same hand-off to StoreManagment as kind 1, but from the tables
                // employee screen.
                val intent = Intent((t as Context?)!!, StoreManagment::class.java)

                intent.putExtra("USER_SERVER_INFO", t.userServerInfo)
                t.startActivity(intent)
                t.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit)
                t.finish()
            }
            3 -> {
                val t = target as ActionMode
                t.finish()
            }
            4 -> {
                val t = target as Toolbar
                // This collapses any action view expanded in the toolbar.
                t.collapseActionView()
                return
            }
            5 -> {
                val t = target as DiscountFragment
                // Empty input is refused before parsing; text that does not parse as an int is
                // refused like an out-of-range value.
                if(t.discountInput!!.text==null || t.discountInput!!.text.toString().isEmpty()){
                    Toast.makeText(t.activity,t.getString(R.string.pls_insert_discount),Toast.LENGTH_SHORT).show()
                }else{
                    val discount=t.discountInput!!.text.toString().toIntOrNull()
                    // The parsed value is checked only against the upper bound, so "100" is
                    // accepted and "101" is refused with a toast.
                    if(discount==null || discount>100){
                        Toast.makeText(t.activity,t.getString(R.string.pls_insert_discount_value),Toast.LENGTH_SHORT).show()
                    }else{
                        // The name and price maps, user, session and device ids are forwarded
                        // unchanged, and only the checked discount is added.
                        HomeFragment.showMainFragment(PaymentFragment(t.nameMap, t.priceMap,t.userName,discount,t.sessionId, t.deviceId), t.activity)
                    }
                }
            }
            6 -> {
                val t = target as OrderFailedFragment
                HomeFragment.showMainFragment(TableSelectionFragment(), t.activity)
            }
            7 -> {
                val t = target as TableSelectionFragment
                // requireNonNull throws if no drawer item is checked. Otherwise the old highlight
                // is cleared and the first entry of the fourth menu item's submenu is marked, so
                // the drawer matches the tables screen shown next.
                Objects.requireNonNull(t.navigationView.checkedItem)!!.isChecked = false
                t.navigationView.menu.getItem(3).subMenu!!.getItem(0).isChecked = true
                HomeFragment.showMainFragment(TablesFragment(), t.activity)
            }
            8 -> {
                // The target is a TaskRunnable wrapping a TableColorUpdate, and credentials and
                // pending table ids are reached through its updater's fragment.
                val t = (target as TaskRunnable).target as TableColorUpdate
                try {
                    // A table is refused only when all three tests hold. With tableId "7", an
                    // employee whose code is "1" gets the toast unless 7 is in pendingTableIds;
                    // anyone else opens the order screen. A non-numeric tableId makes parseInt
                    // throw, and the catch only prints it.
                    if (t.updater.fragment.credentials.getCode() == "1" && t.updater.fragment.credentials.isEmployee() && !t.updater.fragment.pendingTableIds.contains(
                            Integer.parseInt(t.tableId)
                        )
                    ) {
                        Toast.makeText(
                            t.updater.fragment.context,
                            t.updater.fragment.getString(R.string.insufficient_perms_table_employee),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        HomeFragment.showSecondaryFragment(
                            OrderFragment(false, null, null, null, java.lang.String.valueOf(t.tableId), null, false, null, null),
                            t.updater.fragment.activity
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            9 -> {
                val t = target as NavDrawerToggle

                val toggle = t.drawer
                // Lock mode 2 keeps an open drawer from closing and mode 1 keeps a closed one from
                // opening.
                val viewIsDrawer: Int = toggle.getDrawerLockMode(GravityCompat.START)
                // isDrawerVisible is true even while the drawer is still sliding, so a tap during
                // the animation closes it.
                val toggleIsOpen = toggle.isDrawerVisible(GravityCompat.START)
                // A visible drawer locked open skips this test and reaches openDrawer, which
                // leaves it open. A hidden drawer locked closed matches neither test, so nothing
                // happens.
                if (toggleIsOpen && viewIsDrawer != 2) {
                    toggle.closeDrawer(GravityCompat.START)
                } else if (viewIsDrawer != 1) {
                    toggle.openDrawer(GravityCompat.START)
                }
            }
            14 -> {
                val t = target as DelayedClickButton
                if (t.clickListener != null)
                    // The wrapped listener runs first, while the button is still enabled. After
                    // that the button is disabled, and a disabled view delivers no clicks until
                    // something enables it again.
                    t.clickListener!!.onClick(view)
                t.isEnabled = false

                // The handler is posted on the main looper, so the runnable built from this
                // handler with kind 9 runs on the UI thread after clickDelay milliseconds.
                Handler(Looper.getMainLooper()).postDelayed(DelayedRunnable(this, 9), t.clickDelay)
            }
            15 -> {
                var t = target as PrintersFragment
                val strPrinters: Array<String?> = arrayOfNulls(3)
                strPrinters[0] = "TCP wifi " + t.getString(R.string.printer)
                strPrinters[1] = "USB " + t.getString(R.string.printer)
                strPrinters[2] = "Bluetooth " + t.getString(R.string.printer)
                val builder = MaterialAlertDialogBuilder(t.requireContext(), R.style.AlertDialogTheme)
                builder.setTitle(t.getString(R.string.choose_type_printer))
                // The item order fixes the index passed to the listener: 0 is TCP wifi, 1 is USB
                // and 2 is Bluetooth. Reordering the array changes what each choice does.
                builder.setItems(strPrinters,
                    DialogClickListener(this, 11)
                )
                builder.setNegativeButton(t.getString(R.string.cancel),
                    DismissDialogListener(15))
                val dialog = builder.create()
                dialog.show()
            }
            16 -> {
                val t = target as ReceiptSettingsFragment
                // The picked image is cropped square and kept within 1 MiB (1024 KB) and 115 by
                // 115 px.
                ImagePicker.with(t)
                    .crop(1.0f, 1.0f)
                    .compress(1024)
                    .maxResultSize(115, 115)
                    .start()
            }
            17 -> {
                HomeFragment.showMainFragment(AddCategoryFragment(), (target as CategoriesFragment).activity)
            }
            18 -> {
                HomeFragment.showMainFragment(AddDiscountFragment(), (target as DiscountsFragment).activity)
            }
            19 -> {
                try {
                    val t = target as TorraTixFragment
                    val uri: Uri = Uri.parse("market://details?id=com.talbeza.KDS")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    // Limiting the intent to the store package makes startActivity throw
                    // ActivityNotFoundException when that app is missing, and the catch then opens
                    // the same listing as a web page.
                    goToMarket.setPackage("com.android.vending")
                    t.startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    val t = target as TorraTixFragment
                    t.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.talbeza.KDS")
                        )
                    )
                }
            }
            else -> {
                val t = target as ErrorVerification
                // The toast is shown before the move to Start. finish() removes this screen from
                // the back stack.
                val intent = Intent((t as Context?)!!, Start::class.java)
                Toast.makeText(
                    t.applicationContext,
                    t.resources.getString(R.string.human_verification_is_needeed),
                    Toast.LENGTH_SHORT
                ).show()
                t.startActivity(intent)
                t.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit)
                t.finish()
            }
        }
    }
}
