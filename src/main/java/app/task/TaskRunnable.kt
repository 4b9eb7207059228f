/*
 * Runs work picked by kind, casting target and argument to what that kind needs. Only kind 3 acts:
 * it posts a JSON cancel request built from an email string and from the EditOrderFragment reached
 * through a DialogClickListener and a ClickDispatcher.
 */
package app.task

import app.actions.ClickDispatcher
import app.actions.DialogClickListener
import app.orders.EditOrderFragment
import app.pos.ApiHttpClient

import org.json.JSONObject

class TaskRunnable(val kind:Int,val target:Any,val argument:Any):Runnable {

    override fun run() {
        when(kind){
            3 -> {
                val negative = target as DialogClickListener
                val editText = argument as String
                val frag = ((negative.target) as ClickDispatcher).target as EditOrderFragment
                try{
                    val jsonobject = JSONObject()
                    jsonobject.put("usermail",editText)
                    jsonobject.put("store",frag.helper.getStoreName())
                    // A non-numeric orderNumber makes parseInt throw before the post, so no
                    // request is sent.
                    jsonobject.put("real_order_id", Integer.parseInt(frag.orderNumber))
                    ApiHttpClient().postWithApiKey("https://vendor.example/kds/orders/cancel-order/",jsonobject.toString())
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

    }
}
