/*
 * Runs one of two deferred jobs selected by kind, and casts target and argument to the types that
 * job needs. A caller must pair them correctly, or run() throws ClassCastException. Kind 0 starts
 * a token refresh with a callback, and any other kind resizes a spacer below web content.
 */
package com.renvozo.library.account.util

import dimen.DimenConverter
import binding.WebContent
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import kotlin.jvm.internal.Ref

class TaskRunnable2(val kind: Int, val target: Any, val argument: Any) : Runnable {

    override fun run() {
        when (kind) {
            //刷新token
            0 -> {
                AccountSdkRefreshTokenUtil.performTokenRefresh(
                    target as AccountSdkLoginConnectBean,
                    argument as AccountSdkRefreshTokenUtil.RefreshTokenCallback
                )
            }
            else -> {
                val info = target as WebContent
                val saveLastBottomInset = argument as Ref.IntRef

                // 占位视图高度 = 内容高度 + 10dp + 记录的底部偏移
                val initialBottomWithElasticity = saveLastBottomInset.element + (DimenConverter.dpToPx(10) + info.contentView.height)
                val spacer = info.spacerView
                spacer.layoutParams.height = initialBottomWithElasticity
                // Setting layoutParams.height alone does not trigger a new measure pass, so the
                // spacer asks for one here.
                spacer.requestLayout()
            }
        }
    }
}
