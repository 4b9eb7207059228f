package app.holder

import accessibility.NodeInfo
import accessibility.NodeProvider
import accessibility.ViewCommand
import android.app.Activity
import android.content.ClipData
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.b3_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.datastore.core.CorruptionException
import androidx.drawerlayout.widget.DrawerLayout
import androidx.profileinstaller.ProfileInstallReceiver
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talbeza.cafePOS.Inventory.Article
import com.talbeza.cafePOS.R
import content.ContentBuilder
import content.ContentPayload
import content.ContentSource
import app.coordinator.CoordinatorLayoutParams
import app.fragments.ArticlesFragment
import app.fragments.CategoriesFragment
import fragments.ImageEditor
import future.BaseFuture
import menu.MenuCallback
import menu.MenuModel
import navigation.ItemSelectedListener
import picker.Holder
import app.printer.AppSettingsFragment
import app.printer.LocationErrorRunnable
import app.printer.PaymentActivationTask
import printer.PaymentRequest
import profile.InstallDiagnostics
import result.Result
import result.ResultCallback
import util.CategoryHelper
import java.io.IOException
import java.util.Locale
import java.util.Objects

/**
 * One object serving many callback roles. The constructor's type code picks the role, and target
 * holds the object that role works on. Each method casts target to the type it expects, so calling
 * a method meant for another role throws ClassCastException.
 */
class PermissionHelper(type: Int)
    : ContentBuilder, ContentSource, MenuCallback, ItemSelectedListener, ResultCallback, androidx.datastore.core.b_2,
    b3_2, OnSuccessListener<Any?>, InstallDiagnostics, OnApplyWindowInsetsListener, ViewCommand {


    val type : Int = type
    var target: Any? = null

    constructor(target: Any?, type: Int):this(type){
        this.target=target
    }

    /**
     * Type 22 wraps the data-store corruption handler that g forwards to.
     */
    constructor(produceNewData: com.google.firebase.datastorage.a_2):this(22){
        this.target=produceNewData
    }

    /**
     * Type 6 creates a NodeProvider that calls back into this instance.
     */
    constructor():this(6){
        this.target=NodeProvider(this)
    }

    /**
     * Type 3 wraps a finished ContentInfo, which the getters and toString read from.
     */
    constructor(info: ContentInfo):this(3){
        this.target=info
    }

    constructor(data: ClipData, source: Int):this(2){
        this.target=com.google.android.gms.common.internal.a_2.h(data,source)
    }

    override fun g(e: CorruptionException): Any? {
        return  (target as com.google.firebase.datastorage.a_2).invoke(e)
    }

    fun createItem(i: Int): NodeInfo? {
        return  null
    }

    fun createEmptyItem(i: Int): NodeInfo? {
        return  null
    }

    fun onPerformAction(id: Int, action: Int, bundle: Bundle?): Boolean {
       return false
    }

    override fun setUri(uri: Uri?) {
       return  com.google.android.gms.common.internal.a_2.m(target as ContentInfo.Builder,uri)
    }

    fun getStoreName(): String {
       return ((target as Activity).findViewById<TextView>(R.id.storename).text.toString())
    }

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    override fun setExtras(bundle: Bundle?) {
        com.google.android.gms.common.internal.a_2.n(target as ContentInfo.Builder,bundle)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val layout=target as CoordinatorLayout
        // Insets equal to the last ones are ignored, so dispatching the same insets again causes
        // no relayout.
        if (!Objects.equals(layout.n, insets)) {
            layout.n = insets
            val hasTopInset = insets != null && insets.d() > 0
            layout.o = hasTopInset
            // With no top inset and no background there is nothing to draw, so drawing is skipped.
            layout.setWillNotDraw(!hasTopInset && layout.getBackground() == null)
            if (!insets.a.n()) {
                var index = 0
                val childCount = layout.getChildCount()
                while (true) {
                    if (index >= childCount) {
                        break
                    }
                    val childAt = layout.getChildAt(index)
                    val viewMap = ViewCompat.a
                    if (childAt.getFitsSystemWindows() == true) {
                        if (((childAt.getLayoutParams() as CoordinatorLayoutParams).behavior) != null) {
                            if (insets.a.n() == true) {
                                break
                            }
                        }
                    }
                    index++
                }
            }
            layout.requestLayout()
        }
        // The insets are returned as given, not consumed.
        return insets
    }

    fun setFailure(exception: Exception?){
        val future = target as PendingFuture
        val failure = androidx.concurrent.futures.a_2(exception)
        // Only the first completion wins. The swap succeeds only while the future has no value, so
        // later failures are dropped.
        if (BaseFuture.atomicHelper.compareAndSetValue(future, null, failure)) {
            BaseFuture.complete(future)
        }
    }

    // closes the drawer unless it is locked open
    override fun openDrawer(view: View): Boolean {
        val drawerLayout=target as DrawerLayout
        if (DrawerLayout.n(view)) {
            if (drawerLayout.i(view) != 2) {
                drawerLayout.c(view,true)
                return true
            }
        }
        return false
    }

    fun getUsername(): String {
        return (target as Activity).findViewById<TextView>(R.id.username).text.toString()
    }

    override fun getContentInfo(): ContentInfo {
      return target as ContentInfo
    }

    override fun setFlags(i: Int) {
        com.google.android.gms.common.internal.a_2.l(target as ContentInfo.Builder,i)
    }

    fun getRealUsername(): String {
        return ((target as Activity).findViewById<TextView>(R.id.realusername).text.toString())
    }

    override fun getClip(): ClipData? {
        return (target as ContentInfo).clip
    }

    override fun onMenuModeChange(menuModel: MenuModel?) {

    }

    override fun onNavigationItemSelected(menuModel: MenuModel, item: MenuItem?): Boolean {
        // The navigation view's listener is expected to be a PermissionHelper wrapping the
        // settings fragment.
        val listener=(target as BottomNavigationView).e
        if (listener != null) {
            val fragment=(listener as PermissionHelper).target as AppSettingsFragment
            // The square layout is refused when the smallest screen width is below 600dp. The
            // selection is moved back to list view, and true marks the event as handled.
            if(item!!.itemId==R.id.square_view && fragment.resources.configuration.smallestScreenWidthDp<600){
                Toast.makeText(
                    fragment.context,
                    fragment.resources.getString(R.string.cannot_select_square),
                    Toast.LENGTH_SHORT
                )
                    .show()
                fragment.navigationView.selectedItemId = R.id.list_view
                return true
            }
        }
        return false
    }

    fun getPassword() : String{
        return (target as Activity).findViewById<TextView>(R.id.pwd).text.toString()
    }

    override fun onSuccess(result: Any?) {
        val location=result as Location?
        val request=target as PaymentRequest
        if (location != null) {

            val latitude = location.latitude
            val longitude = location.longitude

            val countryCodes = PaymentRequest.COUNTRY_CODES
            var countryCode: String?
            val geocoder = Geocoder(request.getContext(), Locale.getDefault())
            try {
                // Only one address is requested, and only its country code is checked.
                val addresses: List<Address>? = geocoder.getFromLocation(latitude, longitude, 1)
                if (addresses != null && !addresses.isEmpty()) {
                    countryCode = addresses[0].countryCode
                } else {
                    countryCode = ""
                }
            } catch (e: IOException) {
                e.printStackTrace()
                countryCode = ""
            }
            // For a listed country, activation runs on a new background thread, and the processing
            // flag is not cleared here.
            if (PaymentRequest.COUNTRY_CODES.contains(countryCode)) {
                val r=PaymentActivationTask(request,0)
                val th = Thread(r)
                th.start()
            }
            else if(countryCode!=null && countryCode.isEmpty()){
                request.setProcessing(false)
                Handler(Looper.getMainLooper()).post(
                    LocationErrorRunnable(
                        this,
                        0
                    )
                )
            }
            else {
                // Any other code, including null from an address without one, clears processing
                // and posts the task in mode 2 to the main thread.
                request.setProcessing(false)
                Handler(Looper.getMainLooper()).post(PaymentActivationTask(request,2)
                )
            }
        } else {
            // Having no location at all reports error 1, kept apart from error 0 for a failed
            // lookup.
            val countryCodes = PaymentRequest.COUNTRY_CODES
            request.setProcessing(false)
            Handler(Looper.getMainLooper()).post(
                LocationErrorRunnable(
                    this,
                    1
                )
            ) // handle location null
        }
    }

    fun getCode() : String{
        return ((target as Activity).findViewById<TextView>(R.id.code).text).toString()
    }
    override fun getSource(): Int {
        return (target as ContentInfo).source
    }
    override fun logProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }
    override fun reportInstallResult(i: Int, any: Any?) {
        var s = ""
        when(i)
        {
            1-> s="RESULT_INSTALL_SUCCESS"
            2-> s= "RESULT_ALREADY_INSTALLED"
            3-> s= "RESULT_UNSUPPORTED_ART_VERSION"
            4-> s= "RESULT_NOT_WRITABLE"
            5-> s= "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6-> s= "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7-> s= "RESULT_IO_EXCEPTION"
            8-> s= "RESULT_PARSE_EXCEPTION"
            10-> s= "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11-> s= "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }
        // Results 6 to 8 are failures, so they are logged as errors together with the throwable
        // passed in any. An unlisted code such as 9 logs an empty message.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", s, any as Throwable?)
        } else {
            Log.d("ProfileInstaller", s)
        }
        (target as ProfileInstallReceiver).setResultCode(i)
    }
    override fun onActivityResult(result: Any?) {
        val activityResult=result as Result
       // -1 is Activity.RESULT_OK. Cancelled picks and results without an intent are ignored.
       if(activityResult.resultCode != -1) return
        if(activityResult.data==null) return
        val data: Uri? = activityResult.data!!.getData()
        try {
            ImageEditor.applyPickedImage(target as ImageEditor?, data)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    fun setProvider(provider: ImageProvider?){
        val holder=target as Holder
        // A null provider leaves the picker unstarted.
        if (provider != null) {
            holder.provider = provider
            holder.start()
        }
    }

    fun isEmployee(): Boolean{
        // Only the exact text "1" counts as an employee. Blank or any other text gives false.
        return (target as Activity).findViewById<TextView>(R.id.employee).text.toString() == "1"

    }

    /**
     * Names are matched by case-insensitive substring in the default locale, so an empty query
     * matches every name. Type 23 filters articles, and any other type filters categories.
     */
    override fun d(query: String) {
        when(type)
        {
            23->{
                val fragment = target as ArticlesFragment
                val nms = ArrayList<String>()
                val prices = ArrayList<String>()
                val colors: MutableList<Any?> = ArrayList()
                // counter is the index of name in fragment.names and picks the matching price. It
                // must advance on every iteration, which is why the continue path increments it
                // too.
                var counter = 0
                for (name in fragment.names as ArrayList<String?>) {
                    if (name!!.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                        nms.add(name)
                        prices.add(fragment.prices[counter] as String)
                        // The first article with this name supplies the image and category. An
                        // empty lookup result makes [0] throw.
                        val article: Article =
                            fragment.articleDb.findBy(
                                "name",
                                name
                            )[0] as Article
                        val catName = article.nameCategory
                        val img = article.image
                        // colors mixes types: a decoded Bitmap when the article has an image,
                        // otherwise an Int color. The adapter must accept both.
                        if (img != null && img.isNotEmpty()) colors.add(
                            BitmapFactory.decodeByteArray(
                                img,
                                0,
                                img.size
                            )
                        )
                        else {
                            // Articles without a category are shown in black.
                            if (CategoryHelper.isEmpty(catName)) {
                                colors.add(Color.BLACK)
                                counter++
                                continue
                            }
                            val color: String = fragment.articleDb.queryColumn(
                                "category",
                                "color",
                                "nameCategory",
                                catName
                            )[0] as String
                            // Colors are stored as decimal strings, for example "-16777216" for
                            // opaque black. A non-numeric value throws NumberFormatException.
                            colors.add(color.toInt())
                        }
                    }
                    counter++
                }
                // nms, prices and colors stay index-aligned, since each match adds exactly one
                // entry to each.
                fragment.adapter.updateItems(nms, prices, colors)
            }
            else->{
                val fragment = target as CategoriesFragment
                val nms = ArrayList<String>()
                val colors = ArrayList<Int>()
                for (name in fragment.names as ArrayList<String?>) {
                    if (name!!.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                        nms.add(name)
                        val color: String = fragment.database.queryColumn(
                            "category",
                            "color",
                            "nameCategory",
                            name
                        )[0] as String
                        colors.add(color.toInt())
                    }
                }
                // Categories have no prices, so null is passed instead.
                fragment.adapter.updateItems(nms, null, colors)
            }
        }
    }

    override fun build(): ContentPayload {
        // The built ContentInfo is wrapped in a new type 3 helper so callers read it through the
        // ContentInfo getters.
        return (ContentPayload(PermissionHelper((target as ContentInfo.Builder).build())))
    }

    override fun toString(): String {
        return when (type) {
            // Only type 3 gets a readable form. Other roles fall back to the default identity
            // string.
            3 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else -> super.toString()
        }
    }
}
