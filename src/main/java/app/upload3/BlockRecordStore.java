/*
 * Persists per-block progress of resumable uploads in the SQLite table Block, keyed by recordKey
 * and blockIndex, with created_time compared against seconds. getHistoryRecords loads a key's
 * blocks in index order, discarding every block of that key once any is older than six days, and
 * when the key has no rows falls back to getOldHistoryRecords, which moves the blocks stored under
 * a key recomputed from the file path over to the new key. All methods are static synchronized, so
 * they lock the class and run one at a time; each obtains its database from DatabaseManager per
 * call.
 */
package app.upload3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import upload2.PuffFileMd5Config;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;

import app.log2.PuffLogger;

import app.db.DatabaseManager;

import app.records.BlockRecord;

import java.io.File;
import java.util.ArrayList;

public final class BlockRecordStore {

    /**
     * Sets uploadState on every block of the key at once, unlike updateRecord, which matches a
     * single blockIndex.
     */
    public static synchronized void updateUploadState(Context context, int code, String recordKey) {
        SQLiteDatabase db = DatabaseManager.getInstance(context, null).getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("uploadState", Integer.valueOf(code));
            db.update("Block", values, "recordKey = ? ", new String[]{recordKey});
        } finally {
            db.close();
        }
    }

    public static synchronized ArrayList getHistoryRecords(Context context, Puff.Server server, String recordKey, PuffBean bean) {
        ArrayList list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = DatabaseManager.getInstance(context, null).getReadableDatabase();
        long now = System.currentTimeMillis() / 1000L;
        boolean found;
        boolean expired;
        try {
            // Seconds since the epoch, the same unit as the created_time used in the age test
            // below.
            int nowSeconds = (int) now;
            cursor = db.rawQuery("select * from Block where recordKey = ? order by blockIndex asc ",
                    new String[]{recordKey});
            found = false;
            while (true) {
                if (!cursor.moveToNext()) {
                    expired = false;
                    break;
                }
                // Rows with created_time 0 or less never expire; a row created 600000 s ago
                // exceeds 518400 and ends the scan.
                int createdTime = cursor.getInt(cursor.getColumnIndex("created_time"));
                // records older than six days are no longer usable
                if (createdTime > 0 && nowSeconds - createdTime > 518400) {
                    PuffLogger.error("Cache is expired.record key:" + recordKey);
                    expired = true;
                    // found is set so the fallback to the old key is skipped: expired data is
                    // deleted, not migrated.
                    found = true;
                    break;
                }
                BlockRecord record = new BlockRecord();
                int blockIndex = cursor.getInt(cursor.getColumnIndex("blockIndex"));
                long offset = cursor.getLong(cursor.getColumnIndex("offset"));
                long blockSize = cursor.getLong(cursor.getColumnIndex("blockSize"));
                int uploadState = cursor.getInt(cursor.getColumnIndex("uploadState"));
                String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
                String contexts = cursor.getString(cursor.getColumnIndex("contexts"));
                record.blockIndex = blockIndex;
                record.offset = offset;
                record.blockSize = blockSize;
                record.uploadState = uploadState;
                record.recordKey = recordKey;
                record.filePath = filePath;
                record.contexts = contexts;
                list.add(record);
                found = true;
            }
        } catch (Throwable e) {
            // On any error both handles are closed before the exception is rethrown; normal exit
            // closes them just after the try.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            throw e;
        }
        cursor.close();
        db.close();
        // Blocks read before the expired one were already added, so the list is cleared along with
        // the rows.
        if (expired) {
            deleteRecords(context, recordKey);
            list.clear();
        }
        try {
            // Runs only when the key has no rows at all; the bean's resource location serves as
            // the file path, and a failure there leaves the empty list.
            if (list.isEmpty() && !found) {
                list = getOldHistoryRecords(context, server, recordKey, bean.resource.getLocation());
                PuffLogger.debug("After getOldHistoryRecord() call,  list.size :" + list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Removes every block of the key; getHistoryRecords and getOldHistoryRecords call it to
     * discard expired or migrated data.
     */
    public static synchronized void deleteRecords(Context context, String recordKey) {
        DatabaseManager.getInstance(context, null).getWritableDatabase().execSQL("delete from Block where recordKey = ? ", new String[]{recordKey});
        PuffLogger.debug("deleteAllRecords with " + recordKey);
    }

    /**
     * Writes all eight columns, including created_time, so a migrated block keeps its original
     * age; exceptions are printed and the database is still closed.
     */
    public static synchronized void insertRecord(Context context, BlockRecord record) {
        SQLiteDatabase db = DatabaseManager.getInstance(context, null).getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("blockIndex", Integer.valueOf(record.blockIndex));
            values.put("blockSize", Long.valueOf(record.blockSize));
            values.put("filePath", record.filePath);
            values.put("uploadState", Integer.valueOf(record.uploadState));
            values.put("offset", Long.valueOf(record.offset));
            values.put("recordKey", record.recordKey);
            values.put("contexts", record.contexts);
            values.put("created_time", Integer.valueOf(record.createdTime));
            db.insert("Block", null, values);
            PuffLogger.debug("insertNewKey2DB: recordKey= " + record.recordKey);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Matches one block by key and index; blockIndex is written back with the same value it is
     * matched on, so only uploadState and contexts change.
     */
    public static synchronized void updateRecord(Context context, BlockRecord record) {
        SQLiteDatabase db = DatabaseManager.getInstance(context, null).getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("uploadState", Integer.valueOf(record.uploadState));
            values.put("blockIndex", Integer.valueOf(record.blockIndex));
            values.put("contexts", record.contexts);
            db.update("Block", values, "recordKey = ? and blockIndex = ?", new String[]{record.recordKey, String.valueOf(record.blockIndex)});
        } finally {
            db.close();
        }
    }

    // Copies the blocks stored under the file's old record key to the new record key,
    // then deletes the old ones.
    public static synchronized ArrayList getOldHistoryRecords(Context context, Puff.Server server, String recordKey, String filePath) {
        ArrayList list = new ArrayList<>();
        Cursor cursor = null;
        String oldRecordKey = null;
        SQLiteDatabase db = DatabaseManager.getInstance(context, null).getReadableDatabase();
        // Same seconds clock and six-day limit as getHistoryRecords, applied here to the old key's
        // rows.
        int nowSeconds = (int) (System.currentTimeMillis() / 1000L);
        boolean expired;
        lookup:
        {
            try {
                // Rows found by path only signal that a migration may be needed.
                cursor = db.rawQuery("select * from Block where filePath = ?  order by blockIndex asc ",
                        new String[]{filePath});
                PuffLogger.debug("getOldHistoryRecord cursor.count :" + cursor.getCount());
                if (cursor.getCount() > 0) {
                    try {
                        PuffFileMd5Config keyHelper = server.dispatcher;
                        // The old key is recomputed from the file and the dispatcher's prefix
                        // rather than read from the rows, so rows of this path under other keys
                        // are neither copied nor deleted.
                        oldRecordKey = PuffFileMd5Config.recordKey(new File(filePath), keyHelper.prefix);
                        // Closing before reassigning keeps the first cursor from staying open,
                        // since the finally only sees the latest one.
                        cursor.close();
                        cursor = db.rawQuery("select * from Block where recordKey = ? order by blockIndex asc ",
                                new String[]{oldRecordKey});
                        while (cursor.moveToNext()) {
                            int createdTime = cursor.getInt(cursor.getColumnIndex("created_time"));
                            // records older than six days are no longer usable
                            if (createdTime > 0 && nowSeconds - createdTime > 518400) {
                                PuffLogger.error("getOldHistoryRecord Cache is expired.oldRecordKey key:" + oldRecordKey);
                                expired = true;
                                // Blocks already copied under the new key are deleted and the
                                // returned list is cleared below.
                                break lookup;
                            }
                            BlockRecord record = new BlockRecord();
                            int blockIndex = cursor.getInt(cursor.getColumnIndex("blockIndex"));
                            long offset = cursor.getLong(cursor.getColumnIndex("offset"));
                            long blockSize = cursor.getLong(cursor.getColumnIndex("blockSize"));
                            int uploadState = cursor.getInt(cursor.getColumnIndex("uploadState"));
                            String path = cursor.getString(cursor.getColumnIndex("filePath"));
                            String contexts = cursor.getString(cursor.getColumnIndex("contexts"));
                            record.blockIndex = blockIndex;
                            record.offset = offset;
                            record.blockSize = blockSize;
                            record.uploadState = uploadState;
                            // The copy takes the new key while keeping path, offsets, state,
                            // contexts and created_time, so its age carries over.
                            record.recordKey = recordKey;
                            record.filePath = path;
                            record.createdTime = createdTime;
                            record.contexts = contexts;
                            list.add(record);
                            // Each block is stored under the new key as soon as it is read, which
                            // is why an expiry or error part-way needs the cleanup after the
                            // labelled block.
                            insertRecord(context, record);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Keep the old rows and drop any copies made so far.
                        oldRecordKey = null;
                        expired = true;
                        break lookup;
                    }
                }
                // Also reached when no row has this path: nothing is deleted and an empty list is
                // returned.
                expired = false;
            } finally {
                // break lookup leaves this try, so the finally closes the cursor and database
                // before any deletion runs.
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
        }
        // Old rows are deleted whenever the key was computed and read without error, even after expiry.
        if (!TextUtils.isEmpty(oldRecordKey)) {
            PuffLogger.debug("After getOldHistoryRecord , deleteAllOldRecords()");
            deleteRecords(context, oldRecordKey);
        }
        // Example: three old blocks with the third expired leave two copies under the new key;
        // both are deleted here, and the old key's three rows were deleted above.
        if (expired) {
            deleteRecords(context, recordKey);
            list.clear();
        }
        return list;
    }
}
