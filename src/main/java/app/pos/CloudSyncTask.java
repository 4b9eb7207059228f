/*
 * Uploads every row of one local table to the cloud store, and does nothing once an earlier step
 * has set sync.uploadFailure. Rows are read raw from the PosDatabase. Any column value that
 * matches an id uploaded earlier is swapped for the server's id through the shared sync.serverIds
 * map. Each row becomes a DbInsertTask, run directly on the calling thread. A null result or one
 * without "Success" records the failure and stops this table.
 */
package app.pos;

import android.database.Cursor;

import app.receipt.SyncContext;

/**
 * One step of the upload of a local store to the cloud store (SyncContext.migrateDatabase): kind
 * picks one table of the migrated database, and each of its rows is posted through the insert
 * endpoint the app uses for that table (DbInsertTask). The server gives articles, discounts,
 * receipts and orders new ids; those of articles, receipts and orders are kept in sync.serverIds,
 * so the tables that refer to them run later (kinds run 5 to 13, then 0 to 4) and send the
 * server's ids. A receipt's idDiscount holds the discount's value, not its id.
 */
public final class CloudSyncTask implements Runnable {
    /**
     * Indexed by kind, so kind must be 0 to 13. The order of this array is not the run order.
     */
    static final String[] TABLES = {"article_vat", "receipt", "receipt_article", "orders", "orders_articles",
            "category", "discount", "article", "printers", "printer_categories", "vat", "esir_enabled",
            "receipt_settings", "tableLayout"};

    public final SyncContext sync;
    public final int kind;

    public CloudSyncTask(SyncContext sync, int kind) {
        this.sync = sync;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Once any table fails, every later step returns here, so uploadFailure keeps the message
        // of the first failing table.
        if (sync.uploadFailure != null) {
            return;
        }
        String table = TABLES[kind];
        // The server numbers these rows itself: their id column is not sent.
        boolean serverId = table.equals("article") || table.equals("discount") || table.equals("receipt") || table.equals("orders");
        try (Cursor cursor = ((PosDatabase) sync.database).db.rawQuery("select * from " + table, null)) {
            while (cursor.moveToNext()) {
                // For server-numbered tables the id must be the first column, because column 0 is
                // the one skipped. For example, an article row (id, name, …) is sent without its
                // id.
                int first = serverId ? 1 : 0;
                Object[] values = new Object[cursor.getColumnCount() - first];
                for (int i = first; i < cursor.getColumnCount(); i++) {
                    Object value = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(i) : cursor.getString(i);
                    // The lookup key is the column name, a space and the value, for example
                    // "idArticle 7". It matches only when the referring column has the same name
                    // as the id column it was stored under.
                    String uploaded = sync.serverIds.get(cursor.getColumnName(i) + " " + value);
                    values[i - first] = uploaded != null ? uploaded : value;
                }
                DbInsertTask insert = new DbInsertTask();
                insert.body = new StringBuilder("{\"username\":" + org.json.JSONObject.quote(sync.username) + ",\"password\":"
                        + org.json.JSONObject.quote(sync.password) + ",\"LKaccessKey9818\":\"ACCESS_KEY_PLACEHOLDER\",\"storename\":"
                        + org.json.JSONObject.quote(sync.serverName) + ",");
                insert.operation = table;
                insert.params = values;
                insert.run();
                if (insert.result == null || !insert.result.contains("Success")) {
                    sync.uploadFailure = "upload of " + table + " failed: " + insert.result;
                    return;
                } else if (serverId && !table.equals("discount")) {
                    // The server's id is the first space-separated word of insert.summary, stored
                    // under the local key. Discounts are left out because receipts carry a
                    // discount's value, not its id.
                    sync.serverIds.put(cursor.getColumnName(0) + " " + cursor.getString(0), insert.summary.split(" ")[0]);
                }
            }
        }
    }
}
