/*
 * Buffers formatted log lines in memory and appends them to a crash log file in the app's files
 * directory once the buffer grows past a set limit. init must run first: it sets the file path and
 * process ID, and print does nothing until then. print records the time and hands the work to
 * safeCallAppCIABackgroundThread, where saveLog formats the line with assembleLog, appends it to
 * mCacheLog and, past the limit, flushes it through FileHelper. Reads join the file content with
 * the unflushed buffer. The buffers and flags are shared state, guarded by mLock and by the
 * object's monitor through @Synchronized.
 */
package com.renvozo.library.appcia.crash.core

import android.app.Application
import android.os.Process
import android.util.Log
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志缓存节点
 */
object MTCacheLog {

    /**
     * 默认值
     */
    private const val CACHE_MAX_SIZE = 30 * 1024 //30k

    /**
     * 应用上下文
     */
    private var mContext: Application? = null

    /**
     * 日期格式
     */
    private var mDateFormat: SimpleDateFormat?

    /**
     * 是否初始化完成
     */
    private var mIsInitialized: Boolean

    /**
     * 是否正在写日志到文件
     */
    private var mIsInWriteFile: Boolean

    /**
     * 进程ID
     */
    private var mPid: Int

    /**
     * 缓存大小
     */
    private var mCacheSize: Int

    /**
     * 临时日志
     */
    private var mTempLog: StringBuilder

    /**
     * 实时缓存的日志
     */
    private var mCacheLog: StringBuilder

    /**
     * 日志文件路径
     */
    private var mFilePath: String

    /**
     * 锁对象
     */
    private val mLock: Any

    /**
     * 日志文件工具
     */
    private var mFileHelper: FileHelper?

    init {
        mIsInWriteFile = false
        mIsInitialized = false
        mPid = 0
        // The flush threshold starts at the maximum; setCache can only move it within 0 to
        // CACHE_MAX_SIZE.
        mCacheSize = CACHE_MAX_SIZE
        mTempLog = StringBuilder(64)
        mCacheLog = StringBuilder(64)
        mFilePath = ""
        mFileHelper = null
        mLock = Any()
        try {
            // Fixed locale and millisecond precision; if construction throws, assembleLog falls
            // back to Date.toString().
            mDateFormat = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)
        } catch (e: Throwable) {
            mDateFormat = null
            AppCIALog.w("", e.cause.toString())
        }
    }

    /**
     * 生成堆栈日志
     *
     * @param level 级别
     * @param tag 标记
     * @param msg 内容
     * @param tid 线程ID
     * @param date 日期
     */
    private fun assembleLog(level: String, tag: String, msg: String, tid: Long, date: Date): String {
        var msgTemp = msg
        // mTempLog is reused on every call; its only caller, saveLog, holds the object monitor, so
        // two calls do not interleave on it.
        mTempLog.setLength(0)
        val maxCacheSize = CACHE_MAX_SIZE
        if (msgTemp.length > maxCacheSize) {
            // Keeps only the last CACHE_MAX_SIZE chars of an oversized message, e.g. a 40000-char
            // stack trace loses its first 9280 chars.
            msgTemp = msgTemp.substring(msgTemp.length - maxCacheSize, msgTemp.length)
        }
        val dateStr = mDateFormat?.format(date) ?: date.toString()
        mTempLog.append(dateStr).append(' ').append(mPid).append(' ').append(tid).append(' ')
            .append(level).append(' ').append(tag).append(": ").append(
                msgTemp
            ).append("\u0001\r\n")
        return mTempLog.toString()
    }

    /**
     * 当前日志长度
     */
    private fun cacheLogLength(): kotlin.Int = mCacheLog.length

    /**
     * 保存日志流程
     *
     * @param level 级别
     * @param tag 标记
     * @param msg 内容
     * @param date 日期
     */
    @Synchronized
    private fun saveLog(level: String, tag: String, msg: String, date: Date) {
        // With no helper yet and no path from init, there is nowhere to write, so the line is
        // dropped rather than buffered.
        if (mFileHelper == null && mFilePath.isEmpty()) {
            AppCIALog.d("MTCL", "helper null and path=$mFilePath")
            return
        }

        //生成日志内容
        val log = assembleLog(level, tag, msg, Process.myTid().toLong(), date)

        synchronized(mLock) {
            try {
                //保存到缓存
                mCacheLog.append(log)

                //达到一定的大小，写入文件
                if (cacheLogLength() > mCacheSize && !mIsInWriteFile) {
                    mIsInWriteFile = true
                    //文件帮助类
                    var fileHelper = mFileHelper
                    // An existing helper wipes and recreates the file when the file is missing or
                    // its size plus the pending buffer would pass CACHE_MAX_SIZE; with the default
                    // threshold the buffer alone already exceeds it, so each flush starts a fresh
                    // file.
                    if (fileHelper == null) {
                        // Constructing the helper deletes any existing file at the path and
                        // creates an empty one, so the first flush after start discards what an
                        // earlier run wrote.
                        fileHelper = FileHelper(mFilePath)
                        mFileHelper = fileHelper
                    } else if (!fileHelper.isFileCreated || fileHelper.fileLength + cacheLogLength() > CACHE_MAX_SIZE) {
                        //文件不存在或者超过最大尺寸时，创建新的文件
                        fileHelper.createNewFile()
                    }

                    //写入文件
                    if (fileHelper.writeFile(mCacheLog.toString())) {
                        // The buffer is cleared only after a successful write; on failure it is
                        // kept and goes out with newer lines on a later flush.
                        mCacheLog.setLength(0)
                    }
                    mIsInWriteFile = false
                }
            } catch (e: Throwable) {
                //仅在调试级别及以下输出
                if (AppCIALog.getLogLevel() <= 3) {
                    AppCIALog.d("CLog", e, "")
                }
            }
        }
    }

    /**
     * 获取实时缓存日志内容
     */
    @Suppress("unused")
    val cacheLogInMemory: String
        get() = synchronized(mLock) { mCacheLog.toString() }

    /**
     * 获取所有日志内容，包括文件+缓存的内容
     */
    @Suppress("unused")
    val allLog: String
        get() = getAllLog(cacheLogInMemory)

    /**
     * 初始化
     *
     * @param app
     */
    @Synchronized
    fun init(app: Application) {
        // Repeated calls are ignored, keeping the first Application and path.
        if (mIsInitialized) {
            return
        }
        try {
            mCacheLog = StringBuilder(0)
            mTempLog = StringBuilder(0)
            mContext = app
            // If anything here throws, the object is still marked initialized but mFilePath may
            // stay empty, and then saveLog drops every line.
            mFilePath = app.filesDir.path + "/MTCrashLog.txt"
            mPid = Process.myPid()
        } catch (e: Throwable) {
        }

        mIsInitialized = true
    }

    /**
     * 打印日志
     *
     * @param level 级别
     * @param tag 标记
     * @param throwable 异常对象
     */
    @Suppress("unused")
    fun print(level: String, tag: String, throwable: Throwable?) {
        // A null throwable logs nothing; otherwise its full stack trace text becomes the message.
        throwable?.let {
            val e = Log.getStackTraceString(it)
            print(level, tag, e)
        }
    }

    /**
     * 打印日志
     *
     * @param level 级别
     * @param tag 标记
     * @param msg 内容
     */
    @Synchronized
    fun print(level: String, tag: String, msg: String) {
        if (!mIsInitialized) {
            return
        }

        try {
            // The timestamp is taken on the calling thread, so the stored time is when print was
            // called, not when the background task runs.
            val date = Date()
            safeCallAppCIABackgroundThread {
                saveLog(level, tag, msg, date)
            }
        } catch (e: Exception) {
            AppCIALog.w("", e.toString())
        }
    }

    /**
     * 设置缓存日志大小
     *
     * @param size
     */
    @Suppress("unused")
    fun setCache(size: Int) {
        // Clamps into 0..CACHE_MAX_SIZE: -5 becomes 0 and 50000 becomes 30720.
        synchronized(mLock) {
            mCacheSize = size
            if (size < 0) {
                mCacheSize = 0
            } else if (size > CACHE_MAX_SIZE) {
                mCacheSize = CACHE_MAX_SIZE
            }
        }
    }

    /**
     * 获取所有日志，包括文件日志与缓存日志
     *
     * @param cacheLogInMemory 缓存日志
     */
    fun getAllLog(cacheLogInMemory: String?): String {
        // Returns an empty string before init, even if data exists.
        if (!mIsInitialized) {
            return ""
        }

        synchronized(mLock) {
            //读取文件日志
            val fileHelper = mFileHelper
            // The initial capacity is only a sizing hint: the file length in bytes plus the buffer
            // length.
            return StringBuilder(
                (fileHelper?.fileLength?.toInt() ?: 0) + mCacheLog.length
            ).apply {
                fileHelper?.let {
                    // Reads the file trimmed to its last CACHE_MAX_SIZE chars, because false drops
                    // the oldest text from the head.
                    append(it.readFile(CACHE_MAX_SIZE, false))
                }

                //读取缓存日志
                if (!cacheLogInMemory.isNullOrEmpty()) {
                    append(cacheLogInMemory)
                }
            }.toString()
        }
    }

    /**
     * 文件助手类
     *
     * @constructor
     *
     * @param filePath 文件路径
     */
    @Suppress("unused")
    class FileHelper(filePath: String) {

        companion object {

            /**
             * 默认大小
             */
            const val FILE_MAX_SIZE: Int = 30 * 1024 //30k
        }

        /**
         * 文件路径
         */
        private var mFilePath: String = filePath

        /**
         * 文件对象
         */
        private var mFile: File

        /**
         * 写入是否成功
         */
        private var mIsEnableWriteFile: Boolean

        init {
            mFile = File(filePath)
            // Creating the helper at once recreates the file, and whether that succeeds decides if
            // writeFile may write.
            mIsEnableWriteFile = createNewFile()
        }

        /**
         * 判断此文件是否可读
         */
        private val isEnableReadFile: Boolean
            get() = mFilePath.isNotEmpty() && mFile.exists() && mFile.canRead()

        /**
         * 安全关闭数据流
         *
         * @param reader 输入流
         */
        private fun safeCloseReader(reader: BufferedReader?) = reader?.runCatching {
            // Close failures are logged and ignored.
            close()
        }?.onFailure {
            AppCIALog.w("", it.toString())
        }

        /**
         * 获取文件尺寸
         */
        val fileLength: Long
            get() = when (mFilePath.isEmpty()) {
                // An empty path counts as zero length; otherwise File.length(), which is 0 for a
                // missing file.
                true -> 0
                false -> mFile.length()
            }

        /**
         * 判断文件是否已创建
         */
        val isFileCreated: Boolean
            get() = mFilePath.isNotEmpty() && mFile.exists()

        /**
         * 创建新文件
         */
        fun createNewFile(): Boolean = when (mFilePath.isEmpty()) {
            // An empty path cannot be created and returns false without touching the write flag.
            true -> false
            else -> runCatching {
                mFile = File(mFilePath)
                when (mFile.exists()) {
                    true -> when (mFile.delete()) {
                        // runCatching is inline, so this return leaves createNewFile directly and
                        // skips the also block: the write flag keeps its old value when the delete
                        // fails.
                        false -> return false
                        true -> mFile.createNewFile()
                    }
                    // File.createNewFile's result, true when an empty file was made, becomes the
                    // write flag.
                    false -> mFile.createNewFile()
                }
            }.onFailure {
                // Any exception yields false, which also disables writing.
                AppCIALog.w("", it.toString())
            }.getOrDefault(false).also { mIsEnableWriteFile = it }
        }

        /**
         * 读取文件内容
         *
         * @param size 限制初始最大尺寸
         * @param isDeleteFromEnd 是否从末尾开始删除数据,false则从头开始删除
         */
        fun readFile(size: Int, isDeleteFromEnd: Boolean): String? = when (isEnableReadFile) {
            // Returns null when the path is empty or the file is missing or unreadable.
            false -> null
            true -> {
                var reader: BufferedReader? = null
                //读取行
                var str: String? = null
                runCatching {
                    reader = BufferedReader(InputStreamReader(FileInputStream(mFile), "utf-8"))
                    val builder = StringBuilder()

                    loop@ while (true) {
                        str = reader?.readLine()

                        when (str) {
                            null -> break@loop
                            else -> {
                                builder.append(str).append('\n')

                                //裁剪字符串
                                if (size > 0 && builder.length > size) {
                                    when (isDeleteFromEnd) {
                                        false -> builder.delete(0, builder.length - size)
                                        true -> builder.delete(size, builder.length)
                                    }
                                }
                            }
                        }
                    }

                    //返回内容
                    builder.toString()
                }.onFailure {
                    // On a read error the partial builder is discarded and the last line read,
                    // possibly null, is returned instead.
                    AppCIALog.w("", it.toString())
                }.getOrElse {
                    //读取失败时返回最后读取的行
                    str
                }.also {
                    //安全关闭数据流
                    safeCloseReader(reader)
                }
            }
        }

        /**
         * 写入内容到文件
         *
         * @param content 内容
         */
        fun writeFile(content: String): kotlin.Boolean = when (mIsEnableWriteFile) {
            // Writing is refused while the flag is false; only a successful createNewFile sets it
            // back.
            false -> false
            true -> {
                var steam: FileOutputStream? = null
                // Opens in append mode, so each flush adds to the end of the file.
                runCatching {
                    //获取输出流,可追加
                    steam = FileOutputStream(mFile, true)

                    //写出文件
                    val utf8 = Charset.forName("UTF-8")
                    steam?.write(content.toByteArray(utf8))
                    steam?.flush()
                    steam?.close()
                }.onSuccess {
                    mIsEnableWriteFile = true
                }.onFailure {
                    AppCIALog.w("", it.toString())
                    // A failed write disables further writes until createNewFile succeeds.
                    mIsEnableWriteFile = false
                }.also {
                    //安全关闭数据流
                    steam?.runCatching {
                        close()
                    }
                }
                // True only when this write succeeded.
                mIsEnableWriteFile
            }
        }
    }
}
