/*
 * Reports core and full upload results; the two start hooks default to no-ops.
 */
package com.renvozo.pug.upload

interface UploadEventListener {
    fun coreFileUploadSuccess()
    fun coreFileUploadFailed()
    fun fullFileUploadSuccess()
    fun fullFileUploadFailed()

    fun startRestoreUpload(){}
    fun startNewUpload(){}
}
