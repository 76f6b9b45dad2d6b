/*
 * Guesses the storage type from sysfs block device nodes: sda means "ufs", otherwise mmcblk0 means
 * "emmc", else "unknown"; sda wins when both exist.
 */
package com.renvozo.library.appcia.base.utils

import java.io.File

/*
 * 存储设备相关
 */
internal class StorageUtils private constructor() {

    companion object {
        const val KEY_STO_TYPE = "sto_type"

        @JvmStatic
        fun getStorageType(): String {
            val result = if (File("/sys/class/block/sda").exists()) "ufs"
            else if (File("/sys/class/block/mmcblk0").exists()) "emmc"
            else "unknown"

            return result
        }
    }
}
