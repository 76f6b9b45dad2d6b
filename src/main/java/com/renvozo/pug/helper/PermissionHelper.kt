/*
 * Checks whether the app holds write access to external storage, remembering a grant for the life
 * of the process.
 */
package com.renvozo.pug.helper

import android.Manifest
import android.content.Context
import androidx.core.content.PermissionChecker

object PermissionHelper {
    private var mHasStoragePermission : Boolean = false

    /**
     * 判断有无存储权限，已授权的结果会被缓存
     */
    @JvmStatic
    fun hasWriteAndReadStoragePermission(context: Context?): Boolean {
        if(context == null)
            return false
        // Only a granted result is cached; a denial is checked again on every call, so a later
        // grant is seen.
        if (mHasStoragePermission) {
            return true
        }
        if (PermissionChecker.checkSelfPermission(
                context, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PermissionChecker.PERMISSION_GRANTED
        ) {
            mHasStoragePermission = false
            return false
        } else {
            mHasStoragePermission = true
            return true
        }
    }

}
