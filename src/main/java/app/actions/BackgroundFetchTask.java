/*
 * Runs one of two background jobs picked by kind. Kind 0 posts the user's mail, name and store as
 * JSON to the kitchen-display server, then reports each completed order it returns to the polling
 * service. Any other kind takes the polling service out of a PaymentHolder and starts a new thread
 * that runs a kind-0 task with the same three strings. The four Object arguments are untyped and
 * each case casts them, so an argument that doesn't match its kind fails with ClassCastException
 * at run time.
 */
package app.actions;

import app.pos.ApiHttpClient;

import com.talbeza.cafePOS.Main.OrderPollingService;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackgroundFetchTask implements Runnable {
    /**
     * Picks the branch in run: 0 does the fetch on the current thread, and any other value starts
     * a kind-0 task on a fresh thread.
     */
    public final int kind;
    /**
     * For kind 0 the OrderPollingService itself; for any other kind a PaymentHolder whose target
     * field holds that service.
     */
    public final Object firstArg;
    public final Object fourthArg;
    /**
     * The second, third and fourth arguments are the user mail, user name and store name in both
     * kinds.
     */
    public final Object secondArg;
    public final Object thirdArg;

    public BackgroundFetchTask(int kind, Object first, Object second, Object third, Object fourth) {
        this.kind = kind;
        this.firstArg = first;
        this.secondArg = second;
        this.thirdArg = third;
        this.fourthArg = fourth;
    }

    @Override
    public final void run() {
        String response;
        int kind = this.kind;
        Object fourth = this.fourthArg;
        Object third = this.thirdArg;
        Object second = this.secondArg;
        Object first = this.firstArg;
        switch (kind) {
            case 0:
                OrderPollingService orderPollingService = (OrderPollingService) first;
                String userMail = (String) second;
                String userName = (String) third;
                String store = (String) fourth;
                int serviceFlags = OrderPollingService.serviceFlags;
                try {
                    JSONObject request = new JSONObject();
                    request.put("usermail", userMail);
                    request.put("username", userName);
                    request.put("store", store);
                    response = new ApiHttpClient().postJson("https://kds-server.example/kds/orders/completed-for-user/", request.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    // The reply must be a JSON array of objects, each with string id and
                    // table_number. A parse error or a missing key is swallowed and stops the
                    // loop, and orders before the bad one have already been reported.
                    JSONArray orders = new JSONArray(response);
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        orderPollingService.onOrderCompleted(order.getString("id"), order.getString("table_number"));
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                PaymentHolder paymentHolder = (PaymentHolder) first;
                String mail = (String) second;
                String name = (String) third;
                String storeName = (String) fourth;
                OrderPollingService pollingService = (OrderPollingService) paymentHolder.target;
                int flags = OrderPollingService.serviceFlags;
                // Passes the same mail, name and store to a kind-0 task on its own thread, so this
                // run returns at once and the network call never blocks the caller's thread.
                new Thread(new BackgroundFetchTask(0, pollingService, mail, name, storeName)).start();
                return;
        }
    }
}
