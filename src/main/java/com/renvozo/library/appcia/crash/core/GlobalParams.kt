/*
 * Keeps process-wide switches and limits for crash collection as mutable singleton state, each
 * field starting from the default shown here. The fields are plain vars without synchronization,
 * except dataExtCol, which is volatile so that a write on one thread is visible to reads on other
 * threads. isValidContext reports whether an Application has been stored.
 */
package com.renvozo.library.appcia.crash.core

import android.app.Application

internal object GlobalParams {

    @JvmStatic
    val DEFAULT_CRASH_JAVA_FORBID_AFTER_ANR = 60_000
    @JvmStatic
    val DEFAULT_ANR_REPORT_SPAN_IN_MS = 30_000

    var debug: Boolean = true
    var isReady = false
    var enableCustomError = true
    var enableCollectSlowMethodTree = true

    var crashJavaForbidAfterANR = DEFAULT_CRASH_JAVA_FORBID_AFTER_ANR
    var application: Application? = null

    var enableDumpCropHprof = false // 是否生成裁剪hprof
    var enableSubProcessUpload = true
    var enableCropHprof = false // 是否裁剪上传hprof
    var enableDumpFullHprof = true // 是否生成完整hprof
    var isUploadHprofForceInWifi = false // 是否强制在wifi中上传hprof
    var isAutoDeleteTombstone = true
    var enableUploadTombInReReport = true //是否在ANR/CrashReReport中上传tombstone
    var isEnableCrashReReport = true
    var isEnableCrashReReportStatics = false
    var crashErrorLinkNum = 5
    var crashPostErrorTime = 10 * 1000L
    var enableUploadAnrOomInfo = false
    var enableUploadCrashOomInfo = false
    var enableUploadCustomOomInfo = false
    @Volatile
    var dataExtCol: String? = null
    var enableCustomErrorUploadOfLogcat = false // 是否上传自定义error的logcat
    var looperOtherInfoSw = false
    var enableThreadJoinWhenUpload = false


    fun isValidContext() = application != null
}
