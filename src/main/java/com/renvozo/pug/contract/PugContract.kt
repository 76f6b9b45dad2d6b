/*
 * Gathers the format templates, limits, file-name parts and key names shared inside the Pug
 * module; internal visibility keeps them out of the public API.
 */
package com.renvozo.pug.contract

/**
 * Pug内部常用常量约定
 */
internal object PugContract {
    /**
     * Used with String.format: arguments id and 7 give id="7".
     */
    const val PARAMETER_PRINT_FORMAT = "%s=\"%s\""
    /**
     * Three arguments, for example load, 12 and ok, give <- load[12ms]="ok".
     */
    const val RETURN_PRINT_FORMAT = "<- %s[%sms]=\"%s\""

    /**
     * 1000*60*60*24*3 = 259,200,000 ms, three days; the product is an Int before toLong and stays
     * below Int.MAX_VALUE.
     */
    const val LOG_OVERDUE_TIME_MS = (1000 * 60 * 60 * 24 * 3).toLong() //日志过期时间(毫秒)
    const val MIN_SDCARD_FREE_SPACE_MB: Long = 50 //最小SD卡空余空间(MB为单位)

    /**
     * 1,048,576 bytes; a byte count divided by it gives megabytes, the unit of
     * MIN_SDCARD_FREE_SPACE_MB.
     */
    const val FORMAT_MB = 1024 * 1024

    const val LOGCAT_FILE_NAME = "cachedLogcat.log" //临时存储Logcat日志的文件

    /**
     * 文件夹/文件名称/后缀
     */
    const val LOG_DIR: String = "pug_log"
    const val SUFFIX_MMAP_OLD: String = "-mmap-old"
    const val SUFFIX_MMAP_NEW: String = "-mmap-new"
    const val SUFFIX_LOG: String = ".log"
    const val SUFFIX_TXT: String = ".txt"
    const val SUFFIX_ZIP: String = ".zip"
    const val SUFFIX_CACHE_TEXT: String = "-cache.txt"
    const val UPLOADING: String = "uploading"

    /**
     * 打印常量
     */
    const val FIELD_SEPARATOR: String = " "

    /**
     * 字段键名
     */
    const val SESSION_ID_KEY: String = "session_id"
    const val PROCESS_NAME_KEY: String = "process_name"
    const val P_ID_KEY: String = "process_id"
    const val MSG_KEY: String = "msg"
    const val PUG_LIFE_ID_KEY: String = "pug_life_id"
    const val TYPE_KEY: String = "type"

    /**
     * 其他的常量
     */
    const val UNDEFINED_PUG_TYPE: String = "Undefined_Pug_Object_Type"
    const val UNDEFINED_PUG_MESSAGE: String = "Undefined_Pug_Message"
    const val UNDEFINED_PUG_STRING_NULL: String = "Undefined_Pug_String_Null"
    const val UNDEFINED_CURRENT_PROCESS_NAME: String = "Undefined_Pug_Current_Process_Name"
    const val UNKNOWN: String = "UNKNOWN"
    const val PUG_THREAD: String = "-Thread-"
    const val PUG_EXECUTOR: String = "PugExecutor-"
    const val PREFIX_TEMP: String = "temp_"
}
