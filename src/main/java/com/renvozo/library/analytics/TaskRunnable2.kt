package com.renvozo.library.analytics

import com.renvozo.library.analytics.base.utils.OaIdManagerUtils
import oaid.OaIdDefaults

/**

 * 按类型分发执行的任务

 */

class TaskRunnable2(val payload: Any, val kind: Int) : Runnable {



    override fun run() {

        // kind decides how payload is cast, so a mismatched payload throws ClassCastException. Any
        // kind other than 0 treats payload as an OaId callback. (The pay dialog's show and the
        // shared photo's save that shared this class stand in PayRequest and
        // MTCommandSharePhotoScript.)
        when (kind) {

            0 -> {

                SetupMainClient.notifyPermissionChangeAsync(payload as SetupMainClient)

            }

            else -> {

                val callback= payload as OaIdManagerUtils.IOaIdAsyncCallback

                // The callback always completes with false and the default oaid and message.
                callback.completed(false, OaIdDefaults.DEFAULT_OAID, OaIdDefaults.DEFAULT_MESSAGE)

            }

        }

    }

}
