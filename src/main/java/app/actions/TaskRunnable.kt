/*
 * Runs one of many small jobs, chosen by taskId, against an untyped target that each branch casts
 * to the holder it expects. Some branches touch views, toasts and activities directly. Others do
 * network and database work and then post a follow-up TaskRunnable, SyncResultRunnable or
 * BackgroundTask to the main thread, often with themselves as the next target so the follow-up can
 * unwrap the original holder. Chained pairs rely on that nesting: case 1 feeds case 0, case 8
 * feeds case 7, fiscalizeReceipt feeds case 25, and sendRefundRequest feeds the refund branch
 * through id 29. A target of the wrong type for its id throws a ClassCastException at the cast.
 */
package app.actions

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import app.orders.ArticleSelectionListener
import app.orders.CartFragment
import app.orders.CollectCallback
import app.orders.CollectPaymentCallback
import app.orders.ConnectionCallback
import app.orders.FiscalPaymentTask
import app.orders.OrderFragment
import app.orders.PaymentCollectCallback
import app.orders.PaymentFragment
import app.orders.PaymentIntentHandler
import app.orders.PaymentSaveTask
import app.orders.PaymentStepCallback
import app.orders.ReceiptFlowCallback
import app.orders.ReceiptItem
import app.orders.SplitPaymentFragment
import app.orders.TableColorUpdate
import app.orders.TableSelectionFragment
import app.receipts.ReceiptActionListener
import app.receipts.ReceiptFragment
import app.pos.ApiHttpClient
import app.pos.ConnectionTokenCallback2
import app.pos.HomeFragment
import app.pos.JsonSyncer
import app.pos.LabelInfo
import app.pos.PosDatabase
import app.pos.StripeTokenProvider
import app.pos.TerminalManager
import app.receipt.SyncContext
import app.tasks.BackgroundTask
import app.tutorial.TutorialOverlay
import app.tutorial.TutorialTarget

import com.talbeza.cafePOS.Inventory.Article
import com.talbeza.cafePOS.LoginRegister.Login
import com.talbeza.cafePOS.Main.CafeSelect
import com.talbeza.cafePOS.Main.HomeActivity
import com.talbeza.cafePOS.Main.ManageEmployees
import com.talbeza.cafePOS.Main.ManageTablesEmployees
import com.talbeza.cafePOS.Main.StoreManagment
import com.talbeza.cafePOS.Orders.receiptToJson
import com.talbeza.cafePOS.R
import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.external.models.ConnectionStatus

import org.json.JSONObject

/**
 * Both fields are exposed to Java through JvmField. target is whatever holder the chosen job
 * unwraps, and taskId selects the job. Ids 13, 15, 29 and any id above 28 fall to the else branch,
 * which needs a ReceiptFragment.
 */
class TaskRunnable(@JvmField val target: Any, @JvmField val taskId: Int) : Runnable {

    /**
     * Each call runs exactly one branch and then returns. Branches share nothing except the
     * objects reached through target.
     */
    override fun run() {
        when (taskId) {

            // Case 1 posts this case with itself as target, so target here is a TaskRunnable that
            // wraps the UploadDialogListener.
            0 -> {
                // Unwraps three levels: the posting TaskRunnable, its UploadDialogListener, and
                // the BackgroundTask whose first element holds the activity.
                val wrapper = target as TaskRunnable
                val details = wrapper.target as UploadDialogListener
                val data = details.task.first as BackgroundTask
                val listener = data.first as ReceiptClickListener
                (listener.activity as CafeSelect).window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                return
            }

            1 -> {
                val outer = target as UploadDialogListener
                val task = outer.task
                try {
                    val inner = (task.first as BackgroundTask).first as ReceiptClickListener
                    val activity = inner.activity as CafeSelect
                    val helper = activity.dbHelper
                    val user = inner.username as String
                    val storeId = inner.storeId as String
                    val serverStr = task.second as String
                    // Before start is called, the sync context gets the store's database, the
                    // credentials, the store id and the server name. The server name is trimmed,
                    // so stray whitespace such as a trailing newline is dropped.
                    val syncer = SyncContext()
                    syncer.database = helper
                    syncer.username = user
                    syncer.password = inner.password as String
                    syncer.storeId = storeId
                    syncer.serverName = serverStr.trim()
                    // The local data is uploaded before touch is re-enabled and before the store
                    // is loaded, and before its database is replaced by the store's.
                    syncer.start()
                    // The current helper is closed before its database file is deleted, so no open
                    // connection points at the removed file. The new PosDatabase reuses the same
                    // per-user name: user "user1" gives "user1_db".
                    activity.dbHelper.close()
                    CafeSelect.deleteDatabase(activity.applicationContext, "${inner.username}_db")
                    activity.dbHelper = PosDatabase(activity.applicationContext, "${inner.username}_db")
                    // Passes itself as the target so case 0 can unwrap this runnable back to the
                    // UploadDialogListener.
                    activity.runOnUiThread(TaskRunnable(this, 0))
                    // The listener is unwrapped a second time for loadStore. loadStore gets the
                    // store name and the untrimmed server string from task.second.
                    val innerArg = (task.first as BackgroundTask).first as ReceiptClickListener
                    // Any exception in this block, such as a failed upload, is printed and the window
                    // is made touchable again.
                    CafeSelect.loadStore(innerArg.activity as CafeSelect, innerArg.storeName as String, task.second as String)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The activity variable is scoped to the try block, so the catch re-enables
                    // touch through a Handler on the main looper instead of runOnUiThread.
                    Handler(Looper.getMainLooper()).post(TaskRunnable(this, 0))
                }
                return
            }

            2 -> {
                val task = target as BackgroundTask
                val holder = task.first as ReceiptClickListener
                val act = holder.activity as CafeSelect
                // Each entry of tableButtons is cast to Button, re-enabled and tinted blue_title.
                // An entry that is not a Button throws and leaves the later buttons disabled.
                var i = 0
                val btns = act.tableButtons
                while (i < btns.size) {
                    val btn = btns[i] as Button
                    btn.setEnabled(true)
                    btn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(act, R.color.blue_title)))
                    i++
                }
                // The two action buttons are enabled first and tinted separately: green gets
                // btn_green and blue gets blue_title.
                act.blueButton.setEnabled(true)
                act.greenButton.setEnabled(true)
                val self = act
                self.greenButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(self, R.color.btn_green)))
                val self2 = act
                self2.blueButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(self2, R.color.blue_title)))
                return
            }

            3 -> {
                val ctx = target as HttpClient
                // Logs the user out. The toast is shown first. Then the userData preference table
                // and the local database tables are cleared before Login is started.
                Toast.makeText(ctx.activity.applicationContext, ctx.activity.getString(R.string.logged_out), Toast.LENGTH_SHORT).show()
                ctx.activity.prefs.clearTableSafely("userData")
                ctx.activity.dbHelper.clearTables()
                val backTarget = ctx.activity
                val navIntent = Intent(backTarget, Login::class.java)
                ctx.activity.startActivity(navIntent)
                ctx.activity.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit)
                // finish removes this activity from the back stack, so pressing Back on Login does
                // not return here.
                ctx.activity.finish()
                return
            }

            4 -> {
                // Reads the Stripe Terminal singleton's status and reconnects only on
                // NOT_CONNECTED. CONNECTING and CONNECTED are left alone, so a reconnect already
                // in progress is not restarted.
                val terminal = Terminal.getInstance()
                val status = terminal.getConnectionStatus()
                if (status == ConnectionStatus.NOT_CONNECTED) {
                    println("Unintended disconnection detected.")
                    HomeActivity.reconnectTerminal((target as TerminalStatusListener).activity)
                }
                return
            }

            5 -> {
                // The target is a ClickDispatcher whose own target is the HomeActivity. That
                // activity supplies the credentials, the store name and the refresh handler.
                val outer = target as ClickDispatcher
                val ctx = outer.target as HomeActivity
                try {
                    // JSONObject.quote adds the surrounding quotes and escapes characters such as
                    // quotes and backslashes. A password that contains a double quote still gives
                    // valid JSON.
                    val json = "{\"username\":${JSONObject.quote(ctx.username)},\"password\":${JSONObject.quote(ctx.password)}" +
                            ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\",\"storename\":${JSONObject.quote(ctx.storeName)}}"
                    val resp = ApiHttpClient().postToUrl("https://api.backend.example/db-get-all-data-store-json.php", json)
                    // Only the exact string "Error 404" counts as a missing store. Any other
                    // response, even an empty one, goes to JsonSyncer.
                    if (resp != "Error 404") {
                        // The sync opens its own PosDatabase on the same per-user file. It closes
                        // that database on both the success path and the drop-failure path.
                        val db = PosDatabase(ctx.applicationContext, "${ctx.username}_db")
                        try {
                            // If dropping and recreating the tables fails, the sync is abandoned
                            // and result 0 is posted. The refresh is not rescheduled on this path.
                            db.dropAndRecreateTables()
                        } catch (ex: Exception) {
                            db.close()
                            Handler(Looper.getMainLooper()).post(SyncResultRunnable(this, 0))
                            return
                        }
                        val syncer = JsonSyncer(db, resp)
                        syncer.syncAll()
                        db.close()
                        // Schedule the next refresh
                        ctx.refreshHandler.postDelayed(ctx.refreshRunnable, 29000L)
                        // The result codes tell SyncResultRunnable which outcome happened: 0 for a
                        // drop failure, 1 for success, 2 for the 404 response and 3 for any
                        // exception.
                        Handler(Looper.getMainLooper()).post(SyncResultRunnable(this, 1))
                    } else {
                        Handler(Looper.getMainLooper()).post(SyncResultRunnable(this, 2))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Handler(Looper.getMainLooper()).post(SyncResultRunnable(this, 3))
                }
                return
            }

            6 -> {
                // The target chain is DialogClickListener, then HomeActionRunnable. The
                // HomeActionRunnable's activity supplies the credentials, the terminal listener
                // and the holder.
                val wrapper = target as DialogClickListener
                val runWrap = wrapper.target as HomeActionRunnable
                val ctx = runWrap.activity
                // Posts HomeActionRunnable id 3 only when the search dialog is not already
                // showing. The terminal work below runs either way.
                if (!ctx.searchDialogShown) {
                    Handler(Looper.getMainLooper()).post(HomeActionRunnable(ctx, 3))
                }
                val manager = TerminalManager.getInstance()
                // The first run creates the terminal through TerminalManager with a new
                // StripeTokenProvider. Later runs reuse the provider already stored as
                // manager.owner.
                if (!Terminal.isInitialized()) {
                    manager.initTerminal(runWrap.activity.applicationContext, StripeTokenProvider(ctx.username, ctx.password), ctx.terminalListener, ctx.holder)
                } else {
                    val holder = ctx.holder
                    // Request a fresh connection token unless a connection is already underway
                    if (!manager.initializing) {
                        // The flag is set before the token request, so a second run that arrives
                        // while it is pending skips the fetch; this branch never clears it. The
                        // stored provider gets the current username and password first, so after a
                        // user switch the token is fetched for the new account.
                        manager.initializing = true
                        val provider = manager.owner as StripeTokenProvider
                        provider.username = ctx.username
                        provider.password = ctx.password
                        provider.fetchConnectionToken(ConnectionTokenCallback2(manager, holder))
                    }
                }
                return
            }

            7 -> {
                // Reached from case 8 with that runnable as the target, so the ManageEmployees
                // activity is one level down.
                val wrapper = target as TaskRunnable
                val act = wrapper.target as ManageEmployees
                // On an unknown server error the employee screen is left. StoreManagment is opened
                // with the same USER_SERVER_INFO extra and this activity finishes.
                Toast.makeText(act.applicationContext, act.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show()
                val storeIntent = Intent(act, StoreManagment::class.java)
                storeIntent.putExtra("USER_SERVER_INFO", act.userServerInfo)
                act.startActivity(storeIntent)
                act.overridePendingTransition(R.anim.nav_enter, R.anim.nav_exit)
                act.finish()
                return
            }

            8 -> {
                val act = target as ManageEmployees
                try {
                    val payload = "{\"username\":${JSONObject.quote(act.username)},\"password\":${JSONObject.quote(act.password)}" +
                            ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\",\"storename\":${JSONObject.quote(act.storeName)}}"
                    val resp = ApiHttpClient().postToUrl("https://api.backend.example/db-get-employees.php", payload)
                    // There are three outcomes. "Error 404" posts case 7, a non-empty body goes to
                    // BackgroundTask id 5 on the UI thread, and an empty body does nothing.
                    if (resp == "Error 404") {
                        Handler(Looper.getMainLooper()).post(TaskRunnable(this, 7))
                    } else if (resp.isNotEmpty()) {
                        act.runOnUiThread(BackgroundTask(5, this, resp))
                    }
                } catch (e: Exception) {
                    // Exceptions are only printed, and no error is shown to the user for this
                    // fetch.
                    e.printStackTrace()
                }
                return
            }

            9 -> {
                val task = target as BackgroundTask
                // The target chain is BackgroundTask, ConfirmDialogListener, EmployeeMenuListener,
                // then ManageEmployees. This case and case 10 show the same username_taken toast
                // from different dialogs.
                val holder = task.first as ConfirmDialogListener
                val wrap = holder.owner as EmployeeMenuListener
                val act = wrap.target as ManageEmployees
                val ctx = act.applicationContext
                TextHelpers.showToast(wrap.target as ManageEmployees, R.string.username_taken, ctx, Toast.LENGTH_SHORT)
                return
            }

            10 -> {
                val task = target as BackgroundTask
                // Here the creator's owner is already the activity, so one unwrap is enough.
                val creator = task.first as CreateEmployeeListener
                val act = creator.owner
                val ctx2 = act.applicationContext
                TextHelpers.showToast(act, R.string.username_taken, ctx2, Toast.LENGTH_SHORT)
                return
            }

            11 -> {
                val wrapper = target as DialogClickListener
                val menuCtx = wrapper.target as EmployeeMenuListener
                try {
                    val act = menuCtx.target as ManageTablesEmployees
                    // The table id is menuCtx.limit. It is written inside quotes as a string, both
                    // at the top level and in every employee entry.
                    var reqBody = "{\"username\":${JSONObject.quote(act.username)},\"password\":${JSONObject.quote(act.password)}" +
                            ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\",\"storename\":${JSONObject.quote(act.storeName)}" +
                            ",\"idTable\":\"${menuCtx.limit}\",\"employeesTable\": ["
                    // Each selected index picks a LabelInfo from act.employees, and its label is
                    // sent as eUser. With two selected, the array holds two employeeTable objects,
                    // each followed by a comma.
                    for (empId in act.selectedIndices) {
                        val info = act.employees[empId] as LabelInfo
                        reqBody += "{\"employeeTable\": {\"eUser\":${JSONObject.quote(info.label)},\"idTable\":\"${menuCtx.limit}\"}},"
                    }
                    // Drop the trailing separator before closing the array
                    val builder = StringBuilder(reqBody)
                    // Removes the final character when it is the last comma. For example, "...}},"
                    // becomes "...}}", and "]}" then closes the body; with no employee selected the
                    // "[" stays.
                    if (reqBody.endsWith(",")) {
                        builder.deleteCharAt(reqBody.length - 1)
                    }
                    val finalPayload = builder.toString() + "]}"
                    val response = ApiHttpClient().postToUrl("https://api.backend.example/db-insert-new-employeetable.php", finalPayload)
                    // Tables are reloaded only when the response contains "Success" anywhere. In
                    // every case that does not throw, success or not, the selection is cleared and
                    // the response goes to BackgroundTask id 10 on the UI thread.
                    if (response.contains("Success")) {
                        ManageTablesEmployees.reloadTables(act)
                    }
                    act.selectedIndices.clear()
                    act.runOnUiThread(BackgroundTask(10, this, response))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }

            12 -> {
                val task = target as app.actions.BackgroundTask
                // The target chain is BackgroundTask owner, DialogClickListener2, then
                // StoreClickListener. The listener's store is the activity that shows the error.
                val outer = task.owner as DialogClickListener2
                val holder = outer.target as StoreClickListener
                val act = holder.store
                Toast.makeText(act.applicationContext, act.getString(R.string.error_inserting_new_cafe), Toast.LENGTH_SHORT).show()
                return
            }

            14 -> {
                val bar = target as Toolbar
                // Opens the toolbar's overflow menu from code. Because it is a view call, it must
                // run on the UI thread.
                bar.showOverflowMenu()
                return
            }

            16 -> {
                val frag = target as OrderFragment
                // The tutorial shows only while show_order_tutorial is false and the inventory
                // button is gone. This branch reads the flag but never sets it.
                val prefs = frag.getActivity()!!.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                val seen = prefs.getBoolean("show_order_tutorial", false)
                // Show the long-press hint on the first article row
                if (!seen && frag.goInventoryButton.getVisibility() == View.GONE) {
                    // findViewByPosition returns null when row 0 is not laid out, for example with
                    // an empty list, and then no overlay is added. The not-null assertion throws
                    // if the list has no layout manager.
                    val vh = frag.salesRecyclerView.getLayoutManager()!!.findViewByPosition(0)
                    if (vh != null) {
                        val textView = vh.findViewById<TextView>(R.id.textViewRecycler1)
                        if (textView != null) {
                            val body = frag.getString(R.string.hold_long_click)
                            val titleText = frag.getString(R.string.hold_on_article)
                            val step = TutorialTarget(textView, body, titleText)
                            step.targetColor = R.color.blue_top
                            step.titleColor = R.color.black
                            step.descriptionColor = R.color.black
                            step.cancelable = false
                            step.transparentTarget = true
                            val act = frag.getActivity()
                            // ArticleSelectionListener wraps this fragment and is handed to the
                            // overlay as its callback.
                            val callback = ArticleSelectionListener(frag)
                            if (act == null) throw IllegalArgumentException("Activity is null")
                            // The overlay is added to the window's decor view at full size, with
                            // the content view passed alongside it.
                            val root = act.getWindow().getDecorView() as ViewGroup
                            val lp = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            val container = root.findViewById<ViewGroup>(android.R.id.content)
                            val host = TutorialOverlay(act, root, container, step, callback)
                            root.addView(host, lp)
                        }
                    }
                }
                return
            }

            17 -> {
                // Unwraps CollectCallback, PaymentIntentHandler and CollectPaymentCallback to
                // reach the payment fragment. It then saves the order receipt with status 1, null
                // in the third argument and the listener's label.
                val callbackHolder = target as CollectCallback
                val innerH = callbackHolder.handler as PaymentIntentHandler
                val listener = innerH.callback as CollectPaymentCallback
                val fragment = listener.parent.owner
                val statusCode = 1
                val itemLabel = listener.label
                PaymentFragment.saveOrderReceipt(fragment, statusCode, null, itemLabel)
                return
            }

            18 -> {
                // Does the same save as case 17, reached through a PaymentStepCallback whose
                // callback is a PaymentCollectCallback.
                val wrapper = target as PaymentStepCallback
                val collector = wrapper.callback as PaymentCollectCallback
                val fragment = collector.fragment
                val type = 1
                val labels = collector.orderLabel
                PaymentFragment.saveOrderReceipt(fragment, type, null, labels)
                return
            }

            19 -> {
                val wrapper = target as PaymentSaveTask
                val self = wrapper.paymentFragment
                // Touch is restored before the error toast. Then the main area is swapped back to
                // TableSelectionFragment.
                self.getActivity()!!.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                Toast.makeText(self.getContext(), "ESIR Error. Cannot create payment transaction. Wrong token?", Toast.LENGTH_SHORT).show()
                HomeFragment()
                HomeFragment.showMainFragment(TableSelectionFragment(), self.getActivity())
                return
            }

            20 -> {
                bindOccupiedTable()
                return
            }

            21 -> {
                bindFreeTable()
                return
            }

            22 -> {
                // Shows only the ESIR error toast. Unlike case 19, it leaves the window flags and
                // the current fragment unchanged.
                val caller = target as FiscalPaymentTask
                val fragment = caller.paymentFragment
                Toast.makeText(fragment.getContext(), "ESIR Error. Cannot create payment transaction. Wrong token?", Toast.LENGTH_SHORT).show()
                return
            }

            23 -> {
                submitPayment()
                return
            }

            24 -> {
                // Saves the cart receipt with status 1, a total of 0.0, and the callback's
                // articles and receipt date.
                val wrapper = target as PaymentStepCallback
                val callback = wrapper.callback as ReceiptFlowCallback
                val fragment = callback.cartFragment
                val composite = 0.0
                val items = callback.articles
                val date = callback.receiptDate
                CartFragment.saveReceipt(fragment, 1, composite, items, date)
                return
            }

            25 -> {
                showEsirError()
                return
            }

            26 -> {
                fiscalizeReceipt()
                return
            }

            27 -> {
                sendRefundRequest()
                return
            }

            28 -> {
                sendKdsOrder()
                return
            }

            else -> {
                val frag = target as ReceiptFragment
                val db = frag.database
                val rid = frag.receiptId
                // queryColumn returns the row as a flat list. Index 0 is skipped, and indexes 1 to
                // 8 become values 0 to 7, so values index 4 holds row element 5.
                val rows = db.queryColumn("receipt", "*", "idReceipt", rid)
                val values = ArrayList<Any>()
                var idx = 1
                while (idx < 9) {
                    values.add(rows[idx])
                    idx++
                }
                // Mark the receipt as refunded
                values.set(4, 1)
                // The id is appended as a ninth value and is also passed separately as the where
                // argument.
                values.add(rid)
                // A code of "1" sends the update through the server variant, with the store's
                // password and name. Otherwise only the local table is updated. Either call
                // returning -1 means the update failed.
                val result = if (frag.userPrefs.getCode() == "1") {
                    db.updateRowsWithServer("receipt", values, "idReceipt=?", frag.receiptId, frag.userPrefs.getPassword(), frag.userPrefs.getStoreName())
                } else {
                    db.updateRows("receipt", values, "idReceipt=?", rid)
                }
                if (result != -1L) {
                    frag.refundedView.setText(frag.getString(R.string.refunded))
                    frag.refundedView.setVisibility(View.VISIBLE)
                    frag.backButton.setBackgroundTintList(ContextCompat.getColorStateList(frag.getContext()!!, R.color.gray))
                    Toast.makeText(frag.getActivity(), frag.getString(R.string.receipt_updated), Toast.LENGTH_LONG).show()
                    // frag.articles is read in groups of five. Offsets 1 to 4 hold the id, name,
                    // quantity and unit price, and offset 0 is not read. An exception part-way,
                    // such as a bad number or a missing article, keeps the stock changes already
                    // made and shows error_article_id_missing.
                    var j = 0
                    try {
                        // Return the refunded quantities to stock
                        while (j < frag.articles.size) {
                            val aid = frag.articles[j + 1] as String
                            val aname = frag.articles[j + 2] as String
                            val qty = (frag.articles[j + 3] as String).toInt()
                            val priceStr = frag.articles[j + 4] as String
                            val unitPrice = priceStr.toDouble()
                            val findRes = db.getArticles("idArticle", aid)
                            val art = findRes[0] as Article
                            var newStock = art.getStock()
                            // Stock is restored only when the stored stock is above -69420 and the
                            // stored name matches the receipt's name, ignoring case. Other
                            // articles are skipped without a message.
                            if (art.getStock() > -69420 && art.getName().equals(aname, ignoreCase = true)) {
                                // For sale type "1", the amount added is the unit price divided by
                                // the article's current price, truncated: a receipt price of 7.5
                                // with an article price of 2.5 adds 3. Other sale types add the
                                // quantity.
                                newStock += if (art.getSaleType() == "1") {
                                    (unitPrice / art.getPrice()).toInt()
                                } else {
                                    qty
                                }
                                val stockUpdate = if (frag.userPrefs.getCode() == "1") {
                                    db.updateStockWithServer(aid, newStock, frag.userPrefs.getPassword(), frag.userPrefs.getStoreName())
                                } else {
                                    db.updateStock(newStock, aid)
                                }
                                // A failed stock write only shows a toast, and the loop goes on to
                                // the next article.
                                if (stockUpdate == -1L) {
                                    Toast.makeText(frag.getContext(), "Could not update stock. Please do it manually.", Toast.LENGTH_SHORT).show()
                                }
                            }
                            j += 5
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(frag.getContext(), frag.getString(R.string.error_article_id_missing), Toast.LENGTH_SHORT).show()
                    }
                } else if (frag.userPrefs.isEmployee()) {
                    Toast.makeText(frag.getActivity(), frag.getString(R.string.insufficient_perms), Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(frag.getActivity(), frag.getString(R.string.error_updating_receipt), Toast.LENGTH_LONG).show()
                }
                return
            }
        }
    }

    private fun bindOccupiedTable() {
        val wrapper = target as TableColorUpdate
        val view = wrapper.tableView
        val ctx = wrapper.updater
        // Occupied tables turn red and show the order number. rows holds flattened idOrder and
        // realOrderId pairs, and the last pair is used: for ["4","101","7","102"], oid is "7" and
        // the label reads Order 102.
        view.setBackgroundTintList(ColorStateList.valueOf(ctx.fragment.redColor))
        val rows = ctx.fragment.database.queryColumn("orders", "idOrder, realOrderId", "tableNumber", wrapper.tableId.toString())
        val oid = rows[rows.size - 2] as String
        val no = rows[rows.size - 1] as String
        view.renderText("Table ${wrapper.tableId}\nOrder $no", wrapper.completed)
        val sz = ctx.fragment.tableSize
        // The image size is the table size minus a tenth, truncated: 95 gives 85.5, so 85.
        // Occupied tables double it to 170, while free tables keep 85.
        val px = (sz - sz / 10.0).toInt()
        view.setMaxImageSize(px * 2)
        val cb = MultiClickListener(oid, no, 3, this)
        view.setOnClickListener(cb)
        // Once the table is drawn, the progress bar is hidden and the imageDown drawable is
        // restored; bindFreeTable does the same.
        ctx.fragment.progressBar.setVisibility(View.GONE)
        ctx.fragment.imageDown.setImageDrawable(ctx.fragment.imageDownDrawable)
    }

    private fun bindFreeTable() {
        val wrapper = target as TableColorUpdate
        val done = wrapper.completed
        val view = wrapper.tableView
        val ctx = wrapper.updater
        view.setBackgroundTintList(ColorStateList.valueOf(ctx.fragment.greenColor))
        val tid = wrapper.tableId
        // Single-digit ids get a trailing space, so the labels read "Table 5 " and "Table 12".
        if (tid.toString().length == 1) {
            view.renderText("Table $tid ", done)
        } else {
            view.renderText("Table $tid", done)
        }
        val sz = ctx.fragment.tableSize
        val px = (sz - sz / 10.0).toInt()
        view.setMaxImageSize(px)
        // Free tables get a ClickHandler with id 8 and this runnable as its target instead of an
        // order listener.
        val listener = ClickHandler(this, 8)
        view.setOnClickListener(listener)
        ctx.fragment.progressBar.setVisibility(View.GONE)
        ctx.fragment.imageDown.setImageDrawable(ctx.fragment.imageDownDrawable)
    }

    private fun submitPayment() {
        val wrapper = target as CollectCallback
        // The CartFragment and the articles map come from the ConnectionCallback's terminalHolder
        // pair, as first and second. The receipt is saved with status 1, a total of 0.0 and the
        // callback's reference.
        val cart = ((wrapper.handler as PaymentIntentHandler).callback as ConnectionCallback).terminalHolder.first as CartFragment
        val total = 0.0
        val details = (wrapper.handler as PaymentIntentHandler).callback as ConnectionCallback
        CartFragment.saveReceipt(cart, 1, total, details.terminalHolder.second as HashMap<*, *>, details.reference)
    }

    private fun fiscalizeReceipt() {
        val wrapper = target as SplitPaymentFragment
        try {
            val orderId = wrapper.orderId
            // articles is a flat list of id and quantity pairs for this order, read from
            // sessionDatabase.
            val articles = wrapper.sessionDatabase.queryColumn("orders_articles", "idArticle, quantity", "idOrder", orderId)
            val esirFlag = wrapper.sessionDatabase.getColumnValues("esir_enabled", "enabled")
            // Fiscalization runs only when the first esir_enabled value is exactly "YES". An empty
            // table or any other value saves the order directly, with no invoice.
            val esirOn = esirFlag.size > 0 && (esirFlag[0] as String == "YES")
            if (!esirOn) {
                SplitPaymentFragment.saveOrder(wrapper, articles)
                return
            }
            // The payment totals are keyed by the localized card and cash labels. Each holds the
            // raw text of its input.
            val totalsMap = HashMap<String, String>()
            totalsMap.put(wrapper.getString(R.string.card), wrapper.cardInput.getText().toString())
            totalsMap.put(wrapper.getString(R.string.cash), wrapper.cashInput.getText().toString())
            // The first value of the first userData row is used as the operator code.
            val opCode = wrapper.appDatabase.queryColumn("userData", "*", "", "")[0] as String
            val receiptItems = ArrayList<ReceiptItem>()
            var idx = 0
            // Walks the list in id and quantity pairs. The test idx < size - 1 stops before a lone
            // trailing element, so [a, 2, b, 1] yields two items.
            while (idx < articles.size - 1) {
                val artId = articles[idx] as String
                val meta = wrapper.sessionDatabase.queryColumn("article", "name, price", "idArticle", artId)
                val artName = meta[0] as String
                val qty = (articles[idx + 1] as String).toInt()
                val price = (meta[1] as String).toDouble()
                // The line total is price times quantity, for example 150.0 × 2 = 300.0, written
                // with Double.toString.
                val total = price * qty
                // The default VAT label is the first value of the vat table. It is replaced by the
                // article's own value from article_vat when one exists.
                var code = wrapper.sessionDatabase.getColumnValues("vat", "vat")[0] as String
                val vatRow = wrapper.sessionDatabase.queryColumn("article_vat", "vat", "idArticle", artId)
                if (vatRow.size != 0) {
                    code = vatRow[0] as String
                }
                // Map the VAT label to its fiscal tax category letter
                val mapCode = when (code) {
                    "10% - Smanjena perska stopa" -> "\u0415"
                    "0% - Oslobodjeno poreza" -> "\u0413"
                    "0% - Nije poreski obveznik" -> "\u0410"
                    else -> "\u0402"
                }
                val item = ReceiptItem(artName, qty.toString(), price.toString(), mapCode, total.toString())
                receiptItems.add(item)
                idx += 2
            }
            val jsonBuilder = receiptToJson()
            jsonBuilder.createJson(totalsMap, opCode, null, receiptItems)
            val json = jsonBuilder.getJson()
            val idEsirRows = wrapper.appDatabase.getColumnValues("id_esir", "id_esir")
            val esirToken = idEsirRows[0] as String
            // The token from the first id_esir row is checked with getAttention. Only a message of
            // exactly "OK" goes on to createInvoice.
            val authResp = ApiHttpClient().getAttention(esirToken)
            val code = authResp.message
            if (code == "OK") {
                val txResp = ApiHttpClient().createInvoice(esirToken, json)
                // Success is detected by the response containing the invoiceNumber key, and only
                // then is the order saved. A rejected invoice leaves the order unsaved.
                if (txResp.contains("\"invoiceNumber\":")) {
                    SplitPaymentFragment.saveOrder(wrapper, articles)
                } else {
                    // Every failure path posts case 25 with this runnable as its target, and
                    // showEsirError unwraps it.
                    Handler(Looper.getMainLooper()).post(TaskRunnable(this, 25))
                }
            } else {
                Handler(Looper.getMainLooper()).post(TaskRunnable(this, 25))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Handler(Looper.getMainLooper()).post(TaskRunnable(this, 25))
        }
    }

    private fun showEsirError() {
        // The target is the runnable posted by fiscalizeReceipt, so the SplitPaymentFragment sits
        // one level down.
        val wrapper = target as TaskRunnable
        val fragment = wrapper.target as SplitPaymentFragment
        Toast.makeText(fragment.getContext(), "ESIR Error. Cannot create payment transaction. Wrong token?", Toast.LENGTH_SHORT).show()
    }

    private fun sendRefundRequest() {
        // The refund is sent to the server first. Only a "Success" or "Not Found" reply posts id
        // 29, which falls to the else branch to mark the receipt refunded locally and restore
        // stock.
        val wrapper = target as DialogClickListener
        val handler = wrapper.target as ReceiptActionListener
        try {
            val ctx = handler.fragment
            var totalPrice = ctx.totalPriceView.getText().toString()
            // With a currency set, the total text is cut at the first space, so "1250.00 EUR"
            // sends "1250.00". Without a currency, the whole text is sent.
            if (ctx.currency != "") {
                val price = ctx.totalPriceView.getText().toString().split(" ")
                totalPrice = price[0]
            }
            val userPass = ctx.userPrefs.getPassword()
            val storeName = ctx.userPrefs.getStoreName()
            val usernameStr = ctx.username
            // Element 2 of receiptRow is sent as idReceipt.
            val receiptNumber = ctx.receiptRow[2] as String
            val payload = "{\"username\":${JSONObject.quote(usernameStr)},\"password\":${JSONObject.quote(userPass)},\"store\":${JSONObject.quote(storeName)}" +
                    ",\"idReceipt\":\"$receiptNumber\",\"total\":\"$totalPrice\"" +
                    ",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\"}"
            val response = ApiHttpClient().postToUrl("https://api.backend.example/refund_payment.php", payload)
            if (response == "Success" || response == "Not Found") {
                // Any other reply, or an exception, leaves the receipt unchanged and shows no
                // message.
                Handler(Looper.getMainLooper()).post(TaskRunnable(ctx, 29))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun sendKdsOrder() {
        // The target is the order JSONObject itself. Its string form is posted with the API key,
        // the response is ignored, and failures are only printed.
        val obj = target as JSONObject
        try {
            val client = ApiHttpClient()
            client.postWithApiKey("https://orders.service.example/kds/orders/", obj.toString())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
