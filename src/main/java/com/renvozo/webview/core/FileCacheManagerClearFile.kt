/*
 * Deletes the file at each given path; the result of each delete is discarded, so failures go
 * unnoticed.
 */
package com.renvozo.webview.core

import java.io.File

/**
 * 清理本地文件
 */
fun clearFiles(deletedFiles: ArrayList<String>) {
    for (path in deletedFiles) {
        File(path).delete()
    }
}
