/*
 * Every request body is parsed as JSON, even for the listing. The path, with trailing slashes cut
 * off, picks the action under the handler's lock, which orders() and complete() share. Order ids
 * come from list position, and orders are matched by usermail, store and real_order_id. complete()
 * only moves a NEW order to COMPLETED, and the completed-for-user listing marks each order
 * reported so that it is returned once.
 */
package stubs.kds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.StandIns;

/**
 * Stand-in for the kitchen-display (KDS) server the app reaches at kds-server.example,
 * kds-service.example, orders.service.example and vendor.example under /kds/orders/. It keeps the
 * orders the app posts, cancels them on request, and lists those the kitchen has completed (once
 * each) to the polling service. The kitchen's own display is another app: here a test completes
 * an order with {@link #complete(String, int)}.
 */
public final class KitchenDisplay implements HttpHandler {
    private final List<JSONObject> orders = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        int status = 200;
        String reply;
        try {
            JSONObject request = new JSONObject(StandIns.body(exchange));
            synchronized (this) {
                switch (path) {
                    case "/kds/orders": {
                        request.put("id", orders.size() + 1);
                        request.put("status", request.optString("status", "NEW"));
                        orders.add(request);
                        status = 201;
                        reply = request.toString();
                        break;
                    }
                    case "/kds/orders/cancel-order": {
                        JSONObject order = find(request.optString("usermail"), request.optString("store"), request.optInt("real_order_id"));
                        if (order == null) {
                            status = 404;
                            reply = "{\"detail\":\"Not found.\"}";
                        } else {
                            order.put("status", "CANCELLED");
                            reply = order.toString();
                        }
                        break;
                    }
                    case "/kds/orders/completed-for-user": {
                        JSONArray completed = new JSONArray();
                        for (JSONObject order : orders) {
                            if (order.optString("status").equals("COMPLETED") && !order.optBoolean("reported")
                                    && order.optString("usermail").equals(request.optString("usermail"))
                                    && order.optString("store").equals(request.optString("store"))) {
                                order.put("reported", true);
                                completed.put(new JSONObject().put("id", order.getInt("id"))
                                        .put("table_number", order.opt("table_number"))
                                        .put("real_order_id", order.opt("real_order_id")));
                            }
                        }
                        reply = completed.toString();
                        break;
                    }
                    default:
                        status = 404;
                        reply = "{\"detail\":\"Not found.\"}";
                }
            }
        } catch (JSONException e) {
            status = 400;
            reply = "{\"detail\":\"" + e.getMessage() + "\"}";
        }
        StandIns.reply(exchange, status, reply);
    }

    private JSONObject find(String usermail, String store, int realOrderId) {
        for (JSONObject order : orders) {
            if (order.optString("usermail").equals(usermail) && order.optString("store").equals(store)
                    && order.optInt("real_order_id") == realOrderId) {
                return order;
            }
        }
        return null;
    }

    /** The orders posted so far, with their status (NEW, CANCELLED, COMPLETED). */
    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders);
    }

    /** What the kitchen does when an order is ready; false when the store has no such order. */
    public synchronized boolean complete(String store, int realOrderId) throws JSONException {
        for (JSONObject order : orders) {
            if (order.optString("store").equals(store) && order.optInt("real_order_id") == realOrderId
                    && order.optString("status").equals("NEW")) {
                order.put("status", "COMPLETED");
                return true;
            }
        }
        return false;
    }
}
