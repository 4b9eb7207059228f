/*
 * Runnable that, depending on mode, either reports a failed order close or starts a card payment
 * for the PaymentFragment it holds. For a payment it sends the user, password, store name, total,
 * order id, discount and each cart article to the server as JSON. It takes the reply as a payment
 * intent id and asks the card terminal to retrieve it, handing on to CollectPaymentCallback with a
 * timestamp used as the receipt label. An empty reply, a reply containing "Error" or any exception
 * reports payment failure through PaymentFragment.postPaymentResult with that label.
 */
package app.orders;

import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.pos.ApiHttpClient;
import com.talbeza.cafePOS.R;

import org.json.JSONObject;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class CheckoutTask implements Runnable {

     /**
      * 0 reports a failed close; any other value starts a payment.
      */
     public final     int    mode;
     public final PaymentFragment owner;

     public CheckoutTask(final PaymentFragment owner, final int resumeAfter) {
          this.mode = resumeAfter;
          this.owner = owner;
     }

     @Override public final void run() {
          final int proceed = this.mode;
          switch (proceed) {
               case 0:
                    final Fragment fragment = owner;
                    // Clearing FLAG_NOT_TOUCHABLE makes the screen respond to touch again after the
                    // failed close.
                    fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Toast.makeText(fragment.getActivity(), "Can't close order.", Toast.LENGTH_SHORT).show();
                    break;
               default:
                    final PaymentFragment frag = this.owner;
                    final HashMap total = frag.cartQuantities;
                    // A timestamp in the same format saveReceipt uses. It goes into the request as
                    // receiptID and is passed on as the label.
                    String receiptId = ZonedDateTime.now().format(DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss 'GMT'XXX uuuu MM-dd'T'HH:mm:ss.SSS", Locale.UK));
                    try {
                         // JSONObject.quote adds the quotes and escapes the string values; total,
                         // order id and discount are written as they are, inside quotes.
                         String body = "{\"username\":" + JSONObject.quote(frag.userId) + ",\"password\":" + JSONObject.quote(frag.paymentSettings.getPassword()) +
                                 ",\"store\":" + JSONObject.quote(frag.paymentSettings.getStoreName()) + ",\"total\":\"" + frag.totalAmount + "\",\"orderID\":\"" + frag.orderId + "\",\"receiptID\":\"" + receiptId + "\",\"discount\":\"" + frag.discountPercent + "\",\"LKaccessKey9818\":\"YOUR_ACCESS_KEY\",\"articles\": [";
                         final Iterator<String> names = total.keySet().iterator();
                         boolean first;
                         // first is true only on the first pass, so commas go between articles but
                         // not before the first one. An empty cart gives "articles": [].
                         for (first = true; names.hasNext(); first = false) {
                              final String articleName = names.next();
                              String prefix;
                              if (first) {
                                   prefix = body;
                              } else {
                                   prefix = body + ",";
                              }
                              // Unboxes the quantity. A key with no value throws here, and the
                              // catch below reports the checkout as failed.
                              final int intValue = (int) total.get(articleName);
                              // For example, "Tea" with quantity 2 and a cartTotals value of 3.0
                              // adds {"article":
                              // {"articleName":"Tea","articlePrice":"3.0","articleCount":"2"}}.
                              body = prefix + "{\"article\": {\"articleName\":" + JSONObject.quote(articleName) + ",\"articlePrice\":\"" + (double) frag.cartTotals.get(articleName) + "\",\"articleCount\":\"" + intValue + "\"}}";
                         }
                         final String requestBody = body + "]}";
                         final String paymentIntent;
                         // Code "1" selects the server endpoint and any other code the local one,
                         // the same split the receipt writes use.
                         if (frag.paymentSettings.getCode().equals("1")) {
                              paymentIntent = new ApiHttpClient().postToUrl("https://pos-server.example/create_payment.php", requestBody);
                         } else {
                              paymentIntent = new ApiHttpClient().postToUrl("https://pos-server.example/create_payment_local.php", requestBody);
                         }
                         System.out.println("Payment recieved");
                         // The reply is used as the payment intent id only when it is non-empty
                         // and contains no "Error".
                         if (!paymentIntent.isEmpty() && !paymentIntent.contains("Error")) {
                              if (!paymentIntent.equals("Error 404")) {
                                   final CollectPaymentCallback paymentIntentCallback = new CollectPaymentCallback(this, receiptId);
                                   // Returning here means the failure report below runs only when
                                   // no intent was retrieved.
                                   frag.stripeTerminal.retrievePaymentIntent(paymentIntent, paymentIntentCallback);
                                   return;
                              }
                         }
                         PaymentFragment.postPaymentResult(frag, frag.getString(R.string.payment_failed), null, receiptId);
                    } catch (Exception e2) {
                         e2.printStackTrace();
                         PaymentFragment.postPaymentResult(frag, frag.getString(R.string.payment_failed), null, receiptId);
                    }
                    return;
          }
     }
}
