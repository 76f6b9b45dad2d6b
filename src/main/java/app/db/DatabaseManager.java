package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The upload database: table Block holds the blocks of resumable uploads (app.records.BlockRecord).
 * One helper per process.
 */
public final class DatabaseManager extends SQLiteOpenHelper {
    private static DatabaseManager instance;

    private DatabaseManager(Context context, String name) {
        super(context, name, null, 1);
    }

    /** The shared helper, on the database of the given name (null: the upload database). */
    public static synchronized DatabaseManager getInstance(Context context, String name) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext(), name != null ? name : "puff_upload.db");
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS Block (_id INTEGER PRIMARY KEY AUTOINCREMENT, recordKey TEXT, "
                + "blockIndex INTEGER, blockSize INTEGER, offset INTEGER, uploadState INTEGER DEFAULT 0, "
                + "filePath TEXT, contexts TEXT, created_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
