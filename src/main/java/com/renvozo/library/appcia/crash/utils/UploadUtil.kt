/*
 * Delivers analytics events through MTDataFinder solo handlers. The parameters come either from an
 * object whose declared fields are turned into parameters or from a string map with optional build
 * params. Both paths use the same dispatch: calls from the main thread, or with useNewThread set,
 * run on a new thread named mtciacrash that may be joined for up to three seconds, while other
 * threads call the handler directly.
 */
package com.renvozo.library.appcia.crash.utils

import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.BuildInfoUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.datafinder.MTDataFinder
import java.util.LinkedList

internal object UploadUtil {

    /**
     * Upper bound, in milliseconds, on how long the caller waits for the upload thread when
     * joining is enabled.
     */
    private const val THREAD_JOIN_TIME = 3000L
    /**
     * 0 means not yet read; getMainThreadID fills it on first use.
     */
    private var mMainThreadId: Long = 0

    fun getMainThreadID(): Long {
        if (mMainThreadId == 0L) {
            mMainThreadId = Looper.getMainLooper().thread.id
        }
        return mMainThreadId
    }

    fun traceEvent(eventId: String, value: Any, useNewThread: Boolean = false) {
        val list = LinkedList<EventParam.Param>()
        // Only fields declared by the value's own class are read, not inherited ones. Each is
        // serialized with GsonHelper, and a null result becomes an empty string.
        val fields = value.javaClass.declaredFields
        for (field in fields) {
            field.isAccessible = true
            val className = GsonHelper.toString(field.get(value)) ?: ""
            list.add(EventParam.Param(field.name, className))
        }

        // build_path here always uses an empty build number, unlike trackEventMap, which passes on
        // a caller-supplied project_build.
        list.add(
            EventParam.Param(
                "build_path",
                BuildInfoUtils.getBuildPath(GlobalParams.application, "")
            )
        )
        list.add(
            EventParam.Param(
                "project_build",
                BuildInfoUtils.getBuildNumber(GlobalParams.application)
            )
        )

        val isDebug = AppCIALog.getLogLevel() <= Log.DEBUG
        val start = if (isDebug) SystemClock.uptimeMillis() else 0L
        val soloHandler = MTDataFinder.getSoloHandler(
            2,
            1,
            eventId,
            103,
            *list.toTypedArray()
        )
        // join(timeout) returns after at most 3000 ms even if the upload is still running. The
        // thread keeps going after that, and an interrupt during the wait is only logged.
        if (useNewThread || Thread.currentThread().id == getMainThreadID()) {
            val thread = Thread({ soloHandler.call() }, "mtciacrash")
            thread.start()
            if (GlobalParams.enableThreadJoinWhenUpload) {
                runCatching {
                    thread.join(THREAD_JOIN_TIME)
                }.onFailure {
                    AppCIALog.w(TagUtil.TAG, it.toString())
                }
            }
        } else {
            soloHandler.call()
        }
        if (isDebug) {
            AppCIALog.d("", "soloTrackThread track: ${SystemClock.uptimeMillis() - start}")
        }
    }

    fun trackEventMap(eventId: String, map: Map<String, String>, appendCommonParams: Boolean = true, useNewThread: Boolean = false) {
        // common build params are added to a writable copy, as the caller's map may be read-only
        val map = map.toMutableMap()
        if (appendCommonParams) {
            val projectBuild = map["project_build"]
            // With a caller-supplied project_build, for example 1234, only build_path is added,
            // derived from 1234; otherwise both keys are filled from the app's build info.
            if (projectBuild.isNullOrEmpty()) {
                map["project_build"] =
                    BuildInfoUtils.getBuildNumber(GlobalParams.application)
                map["build_path"] = BuildInfoUtils.getBuildPath(GlobalParams.application, "")
            } else {
                map["build_path"] = BuildInfoUtils.getBuildPath(GlobalParams.application, projectBuild)
            }
        }

        val soloHandler = MTDataFinder.getSoloHandler(
            2,
            1,
            eventId,
            103,
            map,
        )
        AppCIALog.d("", "soloTH pre-call")
        if (useNewThread || Thread.currentThread().id == getMainThreadID()) {
            val thread = Thread({ soloHandler.call() }, "mtciacrash")
            thread.start()
            if (GlobalParams.enableThreadJoinWhenUpload) {
                runCatching {
                    thread.join(THREAD_JOIN_TIME)
                }.onFailure {
                    AppCIALog.w(TagUtil.TAG, it.toString())
                }
            }
        } else {
            soloHandler.call()
        }
        AppCIALog.d("", "soloTH after-call")
    }
}
