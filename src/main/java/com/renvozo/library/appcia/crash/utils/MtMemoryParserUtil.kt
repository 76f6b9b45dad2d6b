/*
 * Turns a heap-dump analysis result, given as JSON text or read from a file, into a list of
 * MtJavaLeakBean with one entry per GC path, each holding its reference chain as multi-line text.
 */
package com.renvozo.library.appcia.crash.utils

import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.bean.MtHprofBean
import com.renvozo.library.appcia.crash.bean.MtJavaLeakBean
import java.io.File
import java.io.IOException

internal object MtMemoryParserUtil {


    @Throws(IOException::class)
    fun parseHprofInfo(file: File, dumpStr: String?): List<MtJavaLeakBean>? {
        // The passed string wins. The file is read only when that string is null or empty, and a
        // read failure is thrown to the caller as IOException.
        var dumpStr = dumpStr
        if (dumpStr.isNullOrEmpty()) {
            if (file.exists()) {
                dumpStr = file.readText()
            }
        }
        if (AppCIALog.isEnableLog()) {
            AppCIALog.w1("MtCrashCollector", "dumpHprof file:" + file.absolutePath)
        }
        if (dumpStr.isNullOrEmpty()) {
            return null
        }
        val bean = GsonHelper.toClass(dumpStr, MtHprofBean::class.java)
        // Returns null when there is no text or when parsing yields nothing.
        bean ?: return null

        val list = arrayListOf<MtJavaLeakBean>()
        bean.gcPaths.forEach { mt_GC_Path ->
            val javaLeakBean = MtJavaLeakBean().apply {
                gcRoot = mt_GC_Path.gcRoot
                instanceCount = mt_GC_Path.instanceCount
                leakReason = mt_GC_Path.leakReason
                val stringBuilder = StringBuilder()
                // One reference per line, so references A and B give "A\nB\n".
                mt_GC_Path.path.forEach {
                    stringBuilder.append(it.reference + "\n")
                }
                path = stringBuilder.toString()
            }
            list.add(javaLeakBean)
        }

        return list
    }


}
