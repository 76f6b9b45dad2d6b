/*
 * Tracks memory scenes in three buckets (loop, peak and other), each mapping a tag to the config
 * captured when the scene began. beginTraceAsync samples PSS on a background thread. It files the
 * scene only if no endTrace and no newer begin for the same bucket and tag happened meanwhile.
 * endTrace removes both the pending begin and any stored scene. onCollectMemory turns the live
 * scenes into SceneRecord deltas against a given memory value. The shared maps are guarded by the
 * object's monitor.
 */
package com.renvozo.library.appcia.memory.core

import android.os.Debug

import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.memory.bean.MtMemoryBean.SceneRecord
import com.renvozo.library.appcia.memory.bean.MtMemoryRecordPool

/**
 * 内存追踪
 */
internal object MtSceneMemory {
    private const val INIT_AUTO_SCENE_CONFIG_NUM = 2
    private const val INIT_EXTERNAL_SCENE_CONFIG_NUM = 4

    private val mCurrentLoopAutoSceneList = HashMap<String, MtSceneConfig>(INIT_AUTO_SCENE_CONFIG_NUM)
    private val mCurrentPeakAutoSceneList = HashMap<String, MtSceneConfig>(INIT_AUTO_SCENE_CONFIG_NUM)
    private val mCurrentOtherSceneList = HashMap<String, MtSceneConfig>(INIT_EXTERNAL_SCENE_CONFIG_NUM)

    /**
     * Latest begin per bucket and tag that has not reached the background yet. Guarded by this object.
     */
    private val mPendingBeginTokens = HashMap<String, Any>()

    private fun pendingKey(bundleType: Int, tag: String): String {
        // Loop and peak keep their own type, and every other bundleType shares the other bucket.
        // So tag "a" with types 3 and 7 maps to the same key "3:a", matching the else branches of
        // beginTraceInternal and endTrace.
        val bucket = if (bundleType == SCENE_BUCKET_TYPE_LOOP_AUTO || bundleType == SCENE_BUCKET_TYPE_PEAK_AUTO) bundleType else SCENE_BUCKET_TYPE_OTHER
        return "$bucket:$tag"
    }

    // Bucket for loop
    const val SCENE_BUCKET_TYPE_LOOP_AUTO = 1
    // Bucket for peak
    const val SCENE_BUCKET_TYPE_PEAK_AUTO = 2
    // Bucket for other scene
    const val SCENE_BUCKET_TYPE_OTHER = 3

    private const val MAX_PARAM_SIZE = 10

    /**
     * Never returns the caller's map. Null becomes an empty map, more than ten entries keeps the
     * first ten in iteration order, and anything else is copied with toMap.
     */
    private fun checkParamSize(tag: String, params: Map<String, String>?): Map<String, String> {
        return when {
            params == null -> HashMap(0)
            params.size > MAX_PARAM_SIZE -> {
                AppCIALog.w1("MtMemory", "scene:$tag, params size > $MAX_PARAM_SIZE, excess will be discarded ")
                HashMap<String, String>().apply {
                    var index = 0
                    for ((key, value) in params) {
                        // The index is incremented before the check, so entries 1 to 10 are kept
                        // and the loop stops at the 11th.
                        index++

                        if (index > MAX_PARAM_SIZE) {
                            break
                        }
                        put(key, value)
                    }
                }
            }
            else -> params.toMap()
        }
    }

    fun beginTraceAsync(bundleType: Int, tag: String , sceneType: Int , params: Map<String , String>?) {
        val newMap = checkParamSize(tag, params)
        val key = pendingKey(bundleType, tag)
        // A fresh identity token marks this begin; a later begin or endTrace for the same key
        // replaces or removes it.
        val token = Any()
        synchronized(this) { mPendingBeginTokens[key] = token }
        safeCallAppCIABackgroundThread {
            // Debug.getPss reports KiB, so the value is scaled to bytes: 2,048 KiB gives
            // 2,097,152.
            val totalPss = Debug.getPss() * 1024L
            synchronized(this@MtSceneMemory) {
                // A begin whose tag was ended, or begun again, before this ran is dropped.
                if (mPendingBeginTokens[key] === token) {
                    mPendingBeginTokens.remove(key)
                    // A non-positive sample drops this begin with only a warning.
                    if (totalPss <= 0) {
                        AppCIALog.w1("MtMemory", "beginTrace fail, totalPss:$totalPss")
                    } else {
                        val sceneParamsBean = MtSceneConfig.Builder(sceneType, totalPss).setParams(newMap).build()
                        // Runs while holding the monitor; the @Synchronized on beginTraceInternal
                        // re-enters the same lock.
                        beginTraceInternal(bundleType, tag, sceneParamsBean)
                    }
                }
            }
        }
    }

    @Synchronized
    internal fun beginTraceInternal(bundleType: Int, tag: String, sceneParamsBean: MtSceneConfig) {
        when (bundleType) {
            SCENE_BUCKET_TYPE_LOOP_AUTO -> mCurrentLoopAutoSceneList[tag] = sceneParamsBean
            SCENE_BUCKET_TYPE_PEAK_AUTO -> mCurrentPeakAutoSceneList[tag] = sceneParamsBean
            else -> mCurrentOtherSceneList[tag] = sceneParamsBean
        }
    }

    @Synchronized
    fun endTrace(bundleType: Int, tag: String) {
        // Removing the pending token keeps a begin that is still waiting for its PSS sample from
        // being stored after this end.
        mPendingBeginTokens.remove(pendingKey(bundleType, tag))
        when (bundleType) {
            SCENE_BUCKET_TYPE_LOOP_AUTO -> {
                if (mCurrentLoopAutoSceneList.containsKey(tag)) {
                    mCurrentLoopAutoSceneList.remove(tag)
                }
            }
            SCENE_BUCKET_TYPE_PEAK_AUTO -> {
                if (mCurrentPeakAutoSceneList.containsKey(tag)) {
                    mCurrentPeakAutoSceneList.remove(tag)
                }
            }
            else -> {
                if (mCurrentOtherSceneList.containsKey(tag)) {
                    mCurrentOtherSceneList.remove(tag)
                }
            }
        }
    }

    /**
     * Uses the loop bucket when activityBucketType is LOOP_AUTO and the peak bucket for any other
     * value, then adds the other bucket unless isGetOtherBucket is false. Each delta is
     * currentMemory minus initMemory, e.g. 300,000 - 200,000 = 100,000.
     */
    @Synchronized
    fun onCollectMemory(currentMemory: Long, activityBucketType: Int, isGetOtherBucket: Boolean = true): List<SceneRecord> {
        val result = ArrayList<SceneRecord>()
        val sceneList: Iterator<Map.Entry<String, MtSceneConfig>>
        if (activityBucketType == SCENE_BUCKET_TYPE_LOOP_AUTO) {
            sceneList = mCurrentLoopAutoSceneList.entries.iterator()
        } else {
            sceneList = mCurrentPeakAutoSceneList.entries.iterator()
        }
        for ((tag, sceneParamsBean) in sceneList) {
            result.add(MtMemoryRecordPool.obtainSceneRecord().also {
                it.type = sceneParamsBean.type
                it.scene = tag
                it.delta = currentMemory - sceneParamsBean.initMemory
                // The record gets the stored map itself, so the config and every record built from
                // it share one map.
                it.params = sceneParamsBean.params
            })
        }
        if (isGetOtherBucket) {
            for ((tag, sceneParamsBean) in mCurrentOtherSceneList.entries) {
                result.add(MtMemoryRecordPool.obtainSceneRecord().also {
                    it.type = sceneParamsBean.type
                    it.scene = tag
                    it.delta = currentMemory - sceneParamsBean.initMemory
                    it.params = sceneParamsBean.params
                })
            }
        }

        return result
    }

    /**
     * Builds a record without touching any bucket or the monitor. delta is not assigned here.
     */
    fun onSingleMemory(name: String, type: Int, params: Map<String, String>?): SceneRecord {
        return MtMemoryRecordPool.obtainSceneRecord().also {
            it.type = type
            it.scene = name
            it.params = params
        }
    }
}
