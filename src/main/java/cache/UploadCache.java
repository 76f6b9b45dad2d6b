package cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.apm.upload.BaseApmUploader;

import java.util.ArrayList;

/**
 * APM payloads whose upload failed, kept in the CacheBean table until a later retry sends them
 * or they expire.
 */
public final class UploadCache extends SQLiteOpenHelper {

    public static final class Record {
        public long id;
        public String uploadKey;
        public byte[] data;
        public long timestamp;
    }

    private static volatile UploadCache instance;

    private UploadCache(Context context) {
        super(context, "apm_upload_cache.db", null, 1);
    }

    public static UploadCache getInstance() {
        if (instance == null) {
            synchronized (UploadCache.class) {
                if (instance == null) {
                    instance = new UploadCache(BaseApmUploader.application);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CacheBean (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, data BLOB, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void save(String uploadKey, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("key", uploadKey);
        values.put("data", data);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("CacheBean", null, values);
    }

    public synchronized void remove(Record record) {
        getWritableDatabase().delete("CacheBean", "id = ?", new String[]{String.valueOf(record.id)});
    }

    public synchronized ArrayList<Record> query(String sql, String[] args) {
        ArrayList<Record> records = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                Record record = new Record();
                record.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                record.uploadKey = cursor.getString(cursor.getColumnIndexOrThrow("key"));
                record.data = cursor.getBlob(cursor.getColumnIndexOrThrow("data"));
                record.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                records.add(record);
            }
        }
        return records;
    }
}
