/*
 * Declares disk-usage collection and reporting for the app's data and cache directories. A V1
 * group uploads a summary, uploads the directory tree and caps the stored second-level nodes. A V2
 * group can narrow a scan by target path, file-size range and path depth. Sizes come back
 * asynchronously through AppSizeCallback, as three totals plus a per-path map or as a failure.
 * CollectDiskCallback reports each stage of a collection run as it completes: top-level totals,
 * the appointed top-level entries, then every file under the folders.
 */
package com.renvozo.library.appcia.base.service

import com.renvozo.library.appcia.base.cc.MTControlState
import java.util.HashMap

interface IDiskSpaceService {
    /**
     * 上报data和cache的磁盘大小(V1)
     */
    fun uploadDiskSummaryInfo2APM()

    /**
     * 上报已统计data和cache目录架构(V1)
     */
    fun uploadDiskInfo2APM()

    /**
     * 重设data和cache最多可存放二级节点数量(V1)
     *
     * @param maxNode 最多可存放节点数
     */
    fun setCacheMaxNode(maxNode: Int)

    /**
     * 手动触发计算App磁盘大小(V2)
     */
    fun callDiskSpaceIdleHandlerCollect(state: MTControlState? = null)

    /**
     * 上报已统计目录架构(V2)
     *
     * @param targetFilePath 查找文件目录
     * @param minDlsInByte 被查找的最小文件大小
     * @param maxDlsInByte 被查找的最大文件大小
     * @param pathDepth 获取上传文件目录的第N层节点
     */
    fun uploadDiskInfo2APM(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int
    )

    /**
     * 计算App磁盘大小(可指定统计)(V2)
     */
    fun getAppDiskInfo(
        targetFilePath: String?,
        minDlsInByte: Long,
        maxDlsInByte: Long,
        pathDepth: Int,
        callback: AppSizeCallback
    )

    /**
     * 计算App磁盘大小
     */
    fun getAppDiskInfo(callback: AppSizeCallback)

    /**
     * 设置收集磁盘大小回调
     */
    fun setCollectDiskCallback(callback: CollectDiskCallback)

    /**
     * 计算App磁盘大小回调
     */
    interface AppSizeCallback {
        // appSize, dataSize and cacheSize arrive as separate longs, and documentList maps each
        // collected path string to its own long value.
        fun onAppSize(appSize: Long, dataSize: Long, cacheSize: Long, documentList: HashMap<String, Long>)

        // The exception is nullable, so a failure can be reported without any cause attached.
        fun onFailure(e: Exception?)
    }

    /**
     * 收集磁盘大小回调
     */
    interface CollectDiskCallback {
        /**
         * 收集App磁盘整体信息已完成
         */
        fun onTopDocumentFinish()

        /**
         * 收集App磁盘各文件信息已完成
         */
        fun onAppointTopDocumentFinish()

        /**
         * 收集App磁盘文件夹下所有文件信息已完成
         */
        fun onDocumentFinish()
    }
}
