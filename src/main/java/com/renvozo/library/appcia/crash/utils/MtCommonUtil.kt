/*
 * Gathers diagnostic text about the running process from procfs: its memory map, the names of its
 * threads and its open file descriptors. Each method reads on demand, keeps no state and returns
 * newline-separated text, so callers may use them in any order.
 */
package com.renvozo.library.appcia.crash.utils

import android.system.Os
import android.text.TextUtils
import com.renvozo.library.appcia.base.log.AppCIALog
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

internal object MtCommonUtil {


    /**
     * 获取虚拟地址空间内存映射信息。
     */
    fun dumpMaps(): String {
        val stringBuilder = StringBuilder()
        // use closes the reader even when readLine throws, but a read or open error still reaches
        // the caller, unlike the two methods below, which catch their failures.
        BufferedReader(FileReader("/proc/self/maps")).use { maps ->
            while (true) {
                val line = maps.readLine() ?: break
                stringBuilder.append(line + "\n")
            }
        }

        return stringBuilder.toString()
    }


    /**
     * 获取线程信息。
     */
    fun dumpThreadInfo(): String {
        val stringBuilder = StringBuilder()

        // A throwing listing becomes an empty array, and a null listing becomes an empty list
        // further down, so either case reports "thread count:0".
        val files: Array<File>? = try {
            File("/proc/self/task").listFiles()
        } catch (e: Throwable) {
            AppCIALog.w1("MtCrashCollector", "/proc/self/task child files is empty")
            emptyArray()
        }

        val names = files?.map {
            try {
                // Each task entry is one thread, and its comm file holds that thread's name; if
                // the read fails, a placeholder line naming the exception takes its place.
                File(it, "comm").readText()
            } catch (e: Throwable) {
                "failed to read $e/comm"
            }
        }?.map {
            // Whenever the text contains a newline, only the last character is dropped, so
            // "main\n" becomes "main".
            if (it.contains("\n")) {
                it.substring(0, it.length - 1)
            } else {
                it
            }
        } ?: emptyList()

        // For threads named a and b, the output is "thread count:2\na\nb\n".
        stringBuilder.append("thread count:" + names.size + "\n")
        names.forEach {
            stringBuilder.append(it + "\n")
        }
        return stringBuilder.toString()
    }


    /**
     * 读取打开文件列表。
     */
    fun getFds(): String {
        val fds = StringBuilder()

        //Write open FDs
        try {
            val dirFd = File("/proc/self/fd")
            // 只保留以数字命名的文件描述符
            val fdList = dirFd.listFiles { _, name -> TextUtils.isDigitsOnly(name) }
            if (fdList != null) {
                fds.append("number of FDs: ").append(fdList.size).append("\n")
                fds.append("open files:").append("\n")
                var count = 0
                for (file in fdList) {
                    var path: String? = null
                    try {
                        // readlink resolves the descriptor to its target; on failure path stays
                        // null and the entry prints "???".
                        path = Os.readlink(file.absolutePath)
                    } catch (e: Exception) {
                        //don't care -- we can't read all file descriptors
                    }
                    fds.append("    fd ")
                        .append(file.name)
                        .append(": ")
                        .append(if (!TextUtils.isEmpty(path)) path!!.trim { it <= ' ' } else "???")
                        .append('\n')
                    //don't write too many lines
                    if (++count > 1024) {
                        break
                    }
                }
                // The ellipsis marks that the list had more than 1024 descriptors.
                if (fdList.size > 1024) {
                    fds.append("    ......").append('\n')
                }
            }
        } catch (ignored: Exception) {
        }

        // A trailing blank line is added even when the listing failed and nothing else was
        // written.
        fds.append("\n")
        return fds.toString()
    }


}
