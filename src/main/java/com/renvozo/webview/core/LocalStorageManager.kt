/*
 * A process-wide SQLite store of string values keyed by scope and key, with optional expiry and
 * size limits per item and per scope. Each public operation switches to Dispatchers.IO and takes
 * this object's monitor. It then gets the shared helper through getDbHelper and deletes expired
 * rows before it reads or writes the LocalStorage table. setValueInternal checks both limits and
 * then inserts or updates. setValue turns its failures into false, and getStorageInfo reports keys
 * and sizes per scope without values.
 */
package com.renvozo.webview.core

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.WebViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LocalStorageManager {
    /**
     * Per-scope cap of 10,485,760, compared against the summed column LENGTHs computed in SQL.
     */
    private const val LIMIT_SCOPE_SIZE = 1024 * 1024 * 10
    /**
     * Per-value cap of 1,048,576, compared against the UTF-8 byte count of the value.
     */
    private const val LIMIT_ITEM_SIZE = 1024 * 1024
    private const val TAG = "MTWebView_LocalStorage"
    private const val LS_DB_NAME = "MTWebView_LocalStorage.db"

    @JvmField
    var initialized: Boolean = false

    @JvmField
    var dbHelper: LocalStorageDbHelper? = null

    /**
     * The callers already hold this same monitor, and JVM monitors are reentrant, so the nested
     * synchronized does not block. Only one helper is ever built, using the context from the first
     * call.
     */
    fun getDbHelper(context: Context): LocalStorageDbHelper {
        synchronized(this) {
            if (dbHelper == null) {
                dbHelper = LocalStorageDbHelper(context, LS_DB_NAME, null, 1)
            }
            return dbHelper!!
        }
    }

    // 返回各 scope 的 key 列表及占用大小，value 不返回
    suspend fun getStorageInfo(context: Context, scope: String?): Map<String, Any> =
        withContext(Dispatchers.IO) {
            synchronized(this@LocalStorageManager) {
                val dbHelper = getDbHelper(context)
                val db = dbHelper.writableDatabase
                // An expiredDate of zero or less means no expiry, so only rows with a positive
                // past timestamp are purged.
                db.delete(
                    "LocalStorage", "(expiredDate > 0 AND expiredDate < ?)",
                    arrayOf(System.currentTimeMillis().toString() + "")
                )
                var list = ArrayList<Any>()
                // The size counts SQLite LENGTH of every column, with numbers measured by their
                // text form. An expiredDate of 0 adds 1. If any column is NULL, the whole sum is
                // NULL.
                val projection = arrayOf(
                    "LENGTH(scope) + LENGTH(_key) + LENGTH(value) + LENGTH(updateBy) + LENGTH(createdDate) + LENGTH(expiredDate) + LENGTH(updatedDate) size",
                    "scope",
                    "_key"
                )
                // Ordering by scope makes each scope's rows contiguous, which the grouping loop
                // below depends on.
                val cursor = db.query(
                    "LocalStorage",
                    projection, if (scope.isNullOrEmpty()) null else "scope = ?",
                    if (scope.isNullOrEmpty()) null else arrayOf(scope), null, null, "scope, _key"
                )
                var currentScope = ""
                var currentScopeSize = 0
                var total = 0
                var list0 = ArrayList<String>()
                var map = HashMap<String, Any>()
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val dbScope = cursor.getString(1)
                        val dbKey = cursor.getString(2)
                        // An empty currentScope marks the first row, so the initial list and map
                        // become the first group.
                        if (currentScope.isNullOrEmpty()) {
                            currentScope = dbScope
                            map.put("scope", currentScope)
                            map.put("keys", list0)
                            list.add(map)
                        } else if (currentScope != dbScope) {
                            currentScope = dbScope
                            list0 = ArrayList<String>()
                            map = HashMap()
                            map.put("keys", list0)
                            map.put("scope", currentScope)
                            list.add(map)
                            currentScopeSize = 0
                        }
                        val size = cursor.getInt(0)
                        currentScopeSize += size
                        total += size
                        list0.add(dbKey)
                        // The running size is rewritten on every row, so after the last row it
                        // holds the scope's total. Keys of sizes 20 and 30 give 20, then 50.
                        map.put("scopeSize", currentScopeSize)
                    }
                    cursor.close()
                }
                // Closing is possible because the helper reopens a closed database on the next
                // writableDatabase call.
                db.close()
                // The result holds totalSize summed over every scope read, the per-scope limit,
                // and one map per scope with scope, keys and scopeSize.
                mapOf("totalSize" to total, "limitScopeSize" to LIMIT_SCOPE_SIZE, "list" to list)
            }
        }


    suspend fun getValue(context: Context, scope: String, key: String): LocalStorage? =
        withContext(Dispatchers.IO) {
            synchronized(this@LocalStorageManager) {
                val dbHelper = getDbHelper(context)
                val db = dbHelper.writableDatabase
                db.delete(
                    "LocalStorage", "expiredDate > 0 AND expiredDate < ?",
                    arrayOf(System.currentTimeMillis().toString() + "")
                )
                var storage: LocalStorage? = null
                val projection = arrayOf(
                    "value", "updateBy", "createdDate", "expiredDate", "updatedDate"
                )
                val cursor = db.query(
                    "LocalStorage", projection, "scope = ? AND _key = ?",
                    arrayOf(scope, key), null, null, null
                )
                if (cursor != null) {
                    // If several rows match, each one overwrites storage, so the last row read is
                    // returned. With no match, null is returned.
                    while (cursor.moveToNext()) {
                        storage = LocalStorage()
                        storage!!.scope = scope
                        storage!!.key = key
                        storage!!.value = cursor.getString(0)
                        storage!!.updateBy = cursor.getString(1)
                        storage!!.createdDate = cursor.getLong(2)
                        storage!!.expiredDate = cursor.getLong(3)
                        storage!!.updatedDate = cursor.getLong(4)
                    }
                    cursor.close()
                }
                storage
            }
        }

    suspend fun getValueAsString(context: Context, scope: String, key: String): String? {
        val localStorage = getValue(context, scope, key)
        return localStorage?.value
    }

    suspend fun remove(context: Context, scope: String, key: String) {
        withContext(Dispatchers.IO) {
            synchronized(this@LocalStorageManager) {
                val dbHelper = getDbHelper(context)
                val db = dbHelper.writableDatabase
                // A single delete both purges expired rows and removes the requested key.
                db.delete(
                    "LocalStorage", "(expiredDate > 0 AND expiredDate < ? )  OR (scope = ? AND _key = ?)",
                    arrayOf(System.currentTimeMillis().toString() + "", scope, key)
                )
                db.close()
            }
        }
    }

    suspend fun init(context: Context) {
        withContext(Dispatchers.IO) {
            synchronized(this@LocalStorageManager) {
                val dbHelper = getDbHelper(context)
                val db = dbHelper.writableDatabase
                db.delete(
                    "LocalStorage", "expiredDate > 0 AND expiredDate < ?",
                    arrayOf(System.currentTimeMillis().toString() + "")
                )
                db.close()
            }
        }
    }

    @Throws(ProtocolException::class)
    suspend fun setValueInternal(context: Context, storage: LocalStorage) {
        // The check runs before any database work and counts bytes, not characters. A value of
        // 400,000 three-byte characters is about 1.2 million bytes and is rejected with 422.
        if (storage.value.toByteArray().size > LIMIT_ITEM_SIZE) {
            throw ProtocolException(422, "value 大于1M")
        }
        withContext(Dispatchers.IO) {
            synchronized(this@LocalStorageManager) {
                val dbHelper = getDbHelper(context)
                val db = dbHelper.writableDatabase
                db.delete("LocalStorage", "expiredDate > 0 AND expiredDate < " + System.currentTimeMillis(), null)
                // check scope size
                val projection = arrayOf(
                    "LENGTH(scope) + LENGTH(_key) + LENGTH(value) + LENGTH(updateBy) + LENGTH(createdDate) + LENGTH(expiredDate) + LENGTH(updatedDate) size",
                    "_key", "value"
                )
                val cursor = db.query(
                    "LocalStorage", projection, "scope = ?",
                    arrayOf(storage.scope), null, null, null
                )
                // The loop sums the sizes of the scope's rows. For an existing key it subtracts
                // the old value's character length, so the replaced value is not counted twice.
                var isNew = true
                var totalSize = 0
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val size = cursor.getInt(0)
                        totalSize += size
                        val key = cursor.getString(1)
                        if (key == storage.key) {
                            isNew = false
                            totalSize -= cursor.getString(2)?.length ?: 0
                        }
                    }
                    cursor.close()
                }
                // Example: a scope already at 10,485,700 plus a 100-character value gives
                // 10,485,800, which is over the limit. The database is closed before throwing 431.
                if (totalSize + storage.value.length > LIMIT_SCOPE_SIZE) {
                    db.close()
                    throw ProtocolException(431, "Storage Data Too Large")
                }
                // age is in seconds, so 60 sets expiry one minute ahead. With no positive age,
                // expiredDate stays as the caller set it.
                if (storage.age > 0) {
                    storage.expiredDate = System.currentTimeMillis() + 1000L * storage.age
                }
                // An insert writes createdDate, while an update leaves the stored createdDate
                // unchanged.
                if (isNew) {
                    val values = ContentValues()
                    values.put("scope", storage.scope)
                    values.put("_key", storage.key)
                    values.put("value", storage.value)
                    values.put("createdDate", storage.createdDate)
                    values.put("expiredDate", storage.expiredDate)
                    values.put("updatedDate", storage.updatedDate)
                    values.put("updateBy", storage.updateBy)
                    db.insert("LocalStorage", null, values)
                } else {
                    val values = ContentValues()
                    values.put("value", storage.value)
                    values.put("expiredDate", storage.expiredDate)
                    values.put("updatedDate", storage.updatedDate)
                    values.put("updateBy", storage.updateBy)
                    db.update(
                        "LocalStorage", values,
                        "scope = ? and _key = ?",
                        arrayOf(storage.scope, storage.key)
                    )
                }
                db.close()
            }
        }
    }

    /**
     * Every exception from setValueInternal, including the 422 and 431 limit errors, is logged and
     * reported as false.
     */
    suspend fun setValue(context: Context, storage: LocalStorage): Boolean {
        try {
            setValueInternal(context, storage)
        } catch (e: Exception) {
            WebViewUtils.logError(TAG, e.toString(), e)
            return false
        }
        return true
    }

    /**
     * The table has no uniqueness on scope and _key. One row per key depends on setValueInternal
     * looking the key up while it holds the lock.
     */
    class LocalStorageDbHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int)
        : SQLiteOpenHelper(context, name, factory, version) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE LocalStorage(_id INTEGER PRIMARY KEY autoincrement, scope TEXT,\n                                     _key TEXT, value TEXT, updateBy TEXT, createdDate LONG, expiredDate LONG, \n                                     updatedDate LONG)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        }

        /**
         * Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade, with
         * doing nothing.
         */
        override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // do not downgrade
        }
    }
}
