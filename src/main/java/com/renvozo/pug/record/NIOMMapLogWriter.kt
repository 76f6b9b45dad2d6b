/*
 * Appends log text to a per-day, per-process file through a memory-mapped buffer. write() works
 * out today's date string, switches files when the file name changes, and rotates the file to an
 * "old" name once it would reach 10 MB. It maps a fresh region after the last non-zero byte
 * whenever no buffer is held or the current one is too small. writeLog() then puts the bytes into
 * the mapping, and on overflow or a missing file it closes the mapping and retries through
 * write(). All state is instance fields, and both public methods are synchronized on the instance.
 */
package com.renvozo.pug.record

import android.util.Log

import com.renvozo.pug.core.Pug
import com.renvozo.pug.core.PugConfig
import com.renvozo.pug.exception.PugRuntimeException
import com.renvozo.pug.helper.FileHelper

import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile
import java.nio.BufferOverflowException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Calendar

class NIOMMapLogWriter(private val mConfig: PugConfig) {
    /**
     * Threshold at which checkFileSizeOverflow renames the current file to the "old" name.
     */
    private val FILE_MAX_SIZE: Long by lazy { 10L * 1024 * 1024 }
    /**
     * Extra room mapped past each entry. A quarter of it (32,768) is also the per-entry character
     * limit, and free disk space must exceed it before writing.
     */
    private val PAGE_SIZE: Long by lazy { 128L * 1024 }

    private var mTodayZeroHourMS = 0L
    /**
     * Byte length of the entry being written, which mappedBuffer() uses to size the region it
     * maps.
     */
    private var mCurrentLogSize = 0
    private var mTodayZeroHourStr = ""
    private var mLogFile: File? = null
    private var mappedBuffer: MappedByteBuffer? = null

    private fun checkFileSizeOverflow(logFile: File, logTextByte: ByteArray) {
        logFile.parent?.let { FileHelper.ensureStorageDir(it) }
        // For example, 10,485,000 bytes on disk plus a 1,000-byte entry is at least 10,485,760, so
        // the file is rotated.
        if (logFile.exists() && logFile.length() + logTextByte.size >= FILE_MAX_SIZE) {
            val oldFile = File(
                logFile.parent, "$mTodayZeroHourStr-mmap-old-${mConfig.getProcessName()}.log"
            )
            if (oldFile.exists()) {
                oldFile.delete()
                Pug.d("Pug-Internal", "oldFile bye~")
            }
            logFile.renameTo(oldFile)
            // The mapping is dropped so that write() maps the recreated "new" file from offset 0.
            closeMMAP()
            mLogFile = getLogFile()
        }
    }

    /**
     * mmap 程序结束时，强制刷新文件系统
     */
    private fun closeMMAP() {
        if (mappedBuffer == null) {
            return
        }
        try {
            // Flushes mapped changes to storage; the finally block clears the field even if force
            // fails, so the next write remaps.
            mappedBuffer!!.force()
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            mappedBuffer = null
        }
    }

    // 可读指针数据，通过-1往前遍历，找到最后一个非零 byte
    private fun getBlankIndex(logFile: File, randomAccessFile: RandomAccessFile): Long {
        // Scans backward in 8 KB blocks for the last non-zero byte, since mapped regions leave a
        // zero tail past the written data. For a 20,000-byte file, the first block reads
        // 11,808..19,999. A non-zero byte at i = 192 returns 11,808 + 192 + 1 = 12,001. An
        // all-zero or empty file returns 0.
        var fileSize = logFile.length()
        if (fileSize == 0L) {
            return 0
        }
        //按照8k的步长来每次跳跃读取，找到写到了哪个位置了
        val step = 8 * 1024
        val buf = ByteArray(step)
        while (fileSize > 0) {
            var bytesToRead: Int
            if (fileSize >= step) {
                bytesToRead = step
                fileSize -= step.toLong()
            } else {
                bytesToRead = fileSize.toInt()
                fileSize -= bytesToRead.toLong()
            }
            randomAccessFile.seek(fileSize)
            randomAccessFile.readFully(buf, 0, bytesToRead)
            var i = bytesToRead - 1
            while (i >= 0) {
                if (buf[i].toInt() != 0) {
                    return fileSize + i + 1
                }
                i--
            }
        }
        return 0
    }

    private fun getLogFile(): File {
        return File(mConfig.validLogDir, "$mTodayZeroHourStr-mmap-new-${mConfig.getProcessName()}.log")
    }

    private fun mappedBuffer(logFile: File, randomAccessFile: RandomAccessFile, fileChannel: FileChannel) {
        val position = getBlankIndex(logFile, randomAccessFile)
        // The mapping starts at the first blank byte and spans the entry plus 128 KB. A 200-byte
        // entry maps 131,272 bytes.
        try {
            //多映射一页的空间，防止溢出
            mappedBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, position, mCurrentLogSize + PAGE_SIZE)
        } catch (e: Exception) {
            e.printStackTrace()
            Pug.printE("Pug-Exc", e.message ?: "NIOMMapLogWriter#mappedBuffer() error!")
        }
    }

    private fun mappedBufferToLogFile() {
        val RAF = try {
            RandomAccessFile(mLogFile, "rw")
        } catch (e: Exception) {
            e.printStackTrace()
            mappedBuffer = null
            return
        }
        try {
            // The mapping stays usable after the channel and file are closed here.
            RAF.use {
                it.channel.use { fileChannel ->
                    mappedBuffer(mLogFile!!, it, fileChannel)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mappedBuffer = null
        }
    }

    /**
     * Builds an unpadded date string (month 3, day 5 gives "-3-5"), adding 1 because Calendar
     * months start at 0.
     */
    private fun updateTodayZeroHourTime() {
        val todayCalendar = Calendar.getInstance()
        val year = todayCalendar[Calendar.YEAR]
        val month = todayCalendar[Calendar.MONTH] + 1
        val day = todayCalendar[Calendar.DAY_OF_MONTH]
        todayCalendar[Calendar.HOUR_OF_DAY] = 0
        todayCalendar[Calendar.MINUTE] = 0
        todayCalendar[Calendar.SECOND] = 0
        mTodayZeroHourMS = todayCalendar.timeInMillis
        mTodayZeroHourStr = "$year-$month-$day"
    }

    private fun writeLog(logText: String, logTextByte: ByteArray) {
        try {
            if (mappedBuffer != null) {
                // Compares characters, not bytes, against 32,768. Oversized entries are reported,
                // thrown in debug mode, and otherwise dropped.
                if (logText.length > PAGE_SIZE / 4) {
                    val msg =
                        "请勿使用Pug写入超大日志,目前限制每条日志最大" + (PAGE_SIZE / 1024 / 4) + "K" +
                                ",本条日志将不会写入文件中,异常日志: " + logText.substring(0, 100)
                    Pug.printE("Pug-Exc", msg)
                    if (mConfig.isDebug) {
                        throw PugRuntimeException(msg)
                    }
                    return
                }
                //校验,如果本次待写入内容大于mappedBuffer剩余容量，丢弃本条日志
                if (mappedBuffer!!.remaining() >= logTextByte.size) {
                    mappedBuffer!!.put(logTextByte)
                } else {
                    Pug.printE("Pug-Internal", "mappedBuffer剩余容量不足，丢弃本条日志")
                }
            }
        } catch (e: Exception) {
            // Closing the mapping and re-entering write() forces a remap from the blank index; the
            // same thread already holds the lock, so the nested call proceeds.
            if (e is BufferOverflowException || e is FileNotFoundException) {
                if (e is BufferOverflowException) {
                    Pug.printE(
                        "Pug-Internal",
                        "映射页满了,需要重新映射 position:" + mappedBuffer?.position() +
                                " toString:" + mappedBuffer + " logTextLength:" + logText.length
                    )
                } else {
                    Pug.printE("Pug-Internal", "缓存文件丢失! 重新初始化")
                }
                closeMMAP()
                write(logText)
            } else if (e is PugRuntimeException) {
                // Rethrown so that the debug-mode size rejection reaches write(), which rethrows
                // it again.
                throw e
            } else {
                Pug.printE("Pug-Internal", e.message ?: "日志写入失败")
            }
        }
    }

    @Synchronized
    fun stopWrite() {
        // Flushes and releases the mapping; a later write() maps again.
        closeMMAP()
    }

    /**
     * 写入Log
     * @param logText
     */
    @Synchronized
    fun write(logText: String) {
        val logTextByte = logText.toByteArray()
        // Set before any remapping, because the mapping size is derived from it.
        mCurrentLogSize = logTextByte.size
        updateTodayZeroHourTime()
        try {
            // 初始化log文件
            val todayLogFile = getLogFile()
            // File equality compares paths, so a new day or process name closes the old mapping
            // and switches files.
            if (mLogFile != todayLogFile) {
                closeMMAP()
                mLogFile = todayLogFile
            }
            checkFileSizeOverflow(mLogFile!!, logTextByte)
            // 校验Buffer容量
            if (mappedBuffer != null) {
                // Remapping starts after the last non-zero byte, so the unused zero tail of the
                // old region is reused.
                if (mappedBuffer!!.remaining() < logTextByte.size) {
                    mappedBufferToLogFile()
                }
            } else {
                mappedBufferToLogFile()
            }

            // With 128 KB of free space or less, the entry goes only to logcat.
            if (FileHelper.getFreeSpace() <= PAGE_SIZE) {
                Log.e("Pug-Internal", "磁盘空间不足,无法写入! 剩余空间: " + FileHelper.getFreeSpace() + " 本条日志大小: " + logText.length)
            } else {
                writeLog(logText, logTextByte)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = e.message ?: "Pug write error!!!"
            // Only PugRuntimeException propagates to the caller; other failures are just reported.
            if (e is PugRuntimeException) {
                throw PugRuntimeException(msg)
            } else {
                Pug.printE("Pug-Exc", msg)
            }
        }
    }
}
