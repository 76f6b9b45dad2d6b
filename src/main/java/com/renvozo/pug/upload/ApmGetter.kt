/*
 * Declares a one-method contract for supplying a BaseApmUploader.
 */
package com.renvozo.pug.upload

import app.apm.upload.BaseApmUploader

/**
 * BaseApmUploader 获取接口
 */
interface ApmGetter {

    /**
     * Kotlin's non-null return type forbids implementations from returning null.
     */
    fun get(): BaseApmUploader
}
