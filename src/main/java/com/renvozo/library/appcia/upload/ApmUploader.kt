/*
 * Lazily builds one ApmUploaderImpl for each ApmUploader instance and keeps its upload context in
 * step with the debug flag and the channel, gid and uid values. Values given before get() are
 * applied when the uploader is created. Setters called after creation also write through to the
 * live context.
 */
package com.renvozo.library.appcia.upload

import android.app.Application
import app.apm.upload.BaseApmUploader
import app.apm.upload.ApmUploaderImpl

/**
 * APM 配置封装
 *
 */
class ApmUploader(
    private val application: Application,
    private var debug: Boolean,
    private var channel: String?,
    private var gid: String?,
    private var uid: String?
) {


    /**
     * Null until the first get(), then reused by every later call on this instance.
     */
    private var singletonApm: BaseApmUploader? = null


    fun get(): BaseApmUploader {
        var apm = singletonApm
        if (apm == null) {
            val uploadSession: BaseApmUploader.UploadSession= BaseApmUploader.UploadSession(application)
            val uploader: ApmUploaderImpl = ApmUploaderImpl(application,uploadSession)
            // Also publishes the new uploader through the static legacyConfig on BaseApmUploader.
            BaseApmUploader.legacyConfig = uploader
            uploader.uploadContext.let {
                // If uploadContext is null, none of these values are applied; note that channel is
                // stored as deviceId.
                it?.forced = debug
                it?.deviceId = channel
                it?.gid = gid
                it?.uuid = uid
            }
            singletonApm = uploader
            apm = uploader
        }

        return apm
    }

    fun setChannel(channel: String?) {
        this.channel = channel
        // Before get() has run, only the field changes, and get() applies it later.
        singletonApm?.uploadContext?.deviceId = channel
    }

    fun setGid(gid: String?) {
        this.gid = gid
        singletonApm?.uploadContext?.gid = gid
    }

    fun setUid(uid: String?) {
        this.uid = uid
        singletonApm?.uploadContext?.uuid = uid
    }
}
