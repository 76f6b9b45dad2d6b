/*
 * Maps a crash type string to the adapter or upload event id used for that kind of record. Each
 * method hands an anonymous callback to MTCrashTypes.handleType, which runs one of seven branches
 * and returns that branch's value. The methods share no state, so they can be called in any order,
 * and every adapter branch builds a new instance. A null adapter means the type has no handler on
 * that path, so callers must check for null before use.
 */
package com.renvozo.library.appcia.crash.adapter

import android.os.Parcelable
import com.renvozo.library.appcia.crash.base.IDataProcessAdapter
import com.renvozo.library.appcia.crash.core.MTCrashTypes

internal object MTCrashInfoFactory {

    /**
     * 创建崩溃信息的Adapter
     */
    fun createCrashInfoAdapter(crashType:String): IDataProcessAdapter<Map<String, String>>? {
        // Only Java crash, native crash, ANR and custom error get an adapter here; Java OOM,
        // native OOM and unknown types all yield null.
        return MTCrashTypes.handleType(crashType, object : MTCrashTypes.TypeCallback<IDataProcessAdapter<Map<String, String>>?> {
            override fun onJavaCrash(): IDataProcessAdapter<Map<String, String>>? {
                return MTJavaCrashInfoAdapter()
            }

            override fun onJavaOOM(): IDataProcessAdapter<Map<String, String>>? {
                return null
            }

            override fun onNativeCrash(): IDataProcessAdapter<Map<String, String>>? {
                return MTNativeCrashInfoAdapter()
            }

            override fun onNativeOOM(): IDataProcessAdapter<Map<String, String>>? {
                return null
            }

            override fun onANR(): IDataProcessAdapter<Map<String, String>>? {
                return MTAnrInfoAdapter()
            }

            override fun onError(): IDataProcessAdapter<Map<String, String>>? {
                return MTErrorInfoAdapter()
            }

            override fun onUnknown(): IDataProcessAdapter<Map<String, String>>? {
                return null
            }

        })

    }

    /**
     * All four crash kinds, including both OOM variants, share one event id, while ANR and custom
     * errors each have their own. An unknown type gets an empty string rather than null, so the
     * return type stays non-null.
     */
    fun getUploadEventId(crashType: String):String{
        return MTCrashTypes.handleType(crashType, object : MTCrashTypes.TypeCallback<String>{
            override fun onJavaCrash(): String {
                return "appcia_crash_info"
            }

            override fun onJavaOOM(): String {
                return "appcia_crash_info"
            }

            override fun onNativeCrash(): String {
                return "appcia_crash_info"
            }

            override fun onNativeOOM(): String {
                return "appcia_crash_info"
            }

            override fun onANR(): String {
                return "appcia_anr_info"
            }

            override fun onError(): String {
                return "appcia_custom_errors"
            }

            override fun onUnknown(): String {
                return ""
            }

        })

    }

    /**
     * 创建多进程崩溃信息的Adapter
     */
    fun createMultiProcessCrashInfoAdapter(crashType: String, preInfo: Parcelable?): IDataProcessAdapter<Map<String, String>>? {
        // Only Java OOM has a multi-process adapter. preInfo is captured by the anonymous callback
        // and read only on that branch; every other type returns null and ignores it.
        return MTCrashTypes.handleType(crashType, object : MTCrashTypes.TypeCallback<IDataProcessAdapter<Map<String, String>>?> {
            override fun onJavaCrash(): IDataProcessAdapter<Map<String, String>>? {
                return null
            }

            override fun onJavaOOM(): IDataProcessAdapter<Map<String, String>>? {
                return MTMultiProcessJavaOOMInfoAdapter(preInfo)
            }

            override fun onNativeCrash(): IDataProcessAdapter<Map<String, String>>? {
                return null
            }

            override fun onNativeOOM(): IDataProcessAdapter<Map<String, String>>? {
                return null
            }

            override fun onANR(): IDataProcessAdapter<Map<String, String>>? {
                return null
            }

            override fun onError(): IDataProcessAdapter<Map<String, String>>? {
                return null
            }

            override fun onUnknown(): IDataProcessAdapter<Map<String, String>>? {
                return null
            }

        })
    }

    /**
     * 创建未上报崩溃信息的Adapter
     */
    fun createUnReportCrashInfoAdapter(crashType: String): IDataProcessAdapter<Map<String, String>>? {
        // For records not yet reported, Java crash, native crash and ANR get dedicated adapters;
        // both OOM types, custom errors and unknown types return null.
        return MTCrashTypes.handleType(crashType, object : MTCrashTypes.TypeCallback<IDataProcessAdapter<Map<String, String>>?> {

            override fun onJavaCrash(): IDataProcessAdapter<Map<String, String>>? {
                return MtUnReportJavaCrashAdapter()
            }

            override fun onJavaOOM(): IDataProcessAdapter<Map<String, String>>? {
                return null
            }

            override fun onNativeCrash(): IDataProcessAdapter<Map<String, String>>? {
                return MtUnReportNativeCrashAdapter()
            }

            override fun onNativeOOM(): IDataProcessAdapter<Map<String, String>>? {
                return null
            }

            override fun onANR(): IDataProcessAdapter<Map<String, String>>? {
                return MtUnReportAnrInfoAdapter()
            }

            override fun onError(): IDataProcessAdapter<Map<String, String>>? {
                return null
            }

            override fun onUnknown(): IDataProcessAdapter<Map<String, String>>? {
                return null
            }

        })
    }
}
