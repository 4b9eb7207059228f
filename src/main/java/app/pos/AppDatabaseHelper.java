/*
 * Creates and migrates the SQLite schema for two kinds of database. The one named "default_db"
 * gets fixed tables for login data, an id and app settings, and is never migrated. Any other name
 * gets the statements in PosDatabase.createStatements and then goes through the upgrade steps in
 * onUpgrade. Each step runs when the old version is below its number, so a version 1 database runs
 * all five steps in order. Most steps check columnExists first, so a table that already has the
 * new column is left alone.
 */
package app.pos;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

// --- SQLiteOpenHelper ---
public final class AppDatabaseHelper extends SQLiteOpenHelper {
    public final String dbName;

    public AppDatabaseHelper(Context context, String dbName) {
        // Schema version 6 goes to SQLiteOpenHelper. Raising it makes the framework call onUpgrade
        // with the stored version as i and this number as i1, so a new step belongs in a new "i <
        // 7" block.
        super(context, dbName, null, 6);
        this.dbName = dbName;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // dbName must not be null here, since equals is called on it.
        if (dbName.equals("default_db")) {
            // Each statement has its own try, so one failed CREATE is printed and the remaining
            // tables are still created.
            try {
                sqLiteDatabase.execSQL("create table if not exists userData (userMail text not null, userPwd text not null, stayLogged boolean)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                sqLiteDatabase.execSQL("create table if not exists id_esir (id_esir text)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                sqLiteDatabase.execSQL("create table if not exists app_settings (language_code text, notifications INTEGER DEFAULT 0, articleSort INTEGER DEFAULT 0, layout INTEGER)");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            // Runs the shared statement list in list order, one try per statement, so a single
            // failure does not stop the rest.
            ArrayList<String> strings = PosDatabase.createStatements;
            for (String s : strings) {
                try {
                    sqLiteDatabase.execSQL(s);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // The default database is skipped entirely, because its tables come only from onCreate.
        if (!dbName.equals("default_db")) {
            System.out.println("upgrading db " + dbName + " from: " + i + " to: " + i1);

            // The steps add up: a database at version 3 skips this block and the next, then runs
            // the i < 4, i < 5 and i < 6 blocks.
            if (i < 2) {
                if (!columnExists(sqLiteDatabase, "receipt_settings", "deleteUsername")) {
                    // Add the new column with the default value
                    sqLiteDatabase.execSQL("ALTER TABLE receipt_settings ADD COLUMN deleteUsername BOOLEAN NOT NULL DEFAULT 0;");

                    // Recreate the table so that logo is the last column
                    sqLiteDatabase.execSQL("CREATE TABLE temp_receipt_settings AS SELECT name, location, tel, deleteUsername, logo FROM receipt_settings");
                    // Copying through CREATE TABLE AS with an explicit column list puts logo last.
                    // Dropping the old table and renaming the copy gives the copy the old name.
                    // SQLite does not carry NOT NULL or DEFAULT into such a copy.
                    sqLiteDatabase.execSQL("DROP TABLE receipt_settings");
                    sqLiteDatabase.execSQL("ALTER TABLE temp_receipt_settings RENAME TO receipt_settings");
                }
            }

            if (i < 3) {
                // Existing rows get an empty string instead of null for the new column.
                if (!columnExists(sqLiteDatabase, "orders_articles", "observations")) {
                    sqLiteDatabase.execSQL("ALTER TABLE orders_articles ADD COLUMN observations TEXT DEFAULT '';");
                }
            }

            if (i < 4) {
                // Same add-then-rebuild pattern as the version 2 step, with currency placed just
                // before logo.
                if (!columnExists(sqLiteDatabase, "receipt_settings", "currency")) {
                    sqLiteDatabase.execSQL("ALTER TABLE receipt_settings ADD COLUMN currency TEXT;");

                    // Recreate the table so that logo is the last column
                    sqLiteDatabase.execSQL("CREATE TABLE temp_receipt_settings AS SELECT name, location, tel, deleteUsername, currency, logo FROM receipt_settings");
                    sqLiteDatabase.execSQL("DROP TABLE receipt_settings");
                    sqLiteDatabase.execSQL("ALTER TABLE temp_receipt_settings RENAME TO receipt_settings");
                }
            }

            if (i < 5) {
                boolean logoColumnExists = false;

                Cursor cursor = sqLiteDatabase.rawQuery("PRAGMA table_info(receipt_settings)", null);
                while (cursor.moveToNext()) {
                    String columnName = cursor.getString(cursor.getColumnIndex("name"));
                    int columnOrder = cursor.getInt(cursor.getColumnIndex("cid"));

                    // After a correct rebuild the columns are name 0, location 1, tel 2,
                    // deleteUsername 3, currency 4 and logo 5. That layout matches here, and the
                    // rebuild below is skipped.
                    if (columnName.equals("logo") && columnOrder == 5) {
                        logoColumnExists = true;
                        break;
                    }
                }
                cursor.close();

                // The copy below selects currency, so the rebuild runs only when that column
                // exists.
                if (!logoColumnExists && columnExists(sqLiteDatabase, "receipt_settings", "currency")) {
                    // The "logo" column at index 5 does not exist, so update the table definition and data
                    sqLiteDatabase.beginTransaction();
                    // Create, copy, drop and rename run in one transaction. If any statement
                    // throws, endTransaction runs without setTransactionSuccessful and everything
                    // is rolled back, so receipt_settings is never left dropped.
                    try {
                        // Create a temporary table with the desired column definitions
                        sqLiteDatabase.execSQL("CREATE TABLE temp_receipt_settings (name TEXT, location TEXT, tel TEXT, deleteUsername INTEGER, currency TEXT, logo BLOB)");

                        // Copy the data from the original table to the temporary table
                        sqLiteDatabase.execSQL("INSERT INTO temp_receipt_settings (name, location, tel, deleteUsername, currency, logo) SELECT name, location, tel, deleteUsername, currency, logo FROM receipt_settings");

                        // Drop the original table
                        sqLiteDatabase.execSQL("DROP TABLE receipt_settings");

                        // Rename the temporary table to the original name
                        sqLiteDatabase.execSQL("ALTER TABLE temp_receipt_settings RENAME TO receipt_settings");

                        sqLiteDatabase.setTransactionSuccessful();
                    } finally {
                        sqLiteDatabase.endTransaction();
                    }
                }
            }

            if (i < 6) {
                // "if not exists" keeps this step harmless on a database that already has the kds
                // table.
                sqLiteDatabase.execSQL("create table if not exists kds (enabled INTEGER DEFAULT 0, store TEXT)");
            }
        }
    }

    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        if (cursor != null) {
            try {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    if (nameIndex >= 0 && cursor.getString(nameIndex).equals(columnName)) {
                        return true;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }
}
