/*
 * Immutable holder of one fiscal receipt line. PaymentSaveTask fills it with the quantity, a unit
 * price and line total formatted to two decimals, and the article's VAT code as the label.
 */
package app.orders;

/**
 * One line of a fiscal receipt request, with every value already as the text it is sent as.
 */
public final class ReceiptItem {
    public final String name;
    public final String quantity;
    public final String unitPrice;
    public final String label;
    public final String totalAmount;

    public ReceiptItem(String name, String quantity, String unitPrice, String label, String totalAmount) {
        this.name = name;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.label = label;
        this.totalAmount = totalAmount;
    }
}
