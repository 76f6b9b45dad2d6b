/*
 * Defines the lifecycle of a director. preInit and init start it, and the init* methods set up one
 * monitoring module each from an Application and an AppCIABuilder. After that, setters attach the
 * channel, the uid, custom params and an extra thread id, and query methods expose the reports and
 * the init state. Implementations may leave modules empty: SubDirector turns most init* methods
 * and refreshDiskSpace into no-ops.
 */
package com.renvozo.library.appcia.director

import android.app.Application
import android.content.Context
import com.renvozo.library.appcia.AppCIABuilder
import com.renvozo.library.appcia.AppCIAPreBuilder
import org.json.JSONObject

interface IDirector {

    fun initCrashUpload(application: Application, builder: AppCIABuilder)

    fun initAppLaunch(application: Application, builder: AppCIABuilder)

    fun initSlowMethod(application: Application, builder: AppCIABuilder)

    fun initPageService(application: Application, builder: AppCIABuilder)

    fun initMemoryMonitor(application: Application, builder: AppCIABuilder)

    fun initDiskSpace(application: Application, builder: AppCIABuilder)

    fun initNetMonitor(application: Application, builder: AppCIABuilder)

    fun initCPUService(application: Application, builder: AppCIABuilder)

    fun initIOService(application: Application, builder: AppCIABuilder)

    fun init(application: Application, builder: AppCIABuilder)

    fun refreshDiskSpace()

    fun setExtendThreadId(threadId: Long)

    fun setChannel(channel: String?)

    fun setUid(uid: String?)

    /**
     * The deprecation message is empty, so callers get no replacement hint.
     */
    @Deprecated("")
    fun setGid(gid: String?)

    fun appendCustomParams(key:String,value:String)

    fun uploadReport()

    /**
     * Reports are keyed by a string, each held as a JSONObject body.
     */
    fun getCurrentReports(): Map<String, JSONObject>

    fun isInit(): Boolean

    /**
     * preInit takes a plain Context and a pre-builder, unlike the Application-based init methods.
     */
    fun preInit(context: Context, builder: AppCIAPreBuilder)
}
