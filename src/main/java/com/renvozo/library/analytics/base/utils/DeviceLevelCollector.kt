/*
 * Classifies the device into a cached tier from CPU and GPU grades supplied by LabDeviceMaker,
 * plus a storage figure from DeviceUtil.StorageUtil. Both grade getters go through loadGrades,
 * which fills the two grade strings once under a lock. loadAttempts caps the retries after a
 * failed load, and setEnable refills it or sets it to zero.
 */
package com.renvozo.library.analytics.base.utils

import android.content.Context
import com.renvozo.labdeviceinfo.LabDeviceMaker
import com.renvozo.library.analytics.base.logging.BaseLog

object DeviceLevelCollector {

    /**
     * Remaining load tries. At zero, loadGrades does nothing until setEnable(true) restores
     * MAX_GRADE_LOAD_ATTEMPTS.
     */
    private var loadAttempts = MAX_GRADE_LOAD_ATTEMPTS

    private const val MAX_GRADE_LOAD_ATTEMPTS = 3

    private var cachedDeviceLevel = DEVICE_LEVEL_UNKNOWN

    private var cpuGrade = ""
    private var gpuGrade = ""

    private const val TAG = "d-le"

    @JvmOverloads
    fun getCPULevel(context: Context? = null): String {
        loadGrades(context)
        return cpuGrade
    }

    @JvmOverloads
    fun getGPULevel(context: Context? = null): String {
        loadGrades(context)
        return gpuGrade
    }

    fun getDeviceLevel(context: Context?): Int {
        var ret = cachedDeviceLevel
        try {
            if (cachedDeviceLevel == DEVICE_LEVEL_UNKNOWN) {
                // While the grades are still empty, toInt() throws on the empty string, and the
                // catch returns DEVICE_LEVEL_UNKNOWN without caching it.
                val cpuLevel = getCPULevel(context).toInt()
                val gpuLevel = getGPULevel(context).toInt()
                val memLevel = DeviceUtil.StorageUtil.getRomInfoLong(context)[0] / (1024 * 1024)
                if (memLevel <= 0) {
                    return ret
                }
                if (memLevel <= 3) {
                    ret = DEVICE_LEVEL_TERRIBLE
                } else if (memLevel == 4L) {
                    ret = DEVICE_LEVEL_LOW
                } else if (cpuLevel >= 14 && gpuLevel >= 7) {
                    // && binds tighter than ||, so any one of these three tests picks MIDDLE. For
                    // example, cpu 16, gpu 8 and figure 10 give MIDDLE through cpu<=17. Cpu 22,
                    // gpu 14 and figure 12 reach HIGH, and figure 16 with the same grades gives
                    // EXCELLENT.
                    if (memLevel >= 6 && memLevel <= 8 || cpuLevel <= 17 || gpuLevel <= 9) {
                        ret = DEVICE_LEVEL_MIDDLE
                    } else if (memLevel == 12L || cpuLevel <= 21 || gpuLevel <= 13) {
                        ret = DEVICE_LEVEL_HIGH
                    } else {
                        ret = DEVICE_LEVEL_EXCELLENT
                    }
                } else {
                    ret = DEVICE_LEVEL_LOW
                }
                cachedDeviceLevel = ret
                return ret
            }
            return ret
        } catch (ignore: Throwable) {
            // ignore
        }
        return ret
    }

    const val DEVICE_LEVEL_EXCELLENT = 5
    const val DEVICE_LEVEL_HIGH = 4
    const val DEVICE_LEVEL_MIDDLE = 3
    const val DEVICE_LEVEL_LOW = 2
    const val DEVICE_LEVEL_TERRIBLE = 1
    const val DEVICE_LEVEL_UNKNOWN = 0

    fun setEnable(enable: Boolean) {
        loadAttempts = if (enable) {
            MAX_GRADE_LOAD_ATTEMPTS
        } else {
            0
        }
    }

    private fun loadGrades(context: Context?) {
        // Fast path without locking: it skips when both grades are set, when there is no context,
        // or when the attempts are used up.
        if (cpuGrade.isNotEmpty() && gpuGrade.isNotEmpty() || context == null || loadAttempts <= 0) {
            return
        }
        synchronized(DeviceLevelCollector) {
            if (cpuGrade.isNotEmpty() && gpuGrade.isNotEmpty()) {
                return
            }
            try {
                val infoModel = LabDeviceMaker.getInstance(context).infoMake()
                cpuGrade = infoModel.cpuGrade.toString()
                gpuGrade = infoModel.gpuGrade.toString()
                BaseLog.d(TAG, "get $gpuGrade-$cpuGrade")
            } catch (ignore: ClassNotFoundException) {
                BaseLog.d(TAG, "don't find the c")
                loadAttempts = 0
            } catch (ignore: LinkageError) {
                BaseLog.d(TAG, "don't find the c $ignore")
                loadAttempts = 0
            } catch (ignore: Throwable) {
                // Any other failure costs one attempt, so loading stops after
                // MAX_GRADE_LOAD_ATTEMPTS such failures.
                loadAttempts--
                BaseLog.w(TAG, "fail!", ignore)
            }
        }
    }
}
