/*
 * Every request must first pass the bearer-token check in handle and is then routed by path. sign
 * is synchronized together with invoices(), so concurrent posts get distinct counts. A body that
 * is not JSON, or that lacks invoiceRequest, gets a 400 carrying the parser's message.
 */
package stubs.esir;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import stubs.StandIns;

/**
 * Stand-in for the local fiscal device (ESIR) the app reaches at http://127.0.0.1:3566: it answers
 * the attention check (GET /api/attention) and signs invoices (POST /api/invoices), each with an
 * invoice number of its own count. A request without a bearer token is refused.
 */
public final class FiscalDevice implements HttpHandler {
    private final List<JSONObject> invoices = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (token == null || !token.startsWith("Bearer ") || token.substring(7).trim().isEmpty()) {
            StandIns.reply(exchange, 401, "");
            return;
        }
        if (path.equals("/api/attention")) {
            StandIns.reply(exchange, 200, "");
        } else if (path.equals("/api/invoices") && exchange.getRequestMethod().equals("POST")) {
            try {
                JSONObject request = new JSONObject(StandIns.body(exchange));
                StandIns.reply(exchange, 200, sign(request).toString());
            } catch (JSONException e) {
                StandIns.reply(exchange, 400, "{\"message\":\"" + e.getMessage() + "\"}");
            }
        } else {
            StandIns.reply(exchange, 404, "");
        }
    }

    private synchronized JSONObject sign(JSONObject request) throws JSONException {
        double total = 0;
        JSONArray items = request.getJSONObject("invoiceRequest").optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            total += items.getJSONObject(i).optDouble("totalAmount", 0);
        }
        int count = invoices.size() + 1;
        JSONObject invoice = new JSONObject();
        invoice.put("invoiceNumber", "STANDIN1-STANDIN1-" + count);
        invoice.put("totalCounter", count);
        invoice.put("transactionTypeCounter", count);
        invoice.put("totalAmount", total);
        invoice.put("sdcDateTime", ZonedDateTime.now().toString());
        invoices.add(invoice);
        return invoice;
    }

    /** The invoices signed so far. */
    public synchronized List<JSONObject> invoices() {
        return new ArrayList<>(invoices);
    }
}
