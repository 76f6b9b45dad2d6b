/*
 * Resolves monitoring settings by merging a cloud config parsed from JSON with default values
 * supplied by the caller. updateControlConfig replaces controlConfig. Each accessor then passes
 * one cloud field, usually gated by a group switch such as crash_sw, cpu_sw, diskspace_sw or
 * slow_method_sw, through a compareValue, compareSw or compareSubSw helper. The helper returns
 * either the cloud value or the caller's fallback. Many accessors also record the resolved value
 * as a string in currentConfig, which dumpConfig exposes. The gid whitelist is parsed lazily from
 * f_gnum and cached in mGidWhiteList until the next update.
 */
package com.renvozo.library.appcia.base.cc

import com.renvozo.library.appcia.base.utils.GsonHelper

class MTControlState {

    /**
     * Parsed form of controlConfig.f_gnum. It stays null until isGidWhiteListEmpty fills it, and
     * updateControlConfig resets it to null.
     */
    private var mGidWhiteList: List<String>? = null

    /**
     * Starts as a default MTControlBean, so every accessor can be called before any
     * updateControlConfig; accessors read whatever values that default bean holds.
     */
    private var controlConfig = MTControlBean()

    /**
     * 存放当前的控制信息
     */
    private val currentConfig = HashMap<String, String>(24)

    /**
     * Replaces the whole cloud config at once. Each accessor reads controlConfig on every call, so
     * results change right after this returns.
     */
    fun updateControlConfig(config: String) {
        // When toClass yields null, this falls back to a fresh MTControlBean. currentConfig is
        // left untouched, while mGidWhiteList is cleared so it is parsed again from the new f_gnum.
        controlConfig = GsonHelper.toClass(config, MTControlBean::class.java) ?: MTControlBean()
        mGidWhiteList = null
    }

    /**
     * 判断gid是否在白名单中
     *
     * @return true ：在白名单中
     */
    fun isInGidWhiteList(gid: String?): Boolean {
        // A null or empty gid never matches, whatever the whitelist holds.
        if (gid.isNullOrEmpty()) {
            return false
        }
        // This call must come before the lookup below, because it is what fills mGidWhiteList from
        // f_gnum.
        if (isGidWhiteListEmpty()) {
            return false
        }

        // Linear scan with exact string equality. With f_gnum "a,b", gid "b" matches, but gid " b"
        // does not, because spaces are stripped only from f_gnum.
        return mGidWhiteList?.firstOrNull() {
            it == gid
        } != null
    }

    /**
     * Returns true when f_gnum is null or empty. Otherwise it parses f_gnum on first use, e.g. "
     * a, b" gives ["a", "b"]. Once the list is non-empty, f_gnum is not read again until the next
     * updateControlConfig.
     */
    fun isGidWhiteListEmpty(): Boolean {
        controlConfig.f_gnum?.let {
            if (it.isNotEmpty()) {
                if (mGidWhiteList.isNullOrEmpty()) {
                    // Every space is removed, not just leading or trailing ones, so "a b,c"
                    // becomes ["ab", "c"]. A trailing comma as in "a," yields ["a", ""]; the empty
                    // entry can never match because isInGidWhiteList rejects empty gids.
                    mGidWhiteList = it.replace(" ", "").split(",")
                }
                // split always returns at least one element, so this is false whenever f_gnum is
                // non-empty, even for " ", which becomes [""].
                return mGidWhiteList?.isEmpty() ?: true
            }
        }
        return true
    }

    /**
     * Overwrites any earlier entry for the same name. A null value is stored as the string "null",
     * and lists are stored via their toString().
     */
    private fun saveConfig(name: String, value: Any?) {
        currentConfig[name] = value.toString()
    }


    /**
     * Returns the live map, not a snapshot, so later accessor calls show up in it. It holds only
     * keys whose recording accessors have run at least once.
     */
    fun dumpConfig(): Map<String, String> {
        return currentConfig
    }

    /**
     * The cloud value wins only when the group switch is exactly 1 and the cloud value is not
     * -100. Example: globalSw 1, cloud 3000, local 5000 gives 3000; globalSw 0 or cloud -100 gives
     * 5000.
     */
    private fun compareValue(globalSw: Int, cloudValue: Long, localValue: Long?): Long? {
        if (globalSw != 1) {
            return localValue
        }
        if (cloudValue == -100L) {
            return localValue
        }

        return cloudValue
    }

    /**
     * Ungated variant: only the -100 check decides between the cloud and local values.
     */
    private fun compareValue(cloudValue: Int, localValue: Int?): Int? {
        if (cloudValue == -100) {
            return localValue
        }
        return cloudValue
    }

    /**
     * Int twin of the Long version. The result is null only if the caller passed a null localValue
     * and the cloud value was not taken.
     */
    private fun compareValue(globalSw: Int, cloudValue: Int, localValue: Int?): Int? {
        if (globalSw != 1) {
            return localValue
        }
        if (cloudValue == -100) {
            return localValue
        }
        return cloudValue
    }

    /**
     * Ungated switch: 1 forces on and 0 forces off; any other cloud value, such as -100 or 2,
     * keeps the local setting.
     */
    private fun compareSw(cloudSw: Int, localSw: Boolean): Boolean {
        return when (cloudSw) {
            1 -> true
            0 -> false
            else -> localSw
        }
    }

    /**
     * Stricter than compareSubSw: with globalSw 1, any cloudSw other than -100 and 1 yields false.
     * For example, cloudSw 2 gives false here, while compareSubSw would keep the local value.
     */
    private fun compareSw(globalSw: Int, cloudSw: Int, localSw: Boolean): Boolean {
        if (globalSw != 1) {
            return localSw
        }
        if (cloudSw == -100) {
            return localSw
        }
        return cloudSw == 1
    }

    /**
     * Overrides only when the group switch is 1 and the cloud value is exactly 1 or 0; every other
     * combination returns localSw.
     */
    private fun compareSubSw(globalSw: Int, cloudSw: Int, localSw: Boolean): Boolean {
        if (globalSw == 1) {
            when (cloudSw) {
                1 -> return true
                0 -> return false
            }
        }
        return localSw
    }


    /**
     * saveConfig returns Unit, so the let discards it and evaluates compareSw a second time. The
     * stored string and the returned Boolean come from the same inputs.
     */
    fun crashSW(localSw: Boolean): Boolean {
        return saveConfig("crash_sw", compareSw(controlConfig.crash_sw, localSw))
                .let { compareSw(controlConfig.crash_sw, localSw) }
    }

    /**
     * Gated on crash_sw with strict compareSw semantics. Unlike crashSW, nothing is recorded in
     * currentConfig.
     */
    fun crashNativeSW(localSw: Boolean): Boolean {
        return compareSw(controlConfig.crash_sw, controlConfig.crash_native_sw, localSw)
    }

    fun crashJavaSW(localSw: Boolean): Boolean {
        return compareSw(controlConfig.crash_sw, controlConfig.crash_java_sw, localSw)
    }

    fun anrSW(localSw: Boolean): Boolean {
        return compareSw(controlConfig.crash_sw, controlConfig.crash_anr_sw, localSw)
    }

    /**
     * Never null here, because localLinkNum is non-null; the nullable return type comes from
     * compareValue.
     */
    fun crashErrorLinkNum(localLinkNum: Int): Int? {
        return compareValue(controlConfig.crash_sw, controlConfig.crash_error_link_num, localLinkNum)
    }

    fun crashPostErrorTime(localTime: Long): Long? {
        return compareValue(controlConfig.crash_sw, controlConfig.crash_post_error_time, localTime)
    }

    /**
     * Example: with crash_sw 1 and crash_upload_tomb_sw -100, compareSubSw returns localSw.
     */
    fun crashUploadTombSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_upload_tomb_sw, localSw)
    }

    fun crashNativeLeakSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_native_leak_sw, localSw)
    }

    fun crashJavaLeakSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_java_leak_sw, localSw)
    }

    /**
     * The elvis turns compareValue's nullable result into a plain Int for callers.
     */
    fun crashJavaForbidAfterANR(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.crash_java_f_anr, localValue) ?: localValue
    }

    /**
     * The gate here is crash_java_leak_sw rather than crash_sw. These hprof switches follow the
     * cloud only when that leak switch is exactly 1, whatever crash_sw holds.
     */
    fun crashDumpCropHprofSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_java_leak_sw, controlConfig.crash_dump_crop_hprof_sw, localSw)
    }

    fun crashCropHprofSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_java_leak_sw, controlConfig.crash_crop_hprof_sw, localSw)
    }

    fun crashDumpFullHprofSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_java_leak_sw, controlConfig.crash_dump_full_hprof_sw, localSw)
    }

    fun crashGrayDeviceFilter(localSw: Boolean): Boolean {
        return compareSw(controlConfig.crash_sw, controlConfig.crash_gray_device_filter, localSw)
    }

    fun crashSubProcessUploadSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_subProcess_upload_sw, localSw)
    }

    fun crashReReportSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_rereport_sw, localSw)
    }

    fun crashReReportStaticsSw(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_rereport_statics_sw, localSw)
    }

    fun crashOomInfoSW(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.crash_oom_info_sw, localSw)
    }

    fun anrOomInfoSW(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.anr_oom_info_sw, localSw)
    }

    /**
     * Ungated top-level switch, recorded under "custom_error_sw".
     */
    fun customErrorSw(localSw: Boolean): Boolean {
        return saveConfig("custom_error_sw", compareSw(controlConfig.custom_error_sw, localSw))
                .let { compareSw(controlConfig.custom_error_sw, localSw) }
    }

    fun customErrorOomInfoSW(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.crash_sw, controlConfig.custom_error_oom_info_sw, localSw)
    }

    /**
     * Ungated and not recorded, unlike customErrorSw.
     */
    fun customDumpStackSw(localSw: Boolean): Boolean {
        return compareSw(controlConfig.custom_dump_stack_sw, localSw)
    }

    fun pageInfoSW(localSw: Boolean): Boolean {
        return saveConfig("pageinfo_sw", compareSw(controlConfig.pageinfo_sw, localSw))
                .let { compareSw(controlConfig.pageinfo_sw, localSw) }
    }

    /**
     * Uses also, so compareValue runs once and the recorded value is the one returned.
     */
    fun pageSampThreshold(localSw: Int): Int? {
        return compareValue(controlConfig.pageinfo_sw, controlConfig.page_samp_thr, localSw)
                .also { saveConfig("page_samp_thr", it) }
    }

    /**
     * Ungated top-level switch that also gates every cpu accessor below through cpu_sw.
     */
    fun cpuSW(localSw: Boolean): Boolean {
        return saveConfig("cpu_sw", compareSw(controlConfig.cpu_sw, localSw))
                .let { compareSw(controlConfig.cpu_sw, localSw) }
    }

    /**
     * Each cpu value follows the cloud only when cpu_sw is 1 and the cloud value is not -100; each
     * result is recorded under its field name.
     */
    fun cpuUsedThread(localUsed: Int): Int? {
        return saveConfig("cpu_used_thr", compareValue(controlConfig.cpu_sw, controlConfig.cpu_used_thr, localUsed))
                .let { compareValue(controlConfig.cpu_sw, controlConfig.cpu_used_thr, localUsed) }
    }

    fun cpuUsedProcess(localUsed: Int): Int? {
        return saveConfig("cpu_used_pro", compareValue(controlConfig.cpu_sw, controlConfig.cpu_used_pro, localUsed))
                .let { compareValue(controlConfig.cpu_sw, controlConfig.cpu_used_pro, localUsed) }
    }

    fun cpuTopThread(localTopThread: Int): Int? {
        return saveConfig("cpu_top_thread", compareValue(controlConfig.cpu_sw, controlConfig.cpu_top_thread, localTopThread))
                .let { compareValue(controlConfig.cpu_sw, controlConfig.cpu_top_thread, localTopThread) }
    }

    fun cpuSampThreshold(localThreshold: Int): Int? {
        return saveConfig("cpu_samp_thr", compareValue(controlConfig.cpu_sw, controlConfig.cpu_samp_thr, localThreshold))
                .let { compareValue(controlConfig.cpu_sw, controlConfig.cpu_samp_thr, localThreshold) }
    }

    fun cpuStackSw(localSw: Int): Int? {
        return saveConfig("cpu_stack_sw", compareValue(controlConfig.cpu_sw, controlConfig.cpu_stack_sw, localSw))
                .let { compareValue(controlConfig.cpu_sw, controlConfig.cpu_stack_sw, localSw) }
    }

    /**
     * Top-level io switch; cpu-style gating applies to the io values below via io_sw.
     */
    fun ioSW(localSw: Boolean): Boolean {
        return saveConfig("io_sw", compareSw(controlConfig.io_sw, localSw))
                .let { compareSw(controlConfig.io_sw, localSw) }
    }

    fun ioThreadsInterval(localInterval: Long): Long? {
        return saveConfig("io_threads_interval", compareValue(controlConfig.io_sw, controlConfig.io_threads_interval, localInterval))
                .let { compareValue(controlConfig.io_sw, controlConfig.io_threads_interval, localInterval) }
    }

    fun ioSutimeEnable(localSw: Int): Int? {
        return saveConfig("io_sutime_enable", compareValue(controlConfig.io_sw, controlConfig.io_sutime_enable, localSw))
                .let { compareValue(controlConfig.io_sw, controlConfig.io_sutime_enable, localSw) }
    }

    fun ioSwitchThreshold(localThreshold: Int): Int? {
        return saveConfig("io_switch_threshold", compareValue(controlConfig.io_sw, controlConfig.io_switch_threshold, localThreshold))
                .let { compareValue(controlConfig.io_sw, controlConfig.io_switch_threshold, localThreshold) }
    }

    fun launchSW(localSw: Boolean): Boolean {
        return saveConfig("launch_sw", compareSw(controlConfig.launch_sw, localSw))
                .let { compareSw(controlConfig.launch_sw, localSw) }
    }

    /**
     * Top-level disk space switch; diskspace_sw gates each dsk and dl accessor below.
     */
    fun discSpaceSW(localSw: Boolean): Boolean {
        return saveConfig("diskspace_sw", compareSw(controlConfig.diskspace_sw, localSw))
                .let { compareSw(controlConfig.diskspace_sw, localSw) }
    }

    /**
     * Gated like its siblings but not recorded, and never null because of the elvis.
     */
    fun diskSpaceSampleRate(localValue: Int): Int {
        return compareValue(controlConfig.diskspace_sw, controlConfig.diskspace_sample_rate, localValue) ?: localValue
    }

    fun discSpaceInterval(localInterval: Int): Int? {
        return saveConfig("dl_time_interval", compareValue(controlConfig.diskspace_sw, controlConfig.dl_time_interval, localInterval))
                .let { compareValue(controlConfig.diskspace_sw, controlConfig.dl_time_interval, localInterval) }
    }

    fun discSpaceFilePath(localFilePath: Int): Int? {
        return saveConfig("dl_level", compareValue(controlConfig.diskspace_sw, controlConfig.dl_level, localFilePath))
                .let { compareValue(controlConfig.diskspace_sw, controlConfig.dl_level, localFilePath) }
    }

    fun discSpaceMinDls(localMinDls: Long): Long? {
        return saveConfig("min_dls", compareValue(controlConfig.diskspace_sw, controlConfig.min_dls, localMinDls))
                .let { compareValue(controlConfig.diskspace_sw, controlConfig.min_dls, localMinDls) }
    }

    fun discSpaceMaxDls(localMaxDls: Long): Long? {
        return saveConfig("max_dls", compareValue(controlConfig.diskspace_sw, controlConfig.max_dls, localMaxDls))
                .let { compareValue(controlConfig.diskspace_sw, controlConfig.max_dls, localMaxDls) }
    }

    fun dskDp(localDepth: Int): Int? {
        return saveConfig("dsk_dp", compareValue(controlConfig.diskspace_sw, controlConfig.dsk_dp, localDepth))
                .let { compareValue(controlConfig.diskspace_sw, controlConfig.dsk_dp, localDepth) }
    }

    /**
     * localValue may be null, so the result is null when the cloud value is not applied.
     */
    fun dskNum(localValue: Int?): Int? {
        return saveConfig("dsk_num", compareValue(controlConfig.diskspace_sw, controlConfig.dsk_num, localValue))
                .let { compareValue(controlConfig.diskspace_sw, controlConfig.dsk_num, localValue) }
    }

    fun dskTh(localThreshold: Long): Long? {
        return saveConfig("dsk_th", compareValue(controlConfig.diskspace_sw, controlConfig.dsk_th, localThreshold))
                .let { compareValue(controlConfig.diskspace_sw, controlConfig.dsk_th, localThreshold) }
    }

    /**
     * Ungated, and separate from diskspace_sw; the dsk_apt accessors below are gated on dsk_apt_sw
     * instead.
     */
    fun dskAptSw(localSw: Boolean): Boolean {
        return saveConfig("dsk_apt_sw", compareSw(controlConfig.dsk_apt_sw, localSw))
                .let { compareSw(controlConfig.dsk_apt_sw, localSw) }
    }

    fun dskAptNum(localValue: Int?): Int? {
        return saveConfig("dsk_apt_num", compareValue(controlConfig.dsk_apt_sw, controlConfig.dsk_apt_num, localValue))
                .let { compareValue(controlConfig.dsk_apt_sw, controlConfig.dsk_apt_num, localValue) }
    }

    fun dskAptTh(localThreshold: Long): Long? {
        return saveConfig("dsk_apt_th", compareValue(controlConfig.dsk_apt_sw, controlConfig.dsk_apt_th, localThreshold))
                .let { compareValue(controlConfig.dsk_apt_sw, controlConfig.dsk_apt_th, localThreshold) }
    }

    /**
     * Only runs when dsk_apt_sw is 1. A null or empty cloud list falls back to localFileList. The
     * early return skips recording, so "dsk_apt_ca" appears in dumpConfig only when the gate is
     * on.
     */
    fun dskAptCa(localFileList: List<String>?): List<String>? {
        if (controlConfig.dsk_apt_sw != 1) {
            return localFileList
        }
        val temp: List<String>?
        if (controlConfig.dsk_apt_ca.isNullOrEmpty()) {
            temp = localFileList
        } else {
            temp = controlConfig.dsk_apt_ca
        }
        return saveConfig("dsk_apt_ca", temp).let { temp }
    }

    /**
     * Top-level slow-method switch; slow_method_sw gates the slow-method values and sub-switches
     * below.
     */
    fun slowMethodSW(localSw: Boolean): Boolean {
        return saveConfig("slow_method_sw", compareSw(controlConfig.slow_method_sw, localSw))
                .let { compareSw(controlConfig.slow_method_sw, localSw) }
    }

    fun slowMethodSampleRate(localValue: Int?): Int? {
        return saveConfig("slow_method_sample_rate", compareValue(controlConfig.slow_method_sw, controlConfig.slow_method_sample_rate, localValue))
                .let { compareValue(controlConfig.slow_method_sw, controlConfig.slow_method_sample_rate, localValue) }
    }

    fun slowMethodThreshold(localValue: Int?): Int? {
        return saveConfig("slow_method_threshold", compareValue(controlConfig.slow_method_sw, controlConfig.slow_method_threshold, localValue))
                .let { compareValue(controlConfig.slow_method_sw, controlConfig.slow_method_threshold, localValue) }
    }

    fun slowMethodMaxThreshold(localValue: Int?): Int? {
        return saveConfig("slow_method_max_threshold", compareValue(controlConfig.slow_method_sw, controlConfig.slow_method_max_threshold, localValue))
                .let { compareValue(controlConfig.slow_method_sw, controlConfig.slow_method_max_threshold, localValue) }
    }

    /**
     * Still resolves and records normally despite the deprecation.
     */
    @Deprecated("")
    fun slowMethodCpuTimeSW(localSw: Boolean): Boolean {
        return saveConfig("slow_method_cpu_time_sw", compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_cpu_time_sw, localSw))
                .let { compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_cpu_time_sw, localSw) }
    }

    /**
     * Sub-switch resolved but not recorded, unlike slowMethodThreadSamplingSW.
     */
    fun slowMethodLooperSW(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_looper_sw, localSw)
    }

    fun slowMethodLooperOtherInfoSW(localSw: Boolean): Boolean {
        return compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_looper_other_info_sw, localSw)
    }

    /**
     * Unlike dskAptCa, only a null cloud list falls back here; an empty cloud list replaces the
     * local one. The result is recorded through the list's toString().
     */
    fun slowMethodThreadWhiteList(localWhiteList: ArrayList<String>?): ArrayList<String>? {
        if (controlConfig.slow_method_sw != 1) {
            return localWhiteList
        }
        val temp = if (controlConfig.slow_method_thread_whiteList == null) {
            localWhiteList
        } else {
            controlConfig.slow_method_thread_whiteList
        }
        return saveConfig("slow_method_thread_whiteList", temp).let { temp }
    }

    fun slowMethodThreadSamplingSW(localSw: Boolean): Boolean {
        return saveConfig("slow_method_thread_sampling_sw", compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_thread_sampling_sw, localSw))
                .let { compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_thread_sampling_sw, localSw) }
    }

    fun slowMethodUploadAllThread(localSw: Boolean): Boolean {
        return saveConfig("slow_method_upload_all_thread", compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_upload_all_thread, localSw))
                .let { compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_upload_all_thread, localSw) }
    }

    fun slowMethodThreadStackSW(localSw: Boolean): Boolean {
        return saveConfig("slow_method_thread_stack_sw", compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_thread_stack_sw, localSw))
                .let { compareSubSw(controlConfig.slow_method_sw, controlConfig.slow_method_thread_stack_sw, localSw) }
    }

    /**
     * The !! holds, because compareValue returns either the non-null cloud Int or the non-null
     * localSw. This value is ungated.
     */
    fun appHotStartInternal(localSw: Int): Int {
        return compareValue(controlConfig.app_hot_start_internal, localSw)!!
    }

    /**
     * Ungated: only a cloud value of -100 keeps the local value.
     */
    fun dumpStackInternal(localValue: Int): Int {
        return compareValue(controlConfig.dump_stack_internal, localValue) ?: localValue
    }

    /**
     * Ungated: cloud 1 or 0 overrides, and anything else keeps localSw.
     */
    fun watchDogSw(localSw: Boolean): Boolean {
        return compareSw(controlConfig.watch_dog_sw, localSw)
    }

    //region crash 内存占比过高门限值
    fun memoryPeakThreshold(thresholdVal: Int): Int {
        // The memory values are gated on memory_sw and none of them is recorded in currentConfig.
        return compareValue(controlConfig.memory_sw, controlConfig.mem_peak_threshold, thresholdVal) ?: thresholdVal
    }

    fun memoryPeakTimeInterval(localTimeInterVal: Int): Int {
        return compareValue(controlConfig.memory_sw, controlConfig.mem_peak_time_interval, localTimeInterVal) ?: localTimeInterVal
    }

    /**
     * Ignores both its argument and the cloud config and always returns 0.
     */
    @Deprecated("")
    fun memoryPeakDeviceLevel(deviceLevelVal: Int): Int {
        return 0
    }

    fun memoryPeakCacheNum(cacheNum: Int): Int {
        return compareValue(controlConfig.memory_sw, controlConfig.mem_peak_cache_num, cacheNum) ?: cacheNum
    }

    /**
     * Strict compareSw: with memory_sw 1, any mem_peak_sw other than 1 or -100 turns the feature
     * off.
     */
    fun memoryPeakSw(localPKSw: Boolean): Boolean {
        return compareSw(controlConfig.memory_sw, controlConfig.mem_peak_sw, localPKSw)
    }

    fun memorySampleRate(localValue: Int): Int {
        return compareValue(controlConfig.memory_sw, controlConfig.memory_sample_rate, localValue) ?: localValue
    }

    fun memoryPollingCycle(localValue: Int): Int {
        return compareValue(controlConfig.memory_sw, controlConfig.memory_polling_cycle, localValue) ?: localValue
    }

    /**
     * Ungated, even though memory_sw gates the memory values above.
     */
    fun memorySw(localSw: Boolean): Boolean {
        return compareSw(controlConfig.memory_sw, localSw)
    }

    /**
     * Ungated switch, not recorded.
     */
    fun lowDeviceSw(localSw: Boolean): Boolean {
        return compareSw(controlConfig.low_device_sw, localSw)

    }

    /**
     * The looper settings are gated on crash_sw, not on a looper-specific switch, so turning
     * crash_sw off makes each of them return its local value.
     */
    fun looperOtherInfoSw(localValue: Boolean): Boolean {
        return compareSw(controlConfig.crash_sw, controlConfig.looper_other_info_sw, localValue)
    }

    /**
     * With crash_sw 1 and a cloud value of -100, compareValue returns localValue; otherwise the
     * cloud value wins.
     */
    fun looperIdleInternal(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.looper_idle_internal, localValue) ?: localValue
    }

    fun looperMsgThreshold(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.looper_msg_threshold, localValue) ?: localValue
    }

    fun looperNormalMsgInIdleThreshold(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.looper_normal_msg_in_idle_threshold, localValue) ?: localValue
    }

    fun looperSystemMsgThreshold(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.looper_system_msg_threshold, localValue) ?: localValue
    }

    fun looperMaxMsg(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.looper_max_msg, localValue) ?: localValue
    }

    fun looperStackMaxNum(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.looper_stack_max_num, localValue) ?: localValue
    }

    /**
     * Same gating as the other looper values; the elvis guarantees a non-null Int.
     */
    fun looperLowDeviceRate(localValue: Int): Int {
        return compareValue(controlConfig.crash_sw, controlConfig.looper_low_device_rate, localValue) ?: localValue
    }
}
