package com.renvozo.library.appcia.base.cc

import org.json.JSONObject

/**
 * The CIA cloud-control switches and values as the server sends them. Every number defaults to
 * -100, which MTControlState reads as "not set by the cloud", so the local value applies.
 */
class MTControlBean {
    var anr_oom_info_sw: Int = -100
    var app_hot_start_internal: Int = -100
    var cpu_samp_thr: Int = -100
    var cpu_stack_sw: Int = -100
    var cpu_sw: Int = -100
    var cpu_top_thread: Int = -100
    var cpu_used_pro: Int = -100
    var cpu_used_thr: Int = -100
    var crash_anr_sw: Int = -100
    var crash_crop_hprof_sw: Int = -100
    var crash_dump_crop_hprof_sw: Int = -100
    var crash_dump_full_hprof_sw: Int = -100
    var crash_error_link_num: Int = -100
    var crash_gray_device_filter: Int = -100
    var crash_java_f_anr: Int = -100
    var crash_java_leak_sw: Int = -100
    var crash_java_sw: Int = -100
    var crash_native_leak_sw: Int = -100
    var crash_native_sw: Int = -100
    var crash_oom_info_sw: Int = -100
    var crash_post_error_time: Long = -100L
    var crash_rereport_statics_sw: Int = -100
    var crash_rereport_sw: Int = -100
    var crash_subProcess_upload_sw: Int = -100
    var crash_sw: Int = -100
    var crash_upload_tomb_sw: Int = -100
    var custom_dump_stack_sw: Int = -100
    var custom_error_oom_info_sw: Int = -100
    var custom_error_sw: Int = -100
    var diskspace_sample_rate: Int = -100
    var diskspace_sw: Int = -100
    var dl_level: Int = -100
    var dl_time_interval: Int = -100
    var dsk_apt_ca: List<String>? = null
    var dsk_apt_num: Int = -100
    var dsk_apt_sw: Int = -100
    var dsk_apt_th: Long = -100L
    var dsk_dp: Int = -100
    var dsk_num: Int = -100
    var dsk_th: Long = -100L
    var dump_stack_internal: Int = -100
    var f_gnum: String? = null
    var io_sutime_enable: Int = -100
    var io_sw: Int = -100
    var io_switch_threshold: Int = -100
    var io_threads_interval: Long = -100L
    var launch_sw: Int = -100
    var looper_idle_internal: Int = -100
    var looper_low_device_rate: Int = -100
    var looper_max_msg: Int = -100
    var looper_msg_threshold: Int = -100
    var looper_normal_msg_in_idle_threshold: Int = -100
    var looper_other_info_sw: Int = -100
    var looper_stack_max_num: Int = -100
    var looper_system_msg_threshold: Int = -100
    var low_device_sw: Int = -100
    var max_dls: Long = -100L
    var mem_peak_cache_num: Int = -100
    var mem_peak_sw: Int = -100
    var mem_peak_threshold: Int = -100
    var mem_peak_time_interval: Int = -100
    var memory_polling_cycle: Int = -100
    var memory_sample_rate: Int = -100
    var memory_sw: Int = -100
    var min_dls: Long = -100L
    var page_samp_thr: Int = -100
    var pageinfo_sw: Int = -100
    var slow_method_cpu_time_sw: Int = -100
    var slow_method_looper_other_info_sw: Int = -100
    var slow_method_looper_sw: Int = -100
    var slow_method_max_threshold: Int = -100
    var slow_method_sample_rate: Int = -100
    var slow_method_sw: Int = -100
    var slow_method_thread_sampling_sw: Int = -100
    var slow_method_thread_stack_sw: Int = -100
    var slow_method_thread_whiteList: ArrayList<String>? = null
    var slow_method_threshold: Int = -100
    var slow_method_upload_all_thread: Int = -100
    var watch_dog_sw: Int = -100

    companion object {
        /**
         * The app folders whose sizes are collected when the cloud names none.
         */
        @JvmField
        val INIT_FILE_LIST: List<String> = listOf("cache", "files", "databases", "shared_prefs")
    }

    object MTControlBeanAdapter {
        /**
         * The config endpoint wraps the switches in "data"; the bean is read from that object, or
         * from the body itself when it has no "data".
         */
        @JvmStatic
        fun convertJson(body: String): String {
            // A first start has no saved config: the empty text stands for the defaults.
            return if (body.isEmpty()) body else JSONObject(body).optJSONObject("data")?.toString() ?: body
        }
    }
}
