/*
 * Wraps one SQLite database for the point-of-sale app. It keeps the schema as two static lists,
 * creates, clears and drops tables from them, and reads and writes rows for articles, receipts,
 * orders, printers and settings. Most writes map a positional array or list of values onto the
 * table's columns in the order getColumnNames returns, often skipping id columns that SQLite
 * assigns. The server-backed variants run a task on a separate thread, wait for it with join(),
 * and change the local table only when the task's result reports Success; the insert and update
 * variants skip the task when the token or store name is null. All methods share the db field, and
 * several of them replace it with a new connection from dbHelper.
 */
package app.pos;

import app.actions.TextHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talbeza.cafePOS.Inventory.Article;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import app.printer.StoreInfo;
import util.StringUtils;

public final class PosDatabase {
    /**
     * Table names in schema order. The list is shared by every instance and read by the clear,
     * drop and count loops.
     */
    public static final ArrayList<String> tableNames = new ArrayList<>();
    /**
     * Run by createTables, createTablesWithoutAutoincrement and createSettingsTables. The last two
     * match entries by their full statement text, so editing a statement here also changes what
     * those filters pick out.
     */
    public static final ArrayList<String> createStatements = new ArrayList<>();
    public final AppDatabaseHelper dbHelper;
    /**
     * Used by getStoredUsername to open the default_db file directly.
     */
    public final Context context;
    /**
     * The current connection. It is not final because open(), getColumnValues, insertRow and
     * insertRowWithServer replace it with a connection from dbHelper.
     */
    public SQLiteDatabase db;

    /**
     * Calls initTables first so the static lists are filled before any method reads them, then
     * opens a writable connection at once.
     */
    public PosDatabase(Context context, String database) {
        initTables();
        this.context = context;
        this.dbHelper = new AppDatabaseHelper(context, database);
        this.db = this.dbHelper.getWritableDatabase();
    }

    /**
     * Same as the other constructor, using the database name default_db, which is also the file
     * getStoredUsername reads.
     */
    public PosDatabase(Context context) {
        initTables();
        this.context = context;
        this.dbHelper = new AppDatabaseHelper(context, "default_db");
        this.db = this.dbHelper.getWritableDatabase();
    }

    /**
     * Builds two parallel lists that must stay in the same order: tableNames.get(i) is the table
     * created by createStatements.get(i). There are 19 entries in each list. Both lists are static
     * and each constructor calls this, so only the first call fills them.
     */
    public static synchronized void initTables() {
        // Makes repeat calls a no-op. Together with synchronized, it stops concurrent constructors
        // from appending the names twice.
        if (!tableNames.isEmpty()) return;
        ArrayList list = tableNames;
        StringUtils.addAll(tableNames, "category", "discount", "article", "receipt");
        StringUtils.addAll(list, "receipt_article", "printers", "printer_categories", "esir_enabled");
        StringUtils.addAll(list, "orders", "orders_articles", "tableLayout", "userData");
        StringUtils.addAll(list, "vat", "article_vat", "id_esir", "app_settings");
        list.add("receipt_settings");
        list.add("printer_offline");
        list.add("kds");
        // From here list points at createStatements. Appending in the same order as the names
        // above keeps index i of both lists on the same table.
        list = createStatements;
        StringUtils.addAll(list, "create table if not exists category (nameCategory text primary key not null, color int not null)", "create table if not exists discount (idDiscount INTEGER primary key autoincrement, value int not null)", "create table if not exists article (idArticle INTEGER primary key autoincrement, nameCategory text, name text not null, saleType boolean not null, price double not null, stock int not null, image BLOB)", "create table if not exists receipt (idReceipt INTEGER primary key autoincrement, idDiscount INTEGER, date date not null, price double not null, operationPayment int not null, refunded boolean not null, cash double not null, change double not null, username text, realReceiptId int)");
        StringUtils.addAll(list, "create table if not exists receipt_article (idReceipt INTEGER not null, idArticle INTEGER not null, name text not null, quantity int not null, totalPrice double not null)", "create table if not exists printers (name text primary key not null, hostPrinter text, portPrinter int, printReceipt boolean not null, printerDeviceName text, printerDeviceSN text, typePrinter int not null, automaticPrint boolean not null, paperWidth boolean not null)", "create table if not exists printer_categories (namePrinter text not null, nameCategory text not null)", "create table if not exists esir_enabled (enabled text not null)");
        StringUtils.addAll(list, "create table if not exists orders (idOrder INTEGER primary key autoincrement, completed boolean not null, time text not null, tableNumber int, realOrderId int)", "create table if not exists orders_articles (idOrder INTEGER not null, idArticle INTEGER not null, quantity int not null, totalPrice double not null, orderOfOrder int not null, observations text)", "create table if not exists tableLayout (idTable INTEGER not null, xPos text not null, yPos text not null, isSquare boolean not null, heightScreen int not null, widthScreen int not null)", "create table if not exists userData (userMail text not null, userPwd text not null, stayLogged boolean)");
        StringUtils.addAll(list, "create table if not exists vat (vat text not null)", "create table if not exists article_vat (idArticle INTEGER primary key not null, vat text not null)", "create table if not exists id_esir (id_esir text)", "create table if not exists app_settings (language_code text, notifications INTEGER DEFAULT 0, articleSort INTEGER DEFAULT 0, layout INTEGER)");
        list.add("create table if not exists receipt_settings (name text, location text, tel text, deleteUsername boolean not null, logo BLOB, currency text)");
        list.add("create table if not exists printer_offline (name text primary key not null, hostPrinter text, portPrinter int, printReceipt boolean not null, printerDeviceName text, printerDeviceSN text, typePrinter int not null, automaticPrint boolean not null, paperWidth boolean not null)");
        list.add("create table if not exists kds (enabled INTEGER DEFAULT 0, store TEXT)");
    }

    // Returns -1 if the column already holds the value (case-insensitive), 1 otherwise.
    public int hasValue(String table, String column, String value) {
        // getColumnValues supplies every row's value, and the loop returns -1 at the first
        // non-null match. Example: values [null, "Cola"] with value "COLA" pass over null, match
        // "Cola" and return -1. An empty table ends the loop at once and returns 1.
        Iterator iterator = this.getColumnValues(table, column).iterator();
        int length;
        Object entry;

        do {
            if (!iterator.hasNext()) {
                length = 1;
                return length;
            }

            entry = iterator.next();
            length = -1;
        } while (entry == null || !entry.toString().equalsIgnoreCase(value));

        return length;
    }

    /**
     * Deletes the rows, not the tables, of every listed table except userData, id_esir,
     * app_settings and printer_offline, so those four keep their contents.
     */
    public void clearTables() {
        // The try wraps the whole loop, so a failed DELETE on one table stops every table after it
        // from being cleared.
        try {
            Iterator<String> tableIterator = tableNames.iterator();

            while (true) {
                String table;
                do {
                    do {
                        if (!tableIterator.hasNext()) {
                            return;
                        }

                        table = tableIterator.next();
                    } while (table.equals("userData"));
                } while (table.equals("id_esir"));

                if (!table.equals("app_settings") && !table.equals("printer_offline")) {
                    this.db.execSQL("DELETE FROM " + table);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * table is concatenated into the SQL, so it must be a real table name. Any failure, such as an
     * unknown table, is swallowed.
     */
    public void clearTable(String table) {
        try {
            db.execSQL("DELETE FROM ".concat(table));
        } catch (Exception ignored) {
        }

    }

    /**
     * db is kept, not set to null. After this call, methods that use db without reassigning it
     * fail until open() or one of the reassigning methods runs.
     */
    public synchronized void close() {
        if (this.db != null) {
            this.db.close();
        }

    }

    // Reopens the connection after close(), for screens that keep one PosDatabase.
    public synchronized void open() {
        this.db = this.dbHelper.getWritableDatabase();
    }

    /**
     * Runs each statement in createStatements in list order. A statement that throws SQLException
     * is printed and the rest still run. Every statement says "if not exists", so rerunning on an
     * existing schema leaves existing tables and their rows alone.
     */
    public void createTables() {
        Iterator<String> iterator = createStatements.iterator();

        while (true) {
            String s;
            do {
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    s = iterator.next();
                } while (s.equals("userData"));
            } while (s.equals("id_esir"));

            if (!s.equals("app_settings")) {
                try {
                    this.db.execSQL(s);
                } catch (SQLException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Collects every create statement except the userData and id_esir ones and strips
     * "autoincrement" from them. SQLite still assigns a rowid to an INTEGER PRIMARY KEY left null,
     * but without AUTOINCREMENT it may reuse the ids of deleted rows, and ids supplied in the
     * values are stored as given.
     */
    public void createTablesWithoutAutoincrement() {
        ArrayList<String> list;
        String statement;
        list = new ArrayList<>();
        for (Object o : createStatements) {
            statement = (String) o;
            if (!statement.equals("create table if not exists userData (userMail text not null, userPwd text not null, stayLogged boolean)") &&
                    !statement.equals("create table if not exists id_esir (id_esir text)") &&
                    !statement.equals("create table if not exists app_settings (language_code text)") &&
                    !statement.equals("create table if not exists printer_offline (name text not null)")) {
                list.add(statement.replace("autoincrement", ""));
            }
        }

        // Failures are ignored one statement at a time, so a bad statement does not stop the later
        // tables.
        for (Object o : list) {
            try {
                db.execSQL((String) o);
            } catch (SQLException ignored) {
            }
        }

    }

    /**
     * Runs only the three create statements whose full text matches: userData, id_esir and
     * app_settings. These are among the tables the clear and drop methods leave in place.
     */
    public void createSettingsTables() {
        Iterator iterator = createStatements.iterator();

        while (true) {
            String statement;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                Object o = iterator.next();
                statement = (String) o;
            } while (!statement.equals("create table if not exists userData (userMail text not null, userPwd text not null, stayLogged boolean)") && !statement.equals("create table if not exists id_esir (id_esir text)") && !statement.equals("create table if not exists app_settings (language_code text, notifications INTEGER DEFAULT 0, articleSort INTEGER DEFAULT 0, layout INTEGER)"));

            try {
                this.db.execSQL(statement);
            } catch (SQLException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Drops every table except userData, id_esir, app_settings and printer_offline, then rebuilds
     * the schema through createTablesWithoutAutoincrement. The dropped tables come back empty with
     * non-autoincrement keys. The kept tables are untouched, because each create statement says
     * "if not exists".
     */
    public void dropAndRecreateTables() {
        try {
            Iterator iterator = tableNames.iterator();

            while (true) {
                while (true) {
                    String table;
                    do {
                        do {
                            do {
                                if (!iterator.hasNext()) {
                                    this.createTablesWithoutAutoincrement();
                                    return;
                                }

                                Object o = iterator.next();
                                table = (String) o;
                            } while (table.equals("userData"));
                        } while (table.equals("id_esir"));
                    } while (table.equals("app_settings"));

                    if (!table.equals("printer_offline")) {
                        try {
                            // Each DROP fails on its own. The outer catch covers only errors
                            // outside these statements.
                            this.db.execSQL("DROP TABLE IF EXISTS " + table);
                        } catch (SQLException ignored) {
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Does nothing when db is null or closed. Only Error is caught, so an SQLException from the
     * DELETE, for example on an unknown table, reaches the caller.
     */
    public void clearTableSafely(String table) {
        try {
            if (this.db != null && this.db.isOpen()) {
                this.db.execSQL("DELETE FROM ".concat(table));
            }
        } catch (Error ignored) {
        }
    }

    /**
     * whereClause is a single column name. " = ?" is appended and whereValue is bound as its
     * argument; a null whereValue is bound as the text "null". Returns true when at least one row
     * was deleted.
     */
    public boolean deleteWhere(String table, String whereClause, String whereValue) {
        return db.delete(table, whereClause + " = ?", new String[]{String.valueOf(whereValue)}) > 0;
    }

    // Deletes on the server first; the local row is removed only when the server reports success.
    public boolean deleteOnServer(final String action, String key, String id, String token, String name) {
        // The request body is built from the stored username, the token as password, an access-key
        // field and the quoted store name, the same fields insertRowWithServer sends.
        String query = StringUtils.appendAndBuild(TextHelpers.newBuilderFive("{\"username\":", JSONObject.quote(this.getStoredUsername()), ",\"password\":", JSONObject.quote(token), ",\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\",\"storename\":"), JSONObject.quote(name), ",");
        String response;
        try {

            // The task runs on its own thread, but join() makes this method wait for it, so the
            // calling thread blocks until response is set.
            DeleteTask client = new DeleteTask();
            client.body = query;
            client.action = action;
            client.id = id;
            Thread thread = new Thread(client);
            thread.start();
            thread.join();
            response = client.response;

        } catch (InterruptedException ex) {
            // When interrupted while waiting, the method returns false and leaves the local table
            // untouched.
            return false;
        }
        // A request that failed leaves no response.
        if ("Success".equals(response)) {
            // Empty key and id mean the whole table is emptied. action doubles as the local table
            // name, so it must name a table in this database.
            if (key.equals("") && id.equals("")) {
                this.clearTableSafely(action);
                return true;
            } else {
                // Otherwise deletes the rows where key equals id. This returns false when the
                // server reported success but no local row matched.
                return this.db.delete(action, key + " = ?", new String[]{String.valueOf(id)}) > 0;
            }
        } else {
            return false;
        }
    }

    /**
     * With column and value both empty, every article is returned. Otherwise column is
     * concatenated into the WHERE clause and must be a real column of article, while value is
     * bound as an argument.
     */
    public ArrayList getArticles(String column, String value) {
        ArrayList articles = new ArrayList();
        Cursor cursor = null;

        // Any exception ends the scan and returns the articles read so far. The cursor is closed
        // in finally either way.
        try {
            cursor = column.equals("") && value.equals("") ? db.rawQuery("SELECT * FROM article", (String[]) null) : db.rawQuery("SELECT * FROM article WHERE " + column + "=?", new String[]{value});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Article article = new Article();
                    article.setIdArticle(cursor.getInt(cursor.getColumnIndex("idArticle")));
                    article.setNameCategory(cursor.getString(cursor.getColumnIndex("nameCategory")));
                    article.setName(cursor.getString(cursor.getColumnIndex("name")));
                    // saleType is stored as an integer flag, and only 1 reads as true.
                    article.setSaleType(cursor.getInt(cursor.getColumnIndex("saleType")) == 1);
                    article.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
                    article.setStock(cursor.getInt(cursor.getColumnIndex("stock")));

                    // A failure reading image leaves the article's image unset, but the article is
                    // still added.
                    try {
                        article.setImage(cursor.getBlob(cursor.getColumnIndex("image")));
                    } catch (Exception ignored) {

                    }

                    articles.add(article);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return articles;
    }

    /**
     * Returns null when receipt_settings has no row. With several rows, each one overwrites
     * settings, so the last row read wins.
     */
    public StoreInfo getReceiptSettings() {
        StoreInfo settings = null;
        Cursor cursor = this.db.rawQuery("SELECT name, location, tel, deleteUsername, logo, currency FROM receipt_settings", (String[]) null);
        try {
            if (cursor.moveToFirst()) {
                int nameColumn = cursor.getColumnIndexOrThrow("name");
                int locationColumn = cursor.getColumnIndexOrThrow("location");
                int telColumn = cursor.getColumnIndexOrThrow("tel");
                int deleteUsernameColumn = cursor.getColumnIndexOrThrow("deleteUsername");
                int logoColumn = cursor.getColumnIndexOrThrow("logo");
                // currency uses getColumnIndex instead of the throwing variant. A table without
                // that column gives -1, and currency is then set to null below.
                int currencyColumn = cursor.getColumnIndex("currency");
                do {
                    settings = new StoreInfo();
                    settings.name = cursor.getString(nameColumn);
                    settings.location = cursor.getString(locationColumn);
                    settings.tel = cursor.getString(telColumn);
                    // settings.active comes from the deleteUsername column, where 1 means true.
                    settings.active = cursor.getInt(deleteUsernameColumn) == 1;
                    // A NULL logo skips the blob read and leaves settings.logo as the new
                    // StoreInfo left it.
                    if (!cursor.isNull(logoColumn)) {
                        settings.logo = cursor.getBlob(logoColumn);
                    }
                    if (currencyColumn != -1 && !cursor.isNull(currencyColumn)) {
                        settings.currency = cursor.getString(currencyColumn);
                    } else {
                        settings.currency = null;
                    }

                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return settings;
    }

    /**
     * COUNT(*) yields one row. The result stays 0 only if the cursor is null or empty.
     */
    public int countArticles() {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM article", null);
        int count = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }

        }

        return count;
    }

    /**
     * Sums the rows of the listed tables, skipping userData, app_settings, id_esir and
     * printer_offline, the same four the clear and drop methods keep.
     */
    public int countAllRows() {
        int counter = 0;
        Iterator<String> tableIterator = tableNames.iterator();
        while (tableIterator.hasNext()) {
            String tableName = tableIterator.next();
            if (tableName.equals("userData")) continue;
            if (tableName.equals("app_settings")) continue;
            if (tableName.equals("id_esir")) continue;
            if (tableName.equals("printer_offline")) continue;
            // Checks sqlite_master first because a listed table may not exist, for example between
            // a drop and its recreation. queryNumEntries on a missing table would throw.
            Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});
            boolean tableExists = cursor.getCount() > 0;

            cursor.close();

            if (tableExists) {
                // queryNumEntries returns a long, and the running sum is narrowed back to int at
                // each step. Example: tables with 3 and 5 rows give 8.
                counter = (int) ((long) counter + DatabaseUtils.queryNumEntries(db, tableName));
            }
        }
        return counter;
    }

    /**
     * Reads column from every row of table into a list in cursor order, nulls and duplicates
     * included. A failed query yields an empty list. A column missing from the table makes
     * getColumnIndexOrThrow throw IllegalArgumentException to the caller, with finally still
     * closing the cursor.
     */
    public ArrayList getColumnValues(String table, String column) {
        ArrayList uniqueValues = new ArrayList();
        Object cursor = null;

        try {
            // Replaces the shared db with the helper's readable connection, so later calls on this
            // instance use that connection too.
            this.db = this.dbHelper.getReadableDatabase();
            cursor = this.db.query(table, null, null, null, null, null, null);
        } catch (Exception ignored) {
        }

        if (cursor != null) {
            try {
                while (((Cursor) cursor).moveToNext()) {
                    String value = ((Cursor) cursor).getString(((Cursor) cursor).getColumnIndexOrThrow(column));
                    uniqueValues.add(value);
                }
            } finally {
                ((Cursor) cursor).close();
            }
        }

        return uniqueValues;
    }

    /**
     * "WHERE 0" matches no rows, but the cursor still reports the table's columns in declared
     * order. The insert and update methods rely on that order to map their positional values.
     * tableName is concatenated, so an unknown table makes rawQuery throw.
     */
    public String[] getColumnNames(String tableName) {
        String[] columnNames = null;
        String[] selectionArgs = null;
        String query = "SELECT * FROM " + tableName + " WHERE 0";

        Cursor cursor = this.db.rawQuery(query, selectionArgs);
        try {
            columnNames = cursor.getColumnNames();
        } finally {
            cursor.close();
        }

        return columnNames;
    }

    /**
     * column may list several columns, and each row's values are appended in column order into one
     * flat list. Example: column "name, price" over two rows gives [name1, price1, name2, price2].
     * Values are read with getString, so numbers come back as text. Empty whereColumn and
     * whereValue select all rows, and a failed query returns an empty list.
     */
    public ArrayList<String> queryColumn(String table, String column, String whereColumn, String whereValue) {
        ArrayList<String> values = new ArrayList<>();
        Object cursor = null;

        try {
            if (whereColumn.equals("") && whereValue.equals("")) {
                cursor = this.db.rawQuery("SELECT " + column + " FROM " + table, null, null);
            } else {
                cursor = this.db.rawQuery("SELECT " + column + " FROM " + table + " WHERE " + whereColumn + "=?", new String[]{whereValue}, null);
            }
        } catch (Exception ignored) {
        }

        if (cursor != null) {
            try {
                while (((Cursor) cursor).moveToNext()) {
                    int columnLength = ((Cursor) cursor).getColumnCount();

                    for(int i = 0; i < columnLength; ++i){
                        String columnValue = ((Cursor) cursor).getString(i);
                        values.add(columnValue);
                    }
                }
            } finally {
                ((Cursor) cursor).close();
            }
        }

        return values;
    }

    /**
     * Opens default_db directly through the context, whatever database this instance was built
     * with, and reads the first userMail. Returns an empty string when userData has no row, and
     * throws if that table is absent. The extra connection is closed before returning.
     */
    public String getStoredUsername() {
        SQLiteDatabase mDatabase = context.openOrCreateDatabase("default_db", Context.MODE_PRIVATE, null);
        Cursor cursor = mDatabase.rawQuery("SELECT userMail FROM userData", null);

        String result = "";
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }

        cursor.close();
        mDatabase.close();

        return result;
    }

    /**
     * Returns -1 before writing anything if any value's text contains "error 404" in any letter
     * case. Values fill the table's columns in getColumnNames order, skipping the id columns
     * below, so there must be one value per remaining column. Example: article has idArticle,
     * nameCategory, name, saleType, price, stock and image, so values[0] goes to nameCategory and
     * values[5] to image.
     */
    public long insertRow(String tableName, Object[] values) {
        for (Object value : values) {
            if (value == null || !value.toString().toLowerCase().contains("error 404")) continue;
            return -1;
        }
        db = dbHelper.getWritableDatabase();

        // vat and receipt_settings are kept to one row: existing rows are deleted before the
        // insert, so a failed insert leaves the table empty.
        if (tableName.equals("vat") || tableName.equals("receipt_settings")) db.delete(tableName, null, null);

        ContentValues contentValues = new ContentValues();
        String[] columnNames = getColumnNames(tableName);

        // count indexes values separately from i because skipped columns consume no value.
        int count = 0;
        for (int i = 0; i < columnNames.length; i++) {
            // Auto-generated id columns are not filled from the values
            if (columnNames[i].equals("idArticle") && tableName.equals("article")) continue;
            // This uses contains rather than equals. realReceiptId does not contain "idReceipt",
            // so only the id column is skipped.
            if (columnNames[i].contains("idReceipt") && tableName.equals("receipt")) continue;
            if (columnNames[i].equals("idDiscount") && tableName.equals("discount")) continue;
            if (columnNames[i].equals("idOrder") && tableName.equals("orders")) continue;

            if (values[count] instanceof String) {
                contentValues.put(columnNames[i], (String) values[count]);
            } else if (values[count] instanceof Integer) {
                contentValues.put(columnNames[i], (Integer) values[count]);
            } else if (values[count] instanceof Long) {
                contentValues.put(columnNames[i], (Long) values[count]);
            } else if (values[count] instanceof Short) {
                contentValues.put(columnNames[i], (Short) values[count]);
            } else if (values[count] instanceof Float) {
                contentValues.put(columnNames[i], (Float) values[count]);
            } else if (values[count] instanceof Double) {
                contentValues.put(columnNames[i], (Double) values[count]);
            } else if (values[count] instanceof Boolean) {
                contentValues.put(columnNames[i], (Boolean) values[count]);
            } else if (values[count] instanceof Date) {
                contentValues.put(columnNames[i], String.valueOf(values[count]));
            } else if (values[count] instanceof byte[]) {
                contentValues.put(columnNames[i], (byte[]) values[count]);
            } else contentValues.putNull(columnNames[i]);

            count++;
        }

        try {
            // db.insert returns the new row id, or -1 when SQLite rejects the row.
            return db.insert(tableName, null, contentValues);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached only when insert throws. This fixed value is returned instead of a row id.
        return 69420;
    }

    /**
     * With token and store both non-null, the row is first sent through DbInsertTask and written
     * locally only if the task's result contains "Success". If either is null, the task is
     * skipped, date stays empty and the local insert runs without that check. A null result
     * returns -1, and an interruption returns -1 without writing.
     */
    public long insertRowWithServer(String tableName, Object[] items, String token, String store) {
        String date = "";
        String message = "";
        for (Object item : items) {
            if (item == null || !item.toString().toLowerCase().contains("error 404")) continue;
            return -1;
        }

        if (token != null && store != null) {
            String username = getStoredUsername();
            // Opens a JSON object with the quoted username, the token as password, an access-key
            // field and the quoted store name, ending with a comma rather than a closing brace.
            // JSONObject.quote escapes each value and wraps it in quotes.
            StringBuilder postContent = new StringBuilder(120000).
                    append("{\"username\":").append(JSONObject.quote(username)).append(",\"password\":").append(JSONObject.quote(token)).append(",\"LKaccessKey9818\":\"").append("ACCESS_KEY_PLACEHOLDER").append("\",\"storename\":").append(JSONObject.quote(store)).append(",");
            try {
                DbInsertTask client = new DbInsertTask();
                client.body = postContent;
                client.operation = tableName;
                client.params = items;
                Thread thread = new Thread(client);
                thread.start();
                thread.join();
                // summary is written into id columns below, and result is checked for "Success".
                message = client.summary;
                date = client.result;
            }catch (InterruptedException ex) {
                return -1;
            }
        }
        if (date != null) {
            if (!date.contains("Success") && (token != null && store != null)) return -1;

            db = dbHelper.getWritableDatabase();

            if (tableName.equals("vat") || tableName.equals("receipt_settings")) db.delete(tableName, null, null);

            ContentValues contentValues = new ContentValues();
            String[] columnNames = getColumnNames(tableName);

            int count = 0;
            // Offline, this loop skips no column, unlike insertRow, so items[0] fills the id
            // column. A null there is stored as NULL, and SQLite then assigns the INTEGER PRIMARY
            // KEY itself.
            for (int i = 0; i < columnNames.length; i++) {
                // Server-assigned ids replace the local ones
                if ((tableName.equals("article") || tableName.equals("discount")) && (token != null && store != null) && i == 0) {
                    contentValues.put(columnNames[i], message);
                    continue;
                } else if ((tableName.equals("orders") || tableName.equals("receipt")) && (token != null && store != null)) {
                    if (i == 0) {
                        contentValues.put(columnNames[i], message.split(" ")[0]);
                        continue;
                    } else if (i == columnNames.length - 1) {
                        contentValues.put(columnNames[i], message.split(" ")[1]);
                        continue;
                    }
                }

                if (items[count] instanceof String) {
                    contentValues.put(columnNames[i], (String) items[count]);
                } else if (items[count] instanceof Integer) {
                    contentValues.put(columnNames[i], (Integer) items[count]);
                } else if (items[count] instanceof Long) {
                    contentValues.put(columnNames[i], (Long) items[count]);
                } else if (items[count] instanceof Short) {
                    contentValues.put(columnNames[i], (Short) items[count]);
                } else if (items[count] instanceof Float) {
                    contentValues.put(columnNames[i], (Float) items[count]);
                } else if (items[count] instanceof Double) {
                    contentValues.put(columnNames[i], (Double) items[count]);
                } else if (items[count] instanceof Boolean) {
                    contentValues.put(columnNames[i], (Boolean) items[count]);
                } else if (items[count] instanceof Date) {
                    contentValues.put(columnNames[i], String.valueOf(items[count]));
                } else if (items[count] instanceof byte[]) {
                    contentValues.put(columnNames[i], (byte[]) items[count]);
                } else contentValues.putNull(columnNames[i]);

                count++;
            }

            return this.db.insert(tableName, null, contentValues);
        }
        return -1;
    }

    /**
     * Sets stock on the article whose idArticle equals articleId and returns the number of rows
     * changed, which is 0 when none match.
     */
    public long updateStock(int newStock, String articleId) {
        ContentValues recipeDetails = new ContentValues();
        String filterValue = articleId;
        recipeDetails.put("stock", newStock);
        return this.db.update("article", recipeDetails, "idArticle = ?", new String[]{filterValue});
    }

    /**
     * Follows the same flow as insertRowWithServer. With token and storeName set, DbUpdateTask
     * must report "Success" before the local stock changes; with either null, only the local
     * update runs. Returns -1 on interruption, a null result or a failed report, and otherwise the
     * number of rows updated.
     */
    public long updateStockWithServer(String articleId, int newStock, String token, String storeName) {
        String date = "";
        if (token != null && storeName != null) {
            String username = this.getStoredUsername();
            StringBuilder postData = new StringBuilder(120000).append("{\"username\":").append(JSONObject.quote(username)).append(",\"password\":").append(JSONObject.quote(token)).append(",\"LKaccessKey9818\":\"").append("ACCESS_KEY_PLACEHOLDER").append("\",\"storename\":").append(JSONObject.quote(storeName)).append(",");

            try {
                DbUpdateTask client = new DbUpdateTask();
                client.body = postData;
                client.operation = "article_stock";
                client.articleId = articleId;
                client.newStock = newStock;
                Thread thread = new Thread(client);
                thread.start();
                thread.join();
                date = client.result;
            } catch (InterruptedException ex) {
                return -1;
            }
        }
        if (date == null) {
            return -1;
        }
        if (!date.contains("Success") && (token != null && storeName != null)) {
            return -1;
        } else {
            ContentValues values = new ContentValues();

            values.put("stock", newStock);
            return this.db.update("article", values, "idArticle = ?", new String[]{articleId});
        }
    }

    /**
     * Returns -1 if any value contains "error 404". Otherwise it updates the matching rows from
     * positional values, skipping the same id columns as insertRow plus idArticle in article_vat.
     * Example: for article_vat, whose columns are idArticle and vat, values holds one entry, which
     * goes to vat. whereClause uses ? placeholders filled from whereValues.
     */
    public long updateRows(String tableName, ArrayList values, String whereClause, String... whereValues) {
        for (Object value : values) {
            if (value == null || !value.toString().toLowerCase().contains("error 404")) continue;
            return -1;
        }
        ContentValues contentValues = new ContentValues();
        String[] columnNames = getColumnNames(tableName);
        int count = 0;
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equals("idArticle") && tableName.equals("article")) continue;
            if (columnNames[i].contains("idReceipt") && tableName.equals("receipt")) continue;
            if (columnNames[i].equals("idDiscount") && tableName.equals("discount")) continue;
            if (columnNames[i].equals("idOrder") && tableName.equals("orders")) continue;
            if (columnNames[i].equals("idArticle") && tableName.equals("article_vat")) continue;

            if (values.get(count) instanceof String) {
                contentValues.put(columnNames[i], (String) values.get(count));
            } else if (values.get(count) instanceof Integer) {
                contentValues.put(columnNames[i], (Integer) values.get(count));
            } else if (values.get(count) instanceof Long) {
                contentValues.put(columnNames[i], (Long) values.get(count));
            } else if (values.get(count) instanceof Short) {
                contentValues.put(columnNames[i], (Short) values.get(count));
            } else if (values.get(count) instanceof Float) {
                contentValues.put(columnNames[i], (Float) values.get(count));
            } else if (values.get(count) instanceof Double) {
                contentValues.put(columnNames[i], (Double) values.get(count));
            } else if (values.get(count) instanceof Boolean) {
                contentValues.put(columnNames[i], (Boolean) values.get(count));
            } else if (values.get(count) instanceof Date) {
                contentValues.put(columnNames[i], String.valueOf(values.get(count)));
            } else if (values.get(count) instanceof byte[]) {
                contentValues.put(columnNames[i], (byte[]) values.get(count));
            } else contentValues.putNull(columnNames[i]);

            count++;
        }

        // Returns the number of rows changed.
        return this.db.update(tableName, contentValues, whereClause, whereValues);
    }

    /**
     * whereValue is sent to the task as targetId and is also used in the local WHERE. With token
     * or storeName null, only the local update runs, under the same "error 404" check as
     * updateRows.
     */
    public long updateRowsWithServer(String tableName, ArrayList values, String whereClause, String whereValue, String token, String storeName) {
        for (Object value : values) {
            if (value == null || !value.toString().toLowerCase().contains("error 404")) continue;
            return -1;
        }
        String date = "";
        if (token != null && storeName != null) {
            String username = this.getStoredUsername();
            StringBuilder postData = new StringBuilder(120000).append("{\"username\":").append(JSONObject.quote(username)).append(",\"password\":").append(JSONObject.quote(token)).append(",\"LKaccessKey9818\":\"").append("ACCESS_KEY_PLACEHOLDER").append("\",\"storename\":").append(JSONObject.quote(storeName)).append(",");

            try {
                DbUpdateTask client = new DbUpdateTask();
                client.articleId = "";
                client.newStock = 0;
                client.body = postData;
                client.operation = tableName;
                client.values = values;
                client.targetId = whereValue;
                Thread thread = new Thread(client);
                thread.start();
                thread.join();
                date = client.result;
            } catch (InterruptedException ex) {
                return -1;
            }
        }
        if (date == null) {
            return -1;
        }
        if (!date.contains("Success") && (token != null && storeName != null)) {
            return -1;
        } else {
            ContentValues contentValues = new ContentValues();
            String[] columnNames = this.getColumnNames(tableName);

            int count = 0;
            for (int i = 0; i < columnNames.length; i++) {
                if (columnNames[i].equals("idArticle") && tableName.equals("article")) continue;
                if (columnNames[i].contains("idReceipt") && tableName.equals("receipt")) continue;
                if (columnNames[i].equals("idDiscount") && tableName.equals("discount")) continue;
                if (columnNames[i].equals("idOrder") && tableName.equals("orders")) continue;
                if (columnNames[i].equals("idArticle") && tableName.equals("article_vat")) continue;
                // Besides the updateRows skips, tableLayout's idTable is left out here, so values
                // for tableLayout start at xPos.
                if (columnNames[i].equals("idTable") && tableName.equals("tableLayout")) continue;

                if (values.get(count) instanceof String) {
                    contentValues.put(columnNames[i], (String) values.get(count));
                } else if (values.get(count) instanceof Integer) {
                    contentValues.put(columnNames[i], (Integer) values.get(count));
                } else if (values.get(count) instanceof Long) {
                    contentValues.put(columnNames[i], (Long) values.get(count));
                } else if (values.get(count) instanceof Short) {
                    contentValues.put(columnNames[i], (Short) values.get(count));
                } else if (values.get(count) instanceof Float) {
                    contentValues.put(columnNames[i], (Float) values.get(count));
                } else if (values.get(count) instanceof Double) {
                    contentValues.put(columnNames[i], (Double) values.get(count));
                } else if (values.get(count) instanceof Boolean) {
                    contentValues.put(columnNames[i], (Boolean) values.get(count));
                } else if (values.get(count) instanceof Date) {
                    contentValues.put(columnNames[i], String.valueOf(values.get(count)));
                } else if (values.get(count) instanceof byte[]) {
                    contentValues.put(columnNames[i], (byte[]) values.get(count));
                } else contentValues.putNull(columnNames[i]);

                count++;
            }
            // A compound "AND" clause takes two ids joined by "-"
            String[] whereArgs = new String[]{whereValue};
            // Example: the clause "idOrder = ? AND idArticle = ?" with whereValue "12-3" binds 12
            // and 3. The check for "AND" is case-sensitive, and a value without "-" makes [1]
            // throw.
            if (whereClause.contains("AND")) whereArgs = new String[]{whereValue.split("-")[0], whereValue.split("-")[1]};
            return this.db.update(tableName, contentValues, whereClause, whereArgs);
        }
    }
}
