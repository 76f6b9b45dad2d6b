/*
 * Builds JSON log events carrying session, launch and process identifiers and passes them to the
 * APM uploader from the Pug configuration under the name pug_monitor_log. Free-form messages go
 * through uploadToApm or its String extension. Upload stages are ProcessMonitor subclasses whose
 * report sends their text with the Process type. If the configuration or its APM getter is absent,
 * the event is dropped silently.
 */
package com.renvozo.pug.monitor

import android.os.Process
import com.renvozo.pug.core.PugImplEnum
import org.json.JSONObject

object PugMonitor {

    /**
     * Fixed when the object is first initialised, as the epoch milliseconds written in decimal.
     */
    val pugLifeId: String = System.currentTimeMillis().toString()

    /**
     * Starts equal to pugLifeId and is volatile, so a value set on one thread is seen by uploads
     * on others.
     */
    @Volatile
    var sessionId: String = pugLifeId

    /**
     * Evaluated again on every access, so it reflects the configuration at the moment of each
     * upload.
     */
    private val innerApm get() = PugImplEnum.INSTANCE.pugConfig?.apmGetter?.get()

    @JvmStatic
    fun uploadToApm(msg: String, type: ReportType = ReportType.Msg) {
        val json = JSONObject()
        json.put("session_id", sessionId)
        json.put("pug_life_id", pugLifeId)
        json.put("type", type.type)
        json.put("process_name", PugImplEnum.INSTANCE.pugConfig?.currentProcessName ?: "Undefined_Pug_Current_Process_Name")
        json.put("process_id", Process.myPid())
        json.put("msg", msg)
        innerApm?.upload("pug_monitor_log", json, null, null)
    }

    @JvmStatic
    fun String.withUploadToApm(type: ReportType = ReportType.Msg) = apply { uploadToApm(this, type) }

    sealed class ProcessMonitor(val msg: String){
        object PreUploadStart: ProcessMonitor("PreUploadStart")
        class PreUploadFailed(msg:String): ProcessMonitor("PreUploadFailed: " + msg)
        object PreUploadSuccess: ProcessMonitor("PreUploadSuccess")
        object UploadStart: ProcessMonitor("UploadStart")
        object UploadSuccess: ProcessMonitor("UploadSuccess")
        class UploadFailed(msg:String): ProcessMonitor("UploadFailed: " + msg)

        private fun innerReport() {
            uploadToApm(msg, ReportType.Process)
        }

        fun report(){
            when(this){
                is PreUploadFailed,
                is PreUploadStart,
                is PreUploadSuccess,
                is UploadFailed,
                is UploadStart,
                is UploadSuccess -> {
                    innerReport()
                }
            }
        }
    }

    sealed class ReportType(val type: String) {
        object Msg : ReportType("Msg")
        object Process: ReportType("Process")
        object Error : ReportType("Error")
        override fun toString(): String = type
    }

}
