/*
 * Reports environment, version and last-exit data through the analytics tracker, and is started on
 * a background thread by ProcessStartObserver. Nested with blocks bring the observer's two flags
 * and the Context's members into scope. The run optionally sends an environment event and always
 * sends a version event. On API 30 or later, with exit reporting on and the C_GID privacy control
 * on, it turns the newest ApplicationExitInfo record into one flat event that also embeds a JSON
 * copy. It ends by reporting the gid, and reports it again ten seconds later when an external
 * network tool is present.
 */
package com.bradalin.event

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import com.renvozo.fdverify.core.Vt
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.utils.AppUtil
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.analytics.base.utils.JsonUtil
import com.renvozo.library.analytics.base.utils.NetworkFor5GUtil
import com.renvozo.library.analytics.core.provider.ActivityTaskProvider
import com.renvozo.library.analytics.core.provider.LaunchCollector
import com.renvozo.library.analytics.sdk.content.TeemoContext
import com.renvozo.library.analytics.sdk.job.JobEngine
import com.renvozo.library.analytics.base.observer.param.EventParam.Param
import com.renvozo.library.analytics.sdk.utils.TeemoLog
import java.io.File
import org.json.JSONObject

/**
 * The observer's envInfoEnabled and exitInfoEnabled decide whether the environment and exit-info
 * events are sent; teemoContext supplies the privacy check and the test-environment flag for the
 * gid report.
 */
class ExitInfoTask(
    val observer: ProcessStartObserver,
    val context: Context,
    val teemoContext: TeemoContext
) : Runnable {

    /**
     * Only the exit-info block has a try/catch, so an exception from the environment or version
     * event ends the run before the exit and gid reports.
     */
    override fun run() {
        with(observer) {
            with(context) {
                if (envInfoEnabled) {
                    // "0" is kept when isProcessIn64Bit returns null, so the value sent is "64",
                    // "32" or "0".
                    var envDigits = "0"
                    val is64bit = AppUtil.isProcessIn64Bit(this)
                    if (is64bit != null) {
                        envDigits = if (is64bit) "64" else "32"
                    }
                    // Stays empty if reading the ABI list throws; otherwise "1" when the device
                    // lists any 64-bit ABI and "0" when it lists none, whatever bitness this
                    // process runs in.
                    var supported64bit = ""

                    try {
                        val supportAba = Build.SUPPORTED_64_BIT_ABIS
                        supported64bit = if (supportAba.isNotEmpty()) "1" else "0"
                    } catch (ignored: Throwable) {
                    }

                    val list = mutableListOf<Param>()
                    list.add(Param("env_digits", envDigits))
                    list.add(Param("is_support_64", supported64bit))
                    Teemo.trackEvent(
                        3,
                        1,
                        "env_info_collect",
                        *list.toTypedArray()
                    )
                }
                // Sent on every run whatever the flags are; type is "0" when
                // Vt.verifyFileDescriptors() returns true and "1" otherwise.
                Teemo.trackEvent(
                    5,
                    1,
                    "env_run_version", Param(
                        "version", AppUtil.getVersionName(
                            this
                        )
                    ),
                    Param("type", if (Vt.verifyFileDescriptors()) "0" else "1")
                )
                // The API level test comes first because ApplicationExitInfo and
                // getHistoricalProcessExitReasons exist only from API 30; with C_GID off, no exit
                // record is read or reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && exitInfoEnabled
                    && teemoContext.isPrivacyControlOn(PrivacyControl.C_GID)
                ) {
                    try {
                        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        // historical exit reasons of the current process
                        val exitInfos: List<*> = am.getHistoricalProcessExitReasons(
                            AppUtil.getCurrentProcessName(this, false),
                            0,
                            1
                        )
                        // With pid 0 and a maximum of 1, the platform returns at most the newest
                        // record, because its list is sorted by timestamp descending, so only
                        // index 0 is read; an empty list gives null and only the debug log.
                        val appExitInfo: ApplicationExitInfo? =
                            if (exitInfos.isNotEmpty()) {
                                exitInfos.get(0) as ApplicationExitInfo?
                            } else {
                                null
                            }
                        if (appExitInfo != null) {
                            val oldFileString: String
                            // The read and the clearing happen under one lock on the
                            // ProcessStartObserver class object, so code that takes the same lock
                            // cannot write between them, and the next run finds the file empty
                            // unless it is written again.
                            synchronized(ProcessStartObserver::class.java) {
                                oldFileString =
                                    IoUtil.mmapGetFileString(
                                        File(
                                            filesDir,
                                            "tm_f_ex_app_i"
                                        )
                                    )
                                IoUtil.mmapSetFileString(File(filesDir, "tm_f_ex_app_i"), "")
                            }

                            // The JSON holds the same record fields as the flat params, plus info
                            // when the file text is non-empty; the flat list adds last_activity,
                            // reason_code_name, timestamp and this JSON as exit_info.
                            val json = JsonUtil.with(JSONObject())
                            // The platform reports pss and rss in kilobytes and formatMemorySize
                            // divides by 1024; for example, an rss of 153600 becomes "150.0MB".
                            val pss: String =
                                ProcessStartObserver.formatMemorySize(appExitInfo.pss)
                            val rss: String =
                                ProcessStartObserver.formatMemorySize(appExitInfo.rss)
                            json.put("pid", appExitInfo.pid)
                            json.put("realUid", appExitInfo.realUid)
                            json.put("packageUid", appExitInfo.packageUid)
                            json.put("definingUid", appExitInfo.definingUid)
                            json.put("process", appExitInfo.processName)
                            json.put("reason", appExitInfo.reason)
                            json.put("status", appExitInfo.status)
                            json.put("importance", appExitInfo.importance)
                            json.put("pss", pss)
                            json.put("rss", rss)
                            json.put("description", appExitInfo.description)
                            if (oldFileString.isNotEmpty()) {
                                json.put("info", oldFileString)
                            }
                            // Only the size of processStateSummary is reported, never its bytes:
                            // null or zero length gives "empty", and 512 bytes gives "512 bytes".
                            var state = "empty"

                            val data: ByteArray? = appExitInfo.processStateSummary
                            if (data != null && data.isNotEmpty()) {
                                state = data.size.toString() + " bytes"
                            }
                            with(json) {
                                put("state", state)
                            }

                            // Read from ActivityTaskProvider's cache with this Context and sent as
                            // last_activity.
                            val lastVisitPage =
                                ActivityTaskProvider.loadCachedFullName(
                                    this
                                )
                            // Numeric fields are converted to strings, so the tracker receives
                            // text only; pid 4321 becomes "4321".
                            val list = mutableListOf<Param>()
                            list.add(Param("pid", appExitInfo.pid.toString() + ""))
                            list.add(Param("realUid", appExitInfo.realUid.toString() + ""))
                            list.add(
                                Param(
                                    "packageUid",
                                    appExitInfo.packageUid.toString() + ""
                                )
                            )
                            list.add(
                                Param(
                                    "definingUid",
                                    appExitInfo.definingUid.toString() + ""
                                )
                            )
                            list.add(
                                Param(
                                    "importance",
                                    appExitInfo.importance.toString() + ""
                                )
                            )
                            list.add(Param("reason", appExitInfo.reason.toString() + ""))
                            list.add(Param("status", appExitInfo.status.toString() + ""))
                            list.add(Param("pss", pss))
                            list.add(Param("rss", rss))
                            list.add(Param("description", appExitInfo.description))
                            list.add(Param("state", state))
                            list.add(Param("process", appExitInfo.processName))
                            list.add(Param("last_activity", lastVisitPage))
                            list.add(Param("exit_info", json.toString()))
                            // Any reason code not listed here, including codes added in later
                            // platform versions, maps to "UNKNOWN"; the numeric reason is still
                            // sent under reason.
                            list.add(
                                Param(
                                    "reason_code_name",
                                    when (appExitInfo.reason) {
                                        ApplicationExitInfo.REASON_ANR -> {
                                            "ANR"
                                        }
                                        ApplicationExitInfo.REASON_CRASH -> {
                                            "APP CRASH(EXCEPTION)"
                                        }
                                        ApplicationExitInfo.REASON_CRASH_NATIVE -> {
                                            "APP CRASH(NATIVE)"
                                        }
                                        ApplicationExitInfo.REASON_DEPENDENCY_DIED -> {
                                            "DEPENDENCY DIED"
                                        }
                                        ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> {
                                            "EXCESSIVE RESOURCE USAGE"
                                        }
                                        ApplicationExitInfo.REASON_EXIT_SELF -> {
                                            "EXIT_SELF"
                                        }
                                        ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> {
                                            "INITIALIZATION FAILURE"
                                        }
                                        ApplicationExitInfo.REASON_LOW_MEMORY -> {
                                            "LOW_MEMORY"
                                        }
                                        ApplicationExitInfo.REASON_OTHER -> {
                                            "OTHER KILLS BY SYSTEM"
                                        }
                                        ApplicationExitInfo.REASON_PERMISSION_CHANGE -> {
                                            "PERMISSION CHANGE"
                                        }
                                        ApplicationExitInfo.REASON_SIGNALED -> {
                                            "SIGNALED"
                                        }
                                        ApplicationExitInfo.REASON_USER_REQUESTED -> {
                                            "USER REQUESTED"
                                        }
                                        ApplicationExitInfo.REASON_USER_STOPPED -> {
                                            "USER STOPPED"
                                        }
                                        else -> {
                                            "UNKNOWN"
                                        }
                                    }
                                )
                            )
                            // The platform gives the time of death in milliseconds since the
                            // epoch, in System.currentTimeMillis() units, sent here as a string.
                            list.add(Param("timestamp", appExitInfo.timestamp.toString() + ""))
                            Teemo.trackEvent(
                                5,
                                1,
                                "app_exitinfo",
                                *list.toTypedArray()
                            )
                        } else {
                            TeemoLog.d("PER", "not reasons now!")
                        }
                    } catch (e: Exception) {
                        // Only Exception is caught, so a failure while reading or reporting is
                        // logged and the gid reports below still run.
                        TeemoLog.e("PER", "", e)
                    }
                }

                // Runs on every pass regardless of the flags or the privacy check above, and tells
                // the report whether this is a test environment.
                LaunchCollector.reportGid(this, teemoContext.isTestEnvironment())
                if (NetworkFor5GUtil.hasExternalNetworkTool()) {
                    // deferred follow-up when an external network tool is present: the gid report
                    // again, once the tool's network type is known
                    JobEngine.scheduler().post({ LaunchCollector.reportGid(this, teemoContext.isTestEnvironment()) }, 10000)
                }
            }
        }
    }
}
