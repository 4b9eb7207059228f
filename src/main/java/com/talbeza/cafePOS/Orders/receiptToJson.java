/*
 * Assembles a fiscal receipt request as JSON text, built by string concatenation into one
 * StringBuilder that starts with a fixed header. createJson appends the payment, cashier, buyer,
 * referent-document, items and options sections in that order, then closes the invoiceRequest and
 * root objects. getJson returns the text accumulated so far. Because createJson only appends, a
 * second call on the same instance adds another body after the already closed object.
 */
package com.talbeza.cafePOS.Orders;

import app.actions.TextHelpers;

import androidx.annotation.Nullable;

import app.orders.ReceiptItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class receiptToJson {
    /**
     * The header leaves invoiceRequest open and ends in a comma, so whatever is appended next must
     * begin with a key.
     */
    private StringBuilder json=new StringBuilder("{"
            + "  \"advancePaid\": null,"
            + "  \"advanceTax\": null,"
            + "  \"print\": true,"
            + "  \"printerName\": null,"
            + "  \"printerType\": \"EscPos\","
            + "  \"language\": \"sr-RS\","
            + "  \"invoiceRequest\": {"
            + "    \"invoiceNumber\": null,"
            + "    \"dateAndTimeOfIssue\": null,"
            + "    \"invoiceType\": \"Normal\","
            + "    \"transactionType\": \"Sale\",");

    private String setBuyer(@Nullable String buyer){
        StringBuilder jsonBuyer=new StringBuilder("    \"buyerCostCenterId\": ");
        // Null is written as a JSON null literal. Otherwise JSONObject.quote adds the quotes and
        // escapes the value.
        if(buyer==null){
            jsonBuyer.append("null,");
        }
        else{
            jsonBuyer.append(JSONObject.quote(buyer)).append(",");
        }
        return jsonBuyer.toString();
    }
    private String setCashier(String cashier){
        // The cashier name goes between the quotes exactly as given, with no escaping.
        return TextHelpers.concatThree("    \"cashier\": \"",cashier,"\",");

    }
    /**
     * Item names are escaped; an empty list yields "items": [] because no trailing comma is
     * removed.
     */
    private String setItems(ArrayList<ReceiptItem> receiptItems){
        StringBuilder jsonItems=new StringBuilder("    \"items\": [");
        for (ReceiptItem item : receiptItems) {
            // quantity, unitPrice and totalAmount are appended in their string form without
            // quotes, and label is placed between quotes as is.
            jsonItems.append("      {"
                    + "        \"gtin\": null,"
                    + "        \"name\": "+JSONObject.quote(item.name)+","
                    + "        \"quantity\": "+item.quantity+","
                    + "        \"unitPrice\": "+item.unitPrice+","
                    + "        \"labels\": ["
                    + "          \""+item.label+"\""
                    + "        ],"
                    + "        \"totalAmount\": "+item.totalAmount
                    + "      },");
        }
        // drop the trailing comma of the last item
        if (!receiptItems.isEmpty()) {
            jsonItems.deleteCharAt(jsonItems.length()-1);
        }
        jsonItems.append("    ],");
        return jsonItems.toString();
    }
    /**
     * Each map entry is one element of the "payment" array, so a split sale lists both payment
     * types; an empty map omits payment entirely.
     */
    private String setPayment(HashMap<String,String> payments){
        StringBuilder jsonPayment=new StringBuilder("");
        for(String ptype:payments.keySet()){
            // The first entry opens the array and each later one is preceded by a comma. For
            // example, {Cash=100, Card=50} yields two objects, in HashMap iteration order.
            jsonPayment.append(jsonPayment.length()==0 ? "    \"payment\": [" : ",");
            // The amount string is inserted unquoted, so it must already be valid JSON number
            // text.
            jsonPayment.append(TextHelpers.concatFive("      {"
                    + "        \"amount\": ",payments.get(ptype),","
                    + "        \"paymentType\": \"",ptype,"\""
                    + "      }"));
        }
        // The closing bracket is added only when at least one entry was written, so an empty map
        // leaves no stray bracket.
        if(jsonPayment.length()>0){
            jsonPayment.append("    ],");
        }
        return jsonPayment.toString();
    }
    public void createJson(HashMap<String,String> payments,String cashier,@Nullable String buyer,ArrayList<ReceiptItem> receiptItems){
        json.append(setPayment(payments));
        json.append(setCashier(cashier));
        json.append(setBuyer(buyer));
        json.append("    \"referentDocumentNumber\": null,"
        + "    \"referentDocumentDT\": null,");
        json.append(setItems(receiptItems));
        // Closes options, then invoiceRequest, then the root object opened in the header.
        json.append("    \"options\": {"
        + "      \"omitQRCodeGen\": null,"
        + "      \"omitTextualRepresentation\": null"
        + "    }"
        + "  }"
        + "}");
    }
    public String  getJson()
    {
        return json.toString();
    }
}
