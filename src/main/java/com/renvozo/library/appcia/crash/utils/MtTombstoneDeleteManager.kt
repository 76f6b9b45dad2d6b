/*
 * Deletes tombstone files and records, in shared preferences under "tomb_err", the paths whose
 * deletion failed, so isContains can report them. The history is loaded once into
 * mTombstoneErrorBean, then changed in place and rewritten in full after each change. Without
 * GlobalParams.application, each method returns early or works on a throwaway empty bean.
 */
package com.renvozo.library.appcia.crash.utils

import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.base.utils.SharedPreferencesUtils
import com.renvozo.library.appcia.crash.bean.MtTombstoneErrorBean
import com.renvozo.library.appcia.crash.core.GlobalParams
import java.io.File

internal object MtTombstoneDeleteManager {


    /**
     * Stays null until getTombstoneErrorHistory runs with an application set and parsing succeeds.
     */
    private var mTombstoneErrorBean: MtTombstoneErrorBean? = null


    private fun deleteHistory(logPath: String) {
        val application = GlobalParams.application ?: return

        val bean = getTombstoneErrorHistory()
        if (bean.list.contains(logPath)) {
            bean.list.remove(logPath)
            SharedPreferencesUtils.getInstance(application)
                    .put("tomb_err", GsonHelper.toString(bean))
        }

    }

    private fun deleteLogIdCache(logPath: String) {
        val application = GlobalParams.application ?: return

        SharedPreferencesUtils.getInstance(application)
                .removeSync(logPath)
    }

    fun isContains(path: String): Boolean {
        return getTombstoneErrorHistory().list.contains(path)
    }

    private fun getTombstoneErrorHistory(): MtTombstoneErrorBean {
        // This fresh bean is not cached, so changes made to it are never saved.
        val application = GlobalParams.application ?: return MtTombstoneErrorBean()

        if (mTombstoneErrorBean == null) {
            val str = SharedPreferencesUtils.getInstance(application)
                    .get("tomb_err", "").toString()
            mTombstoneErrorBean = if (str.isEmpty()) {
                MtTombstoneErrorBean()
            } else {
                // If parsing yields null, the field stays null and the stored text is parsed again
                // on the next call.
                GsonHelper.toClass(str, MtTombstoneErrorBean::class.java)
            }
        }
        return mTombstoneErrorBean ?: MtTombstoneErrorBean()
    }

    private fun recordErrorTombstone(logPath: String) {
        val application = GlobalParams.application ?: return

        val bean = getTombstoneErrorHistory()
        // A path is added only once, so repeated failures on the same file do not grow the
        // history.
        if (!bean.list.contains(logPath)) {
            bean.list.push(logPath)
            SharedPreferencesUtils.getInstance(application)
                    .put("tomb_err", GsonHelper.toString(bean))
        }
    }


    /**
     * All four conditions must hold, and the auto-delete switch defaults to the global setting. A
     * failed delete records the path, while a successful one removes it from the history.
     */
    fun deleteTombstone(logPath: String?, isAutoDeleteTombstone: Boolean = GlobalParams.isAutoDeleteTombstone) {
        if (GlobalParams.application != null
                && !logPath.isNullOrEmpty()
                && isAutoDeleteTombstone
                && FileUtils.isFileExist(logPath)
        ) {
            val logFile = File(logPath)
            if (!xcrash.TombstoneManager.deleteTombstone(logFile)) {
                recordErrorTombstone(logPath)
            } else {
                deleteHistory(logPath)
            }
            // The preference entry keyed by the log path itself is removed whichever way the
            // delete went.
            deleteLogIdCache(logPath)
        }
    }


}
