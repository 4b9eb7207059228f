/*
 * Runs one delete request against the backend: run picks an endpoint by action, completes the
 * partial JSON object held in body, posts it through ApiHttpClient and stores the server's reply
 * in response. The caller fills action, body and id before starting the task and reads response
 * afterwards. body must be an unclosed JSON object that the chosen case finishes.
 */
package app.pos;

import org.json.JSONObject;

public final class DeleteTask implements Runnable {
    /**
     * Written by the worker thread and read by another, hence volatile. When run throws, the catch
     * leaves it at its earlier value, which is null on a new task.
     */
    public volatile String response;
    /**
     * Selects the switch case. A null action throws inside the try and is only printed.
     */
    public String action;
    /**
     * Partial JSON object with a trailing separator, such as {"user":"a",. run overwrites it with
     * the text it posts, so it must be set again before the task is reused.
     */
    public String body;
    /**
     * Record key for the per-record cases. String.valueOf turns a null id into the text null, but
     * the category and article cases call id.equals and throw on null.
     */
    public String id;

    @Override
    public final void run() {

        try {
            switch (action) {
                case "esir_enabled":
                    // Drops the last character and closes the object, so {"user":"a", becomes
                    // {"user":"a"}. An empty body makes deleteCharAt throw, and the catch prints
                    // that.
                    body = String.valueOf(new StringBuffer(body).deleteCharAt(body.length() - 1));
                    this.body = (this.body + "}");
                    response = new ApiHttpClient().postToUrl("https://backend.example/db-delete-esir.php", (this.body));
                    break;
                case "category":
                    if (id.equals(""))
                    {
                        body = String.valueOf(new StringBuffer(body).deleteCharAt(body.length() - 1));
                        body = (body + "}");
                        response = new ApiHttpClient().postToUrl("https://backend.example/db-delete-all-categories.php", (body));
                    }
                    else
                    {
                        // JSONObject.quote escapes and wraps the id. For example, {"user":"a",
                        // with id Tea gives {"user":"a","nameCategory":"Tea"}.
                        body = (body + "\"nameCategory\":" + JSONObject.quote(String.valueOf(id)) + "}");
                        response = new ApiHttpClient().postToUrl("https://backend.example/db-delete-category.php", (body));
                    }
                    break;
                case "receipt_article":
                    body = (body + "\"idReceipt\":" + JSONObject.quote(String.valueOf(id)) + "}");
                    response = new ApiHttpClient().postToUrl("https://backend.example/db-delete-receiptarticles.php", (body));
                    break;
                case "discount":
                    body = (body + "\"idDiscount\":" + JSONObject.quote(String.valueOf(id)) + "}");
                    response = new ApiHttpClient().postToUrl("https://backend.example/db-delete-discount.php", (body));
                    break;
                case "tableLayout":
                    body = String.valueOf(new StringBuffer(body).deleteCharAt(body.length() - 1));
                    body = (this.body + "}");
                    response = new ApiHttpClient().postToUrl("https://backend.example/db-delete-tableLayout.php", (this.body));
                    break;
                case "orders_articles":
                    body = (body + "\"idOrder\":" + JSONObject.quote(String.valueOf(id)) + "}");
                    response = new ApiHttpClient().postToUrl("https://backend.example/db-delete-orderarticles.php", (body));
                    break;
                case  "vat":
                    body = (body + "\"vat\":" + JSONObject.quote(String.valueOf(id)) + "}");
                    response = new ApiHttpClient().postToUrl("https://backend.example/db-delete-vat.php", (body));
                    break;
                case  "article":
                    if (id.equals(""))
                    {
                        body = String.valueOf(new StringBuffer(body).deleteCharAt(body.length() - 1));
                        body = (body + "}");
                        response = new ApiHttpClient().postToUrl("https://backend.example/db-delete-all-articles.php", (body));
                    }
                    else
                    {
                        body = (body + "\"idArticle\":" + JSONObject.quote(String.valueOf(id)) + "}");
                        response = new ApiHttpClient().postToUrl("https://backend.example/db-delete-article.php", (body));
                    }

                    break;
                case  "printer_categories":
                    body = (body + "\"namePrinter\":" + JSONObject.quote(String.valueOf(id)) + "}");
                    response = new ApiHttpClient().postToUrl("https://backend.example/db-delete-printercategories.php", (body));
                    break;
                case  "printers":
                    body = (body + "\"name\":" + JSONObject.quote(String.valueOf(id)) + "}");
                    response = new ApiHttpClient().postToUrl("https://backend.example/db-delete-printer.php", (body));

                    break;
                case "article_vat":
                    body = String.valueOf(new StringBuffer(body).deleteCharAt(body.length() - 1));
                    body = (body + "}");
                    response = new ApiHttpClient().postToUrl("https://backend.example/db-delete-articlevat.php", (body));
                    break;
                default:
                    // An unknown action posts nothing, and response gets this fixed text instead
                    // of a server reply.
                    response = "Error tselection";
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
