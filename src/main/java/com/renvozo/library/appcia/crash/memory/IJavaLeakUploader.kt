/*
 * Declares a receiver for a file plus text content, and a trigger-failure notice.
 */
package com.renvozo.library.appcia.crash.memory

import java.io.File

interface IJavaLeakUploader {
    fun upload(file: File, content: String)

    fun onTriggerFailed()
}
