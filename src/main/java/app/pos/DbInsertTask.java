/*
 * Builds one JSON insert request per run and posts it to the backend endpoint chosen by operation.
 * Before run is called, the caller sets operation, fills params positionally and supplies body.
 * The switch appends that record's members to body, posts the text with ApiHttpClient and stores
 * the reply in result. For discount, article, receipt and orders, it also copies tokens of the
 * reply into summary. Any exception, including an unknown operation, is printed and swallowed, so
 * a failed run leaves result or summary unassigned rather than signalling the error.
 */
package app.pos;

import android.util.Base64;

// Builds the JSON body for an insert and posts it to the backend; the reply is kept in result
public final class DbInsertTask implements Runnable
{
    /**
     * Selects both the JSON shape and the endpoint. A null value makes the switch throw a
     * NullPointerException, which the catch below absorbs.
     */
    public String operation;
    /**
     * Positional values whose meaning depends on operation; every case indexes directly, so a
     * short array throws and the run ends in the catch. Article expects a byte array at index 5,
     * and receipt_settings expects one at index 4.
     */
    public Object[] params;
    /**
     * Every case ends its text with "}]}", which closes an outer object it never opens. Body must
     * therefore already hold the opening "{" when run starts.
     */
    public StringBuilder body;

    /**
     * Volatile, so a thread other than the one running the task sees the reply once it is written.
     */
    public volatile String result;
    /**
     * Assigned only by discount, article, receipt and orders, and only when the reply has enough
     * space-separated tokens.
     */
    public volatile String summary;

    /**
     * Escapes a value for splicing between literal quotes: JSONObject.quote returns a quoted JSON
     * string, and the outer quotes are cut off. For a value a"b, quote gives "a\"b" and this
     * returns a\"b; a null value becomes the text null.
     */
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
                    // The nine params map to the keys in this order. Every value, numeric or
                    // boolean, is sent as a quoted JSON string.
                    body.append("\"printers\": [{\"printer\": {").append("\"name\":\"").append(jsonText(params[0])).append("\",").append("\"hostPrinter\":\"").append(jsonText(params[1])).append("\",").append("\"portPrinter\":\"").append(jsonText(params[2])).append("\",").append("\"printReceipt\":\"").append(jsonText(params[3])).append("\",").append("\"printerDeviceName\":\"").append(jsonText(params[4])).append("\",").append("\"printerDeviceSN\":\"").append(jsonText(params[5])).append("\",").append("\"typePrinter\":\"").append(jsonText(params[6])).append("\",").append("\"automaticPrint\":\"").append(jsonText(params[7])).append("\",").append("\"paperWidth\":\"").append(jsonText(params[8])).append("\"").append("}").append("}]}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-printer.php", body.toString());
                    break;

                case "category":
                    body.append("\"categories\": [{\"category\": {").append("\"nameCategory\":\"").append(jsonText(params[0])).append("\",").append("\"color\":\"").append(jsonText(params[1])).append("\"").append("}").append("}]}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-category.php", body.toString());
                    break;

                case "tableLayout":
                    body.append("\"tables\": [{\"table\": {").append("\"idTable\":\"").append(jsonText(params[0])).append("\",").append("\"xPos\":\"").append(jsonText(params[1])).append("\",").append("\"yPos\":\"").append(jsonText(params[2])).append("\",").append("\"isSquare\":\"").append(jsonText(params[3])).append("\",").append("\"heightScreen\":\"").append(jsonText(params[4])).append("\",").append("\"widthScreen\":\"").append(jsonText(params[5])).append("\"").append("}").append("}]}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-table.php", body.toString());
                    break;

                case "printer_categories":
                    body.append("\"printerscategories\": [{\"printerscategory\": {").append("\"namePrinter\":\"").append(jsonText(params[0])).append("\",").append("\"nameCategory\":\"").append(jsonText(params[1])).append("\"").append("}").append("}]}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-printerscategory.php", body.toString());
                    break;

                case "discount":
                    body.append("\"discounts\": [{\"discount\": {").append("\"value\":\"").append(jsonText(params[0])).append("\"").append("}").append("}]}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-discount.php", body.toString());
                    // Keeps the second space-separated token of the reply, so a reply of "x 7"
                    // yields "7". A reply without a space throws here after result is already set,
                    // leaving summary unset.
                    summary = result.split(" ")[1];
                    break;

                case "esir_enabled":
                    body.append("\"esir\": [{\"esir\": {").append("\"enabled\":\"").append(jsonText(params[0])).append("\"").append("}").append("}]}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-esir.php", body.toString());
                    break;

                case "vat":
                    body.append("\"vat\": [{\"vat\": {").append("\"vat\":\"").append(jsonText(params[0])).append("\"").append("}").append("}]}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-vat.php", body.toString());
                    break;

                case "article_vat":
                    body.append("\"articlesvat\": [{\"articlevat\": {").append("\"idArticle\":\"").append(jsonText(params[0])).append("\",").append("\"vat\":\"").append(jsonText(params[1])).append("\"").append("}").append("}]}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-articlesvat-with-id.php", body.toString());
                    break;

                case "article": {
                    body.append("\"articles\": [{\"article\": {");
                    // Image bytes are sent Base64-encoded; without an image an imgNull marker is sent
                    byte[] base64_img = (byte[]) params[5];

                    // A null array and an empty array both take the imgNull branch.
                    if (base64_img != null && base64_img.length > 0) {
                        // Base64.DEFAULT wraps the output with line breaks, so they are removed to
                        // keep one continuous string.
                        String encoded = Base64.encodeToString(base64_img, Base64.DEFAULT);
                        encoded = encoded.replace("\n", "");

                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        jsonObject.put("articleCategory", params[0]);
                        jsonObject.put("articleName", params[1]);
                        // saleType and stock are forced to strings, while category, name and price
                        // go in as given. A numeric price is therefore serialized unquoted here
                        // but quoted in the no-image branch.
                        jsonObject.put("articleSaleType", String.valueOf(params[2]));
                        jsonObject.put("articlePrice", params[3]);
                        jsonObject.put("articleStock", String.valueOf(params[4]));
                        jsonObject.put("base64_img", encoded);

                        // substring(1) drops the JSONObject's own opening brace so its members
                        // follow the "{" appended above. Its closing brace then closes the article
                        // object, and "}]}" closes the array and the outer object.
                        String json = jsonObject.toString().substring(1);
                        // JSONObject writes "/" as "\/"; reverting keeps the Base64 text literal,
                        // and both forms parse to the same string.
                        json = json.replace("\\/", "/");
                        body.append(json);
                        body.append("}]}");
                    } else {
                        // No image - send the imgNull marker instead
                        body.append("\"articleCategory\":\"").append(jsonText(params[0])).append("\",")
                                .append("\"articleName\":\"").append(jsonText(params[1])).append("\",")
                                .append("\"articleSaleType\":\"").append(jsonText(params[2])).append("\",")
                                .append("\"articlePrice\":\"").append(jsonText(params[3])).append("\",")
                                .append("\"articleStock\":\"").append(jsonText(params[4])).append("\",")
                                .append("\"imgNull\":\"").append("null").append("\"").append("}")
                                .append("}]}");
                        // Posts and returns here, so this branch never reaches the shared post
                        // below and leaves body untouched.
                        result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-article.php", body.toString());
                        summary = result.split(" ")[1];
                        return;
                    }
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-article.php", body.toString());
                    summary = result.split(" ")[1];
                    // Only the image path clears body, so running this same task again would throw
                    // on the null builder inside the catch.
                    body = null;
                    break;
                }

                case "receipt":
                    body.append("\"receipts\": [{\"receipt\": {").append("\"valueDiscount\":\"").append(jsonText(params[0])).append("\",").append("\"date\":\"").append(jsonText(params[1])).append("\",").append("\"price\":\"").append(jsonText(params[2])).append("\",").append("\"operationPayment\":\"").append(jsonText(params[3])).append("\",").append("\"refunded\":\"").append(jsonText(params[4])).append("\",").append("\"cash\":\"").append(jsonText(params[5])).append("\",").append("\"change\":\"").append(jsonText(params[6])).append("\"").append("}").append("}]}");
                    // The reply is trimmed before splitting, so a trailing newline does not stick
                    // to the last token.
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-receipt.php", body.toString()).trim();
                    // Joins the second and third tokens, so a reply "x 12 34" yields "12 34";
                    // fewer than three tokens throws after result is set.
                    summary = result.split(" ")[1] + " " + result.split(" ")[2];
                    break;

                case "receipt_article":
                    body.append("\"receiptsarticles\": [{\"receiptsarticle\": {").append("\"idReceipt\":\"").append(jsonText(params[0])).append("\",").append("\"idArticle\":\"").append(jsonText(params[1])).append("\",").append("\"nameArticle\":\"").append(jsonText(params[2])).append("\",").append("\"quantity\":\"").append(jsonText(params[3])).append("\",").append("\"totalPrice\":\"").append(jsonText(params[4])).append("\"").append("}").append("}]}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-receiptarticle-with-id.php", body.toString());
                    break;

                case "orders":
                    // Boolean completed values become "0" or "1" and other values pass through
                    // unchanged. The caller's params array is modified in place, and a null first
                    // element throws here.
                    if (params[0].equals(false))
                        params[0] = "0";
                    else if (params[0].equals(true))
                        params[0] = "1";
                    body.append("\"orders\": [{\"order\": {").append("\"completed\":\"").append(jsonText(params[0])).append("\",").append("\"time\":\"").append(jsonText(params[1])).append("\",").append("\"tableNumber\":\"").append(jsonText(params[2])).append("\"").append("}").append("}]}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-order.php", body.toString()).trim();
                    summary = result.split(" ")[1] + " " + result.split(" ")[2];
                    break;

                case "orders_articles":
                    body.append("\"ordersarticles\": [{\"ordersarticle\": {").append("\"idOrder\":\"").append(jsonText(params[0])).append("\",").append("\"idArticle\":\"").append(jsonText(params[1])).append("\",").append("\"quantity\":\"").append(jsonText(params[2])).append("\",").append("\"totalPrice\":\"").append(jsonText(params[3])).append("\",").append("\"orderOfOrder\":\"").append(jsonText(params[4])).append("\",").append("\"observations\":\"").append(jsonText(params[5])).append("\"").append("}").append("}]}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-ordersarticle-with-id.php", body.toString());
                    break;

                case "receipt_settings": {
                    body.append("\"params\": [{\"param\": {");
                    // The logo sits at index 4, so text fields skip that slot and currency is read
                    // from index 5.
                    byte[] logoBytes = (byte[]) params[4];

                    if (logoBytes != null && logoBytes.length > 0) {
                        // Handle logo encoding when logo exists
                        String encoded = android.util.Base64.encodeToString(logoBytes, android.util.Base64.DEFAULT);
                        encoded = encoded.replace("\n", "");

                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        jsonObject.put("name", params[0]);
                        jsonObject.put("location", params[1]);
                        jsonObject.put("tel", params[2]);
                        jsonObject.put("deleteUsername", params[3]);
                        jsonObject.put("currency", params[5]);
                        jsonObject.put("logo", encoded);

                        String json = jsonObject.toString().substring(1); // Remove opening brace
                        json = json.replace("\\/", "/"); // Unescape forward slashes
                        body.append(json);

                    } else {
                        // No logo - send the nullLogo marker instead
                        body.append("\"name\":\"").append(jsonText(params[0])).append("\",").append("\"location\":\"").append(jsonText(params[1])).append("\",").append("\"tel\":\"").append(jsonText(params[2])).append("\",").append("\"deleteUsername\":\"").append(jsonText(params[3])).append("\",").append("\"currency\":\"").append(jsonText(params[5])).append("\",").append("\"nullLogo\":\"").append("null").append("\"").append("}").append("}]}");
                        // Posts and returns early, skipping the closing append and the body reset
                        // below.
                        result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-receiptparams.php", body.toString());
                        return;
                    }

                    // Closes the param array and the outer object after the JSONObject's own
                    // closing brace.
                    body.append("}]}");
                    result = new ApiHttpClient().postToUrl("https://api.shopserver.example/db-insert-new-receiptparams.php", body.toString());
                    body = null;
                    break;
                }

                default:
                    // Thrown only to reach the catch, so an unhandled operation leaves result
                    // unchanged.
                    throw new IllegalAccessException("error connecting to db");
            }
        }
        catch (Exception e)
        {
            // Errors are only printed; callers cannot tell a failure apart from a run that never
            // assigned result.
            e.printStackTrace();
        }
    }
}
