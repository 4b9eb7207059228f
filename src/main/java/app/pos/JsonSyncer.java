/*
 * Copies data from one JSON document into the point-of-sale tables of a PosDatabase. Each sync
 * method reads one top-level array and turns every object in it into a row array in column order.
 * It then either inserts that row or compares it with the stored row and updates the changed
 * columns. importAll drops and recreates the tables and inserts every section, while syncAll
 * snapshots each table first and, when a section fails, clears that table and writes the snapshot
 * back. The methods share only the two final fields and parse the string afresh each time, so they
 * can run in any order, and no exception leaves them.
 */
package app.pos;

import android.util.Base64;

import com.talbeza.cafePOS.Inventory.Article;

import app.printer.StoreInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the database and the JSON text. Every method below works from those two
 * values alone, so one instance can run several methods in turn on the same text and each sees the
 * tables as the previous one left them.
 */
public final class JsonSyncer {

    /**
     * Target of every read and write. The methods copy it into a local posDatabase first, but that
     * local and this field name the same object, so the updates made through this.database and the
     * inserts made through the local reach one database.
     */
    public final PosDatabase database;
    /**
     * Whole JSON document as text, parsed again in every method. Each top-level key (articles,
     * tables, articlesVAT, categories, discounts, vat, orders, ordersArticles, printers,
     * printerCategories, receipts, receiptArticle, receiptParams) is read independently, and an
     * absent key just skips its section because optJSONArray returns null.
     */
    public final String json;

    /**
     * Stores both values as given and checks neither. A malformed string shows up only later, when
     * a method's JSONObject constructor throws and that method prints or drops the error and
     * returns.
     */
    public JsonSyncer(PosDatabase database, String json) {
        this.database = database;
        this.json = json;
    }

    /**
     * Merges the articles array into the article table, one object at a time. Each idArticle is
     * looked up with hasValue: a -1 result leads to reading the stored Article and comparing five
     * of its fields, and any other result inserts the seven-value row. Any exception, whether from
     * bad JSON, bad Base64 or a null unboxing, ends the loop and is printed, so rows before it
     * stay written and rows after it are not read.
     */
    public void syncArticles() {
        PosDatabase posDatabase = this.database;
        try {
            // A string that is not a JSON object throws JSONException here, and the method ends
            // before touching the database.
            JSONObject root = new JSONObject(this.json);
            // optJSONArray gives null both when the key is absent and when its value is not an
            // array, so either case leaves the article table unchanged.
            JSONArray array = root.optJSONArray("articles");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    // Array entries that are not objects, such as numbers or JSON nulls, are
                    // skipped without stopping the loop.
                    if (obj == null) continue;

                    // a missing numeric field unboxes null and ends the sync
                    Integer idArticle =
                            obj.has("idArticle") && !obj.isNull("idArticle")
                                    ? obj.getInt("idArticle") : null;

                    // optString with a null fallback keeps a missing field as Java null instead of
                    // an empty string, so the stored row gets null for it.
                    String nameCategory =
                            obj.optString("nameCategory", null);

                    String name =
                            obj.optString("name", null);

                    // getInt coerces numeric strings and truncates decimals, e.g. "2" and 2.9 both
                    // give 2; a non-numeric value throws JSONException and ends the whole sync.
                    Integer saleType =
                            obj.has("saleType") && !obj.isNull("saleType")
                                    ? obj.getInt("saleType") : null;

                    Double price =
                            obj.has("price") && !obj.isNull("price")
                                    ? obj.getDouble("price") : null;

                    Integer stock =
                            obj.has("stock") && !obj.isNull("stock")
                                    ? obj.getInt("stock") : null;

                    // With the empty fallback and the check below, a missing key, an empty string
                    // and the literal text null are treated alike: each leaves image null.
                    String imgB64 = obj.optString("image", "");
                    byte[] image = null;
                    if (!imgB64.isEmpty() && !imgB64.equals("null")) {
                        // Base64.DEFAULT tolerates line breaks in the text. Text that is not valid
                        // Base64 makes decode throw IllegalArgumentException, which the outer
                        // catch turns into the end of this sync.
                        image = Base64.decode(imgB64, Base64.DEFAULT);
                    }

                    // Column order of an article row: id, category, name, sale type, price, stock,
                    // image. insertRowWithServer receives this array as is, and the update below
                    // takes indices 1 to 6 in the same order.
                    Object[] object = new Object[]{
                            idArticle,
                            nameCategory,
                            name,
                            saleType,
                            price,
                            stock,
                            image
                    };

                    // String.valueOf turns a null id into the text null, so an object without
                    // idArticle is looked up under that text rather than skipped.
                    int idx = posDatabase.hasValue(
                            "article", "idArticle",
                            String.valueOf(object[0])
                    );

                    // Only the -1 result takes the compare-and-update path, which then reads the
                    // stored article by the same key; every other result inserts the whole row.
                    if (idx == -1) {

                        ArrayList<Article> list = posDatabase.getArticles(
                                "idArticle",
                                String.valueOf(object[0])
                        );

                        // Takes the first article returned for this id. An empty list throws
                        // IndexOutOfBoundsException here and ends the sync.
                        Article article = list.get(0);

                        String oldCat = article.getNameCategory();
                        String oldName = article.getName();
                        String oldType = article.getSaleType();
                        // Price and stock are turned into text. Price is parsed back to a double
                        // for the test below, e.g. 2.5 becomes "2.5" and then 2.5 again, while
                        // stock stays text.
                        String oldPrice =
                                String.valueOf(article.getPrice());
                        String oldStock =
                                String.valueOf(article.getStock());
                        byte[] oldImg = article.getImage();

                        // An update happens only when at least one of these five values differs;
                        // the image is not part of the test, so a new image with otherwise equal
                        // fields leaves the row unchanged. The price check unboxes the JSON Double
                        // and compares numbers, so JSON 2.50 against stored 2.5 counts as equal.
                        // Stock and sale type are compared as text, e.g. 3 becomes "3", and a
                        // missing one becomes "null".
                        if (!oldCat.equals(nameCategory) ||
                                !oldName.equals(name) ||
                                !oldType.equals(String.valueOf(saleType)) ||
                                price != Double.parseDouble(oldPrice) ||
                                !oldStock.equals(String.valueOf(stock))) {

                            // Values follow the column order after the key, which goes separately
                            // as the where argument, so the id is never part of the update list.
                            ArrayList<Object> values = new ArrayList<>();
                            values.add(object[1]);
                            values.add(object[2]);
                            values.add(object[3]);
                            values.add(object[4]);
                            values.add(object[5]);

                            // Picks the image column. When the JSON has an image, the bytes
                            // written always match it, whether the stored image is missing,
                            // different or equal byte for byte. When the JSON has none, the stored
                            // bytes are written back, so the update does not blank the picture.
                            if (image != null) {
                                if (oldImg == null) values.add(image);
                                else if (!Arrays.equals(image, oldImg))
                                    values.add(object[6]);
                                else values.add(oldImg);
                            } else {
                                values.add(oldImg);
                            }

                            // Updates the row whose idArticle equals the JSON id with the six
                            // values in column order; a null id becomes the text null in the where
                            // argument.
                            this.database.updateRowsWithServer(
                                    "article",
                                    values,
                                    "idArticle=?",
                                    String.valueOf(idArticle),
                                    null, null
                            );
                        }

                    } else {
                        // A new article is inserted with all seven values, including a null image
                        // when none was sent.
                        posDatabase.insertRowWithServer(
                                "article",
                                object,
                                null, null
                        );
                    }
                }
            }
        } catch (Exception exc) {
            // Printing is the only handling: the caller is not told the sync stopped, and the rows
            // already written remain.
            exc.printStackTrace();
        }
    }

    /**
     * Same merge as syncArticles for the articles array, except that the JSON image is never used.
     * Inserts write a null image and updates write back the stored image, so existing pictures are
     * kept while new articles start without one.
     */
    public void syncArticlesWithoutImage() {
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root = new JSONObject(this.json);
            JSONArray array = root.optJSONArray("articles");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) continue;

                    Integer idArticle =
                            obj.has("idArticle") && !obj.isNull("idArticle")
                                    ? obj.getInt("idArticle") : null;

                    String nameCategory =
                            obj.optString("nameCategory", null);

                    String name =
                            obj.optString("name", null);

                    Integer saleType =
                            obj.has("saleType") && !obj.isNull("saleType")
                                    ? obj.getInt("saleType") : null;

                    Double price =
                            obj.has("price") && !obj.isNull("price")
                                    ? obj.getDouble("price") : null;

                    Integer stock =
                            obj.has("stock") && !obj.isNull("stock")
                                    ? obj.getInt("stock") : null;

                    // Null regardless of the JSON, so the image key is never read or decoded and
                    // bad Base64 cannot stop this sync.
                    byte[] image = null;

                    Object[] object = new Object[]{
                            idArticle,
                            nameCategory,
                            name,
                            saleType,
                            price,
                            stock,
                            image
                    };

                    // The lookup and the query below use idArticle directly, which holds the same
                    // value as object[0].
                    int idx;

                    idx = posDatabase.hasValue(
                            "article", "idArticle",
                            String.valueOf(idArticle)
                    );

                    if (idx == -1) {

                        ArrayList<Article> list = posDatabase.getArticles(
                                "idArticle",
                                String.valueOf(idArticle)
                        );

                        // The first stored article for the id. Its image is carried into the
                        // update, and its other fields serve only the comparison.
                        Article article = list.get(0);

                        String oldCat = article.getNameCategory();
                        String oldName = article.getName();
                        String oldType = article.getSaleType();
                        String oldPrice =
                                String.valueOf(article.getPrice());
                        String oldStock =
                                String.valueOf(article.getStock());
                        byte[] oldImg = article.getImage();

                        // Same five-field test as syncArticles: only a change in category, name,
                        // sale type, price or stock leads to an update.
                        if (!oldCat.equals(nameCategory) ||
                                !oldName.equals(name) ||
                                !oldType.equals(String.valueOf(saleType)) ||
                                price != Double.parseDouble(oldPrice) ||
                                !oldStock.equals(String.valueOf(stock))) {

                            ArrayList<Object> values = new ArrayList<>();
                            values.add(object[1]);
                            values.add(object[2]);
                            values.add(object[3]);
                            values.add(object[4]);
                            values.add(object[5]);
                            // The stored image fills the last column, so rewriting the text fields
                            // leaves the picture as it was.
                            values.add(oldImg);

                            this.database.updateRowsWithServer(
                                    "article",
                                    values,
                                    "idArticle=?",
                                    String.valueOf(idArticle),
                                    null, null
                            );
                        }

                    } else {
                        // Inserts all seven values, the last one null.
                        posDatabase.insertRowWithServer(
                                "article",
                                object,
                                null, null
                        );
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Merges articlesVAT entries into article_vat, one row per idArticle holding its VAT text. A
     * -1 lookup result compares the stored text with the JSON one and updates it when they differ;
     * any other result inserts the two-value row.
     */
    public void syncArticleVat() {
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root = new JSONObject(this.json);
            JSONArray array = root.optJSONArray("articlesVAT");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) continue;

                    // A missing idArticle becomes null here and is looked up and stored under the
                    // text null.
                    Integer idArticle =
                            obj.has("idArticle") && !obj.isNull("idArticle")
                                    ? obj.getInt("idArticle") : null;

                    // The VAT is a label such as "10% - Smanjena perska stopa", kept as text.
                    String vat = obj.optString("vat", null);

                    Object[] object = new Object[]{
                            idArticle,
                            vat
                    };

                    int idx = posDatabase.hasValue(
                            "article_vat", "idArticle",
                            String.valueOf(idArticle)
                    );

                    if (idx == -1) {

                        // Reads every column of the matching row as text. The second string is
                        // taken as the stored VAT, which fits the insert order of id first and vat
                        // second; e.g. a row for id 7 gives the id at index 0 and its VAT at index
                        // 1.
                        String oldVat =
                                posDatabase.queryColumn(
                                                "article_vat",
                                                "*",
                                                "idArticle",
                                                String.valueOf(idArticle))
                                        .get(1);

                        // A JSON vat of null makes equals return false, so the stored VAT is then
                        // replaced by null.
                        if (!oldVat.equals(vat)) {

                            ArrayList<Object> values = new ArrayList<>();
                            // Only the vat column is sent; the id stays the where argument.
                            values.add(object[1]);

                            this.database.updateRowsWithServer(
                                    "article_vat",
                                    values,
                                    "idArticle=?",
                                    String.valueOf(idArticle),
                                    null, null
                            );
                        }

                    } else {
                        // Inserts id and VAT text together.
                        posDatabase.insertRowWithServer(
                                "article_vat",
                                object,
                                null, null
                        );
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Rebuilds the category table from the categories array. The table is emptied through
     * clearTableSafely before any entry is read, then each entry is looked up by name: a -1 result
     * compares the stored name and color and updates on a difference, and any other result
     * inserts. When the categories key is absent, the table is left untouched, because the
     * clearing sits inside the null check.
     */
    public void syncCategories() {
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root = new JSONObject(this.json);
            JSONArray array = root.optJSONArray("categories");
            if (array != null) {

                // Runs once, before the loop, so categories absent from the JSON disappear; if a
                // later entry throws, the entries before it are written and the rest are missing.
                posDatabase.clearTableSafely("category");

                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) continue;

                    // The name is both a column and the lookup key. A missing name stays null and
                    // is passed to hasValue as null, not as the text null.
                    String nameCategory =
                            obj.optString("nameCategory", null);

                    String color =
                            obj.optString("color", null);

                    Object[] object = new Object[]{
                            nameCategory,
                            color
                    };

                    // Looked up by name rather than by a numeric id, so two JSON entries with the
                    // same name meet the same stored row.
                    int idx = posDatabase.hasValue(
                            "category", "nameCategory", nameCategory
                    );

                    if (idx == -1) {

                        // Every column of the matching row as text; index 0 is taken as the name
                        // and index 1 as the color, the same order as the insert array.
                        ArrayList<String> list =
                                posDatabase.queryColumn(
                                        "category",
                                        "*",
                                        "nameCategory",
                                        nameCategory);

                        String oldName = list.get(0);
                        String oldColor = list.get(1);

                        // color.equals is called on the JSON value, so a category without a color
                        // throws NullPointerException here and ends the whole sync.
                        if (!oldName.equals(nameCategory) ||
                                !color.equals(oldColor)) {

                            // Both columns, name and color, are copied from the row array. The
                            // name is also the where argument, so it is rewritten with the same
                            // value.
                            ArrayList<Object> values =
                                    new ArrayList<>(Arrays.asList(object));

                            this.database.updateRowsWithServer(
                                    "category",
                                    values,
                                    "nameCategory=?",
                                    nameCategory,
                                    null, null
                            );
                        }

                    } else {
                        // Inserts name and color.
                        posDatabase.insertRowWithServer(
                                "category",
                                object,
                                null, null
                        );
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Merges the discounts array into the discount table, keyed by idDiscount with one numeric
     * value per row. A -1 lookup result compares the stored value with the JSON one as numbers and
     * updates on a difference; any other result inserts the pair.
     */
    public void syncDiscounts() {
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root = new JSONObject(this.json);
            JSONArray array = root.optJSONArray("discounts");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) continue;

                    Integer idDiscount =
                            obj.has("idDiscount") && !obj.isNull("idDiscount")
                                    ? obj.getInt("idDiscount") : null;

                    // getDouble accepts integers and numeric strings, so 10, 10.0 and "10" all
                    // give 10.0.
                    Double value =
                            obj.has("value") && !obj.isNull("value")
                                    ? obj.getDouble("value") : null;

                    Object[] object = new Object[]{
                            idDiscount,
                            value
                    };

                    int idx = posDatabase.hasValue(
                            "discount", "idDiscount",
                            String.valueOf(idDiscount)
                    );

                    if (idx == -1) {

                        // Every column of the matching row as text; index 1 holds the stored
                        // value, which is parsed back to a double next.
                        ArrayList<String> list =
                                posDatabase.queryColumn(
                                        "discount",
                                        "*",
                                        "idDiscount",
                                        String.valueOf(idDiscount));

                        // Throws NumberFormatException when the stored text is not numeric and
                        // NullPointerException when it is null; either ends the sync.
                        double oldValue =
                                Double.parseDouble(list.get(1));

                        // The JSON Double unboxes, so the test is numeric: JSON 10 against stored
                        // "10.0" compares 10.0 with 10.0 and skips the update, while JSON 15
                        // updates. A null JSON value throws on unboxing.
                        if (value != oldValue) {

                            ArrayList<Object> values = new ArrayList<>();
                            // The single value passed is object[1], which is the new value.
                            values.add(object[1]);

                            // Updates the value column of the row with this idDiscount.
                            this.database.updateRowsWithServer(
                                    "discount",
                                    values,
                                    "idDiscount=?",
                                    String.valueOf(idDiscount),
                                    null, null
                            );
                        }

                    } else {
                        // Inserts id and value.
                        posDatabase.insertRowWithServer(
                                "discount",
                                object,
                                null, null
                        );
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Merges the orders array into the orders table, keyed by idOrder. A -1 lookup result reads
     * the stored row and compares completed, time, table number and real order id as text,
     * rewriting all four when any differs; any other result inserts the five-value row.
     */
    public void syncOrders() {
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root = new JSONObject(this.json);
            JSONArray array = root.optJSONArray("orders");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) continue;

                    Integer idOrder =
                            obj.has("idOrder") && !obj.isNull("idOrder")
                                    ? obj.getInt("idOrder") : null;

                    // Read as an integer, so the comparison below uses its decimal text, e.g. 1
                    // becomes "1".
                    Integer completed =
                            obj.has("completed") && !obj.isNull("completed")
                                    ? obj.getInt("completed") : null;

                    String time =
                            obj.optString("time", null);

                    Integer tableNumber =
                            obj.has("tableNumber") && !obj.isNull("tableNumber")
                                    ? obj.getInt("tableNumber") : null;

                    Integer realOrderId =
                            obj.has("realOrderId") && !obj.isNull("realOrderId")
                                    ? obj.getInt("realOrderId") : null;

                    Object[] object = new Object[]{
                            idOrder,
                            completed,
                            time,
                            tableNumber,
                            realOrderId
                    };

                    int idx = posDatabase.hasValue(
                            "orders", "idOrder",
                            String.valueOf(idOrder)
                    );

                    if (idx == -1) {

                        // Stored columns as text in insert order: 0 id, 1 completed, 2 time, 3
                        // table number, 4 real order id.
                        ArrayList<String> list =
                                posDatabase.queryColumn(
                                        "orders",
                                        "*",
                                        "idOrder",
                                        String.valueOf(idOrder));

                        String oldCompleted = list.get(1);
                        String oldTime = list.get(2);
                        String oldTable = list.get(3);
                        String oldReal = list.get(4);

                        // Text comparison keeps the integer fields uniform: a missing completed
                        // becomes "null", which differs from a stored "0" and causes an update.
                        // equals is called on the stored side, so a null JSON time always counts
                        // as changed.
                        if (!oldCompleted.equals(String.valueOf(completed)) ||
                                !oldTime.equals(time) ||
                                !oldTable.equals(String.valueOf(tableNumber)) ||
                                !oldReal.equals(String.valueOf(realOrderId))) {

                            // Four values after the key, in column order; the id is the where
                            // argument.
                            ArrayList<Object> values = new ArrayList<>();
                            values.add(object[1]);
                            values.add(object[2]);
                            values.add(object[3]);
                            values.add(object[4]);

                            this.database.updateRowsWithServer(
                                    "orders",
                                    values,
                                    "idOrder=?",
                                    String.valueOf(idOrder),
                                    null, null
                            );
                        }

                    } else {
                        // Inserts the full order row.
                        posDatabase.insertRowWithServer(
                                "orders",
                                object,
                                null, null
                        );
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Adds order lines from ordersArticles to orders_articles and never updates one. Lines are
     * grouped by idOrder: when the order already has stored lines, a line is inserted if its
     * article id text is not among them, or if it is but no stored line shares its orderOfOrder;
     * otherwise it is skipped as already present.
     */
    public void syncOrdersArticles() {
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root = new JSONObject(this.json);
            JSONArray array = root.optJSONArray("ordersArticles");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) continue;

                    Integer idOrder =
                            obj.has("idOrder") && !obj.isNull("idOrder")
                                    ? obj.getInt("idOrder") : null;

                    Integer idArticle =
                            obj.has("idArticle") && !obj.isNull("idArticle")
                                    ? obj.getInt("idArticle") : null;

                    Integer quantity =
                            obj.has("quantity") && !obj.isNull("quantity")
                                    ? obj.getInt("quantity") : null;

                    Double totalPrice =
                            obj.has("totalPrice") && !obj.isNull("totalPrice")
                                    ? obj.getDouble("totalPrice") : null;

                    Integer orderOfOrder =
                            obj.has("orderOfOrder") && !obj.isNull("orderOfOrder")
                                    ? obj.getInt("orderOfOrder") : null;

                    String observations =
                            obj.optString("observations", null);

                    // Six columns in insert order: order id, article id, quantity, total price,
                    // orderOfOrder, observations. The stride of six in the loop below matches this
                    // count.
                    Object[] object = new Object[]{
                            idOrder,
                            idArticle,
                            quantity,
                            totalPrice,
                            orderOfOrder,
                            observations
                    };

                    // Looked up by order id only, so the check covers the whole order, not a
                    // single line.
                    int idx = posDatabase.hasValue(
                            "orders_articles", "idOrder",
                            String.valueOf(idOrder)
                    );

                    if (idx == -1) {

                        // All stored lines of this order flattened into one list of six strings
                        // per line; e.g. two lines give twelve strings, with orderOfOrder at
                        // indices 4 and 10.
                        ArrayList<String> list =
                                posDatabase.queryColumn(
                                        "orders_articles",
                                        "*",
                                        "idOrder",
                                        String.valueOf(idOrder));

                        // compare idArticle
                        if (!list.contains(String.valueOf(idArticle))) {

                            // Runs when no stored string of the order equals the article id text;
                            // contains looks through every column of every line, not only the
                            // idArticle column.
                            posDatabase.insertRowWithServer(
                                    "orders_articles",
                                    object,
                                    null, null
                            );

                        } else {

                            // Set when any stored line of the order carries the same orderOfOrder,
                            // whatever its article; the loop does not stop early, so every line is
                            // checked.
                            boolean exists = false;

                            // j is the start of each stored line and j + 4 its orderOfOrder; e.g.
                            // with twelve strings j takes 0 and 6, and indices 4 and 10 are read.
                            for (int j = 0; j < list.size(); j += 6) {
                                if (list.get(j + 4).equals(String.valueOf(orderOfOrder)))
                                    exists = true;
                            }

                            // A line whose orderOfOrder is already stored is left out; e.g. a JSON
                            // line for order 5 with orderOfOrder 2 is skipped when order 5 already
                            // has a line with orderOfOrder 2.
                            if (!exists) {
                                posDatabase.insertRowWithServer(
                                        "orders_articles",
                                        object,
                                        null, null
                                );
                            }
                        }

                    } else {
                        // Any other lookup result inserts the whole line with no further check.
                        posDatabase.insertRowWithServer(
                                "orders_articles",
                                object,
                                null, null
                        );
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Merges printers into the printers table, keyed by printer name. A -1 lookup result updates
     * only printers whose JSON typePrinter is "1", and only when host, port, receipt flag,
     * automatic print or paper width differ; other printer types reaching that branch are left
     * alone. Any other lookup result inserts the nine-value row.
     */
    public void syncPrinters() {
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root = new JSONObject(this.json);
            JSONArray array = root.optJSONArray("printers");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) continue;

                    String name =
                            obj.optString("name", null);

                    String hostPrinter =
                            obj.optString("hostPrinter", null);

                    Integer portPrinter =
                            obj.has("portPrinter") && !obj.isNull("portPrinter")
                                    ? obj.getInt("portPrinter") : null;

                    Integer printReceipt =
                            obj.has("printReceipt") && !obj.isNull("printReceipt")
                                    ? obj.getInt("printReceipt") : null;

                    String printerDeviceName =
                            obj.optString("printerDeviceName", null);

                    String printerDeviceSN =
                            obj.optString("printerDeviceSN", null);

                    String typePrinter =
                            obj.optString("typePrinter", null);

                    Integer automaticPrint =
                            obj.has("automaticPrint") && !obj.isNull("automaticPrint")
                                    ? obj.getInt("automaticPrint") : null;

                    Integer paperWidth =
                            obj.has("paperWidth") && !obj.isNull("paperWidth")
                                    ? obj.getInt("paperWidth") : null;

                    // Nine columns in insert order. Indices 1 to 3 and 7 to 8 are compared below,
                    // while the update sends all nine.
                    Object[] object = new Object[]{
                            name,
                            hostPrinter,
                            portPrinter,
                            printReceipt,
                            printerDeviceName,
                            printerDeviceSN,
                            typePrinter,
                            automaticPrint,
                            paperWidth
                    };

                    int idx = posDatabase.hasValue(
                            "printers", "name", name
                    );

                    if (idx == -1) {

                        // typePrinter is text here. A missing value is null, so equals throws
                        // NullPointerException and the sync ends.
                        if (typePrinter.equals("1")) {

                            // Stored printer columns as text, in the insert order: 0 name, 1 host,
                            // 2 port, 3 receipt flag, 4 device name, 5 serial, 6 type, 7 automatic
                            // print, 8 paper width.
                            ArrayList<String> list =
                                    posDatabase.queryColumn(
                                            "printers",
                                            "*",
                                            "name",
                                            name);

                            String oldHost = list.get(1);
                            String oldPort = list.get(2);
                            String oldReceipt = list.get(3);
                            String oldAutoPrint = list.get(7);
                            String oldPaperWidth = list.get(8);

                            // Device name, serial and type are not tested, so a change in those
                            // alone leaves the row unchanged. Integer fields are compared as text,
                            // e.g. port 8080 against a stored "8080" counts as equal.
                            if (!oldHost.equals(hostPrinter) ||
                                    !oldPort.equals(String.valueOf(portPrinter)) ||
                                    !oldReceipt.equals(String.valueOf(printReceipt)) ||
                                    !oldAutoPrint.equals(String.valueOf(automaticPrint)) ||
                                    !oldPaperWidth.equals(String.valueOf(paperWidth))) {

                                // All nine values are written, the name included, and the name is
                                // also the where argument.
                                ArrayList<Object> values =
                                        new ArrayList<>(Arrays.asList(object));

                                this.database.updateRowsWithServer(
                                        "printers",
                                        values,
                                        "name=?",
                                        name,
                                        null, null
                                );
                            }
                        }

                    } else {
                        // Inserts the full printer row.
                        posDatabase.insertRowWithServer(
                                "printers",
                                object,
                                null, null
                        );
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Adds printer-to-category links from printerCategories. Each link is looked up by printer
     * name in printer_categories and inserted only when hasValue returns exactly 1; every other
     * result, -1 included, leaves the entry out, and no link is updated or removed here.
     */
    public void syncPrinterCategories() {
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root = new JSONObject(this.json);
            JSONArray array = root.optJSONArray("printerCategories");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) continue;

                    String namePrinter =
                            obj.optString("namePrinter", null);

                    String nameCategory =
                            obj.optString("nameCategory", null);

                    // Two columns, printer name then category name.
                    Object[] object = new Object[]{
                            namePrinter,
                            nameCategory
                    };

                    int idx = posDatabase.hasValue(
                            "printer_categories", "namePrinter", namePrinter
                    );

                    // The other sync methods branch on -1, while this one inserts only on a result
                    // of 1.
                    if (idx == 1) {
                        posDatabase.insertRowWithServer(
                                "printer_categories",
                                object,
                                null, null
                        );
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Adds receipt lines from receiptArticle to receipt_article without updating any. On a -1
     * lookup result for the receipt id, a line is inserted only when its article id is not yet
     * among the receipt's stored article ids; any other result inserts the line directly.
     */
    public void syncReceiptArticles() {
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root = new JSONObject(this.json);
            JSONArray array = root.optJSONArray("receiptArticle");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) continue;

                    Integer idReceipt =
                            obj.has("idReceipt") && !obj.isNull("idReceipt")
                                    ? obj.getInt("idReceipt") : null;

                    Integer idArticle =
                            obj.has("idArticle") && !obj.isNull("idArticle")
                                    ? obj.getInt("idArticle") : null;

                    String name =
                            obj.optString("name", null);

                    Integer quantity =
                            obj.has("quantity") && !obj.isNull("quantity")
                                    ? obj.getInt("quantity") : null;

                    Double totalPrice =
                            obj.has("totalPrice") && !obj.isNull("totalPrice")
                                    ? obj.getDouble("totalPrice") : null;

                    // Five columns in insert order: receipt id, article id, name, quantity, total
                    // price.
                    Object[] object = new Object[]{
                            idReceipt,
                            idArticle,
                            name,
                            quantity,
                            totalPrice
                    };

                    int idx = posDatabase.hasValue(
                            "receipt_article", "idReceipt",
                            String.valueOf(idReceipt)
                    );

                    if (idx == -1) {

                        // Reads only the idArticle column, one string per stored line of the
                        // receipt, so contains compares article ids alone; e.g. stored "3" and "8"
                        // let article 5 in and keep a second article 3 out.
                        ArrayList<String> list =
                                posDatabase.queryColumn(
                                        "receipt_article",
                                        "idArticle",
                                        "idReceipt",
                                        String.valueOf(idReceipt));

                        // Two JSON lines for the same receipt and article end as one: the second
                        // finds the first one's article id already stored.
                        if (!list.contains(String.valueOf(idArticle))) {

                            posDatabase.insertRowWithServer(
                                    "receipt_article",
                                    object,
                                    null, null
                            );
                        }

                    } else {
                        // Inserts the line without looking at stored lines.
                        posDatabase.insertRowWithServer(
                                "receipt_article",
                                object,
                                null, null
                        );
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Receipt settings form a single row. If no row exists, the JSON row is inserted. If one
     * exists and differs, the table is cleared and the JSON row is inserted.
     */
    public void syncReceiptParams() {
        // Each receiptParams entry is checked against the settings row read afresh in every
        // iteration, so with several entries the later ones are compared with what the earlier
        // ones wrote.
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root = new JSONObject(this.json);
            JSONArray array = root.optJSONArray("receiptParams");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) continue;

                    String name =
                            obj.optString("name", null);

                    String location =
                            obj.optString("location", null);

                    String tel =
                            obj.optString("tel", null);

                    // Stored in the row but never compared below, so a change in deleteUsername
                    // alone does not replace the settings.
                    Integer deleteUsername =
                            obj.has("deleteUsername") && !obj.isNull("deleteUsername")
                                    ? obj.getInt("deleteUsername") : null;

                    // ---- LOGO (base64 → byte[]) ----
                    String logoB64 = obj.optString("logo", "");
                    // Stays null when the logo key is missing, empty or the literal text null;
                    // invalid Base64 throws IllegalArgumentException and ends the sync.
                    byte[] logo = null;
                    if (!logoB64.isEmpty() && !logoB64.equals("null")) {
                        logo = Base64.decode(logoB64, Base64.DEFAULT);
                    }

                    String currency =
                            obj.optString("currency", null);

                    // Six columns in insert order: name, location, tel, deleteUsername, logo,
                    // currency.
                    Object[] object = new Object[]{
                            name,
                            location,
                            tel,
                            deleteUsername,
                            logo,
                            currency
                    };

                    // The stored settings as a StoreInfo; a null result means there is no settings
                    // row, which leads to a plain insert.
                    StoreInfo storeInfo = posDatabase.getReceiptSettings();

                    // With a stored row, the four text fields are compared first, and the logo is
                    // looked at only when all four match.
                    if (storeInfo != null) {

                        // compare fields
                        if (storeInfo.name.equals(name) &&
                                storeInfo.location.equals(location) &&
                                storeInfo.tel.equals(tel) &&
                                storeInfo.getCurrency().equals(currency)) {

                            // compare logo arrays
                            if (storeInfo.logo != null && logo != null
                                    && !Arrays.equals(storeInfo.logo, logo)) {

                                // Replaces rather than updates: the table is emptied and the JSON
                                // row inserted, keeping a single row. This runs only when both
                                // logos exist and their bytes differ; a logo present on one side
                                // only leaves the stored row unchanged.
                                posDatabase.clearTableSafely("receipt_settings");
                                posDatabase.insertRowWithServer("receipt_settings", object, null, null);
                            }

                        } else {

                            // Any difference in name, location, tel or currency replaces the whole
                            // row, logo and deleteUsername included; e.g. a new tel with an
                            // unchanged name writes all six JSON values.
                            posDatabase.clearTableSafely("receipt_settings");
                            posDatabase.insertRowWithServer("receipt_settings", object, null, null);
                        }

                    } else {

                        // No stored settings: the JSON row becomes the first one.
                        posDatabase.insertRowWithServer(
                                "receipt_settings",
                                object,
                                null, null
                        );
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Merges receipts into the receipt table, keyed by idReceipt. On a -1 lookup result only the
     * refunded flag is compared, and when it differs every column after the key is rewritten from
     * the JSON; any other result inserts the ten-value row.
     */
    public void syncReceipts() {
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root = new JSONObject(this.json);
            JSONArray array = root.optJSONArray("receipts");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) continue;

                    Integer idReceipt =
                            obj.has("idReceipt") && !obj.isNull("idReceipt")
                                    ? obj.getInt("idReceipt") : null;

                    // getInt truncates a fractional value, e.g. 12.7 becomes 12, and coerces
                    // numeric strings.
                    Integer valueDiscount =
                            obj.has("valueDiscount") && !obj.isNull("valueDiscount")
                                    ? obj.getInt("valueDiscount") : null;

                    String date =
                            obj.optString("date", null);

                    Double price =
                            obj.has("price") && !obj.isNull("price")
                                    ? obj.getDouble("price") : null;

                    String operationPayment =
                            obj.optString("operationPayment", null);

                    Integer refunded =
                            obj.has("refunded") && !obj.isNull("refunded")
                                    ? obj.getInt("refunded") : null;

                    Double cash =
                            obj.has("cash") && !obj.isNull("cash")
                                    ? obj.getDouble("cash") : null;

                    Double changeReceipt =
                            obj.has("changeReceipt") && !obj.isNull("changeReceipt")
                                    ? obj.getDouble("changeReceipt") : null;

                    String userName =
                            obj.optString("userName", null);

                    Integer realReceiptId =
                            obj.has("realReceiptId") && !obj.isNull("realReceiptId")
                                    ? obj.getInt("realReceiptId") : null;

                    // Ten columns in insert order: id, discount, date, price, payment operation,
                    // refunded, cash, change, user name, real receipt id.
                    Object[] object = new Object[]{
                            idReceipt,
                            valueDiscount,
                            date,
                            price,
                            operationPayment,
                            refunded,
                            cash,
                            changeReceipt,
                            userName,
                            realReceiptId
                    };

                    int idx = posDatabase.hasValue(
                            "receipt",
                            "idReceipt",
                            String.valueOf(idReceipt)
                    );

                    if (idx == -1) {

                        // Reads only the refunded column for this receipt id; get(0) is the first
                        // matching row's flag.
                        ArrayList<String> list =
                                posDatabase.queryColumn(
                                        "receipt",
                                        "refunded",
                                        "idReceipt",
                                        String.valueOf(idReceipt)
                                );

                        String oldRefunded = list.get(0);

                        // Text comparison, e.g. stored "0" against JSON 1, which gives "1", leads
                        // to an update; a missing refunded becomes "null" and also differs.
                        // Changes in price, cash or other fields with an unchanged refunded value
                        // are not written.
                        if (!oldRefunded.equals(String.valueOf(refunded))) {

                            // Nine values, columns 1 to 9 in order; the id is the where argument.
                            ArrayList<Object> values = new ArrayList<>();
                            values.add(object[1]);
                            values.add(object[2]);
                            values.add(object[3]);
                            values.add(object[4]);
                            values.add(object[5]);
                            values.add(object[6]);
                            values.add(object[7]);
                            values.add(object[8]);
                            values.add(object[9]);

                            this.database.updateRowsWithServer(
                                    "receipt",
                                    values,
                                    "idReceipt=?",
                                    String.valueOf(idReceipt),
                                    null, null
                            );
                        }

                    } else {
                        // Inserts the full receipt row.
                        posDatabase.insertRowWithServer(
                                "receipt",
                                object,
                                null, null
                        );
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Merges table positions into tableLayout, keyed by idTable. A -1 lookup result compares both
     * positions as text and the shape flag and screen sizes as numbers, and rewrites the five
     * non-key columns when any differs; any other result inserts the six-value row.
     */
    public void syncTables() {
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root = new JSONObject(this.json);
            JSONArray array = root.optJSONArray("tables");

            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null)
                        continue;

                    Integer idTable =
                            (obj.has("idTable") && !obj.isNull("idTable"))
                                    ? obj.getInt("idTable")
                                    : null;

                    // Positions are kept as text, so 10 and "10" in the JSON both give "10".
                    String xPos =
                            obj.optString("xPos", null);

                    String yPos =
                            obj.optString("yPos", null);

                    Integer isSquare =
                            (obj.has("isSquare") && !obj.isNull("isSquare"))
                                    ? obj.getInt("isSquare")
                                    : null;

                    Integer heightScreen =
                            (obj.has("heightScreen") && !obj.isNull("heightScreen"))
                                    ? obj.getInt("heightScreen")
                                    : null;

                    Integer widthScreen =
                            (obj.has("widthScreen") && !obj.isNull("widthScreen"))
                                    ? obj.getInt("widthScreen")
                                    : null;

                    Object[] object =
                            new Object[]{
                                    idTable,
                                    xPos,
                                    yPos,
                                    isSquare,
                                    heightScreen,
                                    widthScreen
                            };

                    int idx =
                            posDatabase.hasValue(
                                    "tableLayout",
                                    "idTable",
                                    String.valueOf(idTable)
                            );

                    if (idx == -1) {

                        ArrayList<String> list =
                                posDatabase.queryColumn(
                                        "tableLayout",
                                        "*",
                                        "idTable",
                                        String.valueOf(idTable)
                                );

                        String oldXPos =
                                list.get(1);

                        String oldYPos =
                                list.get(2);

                        // The three integer columns are parsed from the stored text; a non-numeric
                        // or null stored value throws NumberFormatException and ends the sync.
                        int oldIsSquare =
                                Integer.parseInt(
                                        list.get(3)
                                );

                        int oldHeightScreen =
                                Integer.parseInt(
                                        list.get(4)
                                );

                        int oldWidthScreen =
                                Integer.parseInt(
                                        list.get(5)
                                );

                        // isSquare, heightScreen and widthScreen are Integer objects compared with
                        // int values, so each unboxes and the test is numeric; e.g. JSON 1080
                        // against stored "1080" counts as equal. A null JSON value throws on
                        // unboxing, and equals is called on the JSON positions, so a missing xPos
                        // or yPos also throws.
                        if (!xPos.equals(oldXPos) ||
                                !yPos.equals(oldYPos) ||
                                isSquare != oldIsSquare ||
                                heightScreen != oldHeightScreen ||
                                widthScreen != oldWidthScreen) {

                            ArrayList<Object> values =
                                    new ArrayList<>();

                            // Five values after the key, in column order; the id is the where
                            // argument.
                            values.add(object[1]);
                            values.add(object[2]);
                            values.add(object[3]);
                            values.add(object[4]);
                            values.add(object[5]);

                            this.database.updateRowsWithServer(
                                    "tableLayout",
                                    values,
                                    "idTable=?",
                                    String.valueOf(idTable),
                                    null,
                                    null
                            );
                        }

                    } else {

                        // Inserts the full layout row.
                        posDatabase.insertRowWithServer(
                                "tableLayout",
                                object,
                                null,
                                null
                        );
                    }
                }
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Keeps the vat table in step with the vat array by treating the first stored value as the one
     * to replace. Each entry re-reads the column, rewrites the first stored value to the JSON one
     * when they differ, and inserts only when the column is empty.
     */
    public void syncVat() {
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root = new JSONObject(this.json);
            JSONArray array = root.optJSONArray("vat");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {

                    JSONObject obj = array.optJSONObject(i);
                    if (obj == null) continue;

                    String vatValue = obj.optString("vat", null);

                    Object[] object = new Object[]{vatValue};

                    // Read inside the loop, so each entry sees what the previous one wrote; e.g.
                    // JSON entries "10" then "20" against stored "5" change 5 to 10 and then 10 to
                    // 20, leaving "20".
                    ArrayList<String> list =
                            posDatabase.getColumnValues("vat", "vat");

                    if (!list.isEmpty()) {

                        String db = list.get(0);

                        // db.equals(null) is false, so an entry without a vat key replaces the
                        // stored value with null.
                        if (!db.equals(vatValue)) {

                            ArrayList<Object> values =
                                    new ArrayList<>(Arrays.asList(object));

                            // The where clause matches the old value itself, so the rows changed
                            // are those whose vat equals it.
                            this.database.updateRowsWithServer(
                                    "vat",
                                    values,
                                    "vat=?",
                                    list.get(0),
                                    null, null
                            );
                        }

                    } else {

                        // Empty table: the entry is inserted, and later entries in the same loop
                        // then find it and take the update path.
                        posDatabase.insertRowWithServer(
                                "vat",
                                object,
                                null, null
                        );
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Replaces the database content with the JSON. After the string parses, every table is dropped
     * and recreated and each section is inserted row by row with no lookups or comparisons. Each
     * section has its own try block, so a failing row ends only its own section; sections that
     * catch just JSONException let other exceptions reach the outer handler, which skips every
     * later section.
     */
    public void importAll() {
        PosDatabase posDatabase = this.database;
        try {
            JSONObject root;
            try {
                root = new JSONObject(this.json);
            } catch (Exception exc) {
                // An unparsable string returns here with nothing printed and nothing dropped.
                return;
            }

            // The tables are dropped and recreated only after the JSON has been parsed, so an
            // unreadable string leaves every table as it was.
            posDatabase.dropAndRecreateTables();

            // Articles go first. This block catches any Exception, so a bad Base64 image ends only
            // the article section.
            try {
                JSONArray array = root.optJSONArray("articles");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idArticle =
                                obj.has("idArticle") && !obj.isNull("idArticle")
                                        ? obj.getInt("idArticle") : null;

                        String nameCategory =
                                obj.optString("nameCategory", null);

                        String name =
                                obj.optString("name", null);

                        Integer saleType =
                                obj.has("saleType") && !obj.isNull("saleType")
                                        ? obj.getInt("saleType") : null;

                        Double price =
                                obj.has("price") && !obj.isNull("price")
                                        ? obj.getDouble("price") : null;

                        Integer stock =
                                obj.has("stock") && !obj.isNull("stock")
                                        ? obj.getInt("stock") : null;

                        String imgB64 =
                                obj.optString("image", "");

                        byte[] image = null;
                        if (!imgB64.isEmpty() && !imgB64.equals("null")) {
                            image = Base64.decode(imgB64, Base64.DEFAULT);
                        }

                        Object[] object =
                                new Object[]{
                                        idArticle,
                                        nameCategory,
                                        name,
                                        saleType,
                                        price,
                                        stock,
                                        image
                                };

                        // Inserted as built, with no lookup; the tables were just recreated.
                        posDatabase.insertRowWithServer(
                                "article",
                                object,
                                null, null
                        );
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            // This block catches only JSONException; an exception of another type, such as one
            // from an insert, leaves importAll through the outer handler and skips every section
            // after it.
            try {
                JSONArray array =
                        root.optJSONArray("tables");

                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {

                        JSONObject obj =
                                array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idTable =
                                obj.has("idTable") &&
                                        !obj.isNull("idTable")
                                        ? obj.getInt("idTable")
                                        : null;

                        String xPos =
                                obj.optString("xPos", null);

                        String yPos =
                                obj.optString("yPos", null);

                        Integer isSquare =
                                obj.has("isSquare") &&
                                        !obj.isNull("isSquare")
                                        ? obj.getInt("isSquare")
                                        : null;

                        Integer heightScreen =
                                obj.has("heightScreen") &&
                                        !obj.isNull("heightScreen")
                                        ? obj.getInt("heightScreen")
                                        : null;

                        Integer widthScreen =
                                obj.has("widthScreen") &&
                                        !obj.isNull("widthScreen")
                                        ? obj.getInt("widthScreen")
                                        : null;

                        Object[] object =
                                new Object[]{
                                        idTable,
                                        xPos,
                                        yPos,
                                        isSquare,
                                        heightScreen,
                                        widthScreen
                                };

                        // Positions are inserted as text, as in syncTables.
                        posDatabase.insertRowWithServer(
                                "tableLayout",
                                object,
                                null,
                                null
                        );
                    }
                }

            } catch (JSONException exc) {
                exc.printStackTrace();
            }

            // Same narrow JSONException catch as the tables block.
            try {
                JSONArray array = root.optJSONArray("articlesVAT");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idArticle =
                                obj.has("idArticle") && !obj.isNull("idArticle")
                                        ? obj.getInt("idArticle") : null;

                        String vat = obj.optString("vat", null);

                        Object[] object =
                                new Object[]{
                                        idArticle,
                                        vat
                                };

                        // One id and VAT text pair per entry.
                        posDatabase.insertRowWithServer(
                                "article_vat",
                                object,
                                null, null
                        );
                    }
                }
            } catch (JSONException exc) {
                exc.printStackTrace();
            }

            // Catches any Exception, as the articles block does.
            try {
                JSONArray array = root.optJSONArray("categories");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        String nameCategory =
                                obj.optString("nameCategory", null);

                        String color =
                                obj.optString("color", null);

                        Object[] object =
                                new Object[]{
                                        nameCategory,
                                        color
                                };

                        // No name check here, so duplicate names in the JSON each get their own
                        // insert.
                        posDatabase.insertRowWithServer(
                                "category",
                                object,
                                null, null
                        );
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            // Narrow JSONException catch.
            try {
                JSONArray array = root.optJSONArray("discounts");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idDiscount =
                                obj.has("idDiscount") && !obj.isNull("idDiscount")
                                        ? obj.getInt("idDiscount") : null;

                        Double value =
                                obj.has("value") && !obj.isNull("value")
                                        ? obj.getDouble("value") : null;

                        Object[] object =
                                new Object[]{
                                        idDiscount,
                                        value
                                };

                        // Inserts id and value as read.
                        posDatabase.insertRowWithServer(
                                "discount",
                                object,
                                null, null
                        );
                    }
                }
            } catch (JSONException exc) {
                exc.printStackTrace();
            }

            // Catches any Exception.
            try {
                JSONArray array = root.optJSONArray("vat");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        String vatValue =
                                obj.optString("vat", null);

                        Object[] object =
                                new Object[]{vatValue};

                        // Each entry becomes its own vat row, whereas syncVat keeps replacing the
                        // first stored value.
                        posDatabase.insertRowWithServer(
                                "vat",
                                object,
                                null, null
                        );
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            // Narrow JSONException catch.
            try {
                JSONArray array = root.optJSONArray("orders");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idOrder =
                                obj.has("idOrder") && !obj.isNull("idOrder")
                                        ? obj.getInt("idOrder") : null;

                        Integer completed =
                                obj.has("completed") && !obj.isNull("completed")
                                        ? obj.getInt("completed") : null;

                        String time =
                                obj.optString("time", null);

                        Integer tableNumber =
                                obj.has("tableNumber") && !obj.isNull("tableNumber")
                                        ? obj.getInt("tableNumber") : null;

                        Integer realOrderId =
                                obj.has("realOrderId") && !obj.isNull("realOrderId")
                                        ? obj.getInt("realOrderId") : null;

                        Object[] object =
                                new Object[]{
                                        idOrder,
                                        completed,
                                        time,
                                        tableNumber,
                                        realOrderId
                                };

                        posDatabase.insertRowWithServer(
                                "orders",
                                object,
                                null, null
                        );
                    }
                }
            } catch (JSONException exc) {
                exc.printStackTrace();
            }

            // Narrow JSONException catch; every line is inserted with no orderOfOrder or article
            // check.
            try {
                JSONArray array = root.optJSONArray("ordersArticles");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idOrder =
                                obj.has("idOrder") && !obj.isNull("idOrder")
                                        ? obj.getInt("idOrder") : null;

                        Integer idArticle =
                                obj.has("idArticle") && !obj.isNull("idArticle")
                                        ? obj.getInt("idArticle") : null;

                        Integer quantity =
                                obj.has("quantity") && !obj.isNull("quantity")
                                        ? obj.getInt("quantity") : null;

                        Double totalPrice =
                                obj.has("totalPrice") && !obj.isNull("totalPrice")
                                        ? obj.getDouble("totalPrice") : null;

                        Integer orderOfOrder =
                                obj.has("orderOfOrder") && !obj.isNull("orderOfOrder")
                                        ? obj.getInt("orderOfOrder") : null;

                        String observations =
                                obj.optString("observations", null);

                        Object[] object =
                                new Object[]{
                                        idOrder,
                                        idArticle,
                                        quantity,
                                        totalPrice,
                                        orderOfOrder,
                                        observations
                                };

                        posDatabase.insertRowWithServer(
                                "orders_articles",
                                object,
                                null, null
                        );
                    }
                }
            } catch (JSONException exc) {
                exc.printStackTrace();
            }

            // Printers are written as sent; typePrinter is not checked here, whereas syncPrinters
            // compares only type "1" printers.
            try {
                JSONArray array = root.optJSONArray("printers");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        String name =
                                obj.optString("name", null);

                        String hostPrinter =
                                obj.optString("hostPrinter", null);

                        Integer portPrinter =
                                obj.has("portPrinter") && !obj.isNull("portPrinter")
                                        ? obj.getInt("portPrinter") : null;

                        Integer printReceipt =
                                obj.has("printReceipt") && !obj.isNull("printReceipt")
                                        ? obj.getInt("printReceipt") : null;

                        String printerDeviceName =
                                obj.optString("printerDeviceName", null);

                        String printerDeviceSN =
                                obj.optString("printerDeviceSN", null);

                        String typePrinter =
                                obj.optString("typePrinter", null);

                        Integer automaticPrint =
                                obj.has("automaticPrint") && !obj.isNull("automaticPrint")
                                        ? obj.getInt("automaticPrint") : null;

                        Integer paperWidth =
                                obj.has("paperWidth") && !obj.isNull("paperWidth")
                                        ? obj.getInt("paperWidth") : null;

                        Object[] object =
                                new Object[]{
                                        name,
                                        hostPrinter,
                                        portPrinter,
                                        printReceipt,
                                        printerDeviceName,
                                        printerDeviceSN,
                                        typePrinter,
                                        automaticPrint,
                                        paperWidth
                                };

                        posDatabase.insertRowWithServer(
                                "printers",
                                object,
                                null, null
                        );
                    }
                }
            } catch (JSONException exc) {
                exc.printStackTrace();
            }

            // Links are inserted for every entry, whatever the printer lookup result that
            // syncPrinterCategories depends on.
            try {
                JSONArray array = root.optJSONArray("printerCategories");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        String namePrinter =
                                obj.optString("namePrinter", null);

                        String nameCategory =
                                obj.optString("nameCategory", null);

                        Object[] object =
                                new Object[]{
                                        namePrinter,
                                        nameCategory
                                };

                        posDatabase.insertRowWithServer(
                                "printer_categories",
                                object,
                                null, null
                        );
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }

            // Narrow JSONException catch.
            try {
                JSONArray array = root.optJSONArray("receipts");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idReceipt =
                                obj.has("idReceipt") && !obj.isNull("idReceipt")
                                        ? obj.getInt("idReceipt")
                                        : null;

                        Integer valueDiscount =
                                obj.has("valueDiscount") && !obj.isNull("valueDiscount")
                                        ? obj.getInt("valueDiscount")
                                        : null;

                        String date =
                                obj.optString("date", null);

                        Double price =
                                obj.has("price") && !obj.isNull("price")
                                        ? obj.getDouble("price")
                                        : null;

                        String operationPayment =
                                obj.optString("operationPayment", null);

                        Integer refunded =
                                obj.has("refunded") && !obj.isNull("refunded")
                                        ? obj.getInt("refunded")
                                        : null;

                        Double cash =
                                obj.has("cash") && !obj.isNull("cash")
                                        ? obj.getDouble("cash")
                                        : null;

                        Double changeReceipt =
                                obj.has("changeReceipt") && !obj.isNull("changeReceipt")
                                        ? obj.getDouble("changeReceipt")
                                        : null;

                        String userName =
                                obj.optString("userName", null);

                        Integer realReceiptId =
                                obj.has("realReceiptId") && !obj.isNull("realReceiptId")
                                        ? obj.getInt("realReceiptId")
                                        : null;

                        Object[] object =
                                new Object[]{
                                        idReceipt,
                                        valueDiscount,
                                        date,
                                        price,
                                        operationPayment,
                                        refunded,
                                        cash,
                                        changeReceipt,
                                        userName,
                                        realReceiptId
                                };

                        posDatabase.insertRowWithServer(
                                "receipt",
                                object,
                                null, null
                        );
                    }
                }
            } catch (JSONException exc) {
                exc.printStackTrace();
            }

            // Narrow JSONException catch.
            try {
                JSONArray array = root.optJSONArray("receiptArticle");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idReceipt =
                                obj.has("idReceipt") && !obj.isNull("idReceipt")
                                        ? obj.getInt("idReceipt")
                                        : null;

                        Integer idArticle =
                                obj.has("idArticle") && !obj.isNull("idArticle")
                                        ? obj.getInt("idArticle")
                                        : null;

                        String name =
                                obj.optString("name", null);

                        Integer quantity =
                                obj.has("quantity") && !obj.isNull("quantity")
                                        ? obj.getInt("quantity")
                                        : null;

                        Double totalPrice =
                                obj.has("totalPrice") && !obj.isNull("totalPrice")
                                        ? obj.getDouble("totalPrice")
                                        : null;

                        Object[] object =
                                new Object[]{
                                        idReceipt,
                                        idArticle,
                                        name,
                                        quantity,
                                        totalPrice
                                };

                        posDatabase.insertRowWithServer(
                                "receipt_article",
                                object,
                                null, null
                        );
                    }
                }
            } catch (JSONException exc) {
                exc.printStackTrace();
            }

            // This block catches only JSONException, so invalid Base64 in the logo, which throws
            // IllegalArgumentException, goes to the outer catch; being the last section, it skips
            // nothing after it.
            try {
                JSONArray array = root.optJSONArray("receiptParams");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        String name =
                                obj.optString("name", null);

                        String location =
                                obj.optString("location", null);

                        String tel =
                                obj.optString("tel", null);

                        Integer deleteUsername =
                                obj.has("deleteUsername") && !obj.isNull("deleteUsername")
                                        ? obj.getInt("deleteUsername")
                                        : null;

                        String logoB64 =
                                obj.optString("logo", "");

                        byte[] logo = null;
                        if (!logoB64.isEmpty() && !logoB64.equals("null")) {
                            logo = Base64.decode(logoB64, Base64.DEFAULT);
                        }

                        String currency =
                                obj.optString("currency", null);

                        Object[] object =
                                new Object[]{
                                        name,
                                        location,
                                        tel,
                                        deleteUsername,
                                        logo,
                                        currency
                                };

                        // Every entry is inserted, so several receiptParams entries give several
                        // settings rows here, while syncReceiptParams clears the table before each
                        // replacement.
                        posDatabase.insertRowWithServer(
                                "receipt_settings",
                                object,
                                null, null
                        );
                    }
                }
            } catch (JSONException exc) {
                exc.printStackTrace();
            }


        } catch (Exception exc) {
            // Prints anything that escaped a section, including exceptions from
            // dropAndRecreateTables.
            exc.printStackTrace();
        }


    }

    /**
     * Adds the JSON sections to the existing tables with a per-table fallback. Before parsing,
     * every table is copied into memory; each section is then inserted in turn, and when a section
     * throws, that table is cleared and refilled from its copy. No table is cleared on success, so
     * JSON rows are inserted alongside what the tables already hold, and a failure in one section
     * does not stop the next.
     */
    public void syncAll() {
        PosDatabase posDatabase = this.database;

        try {

            // backup
            ArrayList<Article> articleBackup = new ArrayList<>();
            // Each copy starts empty, so a failed read below leaves an empty backup and its
            // restore inserts nothing.
            ArrayList<String> tableBackup = new ArrayList<>();
            ArrayList<String> vatArticleBackup = new ArrayList<>();
            ArrayList<String> categoryBackup = new ArrayList<>();
            ArrayList<String> discountBackup = new ArrayList<>();
            ArrayList<String> vatBackup = new ArrayList<>();
            ArrayList<String> orderBackup = new ArrayList<>();
            ArrayList<String> orderArticleBackup = new ArrayList<>();
            ArrayList<String> printerBackup = new ArrayList<>();
            ArrayList<String> printerCategoryBackup = new ArrayList<>();
            ArrayList<String> receiptBackup = new ArrayList<>();
            ArrayList<String> receiptArticleBackup = new ArrayList<>();
            StoreInfo settingsBackup = null;

            // Called with empty filter arguments; the list is restored article by article in the
            // article catch block.
            try {
                articleBackup =
                        posDatabase.getArticles("", "");
            } catch (Exception ignored) {
            }
            // queryColumn with "*" and an empty filter gives the table as a flat list of strings,
            // which each restore loop regroups by the row width of its table.
            try {
                tableBackup =
                        posDatabase.queryColumn(
                                "tableLayout", "*", "", "");
            } catch (Exception ignored) {
            }
            try {
                vatArticleBackup =
                        posDatabase.queryColumn(
                                "article_vat", "*", "", "");
            } catch (Exception ignored) {
            }
            try {
                categoryBackup =
                        posDatabase.queryColumn(
                                "category", "*", "", "");
            } catch (Exception ignored) {
            }
            try {
                discountBackup =
                        posDatabase.queryColumn(
                                "discount", "*", "", "");
            } catch (Exception ignored) {
            }
            try {
                // The restore for vat treats each string in this list as one vat row.
                vatBackup =
                        posDatabase.queryColumn(
                                "vat", "*", "", "");
            } catch (Exception ignored) {
            }
            try {
                orderBackup =
                        posDatabase.queryColumn(
                                "orders", "*", "", "");
            } catch (Exception ignored) {
            }
            try {
                orderArticleBackup =
                        posDatabase.queryColumn(
                                "orders_articles", "*", "", "");
            } catch (Exception ignored) {
            }
            try {
                printerBackup =
                        posDatabase.queryColumn(
                                "printers", "*", "", "");
            } catch (Exception ignored) {
            }
            try {
                printerCategoryBackup =
                        posDatabase.queryColumn(
                                "printer_categories", "*", "", "");
            } catch (Exception ignored) {
            }
            try {
                receiptBackup =
                        posDatabase.queryColumn(
                                "receipt", "*", "", "");
            } catch (Exception ignored) {
            }
            try {
                receiptArticleBackup =
                        posDatabase.queryColumn(
                                "receipt_article", "*", "", "");
            } catch (Exception ignored) {
            }
            // Kept as a StoreInfo; it stays null when there is no row or the read throws, and the
            // settings restore then inserts nothing.
            try {
                settingsBackup =
                        posDatabase.getReceiptSettings();
            } catch (Exception ignored) {
            }

            JSONObject root;
            try {
                root = new JSONObject(this.json);
            } catch (Exception exc) {
                // Returns after the backups are taken but before any insert, so an unparsable
                // string leaves every table unchanged.
                return;
            }

            // ---- articles ----
            try {
                JSONArray array = root.optJSONArray("articles");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idArticle =
                                obj.has("idArticle") && !obj.isNull("idArticle")
                                        ? obj.getInt("idArticle") : null;

                        String nameCategory =
                                obj.optString("nameCategory", null);

                        String name =
                                obj.optString("name", null);

                        Integer saleType =
                                obj.has("saleType") && !obj.isNull("saleType")
                                        ? obj.getInt("saleType") : null;

                        Double price =
                                obj.has("price") && !obj.isNull("price")
                                        ? obj.getDouble("price") : null;

                        Integer stock =
                                obj.has("stock") && !obj.isNull("stock")
                                        ? obj.getInt("stock") : null;

                        String imgB64 = obj.optString("image", "");
                        byte[] image = null;
                        if (!imgB64.isEmpty() && !imgB64.equals("null")) {
                            image = Base64.decode(imgB64, Base64.DEFAULT);
                        }

                        Object[] object = new Object[]{
                                idArticle,
                                nameCategory,
                                name,
                                saleType,
                                price,
                                stock,
                                image
                        };

                        // A failure on any entry jumps to the restore below, where clearTable also
                        // removes the entries inserted before it.
                        posDatabase.insertRowWithServer("article",
                                object, null, null);
                    }
                }
            } catch (Exception exc) {
                // Empties the table and writes back the snapshot taken before parsing, so the
                // article table holds its old rows and none of the JSON articles.
                posDatabase.clearTable("article");

                for (Object articleObj : articleBackup) {
                    Article storedArticle = (Article) articleObj;

                    Object article[] = {
                            storedArticle.getIdArticle(),
                            storedArticle.getNameCategory(),
                            storedArticle.getName(), null,
                            storedArticle.getPrice(),
                            storedArticle.getStock(),
                            storedArticle.getImage()
                    };

                    // Sale type comes back as text: "1" is restored as true and anything else as
                    // false, e.g. a stored "0" becomes false. A null sale type throws here, and
                    // the outer catch then ends syncAll, skipping every later section.
                    if (storedArticle.getSaleType().equals("1")) {
                        article[3] = (true);
                    } else {
                        article[3] = (false);
                    }

                    posDatabase.insertRowWithServer("article",
                            article, null, null);
                }
            }

            // ---- tables ----
            try {
                JSONArray array = root.optJSONArray("tables");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idTable =
                                obj.has("idTable") && !obj.isNull("idTable")
                                        ? obj.getInt("idTable") : null;

                        // Positions are read as integers here, while syncTables and importAll read
                        // them as text; a non-numeric position throws JSONException and sends this
                        // section to the restore.
                        Integer xPos =
                                obj.has("xPos") && !obj.isNull("xPos")
                                        ? obj.getInt("xPos") : null;

                        Integer yPos =
                                obj.has("yPos") && !obj.isNull("yPos")
                                        ? obj.getInt("yPos") : null;

                        Integer isSquare =
                                obj.has("isSquare") && !obj.isNull("isSquare")
                                        ? obj.getInt("isSquare") : null;

                        Integer heightScreen =
                                obj.has("heightScreen") && !obj.isNull("heightScreen")
                                        ? obj.getInt("heightScreen") : null;

                        Integer widthScreen =
                                obj.has("widthScreen") && !obj.isNull("widthScreen")
                                        ? obj.getInt("widthScreen") : null;

                        Object[] object = {
                                idTable,
                                xPos,
                                yPos,
                                isSquare,
                                heightScreen,
                                widthScreen
                        };

                        posDatabase.insertRowWithServer("tableLayout",
                                object, null, null);
                    }
                }
            } catch (Exception exc) {
                posDatabase.clearTable("tableLayout");
                if (!tableBackup.isEmpty()) {
                    // Regroups the flat copy into rows of six strings; e.g. twelve strings give
                    // rows at i = 0 and 6, since 6 is below 11 and 12 is not. The strings are
                    // inserted as text.
                    for (int i = 0; i < tableBackup.size() - 1; i += 6) {
                        Object table[] = {
                                tableBackup.get(i),
                                tableBackup.get(i + 1),
                                tableBackup.get(i + 2),
                                tableBackup.get(i + 3),
                                tableBackup.get(i + 4),
                                tableBackup.get(i + 5)
                        };
                        posDatabase.insertRowWithServer("tableLayout",
                                table, null, null);
                    }
                }
            }

            // ---- article_vat ----
            try {
                JSONArray array = root.optJSONArray("articlesVAT");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idArticle =
                                obj.has("idArticle") && !obj.isNull("idArticle")
                                        ? obj.getInt("idArticle") : null;

                        String vat = obj.optString("vat", null);

                        Object[] object = {
                                idArticle,
                                vat
                        };

                        posDatabase.insertRowWithServer("article_vat",
                                object, null, null);
                    }
                }
            } catch (Exception exc) {
                posDatabase.clearTable("article_vat");
                if (!vatArticleBackup.isEmpty()) {
                    // Two strings per article_vat row, id then VAT; e.g. six strings give i = 0, 2
                    // and 4.
                    for (int i = 0; i < vatArticleBackup.size() - 1; i += 2) {
                        Object vatArticle[] = {
                                vatArticleBackup.get(i),
                                vatArticleBackup.get(i + 1)
                        };
                        posDatabase.insertRowWithServer(
                                "article_vat",
                                vatArticle,
                                null, null
                        );
                    }
                }
            }

            // ---- category ----
            try {
                JSONArray array = root.optJSONArray("categories");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        String nameCategory =
                                obj.optString("nameCategory", null);

                        String color =
                                obj.optString("color", null);

                        Object[] object = {
                                nameCategory,
                                color
                        };

                        posDatabase.insertRowWithServer("category",
                                object, null, null);
                    }
                }
            } catch (Exception exc) {
                posDatabase.clearTable("category");
                if (!categoryBackup.isEmpty()) {
                    // Two strings per category row, name then color; e.g. four strings give i = 0
                    // and 2.
                    for (int i = 0; i < categoryBackup.size() - 1; i += 2) {
                        Object category[] = {
                                categoryBackup.get(i),
                                categoryBackup.get(i + 1)
                        };
                        posDatabase.insertRowWithServer(
                                "category",
                                category,
                                null, null
                        );
                    }
                }
            }

            // ---- discount ----
            try {
                JSONArray array = root.optJSONArray("discounts");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idDiscount =
                                obj.has("idDiscount") && !obj.isNull("idDiscount")
                                        ? obj.getInt("idDiscount") : null;

                        Double value =
                                obj.has("value") && !obj.isNull("value")
                                        ? obj.getDouble("value") : null;

                        Object[] object = {
                                idDiscount,
                                value
                        };

                        posDatabase.insertRowWithServer("discount",
                                object, null, null);
                    }
                }
            } catch (Exception exc) {
                posDatabase.clearTable("discount");
                if (!discountBackup.isEmpty()) {
                    // Two strings per discount row, id then value, inserted as text.
                    for (int i = 0; i < discountBackup.size() - 1; i += 2) {
                        Object discount[] = {
                                discountBackup.get(i),
                                discountBackup.get(i + 1)
                        };
                        posDatabase.insertRowWithServer(
                                "discount",
                                discount,
                                null, null
                        );
                    }
                }
            }

            // ---- vat ----
            try {
                JSONArray array = root.optJSONArray("vat");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        String vatValue =
                                obj.optString("vat", null);

                        posDatabase.insertRowWithServer("vat",
                                new Object[]{vatValue}, null, null);
                    }
                }
            } catch (Exception exc) {
                // Each string of the backup becomes its own single-column row again.
                posDatabase.clearTable("vat");

                if (!vatBackup.isEmpty()) {
                    for (String vatValue : vatBackup) {
                        posDatabase.insertRowWithServer("vat",
                                new Object[]{vatValue}, null, null);
                    }
                }
            }

            // Orders are inserted as sent, with no lookup against stored orders.
            try {
                JSONArray array = root.optJSONArray("orders");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idOrder =
                                obj.has("idOrder") && !obj.isNull("idOrder")
                                        ? obj.getInt("idOrder") : null;

                        Integer completed =
                                obj.has("completed") && !obj.isNull("completed")
                                        ? obj.getInt("completed") : null;

                        String time =
                                obj.optString("time", null);

                        Integer tableNumber =
                                obj.has("tableNumber") && !obj.isNull("tableNumber")
                                        ? obj.getInt("tableNumber") : null;

                        Integer realOrderId =
                                obj.has("realOrderId") && !obj.isNull("realOrderId")
                                        ? obj.getInt("realOrderId") : null;

                        Object[] object = new Object[]{
                                idOrder,
                                completed,
                                time,
                                tableNumber,
                                realOrderId
                        };

                        posDatabase.insertRowWithServer("orders",
                                object, null, null);
                    }
                }
            } catch (Exception exc) {
                posDatabase.clearTable("orders");
                if (!orderBackup.isEmpty()) {
                    // Five strings per orders row; e.g. ten strings give i = 0 and 5, since 5 is
                    // below 9.
                    for (int i = 0; i < orderBackup.size() - 1; i += 5) {
                        Object order[] = {
                                orderBackup.get(i),
                                orderBackup.get(i + 1),
                                orderBackup.get(i + 2),
                                orderBackup.get(i + 3),
                                orderBackup.get(i + 4)
                        };
                        posDatabase.insertRowWithServer("orders",
                                order, null, null);
                    }
                }
            }

            // ---- orders_articles ----
            try {
                JSONArray array = root.optJSONArray("ordersArticles");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        Integer idOrder =
                                obj.has("idOrder") && !obj.isNull("idOrder")
                                        ? obj.getInt("idOrder") : null;

                        Integer idArticle =
                                obj.has("idArticle") && !obj.isNull("idArticle")
                                        ? obj.getInt("idArticle") : null;

                        Integer quantity =
                                obj.has("quantity") && !obj.isNull("quantity")
                                        ? obj.getInt("quantity") : null;

                        Double totalPrice =
                                obj.has("totalPrice") && !obj.isNull("totalPrice")
                                        ? obj.getDouble("totalPrice") : null;

                        Integer orderOfOrder =
                                obj.has("orderOfOrder") && !obj.isNull("orderOfOrder")
                                        ? obj.getInt("orderOfOrder") : null;

                        String observations =
                                obj.optString("observations", null);

                        Object[] object = new Object[]{
                                idOrder,
                                idArticle,
                                quantity,
                                totalPrice,
                                orderOfOrder,
                                observations
                        };

                        posDatabase.insertRowWithServer("orders_articles",
                                object, null, null);
                    }
                }
            } catch (Exception exc) {
                // Clears the table, removing the JSON lines inserted before the failure along with
                // the old ones, then writes back the snapshot.
                posDatabase.clearTable("orders_articles");
                if (!orderArticleBackup.isEmpty()) {
                    // This loop steps by 6, matching the six fields the try block above writes per
                    // orders_articles row and the six strings per row syncOrdersArticles reads.
                    for (int i = 0; i < orderArticleBackup.size() - 1; i += 6) {
                        Object orderArticle[] = {
                                orderArticleBackup.get(i),
                                orderArticleBackup.get(i + 1),
                                orderArticleBackup.get(i + 2),
                                orderArticleBackup.get(i + 3),
                                orderArticleBackup.get(i + 4),
                                orderArticleBackup.get(i + 5)
                        };
                        posDatabase.insertRowWithServer(
                                "orders_articles",
                                orderArticle,
                                null, null
                        );
                    }
                }
            }

            // ---- printers ----
            try {
                JSONArray array = root.optJSONArray("printers");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        String name =
                                obj.optString("name", null);

                        String hostPrinter =
                                obj.optString("hostPrinter", null);

                        Integer portPrinter =
                                obj.has("portPrinter") && !obj.isNull("portPrinter")
                                        ? obj.getInt("portPrinter") : null;

                        Integer printReceipt =
                                obj.has("printReceipt") && !obj.isNull("printReceipt")
                                        ? obj.getInt("printReceipt") : null;

                        String printerDeviceName =
                                obj.optString("printerDeviceName", null);

                        String printerDeviceSN =
                                obj.optString("printerDeviceSN", null);

                        String typePrinter =
                                obj.optString("typePrinter", null);

                        Integer automaticPrint =
                                obj.has("automaticPrint") && !obj.isNull("automaticPrint")
                                        ? obj.getInt("automaticPrint") : null;

                        Integer paperWidth =
                                obj.has("paperWidth") && !obj.isNull("paperWidth")
                                        ? obj.getInt("paperWidth") : null;

                        Object[] object = new Object[]{
                                name,
                                hostPrinter,
                                portPrinter,
                                printReceipt,
                                printerDeviceName,
                                printerDeviceSN,
                                typePrinter,
                                automaticPrint,
                                paperWidth
                        };

                        posDatabase.insertRowWithServer("printers",
                                object, null, null);
                    }
                }
            } catch (Exception exc) {
                posDatabase.clearTable("printers");
                if (!printerBackup.isEmpty()) {
                    // Nine strings per printer row; e.g. eighteen strings give i = 0 and 9.
                    for (int i = 0; i < printerBackup.size() - 1; i += 9) {
                        Object printer[] = {
                                printerBackup.get(i),
                                printerBackup.get(i + 1),
                                printerBackup.get(i + 2),
                                printerBackup.get(i + 3),
                                printerBackup.get(i + 4),
                                printerBackup.get(i + 5),
                                printerBackup.get(i + 6),
                                printerBackup.get(i + 7),
                                printerBackup.get(i + 8)
                        };
                        posDatabase.insertRowWithServer(
                                "printers",
                                printer,
                                null, null
                        );
                    }
                }
            }

            // ---- printer_offline ----
            try {
                // Copies every row of printer_offline into printers after the printer section,
                // whether that section succeeded or was restored. Any failure here is ignored and
                // keeps the printers already written.
                ArrayList<String> offline =
                        posDatabase.queryColumn(
                                "printer_offline", "*", "", "");

                if (offline.size() > 0) {
                    // The bound is the full size rather than size minus one, so each step reads
                    // nine strings from i onward; e.g. nine strings give one row at i = 0.
                    for (int i = 0; i < offline.size(); i += 9) {
                        Object printer[] = {
                                offline.get(i),
                                offline.get(i + 1),
                                offline.get(i + 2),
                                offline.get(i + 3),
                                offline.get(i + 4),
                                offline.get(i + 5),
                                offline.get(i + 6),
                                offline.get(i + 7),
                                offline.get(i + 8)
                        };
                        posDatabase.insertRowWithServer(
                                "printers",
                                printer,
                                null, null
                        );
                    }
                }
            } catch (Exception ignored) {
            }

            // ---- printer_categories ----
            try {
                JSONArray array = root.optJSONArray("printerCategories");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        String namePrinter =
                                obj.optString("namePrinter", null);

                        String nameCategory =
                                obj.optString("nameCategory", null);

                        Object[] object = new Object[]{
                                namePrinter,
                                nameCategory
                        };

                        posDatabase.insertRowWithServer(
                                "printer_categories",
                                object,
                                null, null
                        );
                    }
                }
            } catch (Exception exc) {
                posDatabase.clearTable("printer_categories");
                if (!printerCategoryBackup.isEmpty()) {
                    // Two strings per link, printer name then category name.
                    for (int i = 0; i < printerCategoryBackup.size() - 1; i += 2) {
                        Object printerCategory[] = {
                                printerCategoryBackup.get(i),
                                printerCategoryBackup.get(i + 1)
                        };
                        posDatabase.insertRowWithServer(
                                "printer_categories",
                                printerCategory,
                                null, null
                        );
                    }
                }
            }

            // ---- receipt ----
            try {
                JSONArray array = root.optJSONArray("receipts");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        // Receipt fields are taken with get, which keeps each JSON value's own
                        // type, e.g. an integer id stays Integer and a price of 4.5 stays Double,
                        // instead of coercing them as syncReceipts does with getInt and getDouble.
                        Object idReceipt =
                                obj.has("idReceipt") && !obj.isNull("idReceipt")
                                        ? obj.get("idReceipt") : null;

                        Object valueDiscount =
                                obj.has("valueDiscount") && !obj.isNull("valueDiscount")
                                        ? obj.get("valueDiscount") : null;

                        String date =
                                obj.optString("date", null);

                        Object price =
                                obj.has("price") && !obj.isNull("price")
                                        ? obj.get("price") : null;

                        String operationPayment =
                                obj.optString("operationPayment", null);

                        Object refunded =
                                obj.has("refunded") && !obj.isNull("refunded")
                                        ? obj.get("refunded") : null;

                        Object cash =
                                obj.has("cash") && !obj.isNull("cash")
                                        ? obj.get("cash") : null;

                        Object changeReceipt =
                                obj.has("changeReceipt") && !obj.isNull("changeReceipt")
                                        ? obj.get("changeReceipt") : null;

                        String userName =
                                obj.optString("userName", null);

                        Object realReceiptId =
                                obj.has("realReceiptId") && !obj.isNull("realReceiptId")
                                        ? obj.get("realReceiptId") : null;

                        Object[] object = new Object[]{
                                idReceipt,
                                valueDiscount,
                                date,
                                price,
                                operationPayment,
                                refunded,
                                cash,
                                changeReceipt,
                                userName,
                                realReceiptId
                        };

                        posDatabase.insertRowWithServer("receipt",
                                object, null, null);
                    }
                }
            } catch (Exception exc) {
                posDatabase.clearTable("receipt");
                if (!receiptBackup.isEmpty()) {
                    // Ten strings per receipt row; e.g. twenty strings give i = 0 and 10.
                    for (int i = 0; i < receiptBackup.size() - 1; i += 10) {
                        Object receipt[] = {
                                receiptBackup.get(i),
                                receiptBackup.get(i + 1),
                                receiptBackup.get(i + 2),
                                receiptBackup.get(i + 3),
                                receiptBackup.get(i + 4),
                                receiptBackup.get(i + 5),
                                receiptBackup.get(i + 6),
                                receiptBackup.get(i + 7),
                                receiptBackup.get(i + 8),
                                receiptBackup.get(i + 9)
                        };
                        posDatabase.insertRowWithServer("receipt",
                                receipt, null, null);
                    }
                }
            }

            // ---- receipt_article ----
            try {
                JSONArray array = root.optJSONArray("receiptArticle");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        // Same as-sent typing as the receipt section.
                        Object idReceipt =
                                obj.has("idReceipt") && !obj.isNull("idReceipt")
                                        ? obj.get("idReceipt") : null;

                        Object idArticle =
                                obj.has("idArticle") && !obj.isNull("idArticle")
                                        ? obj.get("idArticle") : null;

                        String name =
                                obj.optString("name", null);

                        Object quantity =
                                obj.has("quantity") && !obj.isNull("quantity")
                                        ? obj.get("quantity") : null;

                        Object totalPrice =
                                obj.has("totalPrice") && !obj.isNull("totalPrice")
                                        ? obj.get("totalPrice") : null;

                        Object[] object = new Object[]{
                                idReceipt,
                                idArticle,
                                name,
                                quantity,
                                totalPrice
                        };

                        posDatabase.insertRowWithServer("receipt_article",
                                object, null, null);
                    }
                }
            } catch (Exception exc) {
                posDatabase.clearTable("receipt_article");
                if (!receiptArticleBackup.isEmpty()) {
                    // Five strings per receipt_article row; e.g. ten strings give i = 0 and 5.
                    for (int i = 0; i < receiptArticleBackup.size() - 1; i += 5) {
                        Object receiptArticle[] = {
                                receiptArticleBackup.get(i),
                                receiptArticleBackup.get(i + 1),
                                receiptArticleBackup.get(i + 2),
                                receiptArticleBackup.get(i + 3),
                                receiptArticleBackup.get(i + 4)
                        };
                        posDatabase.insertRowWithServer(
                                "receipt_article",
                                receiptArticle,
                                null, null
                        );
                    }
                }
            }

            // ---- receipt_settings ----
            try {
                JSONArray array = root.optJSONArray("receiptParams");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj == null) continue;

                        String name =
                                obj.optString("name", null);

                        String location =
                                obj.optString("location", null);

                        String tel =
                                obj.optString("tel", null);

                        Integer deleteUsername =
                                obj.has("deleteUsername") && !obj.isNull("deleteUsername")
                                        ? obj.getInt("deleteUsername") : null;

                        String logoB64 =
                                obj.optString("logo", "");
                        byte[] logo = null;
                        if (!logoB64.isEmpty() && !logoB64.equals("null")) {
                            logo = Base64.decode(logoB64, Base64.DEFAULT);
                        }

                        String currency =
                                obj.optString("currency", null);

                        Object[] object = new Object[]{
                                name,
                                location,
                                tel,
                                deleteUsername,
                                logo,
                                currency
                        };

                        posDatabase.insertRowWithServer("receipt_settings",
                                object, null, null);
                    }
                }
            } catch (Exception exc) {
                // Clears the settings and writes back the single stored row, if one was read
                // before parsing.
                posDatabase.clearTable("receipt_settings");

                if (settingsBackup != null) {
                    String name = settingsBackup.name;
                    String location = settingsBackup.location;
                    String tel = settingsBackup.tel;
                    // The active flag fills the deleteUsername column: "1" is restored as true and
                    // anything else as false. A null flag throws on equals and ends syncAll
                    // through the outer catch.
                    String deleteUsername = settingsBackup.getActiveFlag();
                    String currency = settingsBackup.getCurrency();

                    Object settings[] = new Object[]{
                            name,
                            location,
                            tel,
                            null,
                            null,
                            null
                    };

                    if (deleteUsername.equals("1")) {
                        settings[3] = true;
                    } else {
                        settings[3] = false;
                    }

                    // The stored logo bytes and currency fill the last two columns, in the insert
                    // order name, location, tel, deleteUsername, logo, currency.
                    settings[4] = settingsBackup.logo;
                    settings[5] = currency;

                    posDatabase.insertRowWithServer(
                            "receipt_settings",
                            settings,
                            null, null
                    );
                }
            }

        } catch (Exception exc) {
            // Catches anything thrown by the restore code, such as a failed insert, and every
            // section after the failing one is then skipped.
            exc.printStackTrace();
        }
    }
}
