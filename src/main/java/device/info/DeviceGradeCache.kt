/*
 * Caches the device's CPU and GPU grade strings in process-wide fields, filled by querying
 * LabDeviceMaker under a lock on the singleton. Calls return without querying once both grades are
 * set or the retry budget is spent. A missing class or a linkage failure empties the budget at
 * once, while any other failure costs one try.
 */
package device.info

import android.content.Context
import com.renvozo.labdeviceinfo.LabDeviceMaker

/**
 * 设备性能定级缓存服务。
 */
class DeviceGradeCache private constructor() {

    companion object {
        // 剩余尝试次数；依赖库缺失时置零，不再尝试
        private var retriesLeft: Int = 3
        private var cpuGrade: String = ""
        private var gpuGrade: String = ""
        val Instance = DeviceGradeCache()

        /**
         * 预热设备 CPU / GPU 性能等级缓存。
         */
        fun cacheDeviceGrades(context: Context?) {
            if (cpuGrade.isNotEmpty() && gpuGrade.isNotEmpty()) {
                return
            }
            if (context == null) {
                return
            }
            if (retriesLeft <= 0) {
                return
            }
            synchronized(Instance) {
                // Checked again under the lock so that a thread which waited behind a successful
                // query doesn't repeat it.
                if (cpuGrade.isNotEmpty() && gpuGrade.isNotEmpty()) {
                    return@synchronized Unit
                }
                runCatching {
                    val labDeviceInfo = LabDeviceMaker.getInstance(context).infoMake()
                    cpuGrade = labDeviceInfo.cpuGrade.toString()
                    gpuGrade = labDeviceInfo.gpuGrade.toString()
                }.onFailure { throwable ->
                    when (throwable) {
                        is ClassNotFoundException -> {
                            retriesLeft = 0
                        }

                        is LinkageError -> {
                            throwable.toString()
                            retriesLeft = 0
                        }

                        else -> {
                            // Starting from 3, three ordinary failures bring this to 0, after
                            // which the retriesLeft guard stops all further attempts.
                            retriesLeft--
                        }
                    }
                }
            }
        }
    }

}
