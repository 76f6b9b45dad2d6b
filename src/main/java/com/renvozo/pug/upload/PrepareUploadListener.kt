/*
 * Callback pair reporting whether an upload zip was prepared or failed.
 */
package com.renvozo.pug.upload

import java.io.File

import org.json.JSONException

interface PrepareUploadListener {
    @Throws(JSONException::class)
    fun readyToUpload(zipFile: File)
    fun failToReady(errMsg: String)
}
