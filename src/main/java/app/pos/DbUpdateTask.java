/*
 * Builds one JSON update request per run and posts it to the update endpoint chosen by operation.
 * Values come from the values list, and the row to change is named by targetId. The article_stock
 * case instead reads articleId and newStock. Each case appends the members of a single flat object
 * plus its closing brace, so body must already hold the opening "{". The reply goes to result, and
 * exceptions are printed and swallowed.
 */
package app.pos;

import android.util.Base64;

import java.util.ArrayList;

public final class DbUpdateTask implements Runnable
{
    public String operation;
    /**
     * Raw list read by index; the positions used differ per operation.
     */
    public ArrayList values;
    /**
     * Identifies the row to change. For printers and category, it is sent as the old name the
     * record is looked up by.
     */
    public String targetId;
    public StringBuilder body;

    public volatile String result;

    /**
     * Read only by article_stock, together with newStock.
     */
    public String articleId;
    public int newStock;

    private static String jsonText(Object value)
    {
        String quoted = org.json.JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    @Override
    public void run()
    {
        try
        {
            switch (operation)
            {
                case "printers":
                    // Same field order as the insert task, but as one flat object closed by "}".
                    // targetId goes in as oldName.
                    body.append("\"name\":\"").append(jsonText(values.get(0))).append("\",").append("\"hostPrinter\":\"").append(jsonText(values.get(1))).append("\",").append("\"portPrinter\":\"").append(jsonText(values.get(2))).append("\",").append("\"printReceipt\":\"").append(jsonText(values.get(3))).append("\",").append("\"printerDeviceName\":\"").append(jsonText(values.get(4))).append("\",").append("\"printerDeviceSN\":\"").append(jsonText(values.get(5))).append("\",").append("\"typePrinter\":\"").append(jsonText(values.get(6))).append("\",").append("\"automaticPrint\":\"").append(jsonText(values.get(7))).append("\",").append("\"paperWidth\":\"").append(jsonText(values.get(8))).append("\",").append("\"oldName\":\"").append(jsonText(targetId)).append("\"").append("}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-update-printer.php", body.toString());
                    break;

                case "category":
                    body.append("\"nameCategory\":\"").append(jsonText(values.get(0))).append("\",").append("\"color\":\"").append(jsonText(values.get(1))).append("\",").append("\"oldNameCategory\":\"").append(jsonText(targetId)).append("\"").append("}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-update-category.php", body.toString());
                    break;

                case "orders":
                    // Sends values at indexes 0 and 2 only; index 1 is skipped.
                    body.append("\"completed\":\"").append(jsonText(values.get(0))).append("\",").append("\"tableNumber\":\"").append(jsonText(values.get(2))).append("\",").append("\"idOrder\":\"").append(jsonText(targetId)).append("\"").append("}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-update-order.php", body.toString());
                    break;

                case "discount":
                    body.append("\"idDiscount\":\"").append(jsonText(targetId)).append("\",").append("\"value\":\"").append(jsonText(values.get(0))).append("\"").append("}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-update-discount.php", body.toString());
                    break;

                case "article_stock":
                    // newStock is an int, so it is appended as plain digits inside the quotes
                    // without escaping.
                    body.append("\"idArticle\":\"").append(jsonText(articleId)).append("\",").append("\"newStock\":\"").append(newStock).append("\"").append("}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-update-article-stock.php", body.toString());
                    break;

                case "article_vat":
                    body.append("\"idArticle\":\"").append(jsonText(targetId)).append("\",").append("\"vat\":\"").append(jsonText(values.get(0))).append("\"").append("}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-update-articlesvat.php", body.toString());
                    break;

                case "receipt":
                    // Only values index 8 is sent, so the list must hold at least nine entries.
                    body.append("\"idReceipt\":\"").append(jsonText(values.get(8))).append("\"").append("}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-update-receipt-refunded.php", body.toString());
                    break;

                case "article": {
                    // Image bytes are sent Base64-encoded; without an image an imgNull marker is sent
                    if (values.get(5) != null && ((byte[]) values.get(5)).length > 0) {
                        byte[] imgArray = (byte[]) values.get(5);
                        String encoded = Base64.encodeToString(imgArray, Base64.DEFAULT);
                        encoded = encoded.replace("\n", "");

                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        jsonObject.put("nameCategory", values.get(0));
                        jsonObject.put("name", values.get(1));
                        jsonObject.put("saleType", String.valueOf(values.get(2)));
                        jsonObject.put("price", values.get(3));
                        jsonObject.put("idArticle", targetId);
                        jsonObject.put("stock", String.valueOf(values.get(4)));
                        jsonObject.put("base64_img", encoded);

                        // Drops the JSONObject's opening brace so its members follow the "{"
                        // already in body, and its closing brace closes the object.
                        String json = jsonObject.toString().substring(1);
                        json = json.replace("\\/", "/");
                        body.append(json);

                        result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-update-article.php", body.toString());
                        body = null;
                        // Both article branches return, which keeps control from falling through
                        // into default and overwriting result.
                        return;
                    } else {
                        // No image - send the imgNull marker instead
                        body.append("\"nameCategory\":\"").append(jsonText(values.get(0))).append("\",")
                                .append("\"name\":\"").append(jsonText(values.get(1))).append("\",")
                                .append("\"saleType\":\"").append(jsonText(values.get(2))).append("\",")
                                .append("\"price\":\"").append(jsonText(values.get(3))).append("\",")
                                .append("\"idArticle\":\"").append(jsonText(targetId)).append("\",")
                                .append("\"stock\":\"").append(jsonText(values.get(4))).append("\",")
                                .append("\"imgNull\":\"").append("null").append("\"").append("}");
                        result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-update-article.php", body.toString());
                        return;
                    }
                }

                default:
                    // Unlike the insert task, an unknown operation produces a visible error string
                    // in result instead of throwing.
                    result = "Error selection";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
