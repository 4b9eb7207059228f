/*
 * Serves as one callback object for several screens. `type` and `target` decide which screen it
 * acts for, and each method casts `target` to the class it expects. The getters read values from
 * text views of a wrapped activity. `onSuccess` turns a location into a country code and either
 * starts payment activation or ends the setup and reports an error on the main thread.
 * `onQueryTextChange` filters the names of an articles or categories fragment and passes the
 * matching rows to that fragment's adapter. `target` must be set, through the second constructor,
 * to the right class before any callback fires.
 */
package app.holder

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.SearchView
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.navigation.NavigationBarView
import com.talbeza.cafePOS.Inventory.Article
import com.talbeza.cafePOS.R
import app.fragments.ArticleFragment
import app.fragments.ArticlesFragment
import app.fragments.CategoriesFragment
import app.printer.AppSettingsFragment
import app.printer.ConfigurationFragment
import app.printer.LocationErrorRunnable
import app.printer.PaymentActivationTask
import util.CategoryHelper
import java.io.File
import java.io.IOException
import java.util.Locale

class PermissionHelper(type: Int)
    : NavigationBarView.OnItemSelectedListener, ActivityResultCallback<ActivityResult>,
    SearchView.OnQueryTextListener, OnSuccessListener<Any?> {


    /**
     * Only `onQueryTextChange` reads this: 23 filters articles, and every other value filters
     * categories.
     */
    val type : Int = type
    /**
     * Each method casts this to the class it needs, so a null or mismatched target makes that call
     * throw.
     */
    var target: Any? = null

    /** Type 11 carries the file that a PDF view is to load. */
    @JvmField var file: File? = null

    constructor(target: Any?, type: Int):this(type){
        this.target=target
    }

    /**
     * Like the other getters, this reads the text of a view in the target activity's current
     * layout; `!!` throws if that layout has no view with the id.
     */
    fun getStoreName(): String {
       return ((target as Activity).findViewById<TextView>(R.id.storename)!!.text.toString())
    }

    fun getUsername(): String {
        return (target as Activity).findViewById<TextView>(R.id.username)!!.text.toString()
    }

    fun getRealUsername(): String {
        return ((target as Activity).findViewById<TextView>(R.id.realusername)!!.text.toString())
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Type 20 wraps the settings fragment whose layout selection this listens to.
        val fragment = target as AppSettingsFragment
        // The square layout is refused when the smallest screen width is below 600dp. The
        // selection is moved back to list view, and false keeps the square item unselected.
        if(item.itemId==R.id.square_view && fragment.resources.configuration.smallestScreenWidthDp<600){
            Toast.makeText(
                fragment.context,
                fragment.resources.getString(R.string.cannot_select_square),
                Toast.LENGTH_SHORT
            )
                .show()
            fragment.navigationView.selectedItemId = R.id.list_view
            return false
        }
        return true
    }

    fun getPassword() : String{
        return (target as Activity).findViewById<TextView>(R.id.pwd)!!.text.toString()
    }

    /**
     * The result is cast to a nullable `Location`, so a missing fix goes to the final else branch.
     */
    override fun onSuccess(result: Any?) {
        val location=result as Location?
        val request=target as ConfigurationFragment
        if (location != null) {

            val latitude = location.latitude
            val longitude = location.longitude

            // An empty string marks a failed lookup, so it is kept apart from a code that is
            // simply not supported.
            var countryCode: String?
            val geocoder = Geocoder(request.requireContext(), Locale.getDefault())
            try {
                // Asks for at most one address; the lookup can throw `IOException`, which is
                // handled as a failed lookup.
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
            // Supported code: activation runs on a new background thread and the setup is not
            // ended here.
            if (ConfigurationFragment.COUNTRY_CODES.contains(countryCode)) {
                val r=PaymentActivationTask(request,0)
                val th = Thread(r)
                th.start()
            }
            else if(countryCode!=null && countryCode.isEmpty()){
                request.endPaymentSetup(false)
                // Posting to the main looper runs the runnable on the UI thread, whatever thread
                // delivered this callback.
                Handler(Looper.getMainLooper()).post(
                    LocationErrorRunnable(
                        this,
                        0
                    )
                )
            }
            else {
                request.endPaymentSetup(false)
                Handler(Looper.getMainLooper()).post(PaymentActivationTask(request,2)
                )
            }
        } else {
            request.endPaymentSetup(false)
            Handler(Looper.getMainLooper()).post(
                LocationErrorRunnable(
                    this,
                    1
                )
            ) // handle location null
        }
    }

    fun getCode() : String{
        return ((target as Activity).findViewById<TextView>(R.id.code)!!.text).toString()
    }
    override fun onActivityResult(activityResult: ActivityResult) {
       // -1 is `Activity.RESULT_OK`, so cancelled or failed picks are ignored.
       if(activityResult.resultCode != -1) return
        if(activityResult.data==null) return
        // The URI itself may still be null, and it is passed on as it is.
        val data: Uri? = activityResult.data!!.getData()
        try {
            ArticleFragment.applyPickedImage(target as ArticleFragment, data)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    fun isEmployee(): Boolean{
        // The employee flag is stored as view text, and only the exact string "1" counts as true.
        return (target as Activity).findViewById<TextView>(R.id.employee)!!.text.toString() == "1"

    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Filtering happens as the text changes, so submit returns false and leaves the default
        // handling to `SearchView`.
        return false
    }

    override fun onQueryTextChange(query: String): Boolean {
        when(type)
        {
            23->{
                val fragment = target as ArticlesFragment
                val nms = ArrayList<String>()
                val prices = ArrayList<String>()
                val colors = ArrayList<Any?>()
                // `counter` follows the position in `names` so the price at the same index in the
                // parallel `prices` list can be picked.
                var counter = 0
                for (name in fragment.names as ArrayList<String?>) {
                    // Case-insensitive substring match. An empty query matches every name, which
                    // restores the full list.
                    if (name!!.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) {
                        nms.add(name)
                        prices.add(fragment.prices[counter] as String)
                        // Takes the first article with that name, and throws if the lookup returns
                        // nothing.
                        val article: Article =
                            fragment.articleDb.getArticles(
                                "name",
                                name
                            )[0] as Article
                        val catName = article.nameCategory
                        val img = article.image
                        // An article image wins over a color, so `colors` mixes bitmaps and color
                        // ints.
                        if (img != null && img.isNotEmpty()) colors.add(
                            BitmapFactory.decodeByteArray(
                                img,
                                0,
                                img.size
                            )
                        )
                        else {
                            if (CategoryHelper.isUncategorized(catName)) {
                                colors.add(Color.BLACK)
                                // The counter must be advanced before `continue`, or later prices
                                // would shift by one.
                                counter++
                                continue
                            }
                            val color: String = fragment.articleDb.queryColumn(
                                "category",
                                "color",
                                "nameCategory",
                                catName
                            )[0] as String
                            // The stored color is text and is parsed as an Int, so a value that is
                            // not a number throws.
                            colors.add(color.toInt())
                        }
                    }
                    counter++
                }
                // The three lists stay the same length, one entry for each matching name.
                fragment.adapter.updateData(nms, prices, colors)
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
                // Categories have no prices, so null is passed in their place.
                fragment.adapter.updateData(nms, null, colors)
            }
        }
        // True tells the `SearchView` that the change was handled.
        return true
    }
}
