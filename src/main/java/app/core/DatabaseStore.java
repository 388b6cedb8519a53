package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SQLite database file of the given name at the given schema version. The file holds
 * no tables of its own: the code that stores data in it creates its tables, so creating and
 * upgrading the file change nothing.
 */
public class DatabaseStore extends SQLiteOpenHelper {

    public DatabaseStore(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
