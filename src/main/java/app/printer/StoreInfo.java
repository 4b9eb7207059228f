/*
 * Holds a store's details and formats some of them as strings.
 */
package app.printer;

public final class StoreInfo {
    public String name;
    public String location;
    public String tel;
    public String currency;
    public byte[] logo;
    public boolean active;

    /**
     * Getters below
     **/
    public final String getCurrency() {
        // A null currency or one over 50 characters reads as empty, also in toString.
        if (currency == null) {
            return "";
        } else if (currency.length() > 50) {
            return "";
        }
        return currency;
    }

    public final String getActiveFlag() {
        return active ? "1" : "0";
    }

    @Override
    public final String toString() {
        return "name: " + name + " location: " + location + " tel: " + tel + " currency: " + getCurrency();
    }
}
