package com.renvozo.belrovio.foundation.service.upload

/**
 * 上传结果
 */
sealed interface UploadResult {

    /**
     * 上传成功
     *
     * @param key OSS 存储 key
     * @param accessUrl 访问地址
     */
    data class Success(
        val key: String,
        val accessUrl: String
    ) : UploadResult

    /**
     * 上传失败
     *
     * @param key 上传任务 key
     * @param message 失败原因
     * @param errorCode 错误码
     * @param cause 原始异常
     */
    data class Failure(
        val key: String,
        val message: String,
        val errorCode: Int? = null,
        val cause: Throwable? = null
    ) : UploadResult
}
