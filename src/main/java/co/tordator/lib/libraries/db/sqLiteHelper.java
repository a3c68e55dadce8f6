package co.tordator.lib.libraries.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * App database: config key/value pairs, the cur_ada list cache behind the cursor adapters and
 * notifications, and recent searches.
 */
public class sqLiteHelper extends SQLiteOpenHelper {

    private static sqLiteHelper sqLiteHelper_obj = null;

    private final Context context;

    private sqLiteHelper(Context context) {
        super(context, "lib_data.db", null, 1);
        this.context = context;
    }

    /**
     * Opens (and on first use creates) the database.
     */
    public static synchronized sqLiteHelper singleton(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sqLiteHelper_obj == null || sqLiteHelper_obj.context != app) {
            if (sqLiteHelper_obj != null) {
                sqLiteHelper_obj.close();
            }
            sqLiteHelper_obj = new sqLiteHelper(app);
            sqLiteHelper_obj.getWritableDatabase();
        }
        return sqLiteHelper_obj;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE config (name TEXT PRIMARY KEY, value TEXT)");
        // SELECT * rows are read by position: 0 _id, 1 label, 2 desc, 3 image, 4 href, 5 param, 6 mode
        db.execSQL("CREATE TABLE cur_ada (_id INTEGER PRIMARY KEY AUTOINCREMENT, label TEXT, desc TEXT, image TEXT,"
                + " href TEXT, param TEXT, mode TEXT, id INTEGER)");
        db.execSQL("CREATE TABLE recent_search (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * "" when the key is missing.
     */
    public String getConfigKey(String key) {
        Cursor c = getReadableDatabase().rawQuery("SELECT value FROM config WHERE name=?", new String[]{key});
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    public void updInsConfigKey(String key, String value) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO config (name, value) VALUES (?, ?)", new Object[]{key, value});
    }

    /**
     * Saved keywords of the given type, newest first, in column "keyword".
     */
    public Cursor getRecentSearches(int type) {
        return getReadableDatabase().rawQuery("SELECT _id, keyword FROM recent_search WHERE type=? ORDER BY _id DESC",
                new String[]{String.valueOf(type)});
    }

    public void startTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void commitTransaction() {
        SQLiteDatabase db = getWritableDatabase();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void query(String sql, String[] bindArgs) {
        if (bindArgs == null) {
            getWritableDatabase().execSQL(sql);
        } else {
            getWritableDatabase().execSQL(sql, bindArgs);
        }
    }

    public Cursor executeQuery(String sql, String[] selectionArgs) {
        return getWritableDatabase().rawQuery(sql, selectionArgs);
    }

    public Cursor getRow(String sql, String[] selectionArgs) {
        return getWritableDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * The cursor (on its first row) when the statement yields a row, otherwise null. Stepping the
     * cursor also runs statements such as UPDATE passed through here.
     */
    public Cursor checkIfRowExist(String sql, String[] selectionArgs) {
        Cursor c = getWritableDatabase().rawQuery(sql, selectionArgs);
        if (c.moveToFirst()) {
            return c;
        }
        c.close();
        return null;
    }

    /**
     * Deletes every cur_ada row of one list (mode).
     */
    public void deleteTableDataListAll(String mode) {
        getWritableDatabase().execSQL("DELETE FROM cur_ada WHERE mode=?", new Object[]{mode});
    }
}
