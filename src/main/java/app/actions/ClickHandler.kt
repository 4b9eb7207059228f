package app.actions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Toast

import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

import app.alert.AlertParams
import app.alert.DialogParams
import app.bottomnav.BottomNavView
import app.dialog.AlertDialogBuilder
import app.fragments.AddCategoryFragment
import app.fragments.AddDiscountFragment
import app.fragments.CategoriesFragment
import app.fragments.DiscountsFragment
import app.imagepicker.ImagePickerBuilder
import app.kds.KdsFragment
import app.navbar.NavBarItemView
import app.navmenu.NavMenuPresenter
import app.orders.DiscountFragment
import app.orders.OrderFailedFragment
import app.orders.OrderFragment
import app.orders.PaymentFragment
import app.orders.TableColorUpdate
import app.orders.TableSelectionFragment
import app.pos.FragmentNavigator
import app.printer.PrintersFragment
import app.printer.ReceiptSettingsFragment
import app.printer.TablesFragment
import app.prompt.TargetPromptView
import app.receipts.DelayedRunnable

import com.google.android.material.internal.NavigationMenuItemView
import com.talbeza.cafePOS.DelayedClickButton
import com.talbeza.cafePOS.LoginRegister.ErrorVerification
import com.talbeza.cafePOS.LoginRegister.Start
import com.talbeza.cafePOS.Main.HomeActivity
import com.talbeza.cafePOS.Main.ManageEmployees
import com.talbeza.cafePOS.Main.ManageTablesEmployees
import com.talbeza.cafePOS.Main.StoreManagment
import com.talbeza.cafePOS.R

import java.util.Objects

class ClickHandler(val target:Any,val kind:Int):View.OnClickListener {
    override fun onClick(view: View) {
        when(kind){
            0 -> {
                val act = target as HomeActivity
                try{
                    // The catch covers a device with no browser to handle the link, and shows a
                    // toast instead of crashing.
                    act.startActivity(Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://vendor.example/pos/#contact")))
                }catch (e: Exception){
                    Toast.makeText(act.applicationContext, act.resources.getString(R.string.no_web_browser), Toast.LENGTH_LONG).show()
                }
            }
            1 -> {
                val t = target as ManageEmployees
                val intent = Intent(t, StoreManagment::class.java)
                intent.putExtra("USER_SERVER_INFO", t.userServerInfo)
                t.startActivity(intent)
                // The transition must follow startActivity to apply to this switch; finish()
                // removes this screen from the back stack.
                t.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit)
                t.finish()
            }
            2 -> {
                val t = target as ManageTablesEmployees
                val intent = Intent((t as Context?)!!, StoreManagment::class.java)

                intent.putExtra("USER_SERVER_INFO", t.userServerInfo)
                t.startActivity(intent)
                t.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit)
                t.finish()
            }
            3 -> {
                val t = target as ActionMode
                t.a();
            }
            4 -> {
                val t = target as Toolbar
                val a = t.M?.b
                if (a != null) {
                    a.collapseActionView()
                }
                return
            }
            5 -> {
                val t = target as DiscountFragment
                // Empty input is refused before parsing; non-digit text still throws
                // NumberFormatException from parseInt.
                if(t.discountInput!!.text==null || t.discountInput!!.text.toString().isEmpty()){
                    Toast.makeText(t.activity,t.getString(R.string.pls_insert_discount),Toast.LENGTH_SHORT).show()
                }else{
                    val discount=Integer.parseInt(t.discountInput!!.text.toString())
                    // Values above 100 are refused, but zero and negatives are passed on to
                    // PaymentFragment.
                    if(discount>100){
                        Toast.makeText(t.activity,t.getString(R.string.pls_insert_discount_value),Toast.LENGTH_SHORT).show()
                    }else{
                        FragmentNavigator()
                        FragmentNavigator.replace(PaymentFragment(t.nameMap, t.priceMap,t.userName,discount,t.sessionId, t.deviceId), t.activity)
                    }
                }
            }
            6 -> {
                val t = target as OrderFailedFragment
                FragmentNavigator()
                FragmentNavigator.replace(TableSelectionFragment(), t.activity)
            }
            7 -> {
                val t = target as TableSelectionFragment
                Objects.requireNonNull(t.navigationView.checkedItem)!!.isChecked = false
                t.navigationView.menu.getItem(3).subMenu.getItem(0).isChecked = true
                FragmentNavigator()
                FragmentNavigator.replace(TablesFragment(), t.activity)
            }
            8 -> {
                val t = (target as BluetoothPrinterFragment).target as TableColorUpdate
                try {
                    // Users of type "1" with a table restriction may open only tables in
                    // pendingTableIds; everyone else opens any table. A parse failure is caught
                    // and logged.
                    if (t.updater.fragment.credentials.getUserType() == "1" && t.updater.fragment.credentials.hasTableRestriction() && !t.updater.fragment.pendingTableIds.contains(
                            Integer.parseInt(t.tableId)
                        )
                    ) {
                        Toast.makeText(
                            t.updater.fragment.context,
                            t.updater.fragment.getString(R.string.insufficient_perms_table_employee),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        FragmentNavigator()
                        FragmentNavigator.add(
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
                // 8388611 is Gravity.START. Lock mode 2 keeps an open drawer from closing and mode
                // 1 keeps a closed one from opening.
                val viewIsDrawer: Int = toggle.h(8388611)
                val toggleDrawerView: View? = toggle.f(8388611)
                val toggleIsOpen = toggleDrawerView != null && DrawerLayout.p(toggleDrawerView)
                if (toggleIsOpen && viewIsDrawer != 2) {
                    toggle.d()
                } else if (viewIsDrawer != 1) {
                    toggle.r()
                }
            }
            10 -> {
                val t = target as AlertParams
                var m: Message? = null
                // Only a button with a stored message posts a copy of it; the dialog is then
                // always told to close with message 1.
                if ((false || t.positiveButton == view) && t.positiveMessage != null ) {
                    m = Message.obtain(t.positiveMessage)
                } else if ((false || t.negativeButton == view) && t.negativeMessage != null ) {
                    m = Message.obtain(t.negativeMessage)
                } else if ((false || t.neutralButton == view) && t.neutralMessage != null) {
                    m = Message.obtain(t.neutralMessage)
                }
                if (m != null) {
                    m.sendToTarget()
                }

                t.handler
                    .obtainMessage(1, t.dialog)
                    .sendToTarget()
            }
            11 -> {
                val t = target as TargetPromptView
                val bounds = t.targetBounds
                val listener = t.listener
                if (listener != null && t.outerCenter != null && t.interactable) {
                    val clickedInTarget = TargetPromptView.distance(bounds.centerX(), bounds.centerY(), t.lastTouchX.toInt(), t.lastTouchY.toInt()) <= t.targetRadius.toDouble()
                    val center = t.outerCenter
                    val clickedInOuter = TargetPromptView.distance(center[0], center[1], t.lastTouchX.toInt(), t.lastTouchY.toInt()) <= t.outerRadius.toDouble()
                    // A tap in the target accepts, a tap in the outer ring is ignored, and a tap
                    // outside closes it only when cancelable.
                    if (clickedInTarget) {
                        t.interactable = false
                        t.dismiss(true)
                    } else if (clickedInOuter) {
                        // a tap inside the outer circle is ignored
                    } else if (t.cancelable) {
                        t.interactable = false
                        t.dismiss(false)
                    }
                }
            }
            12 -> {
                val view = view as NavigationMenuItemView
                val t = target as NavMenuPresenter
                if (t.adapter != null) {
                    // Adapter updates are paused while the item action runs, then resumed, so the
                    // list redraws once.
                    t.adapter.updateSuspended = true
                }
                val itemData = view.itemData
                var invoked = t.menu.performItemAction(itemData, t, 0)
                // The checked item moves only for a checkable item whose action was handled;
                // otherwise no menu refresh follows.
                if (itemData != null && itemData.isCheckable && invoked) {
                    t.adapter.setCheckedItem(itemData)
                } else {
                    invoked = false
                }
                if (t.adapter != null) {
                    t.adapter.updateSuspended = false
                }
                if (invoked) {
                    t.updateMenuView(false)
                }
            }
            13 -> {
                val view = view as NavBarItemView

                val itemData = view.getItemData()
                val callback = target as BottomNavView
                val invoked = callback.menuView.menu
                        .performItemAction(itemData, callback.presenter, 0)
                // The item is checked if the action was not consumed or is already checked.
                if (itemData != null && itemData.isCheckable && (!invoked || itemData.isChecked())) {
                    callback.setCheckedItem(itemData)
                }
            }
            14 -> {
                val t = target as DelayedClickButton
                if (t.clickListener != null)
                    t.clickListener!!.onClick(view)
                // The button stays disabled for clickDelay ms, blocking double taps until
                // DelayedRunnable runs.
                t.isEnabled = false

                Handler().postDelayed(DelayedRunnable(this, 9), t.clickDelay)
            }
            15 -> {
                var t = target as PrintersFragment
                val strPrinters: Array<String?> = arrayOfNulls(3)
                strPrinters[0] = "TCP wifi " + t.getString(R.string.printer)
                strPrinters[1] = "USB " + t.getString(R.string.printer)
                strPrinters[2] = "Bluetooth " + t.getString(R.string.printer)
                val builder: AlertDialogBuilder = AlertDialogBuilder(t.context)
                (builder.params as DialogParams).title = t.getString(R.string.choose_type_printer)
                builder.setItems(strPrinters,
                    DialogClickListener(this, 11)
                )
                builder.setNegativeButton(t.getString(R.string.cancel),
                    CancelListener(15))
                val dialog = builder.create()
                dialog.show()
            }
            16 -> {
                val t = target as ReceiptSettingsFragment
                val picker = ImagePickerBuilder(t)
                picker.aspectX = 1.0f
                picker.aspectY = 1.0f
                picker.cropEnabled = true
                // The picked image is cropped square and kept within 1 MiB and 115 by 115 px.
                picker.maxFileSize = 1024 * 1024L
                picker.maxWidth = 115
                picker.maxHeight = 115
                picker.start()
            }
            17 -> {
                FragmentNavigator()
                FragmentNavigator.replace(AddCategoryFragment(), (target as CategoriesFragment).activity)
            }
            18 -> {
                FragmentNavigator()
                FragmentNavigator.replace(AddDiscountFragment(), (target as DiscountsFragment).activity)
            }
            19 -> {
                try {
                    val t = target as KdsFragment
                    val uri: Uri = Uri.parse("market://details?id=com.talbeza.KDS")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    goToMarket.setPackage("com.android.vending")
                    t.startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    val t = target as KdsFragment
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
                val intent = Intent((t as Context?)!!, Start::class.java)
                // The toast uses the app context so it survives finish() below.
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
